/*
 * STAND-IN for the Alipay, UnionPay (Acp) and WeChat Pay Native gateways, for tests and local runs.
 * Loopback only, JDK only. It never takes a payment: Alipay trades are waiting for payment (a refund is
 * refused), UnionPay orders are not found, WeChat Native orders get a code_url that nobody pays.
 * Answers are signed with the TEST key gateway-key.pem beside this file (certificate gateway-cert.pem).
 *
 *   java stubs/pay-gateway/PayGateway.java [port, default 18095] [key folder, default stubs/pay-gateway]
 *
 *   POST /alipay/gateway.do          Alipay openapi (method=...), JSON answer {"<method>_response":{..},"sign":".."}
 *   GET  /alipay/bill                an empty bill zip
 *   POST /acp/{frontTransReq,backTransReq,queryTrans,fileTransReq,appTransReq}.do
 *                                    UnionPay, k=v&k=v (URL-encoded values), "signature" = SHA256withRSA
 *                                    over the other non-empty fields sorted by name as k=v&k=v
 *   POST /v3/pay/transactions/native WeChat Pay v3 Native order, {"code_url":..} with Wechatpay-* headers
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class PayGateway {

    static final SecureRandom RANDOM = new SecureRandom();
    static PrivateKey key;
    static X509Certificate cert;
    static int port;

    public static void main(String[] args) throws Exception {
        port = args.length > 0 ? Integer.parseInt(args[0]) : 18095;
        Path dir = Path.of(args.length > 1 ? args[1] : "stubs/pay-gateway");
        String pem = Files.readString(dir.resolve("gateway-key.pem")).replaceAll("-----[A-Z ]+-----|\\s", "");
        key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(pem)));
        cert = (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(Files.newInputStream(dir.resolve("gateway-cert.pem")));
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/alipay/", ex -> handle(ex, PayGateway::alipay));
        server.createContext("/acp/", ex -> handle(ex, PayGateway::acp));
        server.createContext("/v3/pay/transactions/native", ex -> handle(ex, PayGateway::wxNative));
        server.start();
        System.out.println("pay gateway stand-in listening on http://127.0.0.1:" + port);
    }

    interface Handler { void handle(HttpExchange ex) throws Exception; }

    static void handle(HttpExchange ex, Handler h) {
        try {
            h.handle(ex);
        } catch (Exception e) {
            e.printStackTrace();
            try { send(ex, 500, "text/plain", "stand-in error: " + e); } catch (IOException ignored) { }
        } finally {
            ex.close();
        }
    }

    // ---------------------------------------------------------------- Alipay

    static void alipay(HttpExchange ex) throws Exception {
        if (ex.getRequestURI().getPath().equals("/alipay/bill")) {
            ex.getResponseHeaders().set("Content-Type", "application/zip");
            ex.sendResponseHeaders(200, 0);
            try (OutputStream out = ex.getResponseBody()) { out.write(zip("bill_detail.csv")); }
            return;
        }
        // The request's sign is never checked and any app id is accepted, unlike the real Alipay
        // gateway, which verifies the RSA signature and refuses a bad one.
        Map<String, String> p = params(ex);
        String method = p.getOrDefault("method", "");
        String biz = p.getOrDefault("biz_content", "");
        String no = field(biz, "out_trade_no");
        if (method.endsWith(".page.pay") || method.endsWith(".wap.pay")) {
            send(ex, 200, "text/html;charset=UTF-8", "<html><body>Alipay stand-in: trade " + no.replaceAll("\\W", "")
                    + " WAIT_BUYER_PAY (nothing is ever paid here)</body></html>");
            return;
        }
        String node;
        switch (method) {
            case "alipay.trade.query":
                node = json("code", "10000", "msg", "Success", "out_trade_no", no, "trade_no", tradeNo(no),
                        "trade_status", "WAIT_BUYER_PAY");
                break;
            case "alipay.trade.close":
                node = json("code", "10000", "msg", "Success", "out_trade_no", no, "trade_no", tradeNo(no));
                break;
            case "alipay.trade.refund":
                node = json("code", "40004", "msg", "Business Failed", "sub_code", "ACQ.TRADE_STATUS_ERROR",
                        "sub_msg", "交易状态不合法");
                break;
            case "alipay.trade.fastpay.refund.query":
                node = json("code", "10000", "msg", "Success", "out_trade_no", no,
                        "out_request_no", field(biz, "out_request_no"));
                break;
            case "alipay.data.dataservice.bill.downloadurl.query":
                node = json("code", "10000", "msg", "Success",
                        "bill_download_url", "http://127.0.0.1:" + port + "/alipay/bill");
                break;
            default:
                node = json("code", "40004", "msg", "Business Failed", "sub_code", "isv.invalid-method",
                        "sub_msg", "stand-in does not know " + method);
        }
        String root = method.isEmpty() ? "error_response" : method.replace('.', '_') + "_response";
        send(ex, 200, "application/json;charset=UTF-8",
                "{\"" + root + "\":" + node + ",\"sign\":\"" + sign(node) + "\"}");
    }

    /**
     * The trade number is derived from the hash of out_trade_no, so the same order always gets the
     * same number; the real gateway assigns its own.
     */
    static String tradeNo(String outTradeNo) {
        return "2099" + String.format("%012d", Math.abs((long) outTradeNo.hashCode()));
    }

    static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
        return m.find() ? m.group(1) : "";
    }

    static String json(String... kv) {
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i < kv.length; i += 2) {
            sb.append(i == 0 ? "" : ",").append('"').append(kv[i]).append("\":\"")
                    .append(kv[i + 1].replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
        }
        return sb.append('}').toString();
    }

    // ---------------------------------------------------------------- UnionPay (Acp)

    static void acp(HttpExchange ex) throws Exception {
        String path = ex.getRequestURI().getPath();
        // The request's signature is never checked, unlike the real UnionPay gateway, which
        // verifies it; only the fixed set of fields below is echoed back.
        Map<String, String> p = params(ex);
        if (path.endsWith("/frontTransReq.do")) {
            send(ex, 200, "text/html;charset=UTF-8", "<html><body>UnionPay stand-in: order "
                    + p.getOrDefault("orderId", "").replaceAll("\\W", "") + " is not paid (nothing is ever paid here)</body></html>");
            return;
        }
        Map<String, String> r = new TreeMap<>();
        for (String k : new String[]{"version", "encoding", "signMethod", "txnType", "txnSubType", "bizType",
                "accessType", "merId", "orderId", "txnTime"}) {
            if (p.containsKey(k)) r.put(k, p.get(k));
        }
        r.put("respCode", "00");
        r.put("respMsg", "成功[0000000]");
        if (path.endsWith("/queryTrans.do")) {
            r.put("respCode", "34");
            r.put("respMsg", "查无此交易[2011000]");
        } else if (path.endsWith("/backTransReq.do") && "95".equals(p.get("txnType"))) {
            r.put("certType", "01");
            r.put("encryptPubKeyCert", "-----BEGIN CERTIFICATE-----\n"
                    + Base64.getMimeEncoder().encodeToString(cert.getEncoded()) + "\n-----END CERTIFICATE-----");
        } else if (path.endsWith("/fileTransReq.do")) {
            String merId = p.getOrDefault("merId", ""), date = p.getOrDefault("settleDate", "");
            Deflater deflater = new Deflater();
            deflater.setInput(zip("INN" + date + "88ZM_" + merId, "INN" + date + "88ZME_" + merId));
            deflater.finish();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            while (!deflater.finished()) out.write(buf, 0, deflater.deflate(buf));
            r.put("settleDate", date);
            r.put("fileName", merId + "_" + date + ".zip");
            r.put("fileContent", Base64.getEncoder().encodeToString(out.toByteArray()));
        } else if (path.endsWith("/appTransReq.do")) {
            // tn is random and not tied to the order, and nothing later accepts it or looks it up.
            r.put("tn", String.format("%021d", Math.abs(RANDOM.nextLong() % 1_000_000_000_000_000L)));
        } else {
            r.put("respCode", "40");
            r.put("respMsg", "stand-in does not know this transaction");
        }
        r.put("signature", sign(r.entrySet().stream().filter(e -> !e.getValue().isEmpty())
                .map(e -> e.getKey() + "=" + e.getValue()).collect(Collectors.joining("&"))));
        send(ex, 200, "text/plain;charset=UTF-8", r.entrySet().stream()
                .map(e -> e.getKey() + "=" + URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8))
                .collect(Collectors.joining("&")));
    }

    static byte[] zip(String... emptyFiles) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (String name : emptyFiles) {
                zip.putNextEntry(new ZipEntry(name));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    // ---------------------------------------------------------------- WeChat Pay Native

    static void wxNative(HttpExchange ex) throws Exception {
        String req = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        // Only the method and out_trade_no are checked. The real WeChat Pay v3 API also requires a
        // signed Authorization header and fields such as appid, mchid, description and amount, and
        // refuses requests without them.
        if (!"POST".equals(ex.getRequestMethod()) || field(req, "out_trade_no").isEmpty()) {
            send(ex, 400, "application/json", json("code", "PARAM_ERROR", "message", "out_trade_no missing"));
            return;
        }
        String body = json("code_url", "weixin://wxpay/bizpayurl?pr=" + Long.toString(Math.abs(RANDOM.nextLong()), 36));
        String ts = String.valueOf(System.currentTimeMillis() / 1000);
        String nonce = Long.toHexString(RANDOM.nextLong());
        ex.getResponseHeaders().set("Request-ID", Long.toHexString(RANDOM.nextLong()));
        ex.getResponseHeaders().set("Wechatpay-Serial", cert.getSerialNumber().toString(16).toUpperCase());
        ex.getResponseHeaders().set("Wechatpay-Timestamp", ts);
        ex.getResponseHeaders().set("Wechatpay-Nonce", nonce);
        ex.getResponseHeaders().set("Wechatpay-Signature", sign(ts + "\n" + nonce + "\n" + body + "\n"));
        send(ex, 200, "application/json", body);
    }

    // ---------------------------------------------------------------- common

    static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String part : ((query == null ? "" : query) + "&" + body).split("&")) {
            int i = part.indexOf('=');
            if (i > 0) {
                p.put(URLDecoder.decode(part.substring(0, i), StandardCharsets.UTF_8),
                        URLDecoder.decode(part.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        return p;
    }

    static String sign(String content) throws Exception {
        Signature s = Signature.getInstance("SHA256withRSA");
        s.initSign(key);
        s.update(content.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(s.sign());
    }

    static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(bytes); }
    }
}
