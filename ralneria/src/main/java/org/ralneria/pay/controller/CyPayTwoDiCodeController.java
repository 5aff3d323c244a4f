/*
 * Payment QR codes and their scan entry point under /pay/twoDiCode. getTradeScan encodes a link
 * back to tradeScan, carrying the business id, as a QR PNG and returns it base64-encoded. When the
 * code is scanned, tradeScan reads the User-Agent. For Alipay it builds a wap pay form and writes
 * it to the page. For WeChat it places a native order over the injected CyPayHttpClient and
 * redirects to the returned code_url. apiServer and the HTTP client are the only injected state,
 * and failures surface as CyServiceException.
 */
package org.ralneria.pay.controller;

import cn.hutool.json.JSONUtil;

import com.alipay.api.AlipayApiException;
import com.alipay.api.AlipayClient;
import com.alipay.api.AlipayRequest;
import com.alipay.api.request.AlipayTradeWapPayRequest;
import com.alipay.api.response.AlipayTradeWapPayResponse;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.util.EntityUtils;
import org.ralneria.core.exception.CyServiceException;
import org.ralneria.core.model.CyPersistModel;
import org.ralneria.core.result.CyResult;
import org.ralneria.core.result.CyResultSystemExceptionEnums;
import org.ralneria.core.util.CyQrCodeUtil;
import org.ralneria.core.util.CyResultGenUtil;
import org.ralneria.pay.component.CyPayComp;
import org.ralneria.pay.component.CyPayConfig;
import org.ralneria.pay.component.CyPayHttpClient;
import org.ralneria.pay.constant.CyAlipayEnums;
import org.ralneria.pay.constant.CyWxPayEnums;
import org.ralneria.pay.model.CyAlipayTradeWapModel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;


/**
 * @Description: 二维码获取控制器
 **/
@Controller
@RequestMapping("/pay/twoDiCode")
public class CyPayTwoDiCodeController {

    /**
     * 创建对象日志记录.
     **/
    private static final Logger log = LoggerFactory.getLogger(CyPayTwoDiCodeController.class);

    /**
     * Supplies the HTTP client for WeChat Pay calls; microMessengerScanCode treats a null client
     * as WeChat Pay not being set up.
     */
    @Autowired
    private CyPayHttpClient cyPayHttpClient;

    /**
     * 功能描述:  自动注入 服务器域名
     */
    @Value("${cy.model.pay.twoDiCode.apiServer}")
    private String apiServer;

    /**
     * 功能描述: 获取扫码链接
     *
     * @param businessId
     * @return : org.ralneria.core.result.CyResult
     */
    @GetMapping("/getTradeScan/{businessId:\\w+}")
    @ResponseBody
    public CyResult getTradeScan(@PathVariable Integer businessId) {
        //内容
        String codeUrl = apiServer + "/pay/twoDiCode/tradeScan?orderId=" + businessId;
        // Set only once encoding succeeds; an exception skips the return that uses it.
        String png_base64 = null;
        // In-memory buffer for the PNG bytes.
        ByteArrayOutputStream baOp = new ByteArrayOutputStream();
        try {
            // The QR content is codeUrl, for example apiServer +
            // "/pay/twoDiCode/tradeScan?orderId=42" for id 42, so scanning it leads to scanCode.
            BufferedImage bufImg = CyQrCodeUtil.qRCodeCommon(codeUrl);
            // Encodes the image as PNG into the buffer.
            ImageIO.write(bufImg, "png", baOp);

            byte[] bytes = baOp.toByteArray();

            // The MIME encoder wraps output into lines, and trim only removes the final line break.
            png_base64 = Base64.getMimeEncoder().encodeToString(bytes).trim();

            // Also removes the inner CR and LF breaks, leaving a single-line base64 string.
            png_base64 = png_base64.replaceAll("\n", "").replaceAll("\r", "");
        } catch (Exception e) {
            // Any failure from QR generation, PNG writing or encoding becomes the generic ERROR.
            throw new CyServiceException(CyResultSystemExceptionEnums.ERROR);
        }
        // The base64 PNG becomes the data of the result built from CyPersistModel(1) and the two
        // message texts.
        return CyResultGenUtil.builder(new CyPersistModel(1), "操作成功", "网络异常，请稍后重试", png_base64);
    }


    /**
     * 功能描述: 用户扫码 需要判断 访问模式 实现
     *
     * @return : void
     */
    @RequestMapping("/tradeScan")
    public void scanCode(HttpServletRequest httpRequest, HttpServletResponse httpResponse) throws IOException {
        // The User-Agent header decides which wallet scanned the code; a missing header, or one
        // with neither marker, is rejected.
        String userAgent = httpRequest.getHeader("user-agent");
        if (userAgent != null && (userAgent.contains("AlipayClient") || userAgent.contains("MicroMessenger"))) {
            // AlipayClient is checked first, so a header containing both markers goes to Alipay.
            if (userAgent.contains("AlipayClient")) {
                this.alipayScanCode(httpRequest.getParameter("orderId"), httpResponse);
            } else if (userAgent.contains("MicroMessenger")) {
                this.microMessengerScanCode(httpRequest.getParameter("orderId"), httpResponse);
            }
        } else {
            // Thrown for ordinary browsers and other scanners.
            throw new CyServiceException("未知来源扫码进入付费模块，返回无页面...");
        }
    }


    /**
     * 功能描述: 微信扫码 回调
     *
     * @param orderId 二维码中的订单ID
     * @param httpResponse
     * @return : void
     */
    private void microMessengerScanCode(String orderId, HttpServletResponse httpResponse) throws IOException {
        // 生成预支付订单
        CloseableHttpClient client = cyPayHttpClient.getClient();
        // A null client is logged and mapped to THIRD_ERROR before any request is built.
        if (client == null) {
            log.error("订单:     " + orderId + "   " + "   未配置微信支付商户    ");
            throw new CyServiceException(CyResultSystemExceptionEnums.THIRD_ERROR);
        }
        Map<String, Object> amount = new HashMap<>();
        // Amount is in fen, so 1 means 0.01 CNY, the same as the Alipay "0.01".
        amount.put("total", 1);//订单总金额, 单位分
        amount.put("currency", "CNY");
        Map<String, Object> param = new HashMap<>();
        param.put("appid", CyPayConfig.WxPay.APP_ID);
        param.put("mchid", CyPayConfig.WxPay.MCH_ID);
        param.put("description", "Iphone6 16G");
        param.put("out_trade_no", orderId);
        // Expiry is now plus TIMEOUT_EXPRESS minutes. For example, 30 adds 1,800,000 ms; the long
        // 60000L keeps the product in long arithmetic. The result is formatted with the configured
        // pattern.
        param.put("time_expire", new SimpleDateFormat(CyPayConfig.WxPay.ZONE_DATE_FORMAT)
                .format(new Date(System.currentTimeMillis() + CyPayConfig.WxPay.TIMEOUT_EXPRESS * 60000L)));
        param.put("notify_url", CyPayConfig.WxPay.NOTIFY_URL);
        param.put("amount", amount);

        // The JSON of the param map is the body of the TradeNative request built by CyPayComp.
        HttpRequestBase request = CyPayComp.getWxPayRequest(CyWxPayEnums.TradeNative, null, null, JSONUtil.toJsonStr(param));
        String codeUrl;
        // try-with-resources closes the response once the body is read, including on exceptions.
        try (CloseableHttpResponse response = client.execute(request)) {
            // The body is read before the status check, so it can be logged on failure.
            String body = EntityUtils.toString(response.getEntity(), CyPayConfig.WxPay.CHARSET);
            // code_url is read only on HTTP 200; any other status, or a 200 body without code_url,
            // leaves null.
            codeUrl = response.getStatusLine().getStatusCode() == 200 ? JSONUtil.parseObj(body).getStr("code_url") : null;
            if (codeUrl == null) {
                log.error("订单:     " + orderId + "   " + "   下单失败    " + body);
                throw new CyServiceException(CyResultSystemExceptionEnums.THIRD_ERROR);
            }
        }
        // 跳转到微信支付 code_url
        httpResponse.sendRedirect(codeUrl);
    }

    /**
     * 功能描述: 支付宝扫码回调
     *
     * @param orderId 二维码中的订单ID
     * @param httpResponse
     * @return : void
     */
    private void alipayScanCode(String orderId, HttpServletResponse httpResponse) throws IOException {
        //获取发起连接 实例
        AlipayClient alipayClient = this.getAlipayClient();
        // 生成预支付订单
        AlipayRequest alipayRequest = CyPayComp
                .getAlipayRequest(CyAlipayEnums.TradeWap, JSONUtil.toJsonStr(new CyAlipayTradeWapModel(orderId, "0.01", "Iphone6 16G", "Iphone6 16G")));
        // Written only after a successful build; every failure path throws first.
        String form = null;
        try {
            // 请求
            AlipayTradeWapPayResponse response = alipayClient
                    .pageExecute((AlipayTradeWapPayRequest) alipayRequest);
            // Same checks as CyAlipayController.tradeH5, but with the order id taken from the QR
            // link.
            if (!response.isSuccess()) {
                log.error("订单:     " + orderId + "   " + "   构建失败    ");
                throw new CyServiceException(CyResultSystemExceptionEnums.THIRD_ERROR);
            }
            //调用SDK生成表单
            form = response.getBody();
        } catch (AlipayApiException e) {
            log.error("订单: " + orderId + "  " + e.getMessage());
            throw new CyServiceException(CyResultSystemExceptionEnums.THIRD_ERROR);
        }
        // Content type is set before the writer is fetched, then the form is written, flushed and
        // closed.
        httpResponse.setContentType("text/html;charset=UTF-8");
        httpResponse.getWriter().write(form);//直接将完整的表单html输出到页面
        httpResponse.getWriter().flush();
        httpResponse.getWriter().close();
    }


    /**
     * 获取发起连接 实例
     */
    private AlipayClient getAlipayClient() {
        // Same client source as CyAlipayController.
        return CyPayComp.getAlipayClient();
    }

}
