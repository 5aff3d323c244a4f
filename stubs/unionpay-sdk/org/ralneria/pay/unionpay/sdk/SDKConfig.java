/*
 * STAND-IN: small replacement of the UnionPay (Acp) SDK, which cannot be had. It holds only what the
 * program calls. Settings come from acp_sdk.properties on the classpath; keys and certificates are
 * Base64 (PKCS#8 private key, X.509 DER certificate).
 */
package org.ralneria.pay.unionpay.sdk;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.Properties;

public class SDKConfig {

    private static final String FILE_NAME = "acp_sdk.properties";

    private static final SDKConfig CONFIG = new SDKConfig();

    private final Properties props = new Properties();

    private X509Certificate encryptCert;

    private SDKConfig() {
        // Settings load once, on first use of the class, and a missing file leaves every getter
        // returning an empty string, whereas the UnionPay SDK needs loadPropertiesFromSrc() called
        // first.
        try (InputStream in = SDKConfig.class.getClassLoader().getResourceAsStream(FILE_NAME)) {
            if (in != null) {
                props.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + FILE_NAME, e);
        }
    }

    public static SDKConfig getConfig() {
        return CONFIG;
    }

    private String get(String key) {
        return props.getProperty("acpsdk." + key, "").trim();
    }

    /** 商户号 merId */
    public String getAppId() { return get("appId"); }
    public String getFrontRequestUrl() { return get("frontRequestUrl"); }
    public String getBackRequestUrl() { return get("backRequestUrl"); }
    public String getSingleQueryUrl() { return get("singleQueryUrl"); }
    public String getFileTransUrl() { return get("fileTransUrl"); }
    public String getAppRequestUrl() { return get("appRequestUrl"); }
    /** 前台通知地址 / 后台通知地址 */
    public String getFrontUrl() { return get("frontUrl"); }
    public String getBackUrl() { return get("backUrl"); }
    public String getFront_app_success() { return get("front_app_success"); }
    public String getFront_app_fail() { return get("front_app_fail"); }
    public String getDownload_path() { return get("download_path"); }

    /** 签名私钥 */
    public PrivateKey getSignKey() throws GeneralSecurityException {
        // The key is parsed again on each call from inline Base64 text, whereas the UnionPay SDK
        // loads it from a PFX file given by path and password.
        byte[] der = Base64.getMimeDecoder().decode(get("signKey"));
        return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der));
    }

    /** 验签证书 */
    public X509Certificate getVerifyCert() throws GeneralSecurityException {
        return toCert(get("verifyCert"));
    }

    /** 加密证书, 证书更新接口可替换 */
    public synchronized X509Certificate getEncryptCert() throws GeneralSecurityException {
        if (encryptCert == null) {
            encryptCert = toCert(get("encryptCert"));
        }
        return encryptCert;
    }

    synchronized void setEncryptCert(X509Certificate cert) {
        this.encryptCert = cert;
    }

    static X509Certificate toCert(String base64) throws GeneralSecurityException {
        byte[] der = Base64.getMimeDecoder().decode(base64.replaceAll("-----[A-Z ]+-----", ""));
        return (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(der));
    }
}
