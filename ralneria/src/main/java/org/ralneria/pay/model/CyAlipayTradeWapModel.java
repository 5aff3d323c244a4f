/*
 * Alipay mobile web-pay biz_content. Fields keep Alipay's snake_case names so their Lombok getters
 * serialize under the same keys. The four-argument constructor fixes product_code to the WAP code
 * and copies the timeout from CyPayConfig.AliPay at construction time. The no-argument constructor
 * leaves every field null.
 */
package org.ralneria.pay.model;

import lombok.Data;
import lombok.NoArgsConstructor;
import org.ralneria.pay.component.CyPayConfig;

/**
 * 支付宝手机网站支付 biz_content
 */
@Data
@NoArgsConstructor
public class CyAlipayTradeWapModel {

    private String out_trade_no;//商户订单号
    private String total_amount;//订单总金额, 单位元
    private String subject;//订单标题
    private String body;//订单描述
    private String product_code;//销售产品码
    private String timeout_express;//订单有效时间

    public CyAlipayTradeWapModel(String out_trade_no, String total_amount, String subject, String body) {
        this.out_trade_no = out_trade_no;
        this.total_amount = total_amount;
        this.subject = subject;
        this.body = body;
        this.product_code = "QUICK_WAP_WAY";
        this.timeout_express = CyPayConfig.AliPay.TIMEOUT_EXPRESS;
    }
}
