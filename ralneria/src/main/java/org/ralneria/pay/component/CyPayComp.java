/*
 * Builds Alipay clients and requests, and WeChat Pay HTTP requests, from the static settings in
 * CyPayConfig. The caller picks an operation with an enum value and gets back a request with the
 * business content or body already set. An enum value with no matching case yields null. verifier
 * is a public static field that any code can share, and nothing here assigns it.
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

/**
 * Pay组件
 *
 */
public class CyPayComp {


    // 微信证书自动更新
    public static AutoUpdateCertificatesVerifier verifier = null;

    /**
     * 获取alipay基本规则
     * alipayClient基础规则
     *
     */
    public static AlipayClient getAlipayClient () {
        // A new client is created on each call from the CyPayConfig.AliPay fields. Those fields
        // start as empty strings, so they must be assigned before this is called.
        return new DefaultAlipayClient(
                CyPayConfig.AliPay.GATE_WAY,
                CyPayConfig.AliPay.APP_ID,
                CyPayConfig.AliPay.APP_PRIVATE,
                CyPayConfig.AliPay.FORMAT,
                CyPayConfig.AliPay.CHARSET,
                CyPayConfig.AliPay.ALI_PUBLIC,
                CyPayConfig.AliPay.SIGN_TYPE
        );
    }


    /**
     * 获取Alipay不同接口的request
     *
     */
    public static AlipayRequest getAlipayRequest(CyAlipayEnums enums, String bizContent) {
        // The value stays null only if no case matches. Every current CyAlipayEnums value has a
        // case.
        AlipayRequest alipayRequest = null;

        switch (enums) {
            //电脑接口
            case TradePage:
                alipayRequest = new AlipayTradePagePayRequest();
                ((AlipayTradePagePayRequest)alipayRequest).setBizContent(bizContent);
                // The page and mobile-web payments get both the asynchronous notify URL and the
                // browser return URL.
                alipayRequest.setNotifyUrl(CyPayConfig.AliPay.NOTIFY_URL);
                alipayRequest.setReturnUrl(CyPayConfig.AliPay.RETURN_URL);
                break;
            //手机网页接口
            case TradeWap:
                alipayRequest = new AlipayTradeWapPayRequest();
                ((AlipayTradeWapPayRequest)alipayRequest).setBizContent(bizContent);
                alipayRequest.setNotifyUrl(CyPayConfig.AliPay.NOTIFY_URL);
                alipayRequest.setReturnUrl(CyPayConfig.AliPay.RETURN_URL);
                break;
            // 交易查询
            case TradeQuery:
                // Query, close, refund, refund-query and bill-download requests carry only the
                // business content, with no notify or return URL.
                alipayRequest = new AlipayTradeQueryRequest();
                ((AlipayTradeQueryRequest)alipayRequest).setBizContent(bizContent);
                break;
            // 交易关闭
            case TradeClose:
                alipayRequest = new AlipayTradeCloseRequest();
                ((AlipayTradeCloseRequest)alipayRequest).setBizContent(bizContent);
                break;
            // 交易退款
            case TradeRefund:
                alipayRequest = new AlipayTradeRefundRequest();
                ((AlipayTradeRefundRequest)alipayRequest).setBizContent(bizContent);
                break;
            // 退款查询
            case TradeRefundQuery:
                alipayRequest = new AlipayTradeFastpayRefundQueryRequest();
                ((AlipayTradeFastpayRefundQueryRequest)alipayRequest).setBizContent(bizContent);
                break;
            // 账单下载
            case BillDown:
                alipayRequest = new AlipayDataDataserviceBillDownloadurlQueryRequest();
                ((AlipayDataDataserviceBillDownloadurlQueryRequest)alipayRequest).setBizContent(bizContent);
                break;
            //手机APP接口
            case TradeApp:
                alipayRequest = new AlipayTradeAppPayRequest();
                // App payment sets only the notify URL, because there is no browser page to return
                // to.
                alipayRequest.setNotifyUrl(CyPayConfig.AliPay.NOTIFY_URL);
                ((AlipayTradeAppPayRequest)alipayRequest).setBizContent(bizContent);
                break;
            default:
                break;
        }
        return alipayRequest;
    }


    /**
     * 获取WxPay不同接口的httpRequest
     */
    public static HttpRequestBase getWxPayRequest(CyWxPayEnums enums, String path, String query, String reqdata) {
        // Each argument is used only by some operations. path is used by TradeQuery and
        // TradeClose, query by TradeQuery, BillDown and FundDown, and reqdata only by the POST
        // cases. TradeRefund and TradeRefundQuery have no case, so they return null.
        HttpRequestBase http = null;
        StringEntity entity = null;
        StrSubstitutor strSubstitutor;
        Map<String, String> map = new HashMap<>();

        switch (enums) {
            // 下Native订单
            case TradeNative:
                http = new HttpPost(CyPayConfig.WxPay.API_CREATE_NATIVE);
                // The body is encoded with the configured charset. setContentType then sets the
                // header to plain application/json.
                entity = new StringEntity(reqdata, CyPayConfig.WxPay.CHARSET);
                entity.setContentType(CyPayConfig.WxPay.CONTENT_TYPE_JSON);
                ((HttpPost) http).setEntity(entity);
                // The Accept header asks the server to reply in JSON.
                http.setHeader("Accept", CyPayConfig.WxPay.CONTENT_TYPE_JSON);
                break;
            // 微信交易查询
            case TradeQuery:
                // The URL is plain concatenation of base, path and query, so the caller must
                // supply any slash or leading question mark. For example, base "…/x/", path "A1"
                // and query "?m=1" give "…/x/A1?m=1".
                http = new HttpGet(CyPayConfig.WxPay.API_TRADE_QUERY + path + query);
                http.setHeader("Accept", CyPayConfig.WxPay.CONTENT_TYPE_JSON);
                break;
            // 下app订单
            case TradeApp:
                http = new HttpPost(CyPayConfig.WxPay.API_TRADE_APP);
                entity = new StringEntity(reqdata, CyPayConfig.WxPay.CHARSET);
                entity.setContentType(CyPayConfig.WxPay.CONTENT_TYPE_JSON);
                ((HttpPost) http).setEntity(entity);
                http.setHeader("Accept", CyPayConfig.WxPay.CONTENT_TYPE_JSON);
                break;
            // 微信关单
            case TradeClose:
                // path is passed to the close URL as the out_trade_no value.
                map.put("out_trade_no", path);
                strSubstitutor = new StrSubstitutor(map);
                // StrSubstitutor replaces ${out_trade_no} in the template with path. For example,
                // "…/${out_trade_no}/close" with path "A1" becomes "…/A1/close".
                http = new HttpPost(strSubstitutor.replace(CyPayConfig.WxPay.API_TRADE_CLOSE));
                entity = new StringEntity(reqdata, CyPayConfig.WxPay.CHARSET);
                entity.setContentType(CyPayConfig.WxPay.CONTENT_TYPE_JSON);
                ((HttpPost) http).setEntity(entity);
                http.setHeader("Accept", CyPayConfig.WxPay.CONTENT_TYPE_JSON);
                break;
            // 微信下载交易账单
            case BillDown:
                // Both bill downloads append query directly to the configured base URL.
                http = new HttpGet(CyPayConfig.WxPay.API_TRADE_BILL_DOWN + query);
                http.setHeader("Accept", CyPayConfig.WxPay.CONTENT_TYPE_JSON);
                break;
            // 微信资金账单
            case FundDown:
                http = new HttpGet(CyPayConfig.WxPay.API_TRADE_FUND_DOWN + query);
                http.setHeader("Accept", CyPayConfig.WxPay.CONTENT_TYPE_JSON);
                break;
            default:
                break;
        }
        return http;
    }
}
