/*
 * Lists the Alipay operations that CyPayComp.getAlipayRequest switches on. Each carries a numeric
 * string code from "1" to "8", readable through code or getCode.
 */
package org.ralneria.pay.constant;

/**
 * 接口控制枚举
 *
 */
public enum CyAlipayEnums {
    /****************** alipay ********************/
    // PC网站支付
    TradePage("1"),
    // 手机网站支付
    TradeWap("2"),
    // 交易查询
    TradeQuery("3"),
    // 订单关闭
    TradeClose("4"),
    // 交易退款
    TradeRefund("5"),
    // 退款查询
    TradeRefundQuery("6"),
    // 账单下载
    BillDown("7"),
    // 手机app支付
    TradeApp("8")
    ;

    public String code;

    CyAlipayEnums(String code){
        this.code = code;
    }

    public String getCode() {
        return code;
    }

}
