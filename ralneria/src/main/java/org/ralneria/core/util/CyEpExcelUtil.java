/*
 * Turns lists of easypoi-annotated objects into a downloadable workbook and reads uploaded
 * workbooks back into such objects. Both directions wrap any failure in a CyServiceException that
 * carries only the original message, so callers see code 400.
 */
package org.ralneria.core.util;

import cn.afterturn.easypoi.excel.ExcelExportUtil;
import cn.afterturn.easypoi.excel.ExcelImportUtil;
import cn.afterturn.easypoi.excel.entity.ExportParams;
import cn.afterturn.easypoi.excel.entity.ImportParams;
import cn.afterturn.easypoi.excel.entity.enmus.ExcelType;

import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import org.apache.poi.ss.usermodel.Workbook;
import org.ralneria.core.exception.CyServiceException;
import org.springframework.web.multipart.MultipartFile;

/** easypoi 注解方式的 Excel 导入导出 */
public class CyEpExcelUtil {

    /**
     * Writes the rows under a title row as a download; a fileName ending in .xlsx gives an xlsx
     * workbook, any other an xls one.
     */
    public static void exportExcel(List<?> list, String title, String sheetName, Class<?> pojoClass,
                                   String fileName, HttpServletResponse response) {
        // The suffix check is case-sensitive: "report.XLSX" gives an xls workbook.
        ExcelType type = fileName.endsWith(".xlsx") ? ExcelType.XSSF : ExcelType.HSSF;
        try (Workbook workbook = ExcelExportUtil.exportExcel(new ExportParams(title, sheetName, type), pojoClass, list)) {
            // Headers are set before the body is written, because they cannot change once the
            // output is committed.
            response.setCharacterEncoding("UTF-8");
            // The same content type is sent for both formats.
            response.setContentType("application/vnd.ms-excel");
            response.setHeader("Content-Disposition", "attachment;filename="
                    + URLEncoder.encode(fileName, StandardCharsets.UTF_8.name()));
            workbook.write(response.getOutputStream());
        } catch (Exception e) {
            // Covers building, header encoding and writing; try-with-resources has already closed
            // the workbook by this point.
            throw new CyServiceException(e.getMessage());
        }
    }

    /**
     * Reads the rows below titleRows title rows and headerRows header rows.
     */
    public static <T> List<T> importExcel(MultipartFile file, Integer titleRows, Integer headerRows, Class<T> pojoClass) {
        ImportParams params = new ImportParams();
        params.setTitleRows(titleRows);
        params.setHeadRows(headerRows);
        // The upload stream is closed whether parsing succeeds or fails.
        try (InputStream in = file.getInputStream()) {
            return ExcelImportUtil.importExcel(in, pojoClass, params);
        } catch (Exception e) {
            throw new CyServiceException(e.getMessage());
        }
    }
}
