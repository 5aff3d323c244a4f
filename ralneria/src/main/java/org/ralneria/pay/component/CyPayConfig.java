/*
 * Holds payment settings as public static fields, grouped by provider. The non-final fields start
 * empty or null and must be assigned before CyPayComp reads them; the final ones are fixed. Both
 * timeout values come from Acp.TIMEOUT_EXPRESS.
 */
package org.ralneria.pay.component;

import java.security.PrivateKey;

import org.ralneria.pay.unionpay.sdk.SDKConfig;

/**
 * Pay配置
 * AliPay, Acp, WxPay
 *
 */
public class CyPayConfig {

    /**
     * AliPay
     * 配置参数
     *  GATE_WAY : 请求网关: https://openapi.alipay.com/gateway.do
     *  APP_PRIVATE : 私钥
     *  ALI_PUBLIC : 对应APPID的支付宝公钥
     *  APP_ID : 应用id
     *  RETURN_URL : 支付成功后跳转
     *  NOTIFY_URL : 异步通知接口
     */
    public static class AliPay {
        /**
         * Gateway, keys, app id and URLs are passed straight into DefaultAlipayClient and request
         * setters.
         */
        public static String GATE_WAY = "";
        public static String APP_PRIVATE = "";
        public static String ALI_PUBLIC = "";
        public static String APP_ID = "";
        public static String RETURN_URL = "";
        public static String NOTIFY_URL = "";

        public static final String FORMAT = "JSON";
        public static final String CHARSET = "UTF-8";
        public static final String SIGN_TYPE = "RSA2";
        /**
         * Integer 5 joined with "m" gives "5m". Acp.TIMEOUT_EXPRESS is a boxed Integer, not a
         * compile-time constant, so reading it initializes Acp.
         */
        public static final String TIMEOUT_EXPRESS = Acp.TIMEOUT_EXPRESS + "m";
    }

    public static class Acp {
        /**
         * SDKConfig.getConfig() runs once, when Acp is first initialized.
         */
        public static SDKConfig SDK = SDKConfig.getConfig();
        public static String ENCODING = "UTF-8";
        public static final Integer TIMEOUT_EXPRESS = 5;
    }

    /**
     * WxPay
     * 配置参数
     */
    public static class WxPay {
        // 商户号
        public static String MCH_ID = "";
        public static String MCH_NO = "";
        // 商户API v3密钥
        public static String API3_KEY = "";
        // APPID
        public static String APP_ID = "";
        // 返回url
        public static String RETURN_URL = "";
        // 异步通知
        public static String NOTIFY_URL = "";

        public static final String CHARSET = "UTF-8";
        public static final String CONTENT_TYPE_JSON = "application/json";
        /**
         * The pattern has an offset part, so formatted times end in a zone offset such as +08:00.
         */
        public static final String ZONE_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssXXX";

        // 微信支付商户私钥
        public static PrivateKey WECHAT_PRIVATE_KEY = null;
        // 微信支付过期时间
        public static final Integer TIMEOUT_EXPRESS = Acp.TIMEOUT_EXPRESS;

        public static String API_PREFIX = "";
        /**
         * getWxPayRequest reads these endpoint fields. API_TRADE_CLOSE must contain
         * ${out_trade_no}, and API_TRADE_QUERY gets path and query appended.
         */
        public static String API_CREATE_NATIVE = "";
        public static String API_TRADE_QUERY = "";
        public static String API_TRADE_APP = "";
        public static String API_TRADE_CLOSE = "";
        public static String API_TRADE_BILL_DOWN = "";
        public static String API_TRADE_FUND_DOWN = "";
    }
}
