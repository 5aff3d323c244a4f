/*
 * Reads rows from an XLS workbook into string arrays and builds a message listing duplicate codes
 * for import results. importExcel walks every sheet and skips its first row. It treats the next
 * row as the header row and checks it against the expected headers. Each later row is kept unless
 * it is blank in a column whose header is not blank. parseDB turns every cell into text, both for
 * these checks and for the stored values.
 */
package org.ralneria.core.util;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.CellType;
import org.ralneria.core.exception.CyServiceException;
import org.ralneria.core.result.CyResultServiceExceptionEnums;

/** excel使用工具 */

public class CyExcelUtil {


    /** 数字单元格格式化（不保留小数） */
    static DecimalFormat df = new DecimalFormat("0");

    /**
     * Returns one array per kept data row, across all sheets in order. Each sheet's header row
     * must match the given headers in its first headers.length cells after trimming.
     */
    public static ArrayList<String[]> importExcel(HSSFWorkbook hwb, String[] headers) {
        ArrayList<String[]> values = new ArrayList<>();
        for (int i = 0; i < hwb.getNumberOfSheets(); i++) {
            HSSFSheet hs = hwb.getSheetAt(i);
            if (hs != null) {
                int firstrownum = hs.getFirstRowNum();
                int lastrownum = hs.getLastRowNum();
                // Reset for each sheet; holds, in order, k for a non-blank header cell and -1 for
                // a blank one.
                List<Integer> emptyColList = new ArrayList<>();
                for (int j = firstrownum + 1; j <= lastrownum; j++) {
                    HSSFRow hr = hs.getRow(j);
                    // Rows that are missing or have no cells are skipped; getLastCellNum is -1 for
                    // a row with no cells.
                    if (hr != null && hr.getLastCellNum() >= 0) {
                        int firstcolumnnum = hr.getFirstCellNum();
                        int lastcolumnnum = hr.getLastCellNum();
                        // Sized by the last cell number and indexed by column, so entries before
                        // the first cell stay null.
                        String[] value = new String[lastcolumnnum];
                        boolean hasEmpty = false;
                        for (int k = firstcolumnnum; k < lastcolumnnum; k++) {
                            HSSFCell hc = hr.getCell(k);
                            if (j == firstrownum + 1) {
                                if (parseDB(hc).trim().equals("")) {
                                    emptyColList.add(-1);
                                } else {
                                    emptyColList.add(k);
                                }
                                value[k] = parseDB(hc);
                            } else {
                                // A column is required when emptyColList holds its index, that is
                                // when its header is not blank.
                                if (parseDB(hc).trim().equals("") && emptyColList.contains(k)) {
                                    hasEmpty = true;
                                    // The break leaves the rest of this row unread, and the row is
                                    // dropped below.
                                    break;
                                } else {
                                    value[k] = parseDB(hc);
                                }
                            }
                        }
                        if (j == firstrownum + 1) {
                            //判断EXCEL的表头和传入的表头是否一致
                            for (int h = 0; h < headers.length; h++) {
                                // Example: headers {编号, 名称} require header cells 0 and 1 to read
                                // 编号 and 名称 after trimming. A shorter row or a null cell also
                                // throws EXCEL_IMPORT_HEADER_ERROR.
                                if (h >= value.length || value[h] == null || !value[h].trim().equals(headers[h])) {
                                    throw new CyServiceException(CyResultServiceExceptionEnums.EXCEL_IMPORT_HEADER_ERROR);
                                }
                            }
                        } else {
                            if (!hasEmpty) {
                                values.add(value);
                            }
                        }
                    }

                }
            }
        }
        return values;
    }

    /**
     * Example: [A1, B2] gives 以下编号的数据导入重复:A1,B2. Null and empty codes are skipped, and an empty
     * list gives 全部数据已经导入.
     */
    public static String checkRepeat(List<String> repeatCode){
        StringBuilder repeatMessage = new StringBuilder();
        if (repeatCode.size()>0) {
            repeatMessage.append("以下编号的数据导入重复:");
            for (int i = 0; i < repeatCode.size(); i++) {
                if (repeatCode.get(i) != null && !repeatCode.get(i).equals("")) {
                    if (i == 0) {
                        repeatMessage.append(repeatCode.get(i));
                    } else {
                        repeatMessage.append(",").append(repeatCode.get(i));
                    }
                }
            }
        } else {
            repeatMessage.append("全部数据已经导入");
        }
        return repeatMessage.toString();
    }
    private static String parseDB(HSSFCell hc) {
        String cellValue = null;
        // A missing cell reads as blank; a FORMULA cell is read by the type of its cached result.
        if (hc == null) {
            return "";
        }
        CellType celltype = hc.getCellTypeEnum() == CellType.FORMULA ? hc.getCachedFormulaResultTypeEnum() : hc.getCellTypeEnum();
        if (celltype == CellType.STRING) {
            cellValue = String.valueOf(hc.getStringCellValue());
        } else if (celltype == CellType.NUMERIC) {
            // The 0 pattern rounds to a whole number, half to even: 12.0 gives 12, 3.7 gives 4 and
            // 2.5 gives 2.
            cellValue = String.valueOf(df.format(hc.getNumericCellValue()));
        } else if (celltype == CellType.BOOLEAN) {
            cellValue = String.valueOf(hc.getBooleanCellValue());
        } else if (celltype == CellType.BLANK) {
            // POI returns an empty string as the string value of a blank cell.
            cellValue = hc.getStringCellValue();
        } else if (celltype == CellType.ERROR) {
            cellValue = "";
        }
        return cellValue;
    }
}
