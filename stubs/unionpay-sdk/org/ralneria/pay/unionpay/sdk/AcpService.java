/*
 * STAND-IN: small replacement of the UnionPay (Acp) SDK, which cannot be had. Only the calls that the
 * program makes. A message is signed with SHA256withRSA over its fields sorted by name and joined as
 * k=v&k=v (empty values and "signature" left out); the Base64 signature travels in "signature".
 * Messages travel as k=v&k=v with URL-encoded values. stubs/pay-gateway answers in the same form.
 */
package org.ralneria.pay.unionpay.sdk;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;
import java.util.zip.Inflater;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AcpService {

    private static final Logger log = LoggerFactory.getLogger(AcpService.class);

    private static final String SIGNATURE = "signature";

    /** 待签名串: 按字段名排序, 去掉空值与 signature */
    private static String signContent(Map<String, String> data) {
        return new TreeMap<>(data).entrySet().stream()
                .filter(e -> !SIGNATURE.equals(e.getKey()) && e.getValue() != null && !e.getValue().isEmpty())
                .map(e -> e.getKey() + "=" + e.getValue())
                .collect(Collectors.joining("&"));
    }

    /** 签名, 返回带 signature 的新报文 */
    public static Map<String, String> sign(Map<String, String> reqData, String encoding) {
        Map<String, String> data = new HashMap<>(reqData);
        data.remove(SIGNATURE);
        try {
            // The algorithm is fixed at SHA256withRSA and the signMethod and version fields are
            // ignored, whereas the UnionPay SDK chooses how to sign from those fields.
            Signature signer = Signature.getInstance("SHA256withRSA");
            signer.initSign(SDKConfig.getConfig().getSignKey());
            signer.update(signContent(data).getBytes(encoding));
            data.put(SIGNATURE, Base64.getEncoder().encodeToString(signer.sign()));
        } catch (Exception e) {
            throw new IllegalStateException("Acp sign failed", e);
        }
        return data;
    }

    /** 用验签证书验证应答或通知 */
    public static boolean validate(Map<String, String> rspData, String encoding) {
        String signature = rspData.get(SIGNATURE);
        if (signature == null || signature.isEmpty()) {
            return false;
        }
        try {
            Signature verifier = Signature.getInstance("SHA256withRSA");
            // Verification here always uses the one certificate from acp_sdk.properties and checks
            // no chain, whereas the UnionPay SDK for version 5.1.0 verifies with the
            // signPubKeyCert carried in the message, checked against its root and middle
            // certificates.
            verifier.initVerify(SDKConfig.getConfig().getVerifyCert());
            verifier.update(signContent(rspData).getBytes(encoding));
            return verifier.verify(Base64.getMimeDecoder().decode(signature));
        } catch (Exception e) {
            log.warn("Acp validate failed: {}", e.getMessage());
            return false;
        }
    }

    /** 后台 POST, 失败时返回空 Map */
    public static Map<String, String> post(Map<String, String> reqData, String url, String encoding) {
        Map<String, String> rsp = new HashMap<>();
        try {
            String body = join(reqData, encoding);
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(30000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=" + encoding);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.getBytes(encoding));
            }
            if (conn.getResponseCode() != 200) {
                log.error("Acp post {} answered {}", url, conn.getResponseCode());
                return rsp;
            }
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                in.transferTo(buf);
            }
            for (String pair : buf.toString(encoding).split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) {
                    rsp.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), encoding));
                }
            }
        } catch (Exception e) {
            log.error("Acp post {} failed: {}", url, e.getMessage());
        }
        return rsp;
    }

    private static String join(Map<String, String> data, String encoding) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : data.entrySet()) {
            if (e.getValue() != null) {
                sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append('=')
                        .append(URLEncoder.encode(e.getValue(), encoding));
            }
        }
        return sb.toString();
    }

    /** 自动提交到银联前台的表单 */
    public static String createAutoFormHtml(String reqUrl, Map<String, String> hiddens, String encoding) {
        StringBuilder sf = new StringBuilder();
        sf.append("<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=")
                .append(encoding).append("\"/></head><body>");
        sf.append("<form id=\"pay_form\" action=\"").append(escape(reqUrl))
                .append("\" method=\"post\">");
        for (Map.Entry<String, String> e : new TreeMap<>(hiddens).entrySet()) {
            sf.append("<input type=\"hidden\" name=\"").append(escape(e.getKey())).append("\" value=\"")
                    .append(escape(e.getValue() == null ? "" : e.getValue())).append("\"/>");
        }
        sf.append("</form><script type=\"text/javascript\">document.getElementById('pay_form').submit();</script>");
        sf.append("</body></html>");
        return sf.toString();
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     * 更新加密证书: 1 已更新, 0 与当前证书相同未更新, -1 失败
     */
    public static int updateEncryptCert(Map<String, String> resData, String encoding) {
        try {
            X509Certificate cert = SDKConfig.toCert(resData.get("encryptPubKeyCert"));
            if (cert.equals(SDKConfig.getConfig().getEncryptCert())) {
                return 0;
            }
            // The replaced certificate lives only in memory for this process and is lost on
            // restart, whereas the UnionPay SDK also writes it to the configured certificate file.
            SDKConfig.getConfig().setEncryptCert(cert);
            return 1;
        } catch (Exception e) {
            log.error("Acp updateEncryptCert failed: {}", e.getMessage());
            return -1;
        }
    }

    /**
     * 对账文件: fileContent 为 Base64(deflate(文件)), 写到 fileDirectory/fileName, 返回文件路径
     */
    public static String deCodeFileContent(Map<String, String> resData, String fileDirectory, String encoding) {
        try {
            Inflater inflater = new Inflater();
            inflater.setInput(Base64.getMimeDecoder().decode(resData.get("fileContent").getBytes(Charset.forName(encoding))));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            while (!inflater.finished()) {
                int n = inflater.inflate(buf);
                if (n == 0 && inflater.needsInput()) {
                    throw new IllegalStateException("truncated fileContent");
                }
                out.write(buf, 0, n);
            }
            inflater.end();
            File dir = new File(fileDirectory);
            dir.mkdirs();
            File file = new File(dir, new File(resData.get("fileName")).getName());
            Files.write(file.toPath(), out.toByteArray());
            return file.getPath();
        } catch (Exception e) {
            throw new IllegalStateException("Acp fileContent cannot be decoded", e);
        }
    }
}
