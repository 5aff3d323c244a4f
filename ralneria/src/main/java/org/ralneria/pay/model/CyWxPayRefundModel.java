/*
 * Carries the fields of a refund request; the four-argument constructor fills only the payment
 * order number, refund number and an amount map holding refund, original total and a fixed CNY
 * currency.
 */
package org.ralneria.pay.model;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class CyWxPayRefundModel {

	private String transaction_id;//微信支付订单号
	private String out_trade_no;//商户订单号
	private String out_refund_no;//商户退款单号
	private String reason;//退款原因
	private String notify_url;//退款通知地址
	private String funds_account;//退款资金来源

	private Map amount;//金额信息
	private List goods_detail;//商品详情
	
	/**
	 * out_trade_no, reason, notify_url, funds_account and goods_detail stay null here.
	 */
	public CyWxPayRefundModel(String tno,String out_refund_no,Integer refund,Integer total) {
		this.transaction_id = tno;//微信支付订单号
		this.out_refund_no = out_refund_no;//商户退款单号
		// The raw map mixes Integer amounts with a String currency.
		this.amount = new HashMap();
		amount.put("refund",refund);//退款金额
		amount.put("total",total);//原订单金额
		amount.put("currency","CNY");
	}


}
