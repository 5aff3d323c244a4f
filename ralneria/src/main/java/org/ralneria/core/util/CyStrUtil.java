/*
 * String helpers that turn objects into text while tolerating null, and check that a search term
 * does not begin or end with a SQL LIKE wildcard.
 */
package org.ralneria.core.util;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 字符串处理类
 *
 */
public class CyStrUtil {
    private static final Logger log = LoggerFactory.getLogger(CyStrUtil.class);


    /**
     * 获取字符串,如果为空输出为""
     * @param obj
     * @return
     */
    public static String getObjectValue(Object obj) {
        return obj == null ? "" : obj.toString();
    }

    /**
     * 获取字符串，如果为空则输出null
     * @param obj
     * @return
     */
    public static String getObjectValueOrNull(Object obj) {
        return obj == null ? null : obj.toString();
    }

    /**
     * 检验输入的参数是否会影响搜索
     *
     * @param data 传入参数
     * @return 是否
     */
    public static boolean searchExcludeIllegal(String data) {
        if (StringUtils.isAnyEmpty(data)) {
            return true;
        }

        // "_" and "%" are the LIKE wildcards, and only the first and last characters are checked,
        // so "%ab" and "ab_" give false while "a_b" gives true; a lone "_" fails because it is
        // both first and last, and null or empty input counts as acceptable.
        String[] unLegal = {"_", "%"};
        String[] str = data.split("");
        //第一个字符
        String firstStr = str[0];
        //最后一个字符
        String lastStr = str[str.length - 1];

        String[] newStr = {firstStr, lastStr};

        for (String l : unLegal) {
            for (String s : newStr) {
                //有一个为非法字符，就返回 false
                if (s.equals(l)) {
                    return false;
                }
            }
        }
        return true;
    }
}
