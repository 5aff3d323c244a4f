/*
 * Plain unit tests, with no Spring context, for static helpers: the Excel import and its duplicate
 * report, file-title and field checks, search-string filtering, and the building of validation and
 * result objects. Workbooks are built in memory by workbook(), so no files are read.
 */
package org.ralneria.core.util;

import static org.assertj.core.api.Assertions.assertThat;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.ralneria.core.exception.CyServiceException;
import org.ralneria.core.result.CyResultCode;
import org.ralneria.core.result.CyResultServiceExceptionEnums;
import org.ralneria.core.result.CyResultSystemExceptionEnums;
import org.ralneria.core.validate.CyValidatedResult;
import org.ralneria.demo.course.entity.SCourse;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.validation.BeanPropertyBindingResult;

/**
 * 工具类的规则
 */
class CyUtilTest {

    /**
     * Sample bean passed to cmpareInformation. It has one static constant and one instance field,
     * name.
     */
    static class Row {
        static final String KIND = "row";
        final String name;

        Row(String name) {
            this.name = name;
        }
    }

    /**
     * Each varargs array becomes one row, starting at row 0. A null entry leaves the cell absent
     * rather than empty, which the import test uses to build a row that is missing a value.
     */
    private static HSSFWorkbook workbook(String[]... rows) {
        HSSFWorkbook wb = new HSSFWorkbook();
        HSSFSheet sheet = wb.createSheet();
        for (int r = 0; r < rows.length; r++) {
            HSSFRow row = sheet.createRow(r);
            for (int c = 0; c < rows[r].length; c++) {
                if (rows[r][c] != null) {
                    row.createCell(c).setCellValue(rows[r][c]);
                }
            }
        }
        return wb;
    }

    @Test
    void excelImportKeepsCompleteRowsAndChecksHeader() {
        String[] title = {"用户导入"};
        String[] header = {"编号", "姓名"};
        // Row 0 is the title and row 1 the header that is checked against the expected names. Of
        // the four data rows, the one with a blank name and the one with no name cell are dropped.
        // The row with an extra third column is kept whole, so 2 rows remain.
        List<String[]> rows = CyExcelUtil.importExcel(
                workbook(title, header, new String[]{"1", "张三"}, new String[]{"2", " "}, new String[]{"3", null, "备注"},
                        new String[]{"4", "李四", "备注"}), header);
        assertThat(rows).hasSize(2);
        assertThat(rows.get(0)).containsExactly("1", "张三");
        assertThat(rows.get(1)).containsExactly("4", "李四", "备注");

        // A header whose second name differs from the expected one makes the import throw with the
        // EXCEL_IMPORT_HEADER_ERROR code.
        CyServiceException ex = assertThrows(CyServiceException.class,
                () -> CyExcelUtil.importExcel(workbook(title, new String[]{"编号", "年龄"}), header));
        assertEquals(CyResultServiceExceptionEnums.EXCEL_IMPORT_HEADER_ERROR.getCode(), ex.getCode());

        // checkRepeat lists the given numbers joined by commas and skips the empty entry, giving
        // 1,3. An empty list gives the all-imported message instead.
        assertEquals("以下编号的数据导入重复:1,3", CyExcelUtil.checkRepeat(Arrays.asList("1", "", "3")));
        assertEquals("全部数据已经导入", CyExcelUtil.checkRepeat(List.of()));
    }

    @Test
    void compareTools() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The title text is the only cell, at row 0 and column 0, which are the coordinates
        // compareFileName is given to read.
        workbook(new String[]{"用户导入"}).write(out);
        MockMultipartFile file = new MockMultipartFile("f", "a.xls", null, out.toByteArray());
        assertTrue(CyCompareToolUtils.compareFileName(file, "用户导入", 0, 0));
        assertFalse(CyCompareToolUtils.compareFileName(file, "角色导入", 0, 0));

        // Of a non-blank name, a blank name and a null element, only the first is counted, giving
        // 1.
        assertEquals(1, CyCompareToolUtils.cmpareInformation(Arrays.asList(new Row("java"), new Row(" "), null)));
    }

    @Test
    void searchExcludeIllegal() {
        // An underscore inside the text is accepted, while a leading percent sign or a trailing
        // underscore is rejected.
        assertTrue(CyStrUtil.searchExcludeIllegal("ja_va"));
        assertFalse(CyStrUtil.searchExcludeIllegal("%java"));
        assertFalse(CyStrUtil.searchExcludeIllegal("java_"));
    }

    @Test
    void validatedResultAndResultCheck() {
        BeanPropertyBindingResult br = new BeanPropertyBindingResult(new SCourse(), "course");
        // One rejected field gives an errors-map entry that holds the default message first and
        // the error code second.
        br.rejectValue("courseName", "NotBlank", "课程名称不能为空");
        CyValidatedResult result = CyValidatedResult.builder(br);
        assertTrue(result.hasErrors());
        assertThat(result.getErrorsMap().get("courseName")).containsExactly("课程名称不能为空", "NotBlank");
        // The validated message carries the PARAMETER_ERROR code and the same errors map as its
        // data.
        assertEquals(CyResultSystemExceptionEnums.PARAMETER_ERROR.getCode(), result.getValidatedMessage().getCode());
        assertEquals(result.getErrorsMap(), result.getValidatedMessage().getData());

        assertEquals(CyResultCode.SUCCESS.getCode(), CyResultGenUtil.validateResult(CyResultGenUtil.genSuccessResult()).getCode());
        // validateResult returns a success result unchanged in code. For a failed result it
        // throws, using the failure message as the exception message.
        CyServiceException ex = assertThrows(CyServiceException.class,
                () -> CyResultGenUtil.validateResult(CyResultGenUtil.genFailResult("坏")));
        assertEquals("坏", ex.getMessage());
    }
}
