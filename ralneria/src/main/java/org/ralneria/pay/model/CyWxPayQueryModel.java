package org.ralneria.pay.model;

import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Same fields as the notify model, used for an order query result; payer and amount remain raw
 * untyped maps.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class CyWxPayQueryModel {


	private String transaction_id;//微信支付订单号
	private String bank_type;//银行类型
	private String appid;//应用ID
	private String mchid;//商户ID
	private String out_trade_no;//商户订单号
	private String trade_type;//交易类型
	private String trade_state;//交易状态
	private String attach;//商家数据包
	private String success_time;//支付完成时间
	private Map payer;//支付者
	private Map amount;//返回的金额

}
