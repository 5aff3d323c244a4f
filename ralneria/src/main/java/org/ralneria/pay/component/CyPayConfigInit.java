/*
 * Copies pay settings from the Spring Environment into CyPayConfig's static fields once, after
 * this bean's dependencies are injected, so other pay code reads them as plain statics. Alipay and
 * WeChat Pay values are always copied, with absent ones stored as empty strings. The WeChat Pay v3
 * endpoint URLs are derived from one prefix. Only when the merchant ID, certificate serial number,
 * private key and APIv3 key are all present does it build the signing HttpClient and hand it to
 * CyPayHttpClient.
 */
package org.ralneria.pay.component;

import com.wechat.pay.contrib.apache.httpclient.WechatPayHttpClientBuilder;
import com.wechat.pay.contrib.apache.httpclient.auth.AutoUpdateCertificatesVerifier;
import com.wechat.pay.contrib.apache.httpclient.auth.PrivateKeySigner;
import com.wechat.pay.contrib.apache.httpclient.auth.WechatPay2Credentials;
import com.wechat.pay.contrib.apache.httpclient.auth.WechatPay2Validator;
import com.wechat.pay.contrib.apache.httpclient.util.PemUtil;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.PrivateKey;
import java.util.Base64;
import java.util.Collections;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

/**
 * 启动时按 cy.model.pay.* 配置填充 CyPayConfig (银联配置见 acp_sdk.properties),
 * 配置了微信商户时构建微信支付 HttpClient 交给 CyPayHttpClient
 *
 */
@Component
public class CyPayConfigInit implements InitializingBean {

    private static final Logger log = LoggerFactory.getLogger(CyPayConfigInit.class);

    @Autowired
    private Environment env;

    /**
     * Receives the WeChat Pay client at the end of afterPropertiesSet, and only when the merchant
     * settings are complete.
     */
    @Autowired
    private CyPayHttpClient cyPayHttpClient;

    private String get(String key) {
        // A missing property becomes "", never null, and surrounding whitespace is dropped, so the
        // empty checks below catch both unset and blank values.
        return env.getProperty("cy.model.pay." + key, "").trim();
    }

    @Override
    public void afterPropertiesSet() {
        // Alipay values are copied as read; nothing here checks them.
        CyPayConfig.AliPay.GATE_WAY = get("alipay.gateWay");
        CyPayConfig.AliPay.APP_ID = get("alipay.appId");
        CyPayConfig.AliPay.APP_PRIVATE = get("alipay.appPrivate");
        CyPayConfig.AliPay.ALI_PUBLIC = get("alipay.aliPublic");
        CyPayConfig.AliPay.RETURN_URL = get("alipay.returnUrl");
        CyPayConfig.AliPay.NOTIFY_URL = get("alipay.notifyUrl");

        CyPayConfig.WxPay.MCH_ID = get("wxpay.mchId");
        // 商户API证书序列号
        CyPayConfig.WxPay.MCH_NO = get("wxpay.mchSerialNo");
        CyPayConfig.WxPay.API3_KEY = get("wxpay.api3Key");
        CyPayConfig.WxPay.APP_ID = get("wxpay.appId");
        CyPayConfig.WxPay.RETURN_URL = get("wxpay.returnUrl");
        CyPayConfig.WxPay.NOTIFY_URL = get("wxpay.notifyUrl");
        // 如 https://api.mch.weixin.qq.com
        String prefix = get("wxpay.apiPrefix");
        CyPayConfig.WxPay.API_PREFIX = prefix;
        CyPayConfig.WxPay.API_CREATE_NATIVE = prefix + "/v3/pay/transactions/native";
        CyPayConfig.WxPay.API_TRADE_QUERY = prefix + "/v3/pay/transactions";
        CyPayConfig.WxPay.API_TRADE_APP = prefix + "/v3/pay/transactions/app";
        // The ${out_trade_no} placeholder stays in the string literally; plain concatenation does
        // not substitute it.
        CyPayConfig.WxPay.API_TRADE_CLOSE = prefix + "/v3/pay/transactions/out-trade-no/${out_trade_no}/close";
        CyPayConfig.WxPay.API_TRADE_BILL_DOWN = prefix + "/v3/bill/tradebill";
        CyPayConfig.WxPay.API_TRADE_FUND_DOWN = prefix + "/v3/bill/fundflowbill";

        String privateKey = get("wxpay.privateKey");
        // isAnyEmpty is true if any of the four values is "", and then client creation is skipped.
        // The Alipay and endpoint values above are kept either way.
        if (StringUtils.isAnyEmpty(CyPayConfig.WxPay.MCH_ID, CyPayConfig.WxPay.MCH_NO, privateKey,
                CyPayConfig.WxPay.API3_KEY)) {
            log.info("未配置微信支付商户, 不创建微信支付客户端");
            // On this path WECHAT_PRIVATE_KEY and the client stay unset.
            return;
        }
        // Parses the merchant private key from PEM text. Malformed text throws here and so fails
        // creation of this bean.
        PrivateKey key = PemUtil.loadPrivateKey(privateKey);
        CyPayConfig.WxPay.WECHAT_PRIVATE_KEY = key;
        WechatPayHttpClientBuilder builder = WechatPayHttpClientBuilder.create()
                .withMerchant(CyPayConfig.WxPay.MCH_ID, CyPayConfig.WxPay.MCH_NO, key);
        String platformCert = get("wxpay.platformCert");
        // A non-empty value becomes the only platform certificate, and nothing is downloaded. PEM
        // BEGIN/END lines are stripped and the rest is MIME-Base64-decoded, which tolerates line
        // breaks, so either a full PEM block or bare Base64 works.
        if (StringUtils.isNotEmpty(platformCert)) {
            // 指定的平台证书 (Base64), 不下载
            builder.withWechatPay(Collections.singletonList(PemUtil.loadCertificate(new ByteArrayInputStream(
                    Base64.getMimeDecoder().decode(platformCert.replaceAll("-----[A-Z ]+-----", ""))))));
        } else {
            // 从微信支付平台下载并定时更新平台证书
            CyPayComp.verifier = new AutoUpdateCertificatesVerifier(
                    new WechatPay2Credentials(CyPayConfig.WxPay.MCH_ID,
                            new PrivateKeySigner(CyPayConfig.WxPay.MCH_NO, key)),
                    CyPayConfig.WxPay.API3_KEY.getBytes(StandardCharsets.UTF_8));
            // Response validation uses the auto-updating verifier, which is also kept in the
            // static CyPayComp.verifier; the fixed-certificate branch leaves that static
            // untouched.
            builder.withValidator(new WechatPay2Validator(CyPayComp.verifier));
        }
        // This is the last step, so CyPayHttpClient receives a client only after both signing and
        // validation are configured.
        cyPayHttpClient.setClient(builder.build());
    }
}
