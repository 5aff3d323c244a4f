package org.ralneria.pay.model;

import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Has the same fields as CyWxPayNotifyModel, and Lombok generates the same accessors and
 * constructors. The payer and amount fields are raw maps.
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class CyWxPayQueryModel {

    // 微信订单唯一标识符
    private String transaction_id;
    // 银行标识
    private String bank_type;
    // 公众号appid
    private String appid;
    // 商户号
    private String mchid;
    // 我们系统的业务订单号
    private String out_trade_no;
    // 交易类型
    private String trade_type;
    // 交易状态
    private String trade_state;
    // 附加数据
    private String attach;
    // 交易时间
    private String success_time;
    // 支付人的openid
    private Map payer;
    // 订单支付的金额信息
    private Map amount;
}
