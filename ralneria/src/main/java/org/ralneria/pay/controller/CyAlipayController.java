/*
 * Spring MVC handlers under /pay/alipay that build Alipay calls, send them through the shared
 * AlipayClient, and return the outcome. Each handler serializes a model object or map to JSON with
 * JSONUtil. It passes that JSON to CyPayComp.getAlipayRequest with a CyAlipayEnums kind, and casts
 * the result to the concrete SDK request type that matches that kind. Page and wap pay write the
 * SDK's HTML form straight to the response, and app pay returns the SDK body as data. Query,
 * close, refund and refund-query run the reply through responseVerified, which re-checks the
 * signature on the type-specific response node. notify_callback and tradeAppValidate verify
 * signatures on data sent to this server. Failures become CyServiceException with THIRD_ERROR.
 */
package org.ralneria.pay.controller;

import cn.hutool.json.JSONConfig;
import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

import com.alipay.api.AlipayApiException;
import com.alipay.api.AlipayClient;
import com.alipay.api.AlipayRequest;
import com.alipay.api.AlipayResponse;
import com.alipay.api.request.AlipayDataDataserviceBillDownloadurlQueryRequest;
import com.alipay.api.request.AlipayTradeAppPayRequest;
import com.alipay.api.request.AlipayTradeCloseRequest;
import com.alipay.api.request.AlipayTradeFastpayRefundQueryRequest;
import com.alipay.api.request.AlipayTradePagePayRequest;
import com.alipay.api.request.AlipayTradeQueryRequest;
import com.alipay.api.request.AlipayTradeRefundRequest;
import com.alipay.api.request.AlipayTradeWapPayRequest;
import com.alipay.api.response.AlipayDataDataserviceBillDownloadurlQueryResponse;
import com.alipay.api.response.AlipayTradeAppPayResponse;
import com.alipay.api.response.AlipayTradeCloseResponse;
import com.alipay.api.response.AlipayTradeFastpayRefundQueryResponse;
import com.alipay.api.response.AlipayTradePagePayResponse;
import com.alipay.api.response.AlipayTradeQueryResponse;
import com.alipay.api.response.AlipayTradeRefundResponse;
import com.alipay.api.response.AlipayTradeWapPayResponse;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.ralneria.core.exception.CyServiceException;
import org.ralneria.core.result.CyResult;
import org.ralneria.core.result.CyResultSystemExceptionEnums;
import org.ralneria.core.util.CyResultGenUtil;
import org.ralneria.pay.component.CyPayComp;
import org.ralneria.pay.component.CyPayConfig;
import org.ralneria.pay.constant.CyAlipayEnums;
import org.ralneria.pay.model.CyAlipayTradeAppModel;
import org.ralneria.pay.model.CyAlipayTradePcModel;
import org.ralneria.pay.model.CyAlipayTradeWapModel;
import org.ralneria.pay.util.CyPayUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * @Description: 支付宝实现 控制器
 **/
@Controller
@RequestMapping("/pay/alipay")
public class CyAlipayController {

    /**
     * 创建对象日志记录.
     */
    private static final Logger log = LoggerFactory.getLogger(CyAlipayController.class);

    /**
     * 功能描述: 电脑网站支付
     *
     * @param httpResponse
     * @return : void
     */
    @RequestMapping("/tradePc")
    public void tradePc(HttpServletResponse httpResponse) throws IOException {
        //获取发起连接 实例
        AlipayClient alipayClient = this.getAlipayClient();
        // 生成预支付订单
        String orderId = "20150320010101007"; //创建的订单ID

        // 设置请求参数
        CyAlipayTradePcModel model = new CyAlipayTradePcModel(orderId, "0.01", "Iphone6 16G", "Iphone6 16G");
        // Extra parameters go on the model before it is turned into JSON on the next statement;
        // setting them after that would not reach the request.
        Map<Object, Object> extend = new HashMap<>();
        extend.put("route", "sfpay");
        model.setExtend_params(extend);

        // The enum decides which request kind CyPayComp builds, and the cast below assumes
        // AlipayTradePagePayRequest, so enum and cast must be changed together or a
        // ClassCastException follows.
        AlipayRequest alipayRequest = CyPayComp
                .getAlipayRequest(CyAlipayEnums.TradePage, JSONUtil.toJsonStr(model));


        // Written only on success, because every failure path throws before the output step.
        String form = "";
        try {
            // pageExecute returns the page form in the response body rather than trade data.
            AlipayTradePagePayResponse res =
                    alipayClient.pageExecute((AlipayTradePagePayRequest) alipayRequest);
            // The CyServiceException thrown here is not caught below, because the catch handles
            // only AlipayApiException.
            if (!res.isSuccess()) {
                log.error("订单:     " + orderId + "   " + "   构建失败    ");
                throw new CyServiceException(CyResultSystemExceptionEnums.THIRD_ERROR);
            }
            form = res.getBody(); //调用SDK生成表单
        } catch (AlipayApiException e) {
            // SDK exceptions are logged with the order id and mapped to the same THIRD_ERROR, so
            // callers see one error kind for both failure paths.
            log.error("订单: " + orderId + "  " + e.getMessage());
            throw new CyServiceException(CyResultSystemExceptionEnums.THIRD_ERROR);
        }
        // The content type must be set before getWriter is first called, or its charset does not
        // apply to the writer.
        httpResponse.setContentType("text/html;charset=UTF-8");
        // The SDK's HTML is written unchanged as the whole page body.
        httpResponse.getWriter().write(form);//直接将完整的表单html输出到页面
        // Flushing and closing commits the response, so nothing can be added to it after this
        // point.
        httpResponse.getWriter().flush();
        httpResponse.getWriter().close();
    }

    /**
     * 功能描述: 手机网站支付
     *
     * @param httpResponse
     * @return : void
     */
    @RequestMapping("/tradeH5")
    public void tradeH5(HttpServletResponse httpResponse) throws IOException {
        //获取发起连接 实例
        AlipayClient alipayClient = this.getAlipayClient();
        // 生成预支付订单
        String orderId = "20150320010101007"; //创建的订单ID

        // 设置请求参数
        AlipayRequest alipayRequest = CyPayComp
                .getAlipayRequest(CyAlipayEnums.TradeWap, JSONUtil.toJsonStr(new CyAlipayTradeWapModel(orderId, "0.01", "Iphone6 16G", "Iphone6 16G")));

        // Same flow as tradePc, but with the TradeWap kind and no extend parameters; the cast
        // below must match TradeWap.
        String form = "";
        try {
            // 请求
            AlipayTradeWapPayResponse response =
                    alipayClient.pageExecute((AlipayTradeWapPayRequest) alipayRequest);
            // A failed build is logged and thrown as THIRD_ERROR, outside the reach of the
            // AlipayApiException catch.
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
        // Content type is set before the writer is fetched, as in tradePc.
        httpResponse.setContentType("text/html;charset=UTF-8");
        httpResponse.getWriter().write(form);//直接将完整的表单html输出到页面
        httpResponse.getWriter().flush();
        httpResponse.getWriter().close();
    }

    /**
     * 功能描述: 支付回调
     *
     * @param request
     * @return : java.lang.String
     */
    @RequestMapping("/notify_callback")
    @ResponseBody
    public String notify_callback(HttpServletRequest request) throws IOException, AlipayApiException {

        //获取支付宝POST过来反馈信息
        Map<String, String> params = CyPayUtil.Alipay.transformParameter(request.getParameterMap());

        // 验签
        boolean signVerified = CyPayUtil.Alipay.rsaCheckV1(params);
        //商户订单ID
        String out_trade_no = new String(StringUtils.defaultString(request.getParameter("out_trade_no")).getBytes("ISO-8859-1"), "UTF-8"); //商户订单号
        //支付宝交易号
        String trade_no = new String(StringUtils.defaultString(request.getParameter("trade_no")).getBytes("ISO-8859-1"), "UTF-8"); //支付宝交易号
        //交易额
        String total_amount = new String(StringUtils.defaultString(request.getParameter("total_amount")).getBytes("ISO-8859-1"), "UTF-8"); //交易金额
        //交易状态 trade_status 状态
        String trade_status = new String(StringUtils.defaultString(request.getParameter("trade_status")).getBytes("ISO-8859-1"), "UTF-8");
        //商户应用
        String app_id = new String(StringUtils.defaultString(request.getParameter("app_id")).getBytes("ISO-8859-1"), "UTF-8");
        //通知时间
        String notify_time = new String(StringUtils.defaultString(request.getParameter("notify_time")).getBytes("ISO-8859-1"), "UTF-8");
        // 支付宝验签
        if (!signVerified || StringUtils.isAnyEmpty(out_trade_no)
                || StringUtils.isAnyEmpty(trade_no) || StringUtils.isAnyEmpty(total_amount)
                || StringUtils.isAnyEmpty(trade_status)) {

            // Each field was defaulted from null to "" and then re-decoded by turning its chars
            // into ISO-8859-1 bytes read as UTF-8, so a missing parameter arrives here empty.
            // Reached when the signature check fails or any of the four required fields is empty.
            log.error("out_trade_no: " + out_trade_no + "<br/>" +
                    "trade_no" + ": " + trade_no + "<br/>" + "total_amount" + ": " +
                    total_amount + "<br/>" + "验签失败");
            // Sent as plain text through @ResponseBody; this is the only path that answers
            // anything other than "success".
            return "fail";
        } else {
            // Only TRADE_CLOSED and TRADE_SUCCESS enter this branch; other verified statuses fall
            // through to the last return.
            if (trade_status.equals("TRADE_CLOSED") || trade_status.equals("TRADE_SUCCESS")) {
                // 判断 当前应用与 本地的应用一致
                if (!app_id.equals(CyPayConfig.AliPay.APP_ID)) {
                    // A notify for a different app id is logged, and the reply is still "success",
                    // the same as for a matching app.
                    log.error("out_trade_no: " + out_trade_no + "<br/>" +
                            "app_id" + ": " + app_id + " 不一致");
                    return "success";
                }

                // 成功状态
                return "success";
            }

        }
        // Verified notifies whose status is neither of the two above also get "success".
        return "success";
    }


    /**
     * 功能描述: 交易查询
     *
     * @param request
     * @return : CyResult
     */
    @RequestMapping("/tradeQuery")
    @ResponseBody
    public CyResult tradeQuery(HttpServletRequest request) throws AlipayApiException {

        //获取发起连接 实例
        AlipayClient alipayClient = this.getAlipayClient();
        //订单ID
        String out_trade_no = "20150320010101007"; //商家订单号，和支付宝交易号不能同时为空。 trade_no,  out_trade_no如果同时存在优先取trade_no
        //支付宝交易号
        String trade_no = "xxx20150320010201007";
        //参数
        Map param = new HashMap();
        // The query is keyed by out_trade_no alone.
        param.put("out_trade_no", out_trade_no);

        // TradeQuery must yield an AlipayTradeQueryRequest for the cast on the next line.
        AlipayRequest alipayRequest = CyPayComp
                .getAlipayRequest(CyAlipayEnums.TradeQuery, JSONUtil.toJsonStr(param));
        // execute, unlike pageExecute, sends the call and parses the reply; an AlipayApiException
        // propagates out, since this method declares it.
        AlipayTradeQueryResponse res = alipayClient.execute((AlipayTradeQueryRequest) alipayRequest);

        // 验签
        responseVerified(out_trade_no, res);
        // Reached only when responseVerified did not throw, and returns the response msg text
        // rather than the trade fields.
        return CyResultGenUtil.genSuccessResult(res.getMsg());
    }


    /**
     * 功能描述: 交易关闭
     *
     * @param request
     * @return : CyResult
     */
    @RequestMapping("/tradeClose")
    @ResponseBody
    public CyResult tradeClose(HttpServletRequest request) throws AlipayApiException, UnsupportedEncodingException {
        //获取发起连接 实例
        AlipayClient alipayClient = this.getAlipayClient();
        //订单ID
        String out_trade_no = "20150320010101007"; //商家订单号，和支付宝交易号不能同时为空。 trade_no,  out_trade_no如果同时存在优先取trade_no
        //支付宝交易号
        String trade_no = "xxx20150320010201007";
        //参数
        Map param = new HashMap();
        // Close is keyed by out_trade_no only, as in tradeQuery.
        param.put("out_trade_no", out_trade_no);

        AlipayRequest alipayRequest = CyPayComp
                .getAlipayRequest(CyAlipayEnums.TradeClose, JSONUtil.toJsonStr(param));
        // The concrete response type is what lets responseVerified pick the
        // alipay_trade_close_response node.
        AlipayTradeCloseResponse res = alipayClient.execute((AlipayTradeCloseRequest) alipayRequest);
        // 验签
        responseVerified(out_trade_no, res);
        // Only the msg of a verified reply is returned.
        return CyResultGenUtil.genSuccessResult(res.getMsg());
    }


    /**
     * 功能描述: 统一收单交易退款接口
     *
     * @param request
     * @return : CyResult
     */
    @RequestMapping("/tradeRefund")
    @ResponseBody
    public CyResult tradeRefund(HttpServletRequest request) throws AlipayApiException, UnsupportedEncodingException {
        //获取发起连接 实例
        AlipayClient alipayClient = this.getAlipayClient();
        //订单ID
        String out_trade_no = "20150320010101007"; //商家订单号，和支付宝交易号不能同时为空。 trade_no,  out_trade_no如果同时存在优先取trade_no
        //支付宝交易号
        String trade_no = "xxx20150320010201007";
        //需要退款的金额,该金额不能大于订单金额,必填
        String refund_amount = "0.01";
        //退款的原因说明
        String refund_reason = "测试退款";
        //标识一次退款请求，同一笔交易多次退款需要保证唯一，如需部分退款，则此参数必传。
        String out_request_no = "jkndnjkfi2232";
        //参数
        Map param = new HashMap();
        // refund_amount is a decimal string in yuan, "0.01" here.
        param.put("out_trade_no", out_trade_no);
        param.put("refund_amount", refund_amount);
        param.put("refund_reason", refund_reason);
        // fundQuery sends the same out_request_no, which is how the refund query finds this
        // particular refund of the trade.
        param.put("out_request_no", out_request_no);

        AlipayRequest alipayRequest = CyPayComp
                .getAlipayRequest(CyAlipayEnums.TradeRefund, JSONUtil.toJsonStr(param));
        // A failed call surfaces through responseVerified as THIRD_ERROR; SDK exceptions propagate
        // as AlipayApiException.
        AlipayTradeRefundResponse res = alipayClient.execute((AlipayTradeRefundRequest) alipayRequest);

        // 验签
        responseVerified(out_trade_no, res);
        // Same result shape as the other trade calls: the msg of a verified reply.
        return CyResultGenUtil.genSuccessResult(res.getMsg());
    }


    /**
     * 功能描述:  退款查询
     *
     * @param request
     * @return : CyResult
     */
    @RequestMapping("/fundQuery")
    @ResponseBody
    public CyResult fundQuery(HttpServletRequest request) throws AlipayApiException, UnsupportedEncodingException {

        //获取发起连接 实例
        AlipayClient alipayClient = this.getAlipayClient();
        //订单ID
        String out_trade_no = "20150320010101007"; //商家订单号，和支付宝交易号不能同时为空。 trade_no,  out_trade_no如果同时存在优先取trade_no
        //支付宝交易号
        String trade_no = "xxx20150320010201007";
        //标识一次退款请求，同一笔交易多次退款需要保证唯一，如需部分退款，则此参数必传。
        String out_request_no = "jkndnjkfi2232";
        //参数
        Map param = new HashMap();
        param.put("out_trade_no", out_trade_no);
        // This must equal the out_request_no used by tradeRefund for the same trade.
        param.put("out_request_no", out_request_no);

        AlipayRequest alipayRequest = CyPayComp
                .getAlipayRequest(CyAlipayEnums.TradeRefundQuery, JSONUtil.toJsonStr(param));
        // Passing this response type makes responseVerified read the
        // alipay_trade_fastpay_refund_query_response node.
        AlipayTradeFastpayRefundQueryResponse res = alipayClient.execute((AlipayTradeFastpayRefundQueryRequest) alipayRequest);

        // 验签
        responseVerified(out_trade_no, res);
        // Reached only after the signature on the refund-query node checks out.
        return CyResultGenUtil.genSuccessResult(res.getMsg());
    }

    /**
     * 功能描述: 查询对账单下载地址
     *
     * @return : void
     */
    @RequestMapping("/billDown")
    @ResponseBody
    public void billDown() throws AlipayApiException, UnsupportedEncodingException {
        //获取发起连接 实例
        AlipayClient alipayClient = this.getAlipayClient();
        //参数
        Map<String, String> param = new HashMap<>();
        param.put("bill_type", "signcustomer");
        // Both values are literals, and the date is in year-month-day form with dashes.
        param.put("bill_date", "2021-10-21");

        AlipayRequest alipayRequest = CyPayComp
                .getAlipayRequest(CyAlipayEnums.BillDown, JSONUtil.toJsonStr(param));
        // The reply does not go through responseVerified here; the download URL is only logged,
        // and the void method sends no body despite @ResponseBody.
        AlipayDataDataserviceBillDownloadurlQueryResponse response = alipayClient.execute((AlipayDataDataserviceBillDownloadurlQueryRequest) alipayRequest);
        log.info(response.getBillDownloadUrl());
    }


    /**
     * 功能描述: App支付
     *
     * @return : CyResult
     */
    @RequestMapping("/tradeApp")
    @ResponseBody
    public CyResult tradeApp() throws AlipayApiException, UnsupportedEncodingException {
        //获取发起连接 实例
        AlipayClient alipayClient = this.getAlipayClient();
        // 生成预支付订单
        String orderId = "20150320010101007"; //创建的订单ID
        // The app model is serialized the same way as the wap model, with the TradeApp kind.
        AlipayRequest alipayRequest = CyPayComp
                .getAlipayRequest(CyAlipayEnums.TradeApp, JSONUtil.toJsonStr(new CyAlipayTradeAppModel(orderId, "0.01", "Iphone6 16G", "Iphone6 16G")));
        AlipayTradeAppPayResponse response = null;
        String form = "";
        // sdkExecute returns a signed parameter string in the body instead of an HTML form, for
        // the app to pass on.
        try {
            // 请求
            response = alipayClient.sdkExecute((AlipayTradeAppPayRequest) alipayRequest);
            // A failed build is logged and thrown as THIRD_ERROR, which the catch below does not
            // intercept.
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
        // The SDK body is returned as the success data for the app.
        return CyResultGenUtil.genSuccessResult(form);
    }


    /**
     * 功能描述: 同步结果验证 传送给App之后APP拉取后 验证签名
     *
     * @return : CyResult
     */
    @RequestMapping("/tradeAppValidate")
    @ResponseBody
    public CyResult tradeAppValidate(@RequestParam("resultValid") String resultValid) throws AlipayApiException {

        // 验证result key 不能为空
        if (StringUtils.isAnyEmpty(resultValid)) {
            // isAnyEmpty with a single argument rejects both null and "".
            throw new CyServiceException(CyResultSystemExceptionEnums.PARAMETER_ERROR);
        }
        // 解析为 json

        JSONObject json = JSONUtil.parseObj(resultValid, new JSONConfig().setOrder(true));
        // Key order is kept, so the node re-serialized for the signature check keeps its field
        // order. If this node is missing, trade_query is null and the get calls below throw
        // NullPointerException. A missing field becomes the text "null" through String.valueOf,
        // not an empty string.
        Map trade_query = json.get("alipay_trade_app_pay_response", Map.class);
        //商户订单号
        String out_trade_no = String.valueOf(trade_query.get("out_trade_no"));
        //支付宝交易号
        String trade_no = String.valueOf(trade_query.get("trade_no"));
        //交易金额
        String total_amount = String.valueOf(trade_query.get("total_amount"));
        //返回码
        String code = String.valueOf(trade_query.get("code"));
        //商户应用
        String app_id = String.valueOf(trade_query.get("app_id"));
        // 验签
        boolean signVerified = CyPayUtil.Alipay.rsa256CheckJsonContent(json.getStr("alipay_trade_app_pay_response"),
                String.valueOf(json.get("sign")));
        // 支付宝验签
        if (!signVerified || StringUtils.isAnyEmpty(out_trade_no)
                || StringUtils.isAnyEmpty(trade_no) || StringUtils.isAnyEmpty(total_amount)
                || !"10000".equals(code)) {
            // Rejected when the signature over the response node fails, a key field is empty, or
            // code is anything other than "10000".
            log.error("out_trade_no: " + out_trade_no + "<br/>" +
                    "trade_no" + ": " + trade_no + "<br/>" + "total_amount" + ": " +
                    total_amount + "<br/>" + "验签失败");
            // Unlike notify_callback, failures here throw THIRD_ERROR instead of returning text.
            throw new CyServiceException(CyResultSystemExceptionEnums.THIRD_ERROR);
        }

        // 判断 当前应用与 本地的应用一致

        if (!app_id.equals(CyPayConfig.AliPay.APP_ID)) {
            // The app_id in the verified content must equal the configured
            // CyPayConfig.AliPay.APP_ID; here a mismatch is an error.
            log.error("out_trade_no: " + out_trade_no + "<br/>" +
                    "app_id" + ": " + app_id + " 不一致");
            throw new CyServiceException(CyResultSystemExceptionEnums.THIRD_ERROR);
        }

        // Success carries no data.
        return CyResultGenUtil.genSuccessResult();
    }


    /**
     * 获取发起连接 实例
     */
    private AlipayClient getAlipayClient() {
        // Both controllers obtain their client the same way, from CyPayComp.
        return CyPayComp.getAlipayClient();
    }

    /**
     * 功能描述: 响应信息 判断
     *
     * @param out_trade_no
     * @param res
     * @return : void
     */
    private void responseVerified(String out_trade_no, AlipayResponse res) throws AlipayApiException {
        // The raw JSON reply text; an empty body counts as failure even when isSuccess is true.
        String result = res.getBody();
        //响应成功
        if (res.isSuccess() && !StringUtils.isAnyEmpty(result)) {
            // Order is kept so the node serialized below keeps the field order it arrived in.
            JSONObject json = JSONUtil.parseObj(result, new JSONConfig().setOrder(true));
            // Stays null when res is none of the four types below; calling this with another
            // response type needs a new branch here.
            Object trade_query = null;
            // Each response type wraps its data under its own top-level key beside sign, for
            // example alipay_trade_query_response for a query.
            if (res instanceof AlipayTradeQueryResponse) {
                trade_query = json.get("alipay_trade_query_response");
            } else if (res instanceof AlipayTradeCloseResponse) {
                trade_query = json.get("alipay_trade_close_response");
            } else if (res instanceof AlipayTradeRefundResponse) {
                trade_query = json.get("alipay_trade_refund_response");
            } else if (res instanceof AlipayTradeFastpayRefundQueryResponse) {
                trade_query = json.get("alipay_trade_fastpay_refund_query_response");
            }

            // The selected node is turned back into JSON text and checked by CyPayUtil against the
            // top-level sign value.
            boolean signVerified = CyPayUtil.Alipay.rsa256CheckJsonContent(JSONUtil.toJsonStr(trade_query),
                    String.valueOf(json.get("sign")));

            if (!signVerified) {
                // A bad signature and a failed or empty reply both end in THIRD_ERROR, differing
                // only in this log text.
                log.error("订单:     " + out_trade_no + "   " + "   验签失败    ");
                throw new CyServiceException(CyResultSystemExceptionEnums.THIRD_ERROR);
            }

        } else {
            // Covers isSuccess false and an empty body alike.
            log.error("订单:     " + out_trade_no + "   " + "   查询状态失败    ");
            throw new CyServiceException(CyResultSystemExceptionEnums.THIRD_ERROR);
        }
    }

}
