/*
 * Exposes HTTP endpoints under /pay/acp that build gateway request maps through CyPayUtil.Acp and
 * sign them with AcpService.sign in CyPayConfig.Acp.ENCODING. Each endpoint then either renders an
 * auto-submitting form or posts the signed map and checks the signed reply. The front callback
 * (browser redirect) and back callback (server notify) share order_call_back. It keeps the
 * non-empty request parameters, verifies their signature, then confirms the outcome with a signed
 * single-order query before answering. An integer type picks the reply form: 0 gives a redirect to
 * a configured success or failure page carrying a status code, any other value gives the plain
 * text "ok". The query, certificate update, bill download and app endpoints all follow the same
 * order: sign, post, reject an empty reply, validate the signature, then branch on respCode.
 */
package org.ralneria.pay.controller;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.ralneria.core.exception.CyServiceException;
import org.ralneria.core.result.CyResult;
import org.ralneria.core.result.CyResultSystemExceptionEnums;
import org.ralneria.core.util.CyDateUtil;
import org.ralneria.core.util.CyResultGenUtil;
import org.ralneria.pay.component.CyPayConfig;
import org.ralneria.pay.constant.CyPayCons;
import org.ralneria.pay.unionpay.sdk.AcpService;
import org.ralneria.pay.util.CyPayUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/pay/acp")
public class CyAcpController {

    private static final Logger log = LoggerFactory.getLogger(CyAcpController.class);

    /*
     *
     * 订单接口 - 跳转银联页面处理
     */
    @RequestMapping("/tradeByGateway")
    public void tradeByGateway(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        // The order fields are literals except txnTime, which comes from CyDateUtil for a null
        // argument.
        String orderId = "20150320314301014";
        String txnAmt = "1";
        String txnTime =CyDateUtil.getTime_yyyyMMddHHmmss(null);
        String orderDesc = "商品111";
        // Keep this in key=value form, because order_call_back puts the reqReserved value it
        // receives straight after an & in the success redirect query string.
        String reqReserved = "route=sfpay";

        Map<String, String> requestData = CyPayUtil.Acp.getTradeParamByGateway(orderId,txnAmt,txnTime,orderDesc,reqReserved);

        // The form is built from the map AcpService.sign returns, not from requestData, so the
        // submitted fields are exactly the signed ones.
        Map<String, String> submitFromData = AcpService.sign(requestData, CyPayConfig.Acp.ENCODING);

        String requestFrontUrl = CyPayConfig.Acp.SDK.getFrontRequestUrl();

        // The returned HTML posts submitFromData to the front request URL when the browser loads
        // it; this method writes it as the whole response instead of returning a view.
        String html = AcpService.createAutoFormHtml( requestFrontUrl, submitFromData, CyPayConfig.Acp.ENCODING);

        log.debug("请求报文 ：   " + html);
        // The response charset is the same encoding used for signing, so the browser submits the
        // fields in the encoding the signature was computed over.
        resp.setContentType("text/html; charset=" + CyPayConfig.Acp.ENCODING);
        resp.getWriter().write(html);
    }

    /*
     *
     * 前台订单接口 - 前台通知地址
     */
    @RequestMapping("/frontCallBackByGateway")
    public String frontCallBackByGateway(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        // Type 0 makes every outcome a redirect to a configured front page rather than a plain
        // body.
        return order_call_back(req,0);
    }

    /**
     * Works in two stages: the callback's own signature must verify, then the final status comes
     * from a fresh single-order query rather than from the notification's fields. Status codes
     * sent to the front pages: 0 success, 2 failure or bad signature, 3 order not found or
     * merchant mismatch, 4 still processing. With type 1 every branch returns "ok".
     */
    private String order_call_back(HttpServletRequest req,Integer type) throws UnsupportedEncodingException {
        Map<String, String> respParam = getAllRequestParam(req);
        Map<String, String> valideData = getEncodeParam(respParam);
        String orderId =valideData.get("orderId"); //其他字段也可用类似方式获取
        String queryId =valideData.get("queryId");
        String respCode = valideData.get("respCode");
        String reqReserved = valideData.get("reqReserved");
        String txnAmt = valideData.get("txnAmt");
        String merId = valideData.get("merId");
        String txnTime = valideData.get("txnTime");
        // When this first signature check fails, no query is sent and the caller gets status 2.
        if (AcpService.validate(valideData, CyPayConfig.Acp.ENCODING)) {
            // With a single argument, isAnyEmpty is true for a null or "" queryId, so the query is
            // sent only when queryId is present and respCode is 00 or A6.
            if (!StringUtils.isAnyEmpty(queryId) && ("00".equals(respCode) || "A6".equals(respCode))) {
                //后台单笔查询 - 验证交易状态
                Map<String, String> rspData = apiAcpSingleQueryUrl(orderId, txnTime);
                // An empty map means the query post produced no usable reply; this is reported as
                // failure status 2 rather than an exception, so the browser still gets a redirect.
                if (rspData.isEmpty()) {
                    log.error("订单:     " + orderId + "   " + "   构建失败    ");
                    return returnStateByType(type,"2");
                }
                String respCodeTemp = rspData.get("respCode");
                // The query reply carries its own signature, which is checked independently of the
                // callback's.
                if (AcpService.validate(rspData, CyPayConfig.Acp.ENCODING)) {
                    if ("00".equals(respCodeTemp)) {
                        String origRespCode = rspData.get("origRespCode");
                        // The in-progress list is checked before the success codes, so an
                        // origRespCode found in STATUS_ORIGIN_ING_SUCCESS yields status 4.
                        if (Arrays.asList(CyPayCons.Acp.STATUS_ORIGIN_ING_SUCCESS).contains(origRespCode)) {
                            log.info("订单" + orderId + "交易处理中");
                            return returnStateByType(type,"4");
                        } else if ("00".equals(origRespCode) || "A6".equals(origRespCode)) {
                            // merId is read from the callback parameters and compared with the
                            // configured app id. A mismatch reports status 3 to the browser even
                            // though the query reported success.
                            if(!merId.equals(CyPayConfig.Acp.SDK.getAppId())){
                                //订单不存在
                                log.error("订单:     " + orderId + "   " + "   订单不存在    ");
                                if(0==type){
                                    return "redirect:" + CyPayConfig.Acp.SDK.getFront_app_fail() + "?status=" + "3";
                                }else{
                                    return "ok";
                                }
                            }else{
                                if(0==type){
                                    // Builds the success query string. For example, orderId 123
                                    // and reqReserved "route=sfpay" give
                                    // "?status=0&orderId=123&route=sfpay" after the success URL.
                                    String query =
                                            "orderId" + "=" + orderId + "&" +
                                                    reqReserved;
                                    return "redirect:" + CyPayConfig.Acp.SDK.getFront_app_success() +
                                            "?status=" + "0" + "&" + query;
                                }else{
                                    return "ok";
                                }
                            }
                        } else {
                            log.warn("订单" + orderId + "交易失败");
                            return returnStateByType(type,"2");
                        }
                    } else {
                        //订单不存在
                        log.warn("订单" + orderId + "不存在");
                        return returnStateByType(type,"3");
                    }
                } else {
                    log.error("订单:     " + orderId + "   " + "   验签失败    ");
                    return returnStateByType(type,"2");
                }
            } else {
                log.error("订单:     " + orderId + "   " + "   交易失败    ");
                return returnStateByType(type,"2");
            }
        } else {
            log.error("订单:     " + orderId + "   " + "   验签失败    ");
            return returnStateByType(type,"2");
        }
    }

    /**
     * Maps a status to the reply for the caller's type. For example, type 0 with status "3" gives
     * "redirect:" plus the fail URL plus "?status=3", while type 1 with any status gives "ok".
     */
    private String returnStateByType(Integer type,String status){
        if(0==type){
            return "redirect:" + CyPayConfig.Acp.SDK.getFront_app_fail() + "?status=" + status;
        }else{
            return "ok";
        }

    }

    /*
     *
     * 订单接口 - 后台通知处理
     */
    @RequestMapping("/notify_callback")
    @ResponseBody
    public String notify_callback(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        // Because of @ResponseBody, the "ok" string from order_call_back is written as the
        // response body instead of being resolved as a view name.
        return order_call_back(req,1);
    }

    /**
     * 获取请求参数中所有的信息
     * @param request
     * @return
     */
    public Map<String, String> getAllRequestParam(final HttpServletRequest request) {
        // Takes only the first value of each parameter name through getParameter.
        Map<String, String> res = new HashMap<String, String>();
        Enumeration<?> temp = request.getParameterNames();
        // A null enumeration leaves the map empty, and order_call_back then validates an empty
        // map.
        if (null != temp) {
            while (temp.hasMoreElements()) {
                String en = (String) temp.nextElement();
                String value = request.getParameter(en);
                res.put(en, value);
                //在报文上送时，如果字段的值为空，则不上送<下面的处理为在获取所有参数数据时，判断若值为空，则删除这个字段>
                if (res.get(en) == null || "".equals(res.get(en))) {
                    res.remove(en);
                }
            }
        }
        return res;
    }

    /**
     * 按配置编码重新编码参数值，参数为空时返回空Map
     *
     * @param respParam
     * @return
     * @throws UnsupportedEncodingException
     */
    private Map<String, String> getEncodeParam(Map<String,String> respParam) throws UnsupportedEncodingException {
        // Starts as an empty map, so null or empty input returns an empty map rather than null.
        Map<String, String> valideData = new HashMap<String, String>();
        if (null != respParam && !respParam.isEmpty()) {
            Iterator<Map.Entry<String, String>> it = respParam.entrySet().iterator();
            // Sized to the input, since every entry is copied across.
            valideData = new HashMap<String, String>(respParam.size());
            while (it.hasNext()) {
                Map.Entry<String, String> e = it.next();
                String key = e.getKey();
                String value = e.getValue();
                // Each value is turned into bytes and back with the configured encoding; keys are
                // copied unchanged.
                value = new String(value.getBytes(CyPayConfig.Acp.ENCODING), CyPayConfig.Acp.ENCODING);
                valideData.put(key, value);
            }
        }

        return valideData;
    }

    /*
     *
     * 订单接口 - 订单状态查询
     */
    /**
     * 订单状态查询
     * @param request
     * @return
     */
    @RequestMapping("/tradeQuery")
    @ResponseBody
    public CyResult tradeQuery(HttpServletRequest request) {
        // The order to query is given by these literal orderId and txnTime values.
        String orderId = "20150320312301014";
        String txnTime = "20211026154617";

        // 请求，获取请求参数构建请求报文
        Map<String, String> rspData = apiAcpSingleQueryUrl(orderId,txnTime);

        Map<String, String> result = null;

        // An empty reply is raised as THIRD_ERROR here, while order_call_back turns the same case
        // into a status.
        if(rspData.isEmpty()){
            log.error("订单:     " + orderId + "   " + "   构建失败    ");
            throw new CyServiceException(CyResultSystemExceptionEnums.THIRD_ERROR);
        }

        result = new HashMap<>();

        String respCode = rspData.get("respCode");
        // Status mapping: 0 when origRespCode is 00 or A6, 4 when it is in
        // STATUS_ORIGIN_ING_SUCCESS, 1 for any other origRespCode, and 3 when the query's own
        // respCode is not 00. A bad signature throws.
        if (AcpService.validate(rspData, CyPayConfig.Acp.ENCODING)) {
            if ("00".equals(respCode)) {
                //如果查询交易成功
                String origRespCode = rspData.get("origRespCode");
                if ("00".equals(origRespCode) || "A6".equals(origRespCode)) {
                    // 交易成功
                    result.put("status", "0");
                } else if(Arrays.asList(CyPayCons.Acp.STATUS_ORIGIN_ING_SUCCESS).contains(origRespCode)){
                    //交易处理中，请稍微查询
                    result.put("status", "4");
                } else {
                    //其他应答码为失败请排查原因或做失败处理
                    log.warn("订单" + orderId + "交易失败");
                    result.put("status", "1");
                }
            }else{
                //订单不存在
                log.warn("订单" + orderId + "不存在");
                result.put("status", "3");
            }
        }else {
            log.error("订单:     " + orderId + "   " + "   验签失败    ");
            throw new CyServiceException(CyResultSystemExceptionEnums.THIRD_ERROR);
        }

        return CyResultGenUtil.genSuccessResult(result);
    }

    //获取银联单笔查询返回信息
    private Map<String, String> apiAcpSingleQueryUrl(String orderId,String txnTime){
        // The third argument is null for this query. The orderId and txnTime must be those of the
        // order being queried. Callers treat an empty returned map as no reply.
        Map<String, String> requestData = CyPayUtil.Acp.getTradeParamByQuery(orderId,txnTime,null);
        Map<String, String> reqData = AcpService.sign(requestData,CyPayConfig.Acp.ENCODING);

        String url = CyPayConfig.Acp.SDK.getSingleQueryUrl();
        return AcpService.post(reqData,url,CyPayConfig.Acp.ENCODING);
    }

    /* *
     *
     * 证书更新接口
     */
    /**
     * 证书更新
     * @param request
     * @return
     */
    @RequestMapping("/certUpdate")
    @ResponseBody
    public CyResult certUpdate(HttpServletRequest request) {
        Map<String, String> result = new HashMap<String, String>();
        // orderId and txnTime come from separate calls with the same null argument.
        String orderId = CyDateUtil.getTime_yyyyMMddHHmmss(null);
        String txnTime = CyDateUtil.getTime_yyyyMMddHHmmss(null);

        Map<String, String> requestData = CyPayUtil.Acp.getTradeParamByCertUpdate(orderId,txnTime,null);


        // The signed map is posted to the back request URL, and the reply is checked for emptiness
        // before its signature.
        Map<String, String> reqData = AcpService.sign(requestData,CyPayConfig.Acp.ENCODING);

        String requestBackUrl = CyPayConfig.Acp.SDK.getBackRequestUrl();

        Map<String, String> rspData = AcpService.post(reqData,requestBackUrl,CyPayConfig.Acp.ENCODING);

        if (rspData.isEmpty()) {
            log.error("证书更新:    获取cert失败    ");
            throw new CyServiceException(CyResultSystemExceptionEnums.THIRD_ERROR);
        }

        if (AcpService.validate(rspData, CyPayConfig.Acp.ENCODING)) {
            String respCode = rspData.get("respCode");
            if ("00".equals(respCode)) {
                // The reply is handed to updateEncryptCert only after its signature verifies and
                // respCode is 00.
                int resultCode = AcpService.updateEncryptCert(rspData, CyPayConfig.Acp.ENCODING);
                // 1 means the encryption key was replaced and gives status 0. 0 means nothing
                // changed and gives status 4. Any other value throws.
                if (resultCode==1) {
                    log.info("-------加密公钥更新成功----------");
                    result.put("status", "0");
                }else if(resultCode!=0){
                    log.error("-------更新失败----------");
                    throw new CyServiceException(CyResultSystemExceptionEnums.THIRD_ERROR);
                }else{
                    log.info("-------加密公钥未更新----------");
                    result.put("status", "4");
                }
            } else {
                log.error("证书更新:    响应码异常    ");
                throw new CyServiceException(CyResultSystemExceptionEnums.THIRD_ERROR);
            }
        } else {
            log.error("订单:     " + orderId + "   " + "   验签失败    ");
            throw new CyServiceException(CyResultSystemExceptionEnums.THIRD_ERROR);
        }
        return CyResultGenUtil.genSuccessResult(result);
    }

    /* *
     *
     * 账单下载接口
     */
    /**
     * 账单下载接口
     * @param request
     */
    @RequestMapping("/billDown")
    @ResponseBody
    public void billDown(HttpServletRequest request) {

        // settleDate is a literal, and txnTime is the current timestamp.
        String settleDate = "1026";
        String txnTime = CyDateUtil.getTime_yyyyMMddHHmmss(null);

        Map<String, String> requestData = CyPayUtil.Acp.getTradeParamByBillDown(settleDate, txnTime, null);

        Map<String, String> reqData = AcpService.sign(requestData,CyPayConfig.Acp.ENCODING);

        String requestBackUrl = CyPayConfig.Acp.SDK.getFileTransUrl();

        Map<String, String> rspData = AcpService.post(reqData,requestBackUrl,CyPayConfig.Acp.ENCODING);

        String fileContentDispaly = "";

        if (rspData.isEmpty()) {
            log.error("账单下载:    响应异常    ");
            throw new CyServiceException(CyResultSystemExceptionEnums.THIRD_ERROR);
        }

        if (AcpService.validate(rspData, CyPayConfig.Acp.ENCODING)) {
            String respCode = rspData.get("respCode");
            // respCode 00 downloads and parses the files, 98 only logs a warning and returns
            // normally, and any other code throws.
            if ("00".equals(respCode)) {
                // 将对账文件下载到指定目录
                String outPutDirectory = CyPayConfig.Acp.SDK.getDownload_path();
                // deCodeFileContent writes the reply's file content under the download directory
                // and returns a path, which unzip extracts into the same directory.
                String zipFilePath = AcpService.deCodeFileContent(rspData, outPutDirectory,CyPayConfig.Acp.ENCODING);
                List<String> fileList = CyPayUtil.Acp.unzip(zipFilePath, outPutDirectory);
                //解析对账文件并生成表格内容
                for (String file : fileList) {
                    // A name containing "ZME_" never contains "ZM_", so each file takes at most
                    // one branch; files with neither marker are skipped.
                    if (file.indexOf("ZM_") != -1) {
                        List<Map> ZmDataList = CyPayUtil.Acp.parseZMFile(file);
                        // Each ZM_ file reassigns fileContentDispaly, so only the last one's table
                        // remains in it.
                        fileContentDispaly = CyPayUtil.Acp.getFileContentTable(ZmDataList, file);
                    }else if (file.indexOf("ZME_") != -1) {
                        CyPayUtil.Acp.parseZMEFile(file);
                    }
                }
            } else if ("98".equals(respCode)) {
                //文件不存在
                log.warn("账单下载:    文件不存在    ");
            } else {
                log.error("账单下载:    响应码异常    ");
                throw new CyServiceException(CyResultSystemExceptionEnums.THIRD_ERROR);
            }
        }else{
            log.error("账单下载:     " + settleDate + "   " + "   验签失败    ");
            throw new CyServiceException(CyResultSystemExceptionEnums.THIRD_ERROR);
        }
    }

    /*
     *
     * app控件交易接口
     */
    /**
     *
     * app控件交易接口
     * @return
     */
    @RequestMapping("/tradeByApp")
    @ResponseBody
    public CyResult tradeByApp(HttpServletRequest request) {
        String orderId = "20815032022w312j01014";
        String txnAmt = "1";
        String txnTime = CyDateUtil.getTime_yyyyMMddHHmmss(null);
        String orderDesc = "商品111";

        // The last argument, reqReserved, is passed as null here.
        Map<String, String> requestData = CyPayUtil.Acp.getTradeParamByApp(orderId,txnAmt,txnTime,orderDesc,null);

        Map<String, String> reqData = AcpService.sign(requestData,CyPayConfig.Acp.ENCODING);

        String requestFrontUrl = CyPayConfig.Acp.SDK.getAppRequestUrl();
        // The signed map is posted to the app request URL; a successful reply supplies tn.
        Map<String, String> rspData = AcpService.post(reqData, requestFrontUrl, CyPayConfig.Acp.ENCODING);
        if (rspData.isEmpty()) {
            log.error("账单下载:    响应码异常    ");
            throw new CyServiceException(CyResultSystemExceptionEnums.THIRD_ERROR);
        }
        String tn = null;
        if (AcpService.validate(rspData, CyPayConfig.Acp.ENCODING)) {
            String respCode = rspData.get("respCode");
            // Only respCode 00 yields a tn; every other code throws, so the success result always
            // carries the tn read from the reply.
            if ("00".equals(respCode)) {
                // 成功,获取tn号
                tn = rspData.get("tn");
            } else {
                //其他应答码做以失败处理
                log.error("订单:     " + orderId + "   " + "   响应码异常    ");
                throw new CyServiceException(CyResultSystemExceptionEnums.THIRD_ERROR);
            }
        } else {
            log.error("订单:     " + orderId + "   " + "   验签失败    ");
            throw new CyServiceException(CyResultSystemExceptionEnums.THIRD_ERROR);
        }

        return CyResultGenUtil.genSuccessResult(tn);
    }

    /*
     *
     * app控件交易验签处理
     */
    /**
     *
     * app控件交易验签处理
     * @return
     */
    @RequestMapping("/tradeAppValidate")
    @ResponseBody
    public CyResult tradeAppValidate(HttpServletRequest req)  throws IOException{
        // Reads the whole request body as one string in the configured encoding.
        String jsonData = new String(IOUtils.toByteArray(req.getInputStream()), CyPayConfig.Acp.ENCODING);

        log.debug("控件应答信息验签处理开始："+"["+jsonData+"]");

        // A null result means the app response failed validation, reported as fail code 2.
        String result = CyPayUtil.Acp.validateAppResponse(jsonData, CyPayConfig.Acp.ENCODING);

        if (null == result) {
            log.warn("控件应答信息验签处理失败："+"["+jsonData+"]");
            return CyResultGenUtil.genFailResult("2");
        } else {
            // Extracts tn from the validated string. For example, "a=1&tn=ABC&b=2" splits on
            // "&tn=" into ["a=1", "ABC&b=2"], then on "&" into "ABC". A string with no "&tn="
            // leaves one element and gives fail code 2.
            String[] param = result.split("&tn=");
            if(param.length>1){
                param = param[1].split("&");
                String tn = param[0];
                String orderId = "";
                String txnTime = "";

                // 查询订单状态
                Map<String, String> rspData = apiAcpSingleQueryUrl(orderId,txnTime);

                // Result codes from here on: 1 for an empty reply, a bad signature or a failed
                // transaction, 3 for an unknown order, and 4 while processing. Success has no
                // code.
                if(rspData.isEmpty()){
                    log.error("订单:     " + orderId + "   " + "   验证失败    ");
                    return CyResultGenUtil.genFailResult("1");
                }

                String respCode = rspData.get("respCode");
                if (AcpService.validate(rspData, CyPayConfig.Acp.ENCODING)) {
                    if ("00".equals(respCode)) {
                        String origRespCode = rspData.get("origRespCode");
                        // As in order_call_back, the in-progress list is tested before the success
                        // codes 00 and A6.
                        if (Arrays.asList(CyPayCons.Acp.STATUS_ORIGIN_ING_SUCCESS).contains(origRespCode)) {
                            log.info("订单" + orderId + "交易处理中");
                            return CyResultGenUtil.genFailResult("4");
                        } else if ("00".equals(origRespCode) || "A6".equals(origRespCode)) {
                            return CyResultGenUtil.genSuccessResult();
                        } else {
                            //其他应答码为失败请排查原因或做失败处理
                            log.warn("订单" + orderId + "交易失败");
                            return CyResultGenUtil.genFailResult("1");
                        }
                    }else{
                        //订单不存在
                        log.warn("订单" + orderId + "不存在");
                        return CyResultGenUtil.genFailResult("3");
                    }
                }else {
                    log.error("订单:     " + orderId + "   " + "   验签失败    ");
                    return CyResultGenUtil.genFailResult("1");
                }
            }else{
                log.error("控件应答信息  tn 不存在");
                return CyResultGenUtil.genFailResult("2");
            }

        }
    }
}
