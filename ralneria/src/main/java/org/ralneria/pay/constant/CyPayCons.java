/*
 * Holds fixed pay values, grouped by channel in nested classes.
 */
package org.ralneria.pay.constant;

/**
 * 支付常量
 *
 */
public class CyPayCons {

    public static class Acp {
        // 原交易处理中的应答码 (03, 04, 05), 需稍后再查询
        public static final String[] STATUS_ORIGIN_ING_SUCCESS = {"03", "04", "05"};
    }
}
