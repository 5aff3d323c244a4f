/*
 * Lists the WeChat Pay operations that CyPayComp.getWxPayRequest switches on, with codes "1" to
 * "8". TradeRefund and TradeRefundQuery have no case there, so that method returns null for them.
 */
package org.ralneria.pay.constant;

/**
 * 接口控制枚举
 *
 */
public enum CyWxPayEnums {
    /****************** wxpay ********************/
    // Native
    TradeNative("1"),
    // 微信交易查询
    TradeQuery("2"),
    // 下app订单
    TradeApp("3"),
    // 微信关单
    TradeClose("4"),
    // 申请退款
    TradeRefund("5"),
    // 退款查询
    TradeRefundQuery("6"),
    // 微信下载交易账单
    BillDown("7"),
    // 微信资金账单
    FundDown("8")
    ;

    public String code;

    CyWxPayEnums(String code){
        this.code = code;
    }

    public String getCode() {
        return code;
    }

}
