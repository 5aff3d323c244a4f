/*
 * Formats dates as text with SimpleDateFormat patterns.
 */
package org.ralneria.core.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具类
 */
public class CyDateUtil {

    /**
     * 按格式输出日期
     */
    public static String getSimepleDate(String pattern, Date date) {
        // Uses a new formatter per call, since SimpleDateFormat holds mutable state and is not
        // thread-safe.
        return new SimpleDateFormat(pattern).format(date);
    }

    /**
     * 输出 yyyyMMddHHmmss 格式的时间，日期为空时取当前时间
     */
    public static String getTime_yyyyMMddHHmmss(Date date) {
        // The result is 14 digits with no separators; CyPayUtil uses it for the payTimeout field.
        return getSimepleDate("yyyyMMddHHmmss", date == null ? new Date() : date);
    }
}
