/*
 * Drives the payment controllers over HTTP on a random port, while their outbound gateway calls go
 * to a separate local gateway process on a fixed port. startGateway launches that process with the
 * running JDK only if nothing listens yet, waits for it, and loads its RSA private key. sign()
 * then uses that key to produce the signatures that notices and app results carry, so the
 * controllers' checks can be driven to accept and to refuse. Each test covers one flow: alipay,
 * acp, the QR code, and the wx request builder.
 */
package org.ralneria.pay.controller;

import static org.assertj.core.api.Assertions.assertThat;

import com.alipay.api.internal.util.AlipaySignature;
import com.fasterxml.jackson.databind.JsonNode;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import org.apache.commons.io.FileUtils;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.util.EntityUtils;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.ralneria.pay.component.CyPayComp;
import org.ralneria.pay.component.CyPayConfig;
import org.ralneria.pay.component.CyPayGenerator;
import org.ralneria.pay.constant.CyAlipayEnums;
import org.ralneria.pay.constant.CyWxPayEnums;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;

/**
 * Payment endpoints over HTTP against the gateway stand-in (stubs/pay-gateway), which this setup
 * starts on the port the settings name unless one already listens there. Notices and app results
 * that come from the gateway in real life are signed here with the stand-in's test key.
 */
@ExtendWith(OutputCaptureExtension.class)
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class CyPayControllerTest {

    /**
     * This port has to be the one the application settings name, since the controllers call it and
     * the GATEWAY assertions expect it.
     */
    private static final int GATEWAY_PORT = 18095;
    private static final String GATEWAY = "http://127.0.0.1:" + GATEWAY_PORT;
    /**
     * Stays null when a gateway was already listening, so stopGateway only stops a process this
     * class started.
     */
    private static Process gateway;
    private static PrivateKey gatewayKey;

    @Autowired
    private TestRestTemplate rest;

    @BeforeAll
    static void startGateway() throws Exception {
        if (!listening()) {
            // The current JDK's launcher runs PayGateway.java directly from source. The relative
            // ../stubs paths assume the module folder is the working directory.
            gateway = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                    "../stubs/pay-gateway/PayGateway.java", String.valueOf(GATEWAY_PORT), "../stubs/pay-gateway")
                    .inheritIO().start();
            // Polls at most 120 times at 500 ms, about one minute, and then goes on whether or not
            // the port opened.
            for (int i = 0; i < 120 && !listening(); i++) {
                Thread.sleep(500);
            }
        }
        // Strips the PEM armour lines and all whitespace, so only the base64 PKCS#8 body is left
        // to decode.
        String pem = Files.readString(Path.of("../stubs/pay-gateway/gateway-key.pem"))
                .replaceAll("-----[A-Z ]+-----|\\s", "");
        gatewayKey = KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(pem)));
    }

    @AfterAll
    static void stopGateway() {
        if (gateway != null) {
            gateway.destroy();
        }
    }

    /**
     * A successful TCP connect counts as ready; try-with-resources closes the socket at once.
     */
    private static boolean listening() {
        try (Socket ignored = new Socket("127.0.0.1", GATEWAY_PORT)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * SHA256withRSA over the UTF-8 bytes, base64 encoded, which matches the RSA2 sign_type the
     * alipay notices declare.
     */
    private static String sign(String content) throws Exception {
        Signature signer = Signature.getInstance("SHA256withRSA");
        signer.initSign(gatewayKey);
        signer.update(content.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(signer.sign());
    }

    /**
     * Sends the map as form fields; a LinkedMultiValueMap of strings is posted by TestRestTemplate
     * as a url-encoded form.
     */
    private ResponseEntity<String> post(String path, Map<String, String> form) {
        LinkedMultiValueMap<String, String> body = new LinkedMultiValueMap<>();
        form.forEach(body::add);
        return rest.postForEntity(path, body, String.class);
    }

    private JsonNode get(String path) {
        return rest.getForObject(path, JsonNode.class);
    }

    @Test
    void alipay(CapturedOutput output) throws Exception {
        // The PC endpoint returns an HTML form that posts to the gateway with the page-pay method,
        // a signature and extend_params, plus a script that submits it.
        assertThat(rest.getForObject("/pay/alipay/tradePc", String.class))
                .contains("action=\"" + GATEWAY + "/alipay/gateway.do?").contains("method=alipay.trade.page.pay")
                .contains("sign=").contains("extend_params").contains("submit()");
        assertThat(rest.getForObject("/pay/alipay/tradeH5", String.class))
                .contains("method=alipay.trade.wap.pay").contains("sign=");
        // Requests built by CyPayGenerator carry the configured notify URL.
        assertThat(CyPayGenerator.getAlipayRequest(CyAlipayEnums.TradeWap, "{}").getNotifyUrl())
                .isEqualTo(CyPayConfig.AliPay.NOTIFY_URL);
        assertThat(get("/pay/alipay/tradeApp").get("data").asText())
                .contains("method=alipay.trade.app.pay").contains("sign=");

        for (String path : new String[]{"tradeQuery", "tradeClose", "fundQuery"}) {
            // Query, close and fund query must each return exactly this success JSON text.
            assertThat(get("/pay/alipay/" + path).toString()).isEqualTo("{\"code\":200,\"message\":\"SUCCESS\",\"data\":\"Success\"}");
        }
        assertThat(get("/pay/alipay/tradeRefund").get("code").asInt()).isEqualTo(4003);
        // billDown returns no body; the captured console output must instead show that the
        // gateway's bill path was called.
        assertThat(rest.getForEntity("/pay/alipay/billDown", String.class).getBody()).isNull();
        assertThat(output).contains(GATEWAY + "/alipay/bill");

        // 异步通知
        Map<String, String> notice = new HashMap<>(Map.of("app_id", CyPayConfig.AliPay.APP_ID,
                "out_trade_no", "20150320010101007", "trade_no", "2099000000000001", "total_amount", "0.01",
                "trade_status", "TRADE_CLOSED", "notify_time", "2021-10-26 15:46:17"));
        // The signature covers the content that AlipaySignature builds for v1 checks, so sign and
        // sign_type are added only after signing.
        notice.put("sign", sign(AlipaySignature.getSignCheckContentV1(notice)));
        notice.put("sign_type", "RSA2");
        assertThat(post("/pay/alipay/notify_callback", notice).getBody()).isEqualTo("success");
        // Changing the amount without signing again makes the callback answer fail.
        notice.put("total_amount", "100.00");
        assertThat(post("/pay/alipay/notify_callback", notice).getBody()).isEqualTo("fail");
        notice.remove("trade_no");
        notice.put("total_amount", "0.01");
        // The notice is signed again without trade_no, so its signature is good, yet the callback
        // still answers fail.
        notice.put("sign", sign(AlipaySignature.getSignCheckContentV1(notice)));
        assertThat(post("/pay/alipay/notify_callback", notice).getBody()).isEqualTo("fail");

        // App 同步结果
        String ours = "{\"code\":\"10000\",\"msg\":\"Success\",\"app_id\":\"" + CyPayConfig.AliPay.APP_ID
                + "\",\"out_trade_no\":\"20150320010101007\",\"trade_no\":\"2099000000000001\",\"total_amount\":\"0.01\"}";
        // Three cases: our app id with a matching signature gives 200; another app id with its own
        // valid signature gives 4003; our content with the other content's signature gives 4003.
        String other = ours.replace(CyPayConfig.AliPay.APP_ID, "2021999999999999");
        String[][] cases = {{ours, sign(ours), "200"}, {other, sign(other), "4003"}, {ours, sign(other), "4003"}};
        for (String[] c : cases) {
            String result = "{\"alipay_trade_app_pay_response\":" + c[0] + ",\"sign\":\"" + c[1] + "\",\"sign_type\":\"RSA2\"}";
            assertThat(post("/pay/alipay/tradeAppValidate", Map.of("resultValid", result)).getBody())
                    .startsWith("{\"code\":" + c[2]);
        }
        assertThat(get("/pay/alipay/tradeAppValidate?resultValid=").get("code").asInt()).isEqualTo(4002);
    }

    @Test
    void acp() throws Exception {
        // The merchant id is read from the Acp SDK config, so the form check and the notice follow
        // whatever is configured.
        String merId = CyPayConfig.Acp.SDK.getAppId();
        assertThat(rest.getForObject("/pay/acp/tradeByGateway", String.class))
                .contains("action=\"" + GATEWAY + "/acp/frontTransReq.do\"")
                .contains("name=\"merId\" value=\"" + merId + "\"").contains("name=\"signature\"");

        // 前台/后台通知: 验签后向替身查询, 替身答 查无此交易
        Map<String, String> notice = new TreeMap<>(Map.of("orderId", "20150320314301014", "queryId", "772110261546170001",
                "respCode", "00", "merId", merId, "txnAmt", "1", "txnTime", "20211026154617", "reqReserved", "route=sfpay"));
        // The TreeMap keeps keys sorted, so the signed text is key=value pairs joined by & in key
        // order.
        notice.put("signature", sign(notice.entrySet().stream().map(e -> e.getKey() + "=" + e.getValue())
                .collect(Collectors.joining("&"))));
        String fail = CyPayConfig.Acp.SDK.getFront_app_fail() + "?status=";
        // The front callback redirects to the configured failure page with a status. A correctly
        // signed notice for a trade the gateway cannot find gives status 3, and the same notice
        // with txnAmt changed but not signed again gives status 2.
        assertThat(post("/pay/acp/frontCallBackByGateway", notice).getHeaders().getLocation()).hasToString(fail + "3");
        // For the same correctly signed notice, the back-end notify answers ok.
        assertThat(post("/pay/acp/notify_callback", notice).getBody()).isEqualTo("ok");
        notice.put("txnAmt", "100");
        assertThat(post("/pay/acp/frontCallBackByGateway", notice).getHeaders().getLocation()).hasToString(fail + "2");

        assertThat(get("/pay/acp/tradeQuery").at("/data/status").asText()).isEqualTo("3");
        assertThat(get("/pay/acp/certUpdate").at("/data/status").asText()).isEqualTo("4");

        File dir = new File(CyPayConfig.Acp.SDK.getDownload_path());
        // The download folder is emptied first, so the listing below sees only the files this
        // billDown call wrote.
        FileUtils.deleteDirectory(dir);
        assertThat(rest.getForEntity("/pay/acp/billDown", String.class).getBody()).isNull();
        // The bill download leaves a zip file and two INN files, each named with the merchant id.
        assertThat(dir.list()).contains(merId + "_1026.zip", "INN102688ZM_" + merId, "INN102688ZME_" + merId);

        String tn = get("/pay/acp/tradeByApp").get("data").asText();
        // The app trade returns a 21-digit tn, which is then placed inside the signed data string.
        assertThat(tn).matches("\\d{21}");
        String data = "pay_result=success&tn=" + tn + "&cert_id=5A17E57C0DE";
        HttpHeaders json = new HttpHeaders();
        json.setContentType(MediaType.APPLICATION_JSON);
        // A signature over the data gives message 3, while a signature over different content
        // gives message 2.
        for (String[] c : new String[][]{{sign(data), "3"}, {sign(data + "0"), "2"}}) {
            HttpEntity<String> body = new HttpEntity<>("{\"sign\":\"" + c[0] + "\",\"data\":\"" + data + "\"}", json);
            assertThat(rest.postForObject("/pay/acp/tradeAppValidate", body, JsonNode.class).get("message").asText())
                    .isEqualTo(c[1]);
        }
    }

    @Test
    void twoDiCode() throws Exception {
        // The endpoint returns a base64 PNG. zxing decodes it back to the tradeScan link carrying
        // order id 42.
        String png = get("/pay/twoDiCode/getTradeScan/42").get("data").asText();
        BufferedImageLuminanceSource source = new BufferedImageLuminanceSource(
                ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(png))));
        assertThat(new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText())
                .isEqualTo("http://127.0.0.1:8080/pay/twoDiCode/tradeScan?orderId=42");
        // A non-numeric order id is answered with code 500.
        assertThat(get("/pay/twoDiCode/getTradeScan/abc").get("code").asInt()).isEqualTo(500);

        HttpHeaders agent = new HttpHeaders();
        // tradeScan branches on the User-Agent header. An AlipayClient agent gets a wap-pay form
        // with the order id HTML-escaped in the biz content and QUICK_WAP_WAY. A MicroMessenger
        // agent gets a redirect to a bizpayurl link. Any other agent, here sent without orderId,
        // gets code 400.
        agent.set("User-Agent", "Mozilla/5.0 AlipayClient/10.2.0");
        assertThat(rest.exchange("/pay/twoDiCode/tradeScan?orderId=42", HttpMethod.GET, new HttpEntity<>(agent), String.class)
                .getBody()).contains("method=alipay.trade.wap.pay").contains("sign=")
                .contains("&quot;out_trade_no&quot;:&quot;42&quot;").contains("QUICK_WAP_WAY");
        agent.set("User-Agent", "Mozilla/5.0 MicroMessenger/8.0.0");
        assertThat(rest.exchange("/pay/twoDiCode/tradeScan?orderId=42", HttpMethod.GET, new HttpEntity<>(agent), String.class)
                .getHeaders().getLocation().toString()).startsWith("weixin://wxpay/bizpayurl?pr=");
        agent.set("User-Agent", "Mozilla/5.0 Firefox/115.0");
        assertThat(rest.exchange("/pay/twoDiCode/tradeScan", HttpMethod.GET, new HttpEntity<>(agent), JsonNode.class)
                .getBody().get("code").asInt()).isEqualTo(400);
    }

    @Test
    void wxPayRequests() throws Exception {
        String v3 = GATEWAY + "/v3";
        // Each row gives the enum, the path part, the query, the expected HTTP method and the
        // expected URI under the gateway's v3 prefix. Close places the bare order number into its
        // path, query appends both the path part and the query string, and the bill downloads use
        // only the query.
        Object[][] cases = {
                {CyWxPayEnums.TradeNative, null, null, "POST", v3 + "/pay/transactions/native"},
                {CyWxPayEnums.TradeApp, null, null, "POST", v3 + "/pay/transactions/app"},
                {CyWxPayEnums.TradeClose, "20150320010101007", null, "POST", v3 + "/pay/transactions/out-trade-no/20150320010101007/close"},
                {CyWxPayEnums.TradeQuery, "/out-trade-no/20150320010101007", "?mchid=1900000001", "GET",
                        v3 + "/pay/transactions/out-trade-no/20150320010101007?mchid=1900000001"},
                {CyWxPayEnums.BillDown, null, "?bill_date=2021-10-21", "GET", v3 + "/bill/tradebill?bill_date=2021-10-21"},
                {CyWxPayEnums.FundDown, null, "?bill_date=2021-10-21", "GET", v3 + "/bill/fundflowbill?bill_date=2021-10-21"}};
        for (Object[] c : cases) {
            HttpRequestBase request = CyPayComp.getWxPayRequest((CyWxPayEnums) c[0], (String) c[1], (String) c[2], "{\"mchid\":\"1\"}");
            assertThat(request.getMethod()).isEqualTo(c[3]);
            assertThat(request.getURI()).hasToString((String) c[4]);
            assertThat(request.getFirstHeader("Accept").getValue()).isEqualTo("application/json");
            // Only the POST requests carry an entity, which must be the JSON body passed in, with
            // a JSON content type.
            if (request instanceof HttpEntityEnclosingRequestBase) {
                assertThat(EntityUtils.toString(((HttpEntityEnclosingRequestBase) request).getEntity())).isEqualTo("{\"mchid\":\"1\"}");
                assertThat(((HttpEntityEnclosingRequestBase) request).getEntity().getContentType().getValue()).startsWith("application/json");
            }
        }
        // TradeRefund gets no request from getWxPayRequest.
        assertThat(CyPayComp.getWxPayRequest(CyWxPayEnums.TradeRefund, null, null, "{}")).isNull();
    }
}
