package org.ralneria.core.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.multipart.MultipartFile;

/**
 * 工具类
 *
 */
public class CyCompareToolUtils {
    private static final Logger log = LoggerFactory.getLogger(CyCompareToolUtils.class);
    /**
     * 比较模板文件信息
     *
     * @param file
     * @param titleNameTrue     第一行标题
     * @param row               第几行
     * @param col               第几列
     * @return
     */
    public static Boolean compareFileName(MultipartFile  file, String titleNameTrue, int row, int col) {
        // This stays empty if the workbook, sheet, row or cell is missing or unreadable, so such
        // failures compare unequal to a non-empty title.
        String titleName = "";
        try {
            // Only the .xls (HSSF) format is read. row and col are zero-based POI indices on the
            // first sheet.
            HSSFWorkbook sheets = new HSSFWorkbook(file.getInputStream());
            HSSFCell cell = sheets.getSheetAt(0).getRow(row).getCell(col);
            titleName = cell.getStringCellValue();
        } catch (Exception e) {
            log.error(e.getMessage());
        }
        if (titleNameTrue.equals(titleName)) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * 统计属性不全为空的对象个数
     *
     * @param list
     * @return
     */
    public static <T> int cmpareInformation(List<T> list) {
        int count = 0;
        // A null or empty list counts as 0.
        if (null == list || list.size() == 0) {
            return 0;
        }
        for (T t : list) {
            // An element counts when at least one of its own instance fields is non-blank.
            if (!allfieldIsNUll(t)) {
                count++;
            }
        }

        return count;
    }

    /**
     * 判断Java对象的属性值是否为空
     * @param object
     * @return
     */
    public static boolean allfieldIsNUll(Object object){
        if(null==object) {
            return true;
        }
        try {
            //获取object类的所有属性
            for (Field f : object.getClass().getDeclaredFields()) {
                // 静态常量（如 serialVersionUID）不是对象的属性值
                if (Modifier.isStatic(f.getModifiers())) {
                    continue;
                }
                //将object类中的所有字段都设置可访问其值
                f.setAccessible(true);
                //获取属性的值 f.get(object) != null
                //使用 StringUtils.isNotBlank 进行是否为空的判断 这样为null 为""  空格都可以进行验证
                if (f.get(object) != null && StringUtils.isNotBlank(f.get(object).toString())) {
                    return false;
                }
            }
        }catch (Exception e){
            log.error(e.getMessage());
            // A reflection failure treats the object as having no values.
            return true;
        }

        return true;
    }
}
