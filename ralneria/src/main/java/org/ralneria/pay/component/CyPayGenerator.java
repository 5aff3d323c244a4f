/*
 * Builds ready-to-send payment requests for two providers from a chosen operation. For Alipay it
 * creates a signed client and maps the operations it knows to matching SDK requests that carry the
 * caller's business JSON and, for user-facing payments, callback URLs. For WeChat Pay it maps each
 * known operation to an Apache HTTP GET or POST against a configured endpoint, adding a JSON body
 * where needed and an Accept header. Endpoints, keys and URLs all come from CyPayConfig, and the
 * methods keep no state between calls apart from the shared static verifier field.
 */
package org.ralneria.pay.component;

import com.alipay.api.AlipayClient;
import com.alipay.api.AlipayRequest;
import com.alipay.api.DefaultAlipayClient;
import com.alipay.api.request.AlipayDataDataserviceBillDownloadurlQueryRequest;
import com.alipay.api.request.AlipayTradeAppPayRequest;
import com.alipay.api.request.AlipayTradeCloseRequest;
import com.alipay.api.request.AlipayTradeFastpayRefundQueryRequest;
import com.alipay.api.request.AlipayTradePagePayRequest;
import com.alipay.api.request.AlipayTradeQueryRequest;
import com.alipay.api.request.AlipayTradeRefundRequest;
import com.alipay.api.request.AlipayTradeWapPayRequest;
import com.wechat.pay.contrib.apache.httpclient.auth.AutoUpdateCertificatesVerifier;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.text.StrSubstitutor;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;
import org.ralneria.pay.constant.CyAlipayEnums;
import org.ralneria.pay.constant.CyWxPayEnums;

public class CyPayGenerator {


    /**
     * 获取支付宝请求客户端
     */
    public static AlipayClient getAlipayClient() {
        // A fresh client is built on every call, using JSON replies, UTF-8 and RSA2 signing with
        // the configured app private key and provider public key.
        return new DefaultAlipayClient(CyPayConfig.AliPay.GATE_WAY,
                CyPayConfig.AliPay.APP_ID,
                CyPayConfig.AliPay.APP_PRIVATE,
                "JSON",
                "UTF-8",
                CyPayConfig.AliPay.ALI_PUBLIC,
                "RSA2");
    }

    /**
     * 订单创建AlipayRequest
     * @param enums
     * @param bizContent
     */
    public static AlipayRequest getAlipayRequest(CyAlipayEnums enums, String bizContent) {

        // Stays null for any enum value not handled below, so callers must handle a null return; a
        // null enums argument throws NullPointerException at the switch.
        AlipayRequest alipayRequest = null;

        switch (enums) {
            case TradePage:
                alipayRequest = new AlipayTradePagePayRequest();
                ((AlipayTradePagePayRequest) alipayRequest).setBizContent(bizContent);
                // Page and wap pay set both notify and return URLs, and app pay only the notify URL.
                alipayRequest.setNotifyUrl(CyPayConfig.AliPay.NOTIFY_URL);
                alipayRequest.setReturnUrl(CyPayConfig.AliPay.RETURN_URL);
                break;
            case TradeWap:
                alipayRequest = new AlipayTradeWapPayRequest();
                ((AlipayTradeWapPayRequest) alipayRequest).setBizContent(bizContent);
                alipayRequest.setNotifyUrl(CyPayConfig.AliPay.NOTIFY_URL);
                alipayRequest.setReturnUrl(CyPayConfig.AliPay.RETURN_URL);
                break;
            // Query, close, refund, refund-query and bill-download requests carry only the
            // business JSON, with no callback URLs.
            case TradeQuery:
                alipayRequest = new AlipayTradeQueryRequest();
                ((AlipayTradeQueryRequest) alipayRequest).setBizContent(bizContent);
                break;
            case TradeClose:
                alipayRequest = new AlipayTradeCloseRequest();
                ((AlipayTradeCloseRequest) alipayRequest).setBizContent(bizContent);
                break;
            case TradeRefund:
                alipayRequest = new AlipayTradeRefundRequest();
                ((AlipayTradeRefundRequest) alipayRequest).setBizContent(bizContent);
                break;
            case TradeRefundQuery:
                alipayRequest = new AlipayTradeFastpayRefundQueryRequest();
                ((AlipayTradeFastpayRefundQueryRequest) alipayRequest).setBizContent(bizContent);
                break;
            case BillDown:
                alipayRequest = new AlipayDataDataserviceBillDownloadurlQueryRequest();
                ((AlipayDataDataserviceBillDownloadurlQueryRequest) alipayRequest).setBizContent(bizContent);
                break;
            case TradeApp:
                alipayRequest = new AlipayTradeAppPayRequest();
                ((AlipayTradeAppPayRequest) alipayRequest).setNotifyUrl(CyPayConfig.AliPay.NOTIFY_URL);
                ((AlipayTradeAppPayRequest) alipayRequest).setBizContent(bizContent);
                break;
            default:
                break;
        }

        return alipayRequest;
    }

    /**
     * 订单创建WxPayRequest
     *
     * @param enums
     * @param path
     * @param query
     * @param reqdata
     */
    public static HttpRequestBase getWxPayRequest(CyWxPayEnums enums, String path, String query, String reqdata) {

        // Null unless a listed case matches; the default branch leaves it null for the caller to
        // handle.
        HttpRequestBase http = null;
        StringEntity entity = null;
        // Holds placeholder values for the close URL template; only TradeClose fills it.
        Map<String, String> map = new HashMap<>();


        switch (enums) {
            // Native and app order creation POST reqdata as a UTF-8 JSON body, and path and query
            // are ignored.
            case TradeNative:
                http = new HttpPost(CyPayConfig.WxPay.API_CREATE_NATIVE);
                entity = new StringEntity(reqdata, "UTF-8");
                entity.setContentType("application/json");
                ((HttpPost) http).setEntity(entity);
                http.setHeader("Accept", "application/json");
                break;
            case TradeQuery:
                // Path and query are appended with no separator added, so the caller must include
                // any slash or question mark; for example path "/abc" and query "?x=1" give the
                // base URL followed by "/abc?x=1".
                http = new HttpGet(CyPayConfig.WxPay.API_TRADE_QUERY + path + query);
                http.setHeader("Accept", "application/json");
                break;
            case TradeApp:
                http = new HttpPost(CyPayConfig.WxPay.API_TRADE_APP);
                entity = new StringEntity(reqdata, "UTF-8");
                entity.setContentType("application/json");
                ((HttpPost) http).setEntity(entity);
                http.setHeader("Accept", "application/json");
                break;
            case TradeClose:
                // The order number arrives in path and replaces any ${out_trade_no} placeholder in
                // the close URL template before the POST is built.
                map.put("out_trade_no", path);
                StrSubstitutor strSubstitutor = new StrSubstitutor(map);
                http = new HttpPost(strSubstitutor.replace(CyPayConfig.WxPay.API_TRADE_CLOSE));
                entity = new StringEntity(reqdata, "UTF-8");
                entity.setContentType("application/json");
                ((HttpPost) http).setEntity(entity);
                http.setHeader("Accept", "application/json");
                break;
            case BillDown:
                // Bill and fund downloads append only query to their base URL; path and reqdata
                // are unused.
                http = new HttpGet(CyPayConfig.WxPay.API_TRADE_BILL_DOWN + query);
                http.setHeader("Accept", "application/json");
                break;
            case FundDown:
                http = new HttpGet(CyPayConfig.WxPay.API_TRADE_FUND_DOWN + query);
                http.setHeader("Accept", "application/json");
                break;
            default:
                break;
        }

        return http;
    }

    /**
     * Shared mutable static that starts null; nothing in this class assigns or reads it, so it
     * holds whatever value other callers store.
     */
    public static AutoUpdateCertificatesVerifier verifier = null;

}
