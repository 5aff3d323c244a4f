/*
 * Builds and checks payment messages. Alipay flattens notification parameters into a map and
 * checks signatures with the Alipay public key from CyPayConfig. Acp builds UnionPay request
 * fields, in order, on top of one shared header. It also unzips and parses fixed-width
 * reconciliation files into maps, renders those maps as an HTML table, and verifies signed
 * app-control responses. Every merchant value is read from CyPayConfig statics at call time, so
 * those must be loaded before any call.
 */
package org.ralneria.pay.util;

import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

import com.alipay.api.AlipayApiException;
import com.alipay.api.internal.util.AlipaySignature;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.lang3.StringUtils;
import org.ralneria.core.util.CyDateUtil;
import org.ralneria.pay.component.CyPayConfig;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 支付工具
 *
 */
public class CyPayUtil {

    private static final Logger log = LoggerFactory.getLogger(CyPayUtil.class);

    /**
     * 支付宝
     */
    public static class Alipay {

        /**
         * 请求参数转为 Map, 多值以逗号连接
         */
        public static Map<String, String> transformParameter(Map<String, String[]> requestParams) {
            Map<String, String> params = new HashMap<>();
            for (Map.Entry<String, String[]> entry : requestParams.entrySet()) {
                // Multi-valued parameters are joined with commas: {"a": ["1","2"]} becomes "a" ->
                // "1,2", and an empty array gives "".
                params.put(entry.getKey(), String.join(",", entry.getValue()));
            }
            return params;
        }

        /**
         * 异步通知验签 (去掉 sign, sign_type)
         */
        public static boolean rsaCheckV1(Map<String, String> params) throws AlipayApiException {
            // Reads the Alipay public key, charset and sign type from CyPayConfig.AliPay at call
            // time.
            return AlipaySignature.rsaCheckV1(params, CyPayConfig.AliPay.ALI_PUBLIC,
                    CyPayConfig.AliPay.CHARSET, CyPayConfig.AliPay.SIGN_TYPE);
        }

        /**
         * 响应节点 json 串 RSA2 验签
         */
        public static boolean rsa256CheckJsonContent(String content, String sign) throws AlipayApiException {
            // The signature covers the exact content string, so content must be the response node
            // as received, before any re-serialization.
            return AlipaySignature.rsa256CheckContent(content, sign, CyPayConfig.AliPay.ALI_PUBLIC,
                    CyPayConfig.AliPay.CHARSET);
        }
    }

    /**
     * 银联
     */
    public static class Acp {

        // 对账文件定长字段 (字段名, 长度), 字段间以一个空格分隔
        private static final String[] ZM_FIELDS = {"交易代码", "代理机构标识码", "发送机构标识码", "系统跟踪号",
                "交易传输时间", "主账号", "交易金额", "查询流水号", "商户订单号", "商户代码"};
        /**
         * Lengths pair with ZM_FIELDS by index, and parseFixed reads one length per field name.
         * The fields fill 3+11+11+6+10+19+12+21+40+15 = 148 characters; with 9 separating spaces a
         * complete line is 157 characters.
         */
        private static final int[] ZM_LENGTHS = {3, 11, 11, 6, 10, 19, 12, 21, 40, 15};
        private static final String[] ZME_FIELDS = {"交易代码", "代理机构标识码", "发送机构标识码", "系统跟踪号",
                "交易传输时间", "主账号", "交易金额", "差错原因", "查询流水号", "商户订单号"};
        /**
         * The first seven fields match ZM; then come an error-reason field and two more. The
         * fields total 137 characters, so a complete line is 146 with separators.
         */
        private static final int[] ZME_LENGTHS = {3, 11, 11, 6, 10, 19, 12, 4, 21, 40};

        /**
         * 公共报文域
         */
        private static Map<String, String> common(String txnType, String txnSubType, String bizType,
                                                  String txnTime, String reqReserved) {
            // LinkedHashMap keeps insertion order, so the shared header fields come first in every
            // request map.
            Map<String, String> data = new LinkedHashMap<>();
            data.put("version", "5.1.0");
            data.put("encoding", CyPayConfig.Acp.ENCODING);
            data.put("signMethod", "01");
            data.put("txnType", txnType);
            data.put("txnSubType", txnSubType);
            data.put("bizType", bizType);
            data.put("accessType", "0");
            // merId is taken from the SDK's appId at call time.
            data.put("merId", CyPayConfig.Acp.SDK.getAppId());
            data.put("txnTime", txnTime);
            // When reqReserved is null or empty the field is left out entirely rather than sent
            // blank.
            if (StringUtils.isNotEmpty(reqReserved)) {
                data.put("reqReserved", reqReserved);
            }
            return data;
        }

        /**
         * 消费报文 (跳转网关支付 07 / app控件 08)
         */
        private static Map<String, String> consume(String channelType, String orderId, String txnAmt, String txnTime,
                                                   String orderDesc, String reqReserved) {
            // The consume codes are fixed here; only channelType differs between the gateway form
            // and the app form.
            Map<String, String> data = common("01", "01", "000201", txnTime, reqReserved);
            data.put("channelType", channelType);
            data.put("orderId", orderId);
            data.put("txnAmt", txnAmt);
            data.put("currencyCode", "156");
            data.put("orderDesc", orderDesc);
            data.put("backUrl", CyPayConfig.Acp.SDK.getBackUrl());
            // The timeout is now plus TIMEOUT_EXPRESS minutes; 30, for example, adds 1,800,000 ms.
            // The L suffix keeps the product in long arithmetic. The result is formatted as
            // yyyyMMddHHmmss in the server's default time zone.
            data.put("payTimeout", CyDateUtil.getTime_yyyyMMddHHmmss(
                    new Date(System.currentTimeMillis() + CyPayConfig.Acp.TIMEOUT_EXPRESS * 60000L)));
            return data;
        }

        public static Map<String, String> getTradeParamByGateway(String orderId, String txnAmt, String txnTime,
                                                                 String orderDesc, String reqReserved) {
            Map<String, String> data = consume("07", orderId, txnAmt, txnTime, orderDesc, reqReserved);
            // Only the gateway form carries frontUrl; the app form returns the consume fields
            // unchanged.
            data.put("frontUrl", CyPayConfig.Acp.SDK.getFrontUrl());
            return data;
        }

        public static Map<String, String> getTradeParamByApp(String orderId, String txnAmt, String txnTime,
                                                             String orderDesc, String reqReserved) {
            return consume("08", orderId, txnAmt, txnTime, orderDesc, reqReserved);
        }

        /**
         * 单笔查询
         */
        public static Map<String, String> getTradeParamByQuery(String orderId, String txnTime, String reqReserved) {
            // Query reuses the header with its own codes and adds only orderId; txnTime comes from
            // the caller.
            Map<String, String> data = common("00", "00", "000000", txnTime, reqReserved);
            data.put("orderId", orderId);
            return data;
        }

        /**
         * 加密证书更新
         */
        public static Map<String, String> getTradeParamByCertUpdate(String orderId, String txnTime, String reqReserved) {
            Map<String, String> data = common("95", "00", "000000", txnTime, reqReserved);
            // channelType is fixed here rather than passed in.
            data.put("channelType", "07");
            data.put("orderId", orderId);
            data.put("certType", "01");
            return data;
        }

        /**
         * 对账文件下载, settleDate 为 MMdd
         */
        public static Map<String, String> getTradeParamByBillDown(String settleDate, String txnTime, String reqReserved) {
            Map<String, String> data = common("76", "01", "000000", txnTime, reqReserved);
            // settleDate is passed through unchecked, so the caller must supply the four MMdd
            // characters.
            data.put("settleDate", settleDate);
            data.put("fileType", "00");
            return data;
        }

        /**
         * 解压到 outPutDirectory, 返回解出的文件路径
         */
        public static List<String> unzip(String zipFilePath, String outPutDirectory) {
            // Holds paths in extraction order. After an error it still returns the files extracted
            // before it.
            List<String> files = new ArrayList<>();
            try (InputStream in = Files.newInputStream(new File(zipFilePath).toPath());
                 ZipInputStream zip = new ZipInputStream(in)) {
                ZipEntry entry;
                while ((entry = zip.getNextEntry()) != null) {
                    // Directory entries are skipped; the files inside them still arrive as
                    // separate entries.
                    if (entry.isDirectory()) {
                        continue;
                    }
                    // Only the last name element of each entry is kept, so every file lands
                    // directly in outPutDirectory. Two entries with the same base name overwrite
                    // each other, and both paths appear in the list.
                    File file = new File(outPutDirectory, new File(entry.getName()).getName());
                    // Copies only the current entry's bytes, because the zip stream stops at the
                    // end of each entry. The target directory must already exist, or this throws.
                    Files.copy(zip, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    files.add(file.getPath());
                }
            } catch (IOException e) {
                // Errors are logged, not thrown, so a short or empty list may mean failure.
                log.error("对账文件解压失败: " + zipFilePath, e);
            }
            return files;
        }

        /**
         * 解析全渠道商户一般交易明细流水文件 (ZM_)
         */
        public static List<Map> parseZMFile(String filePath) {
            // Rows are keyed by ZM_FIELDS and kept in file order.
            return parseFixed(filePath, ZM_FIELDS, ZM_LENGTHS);
        }

        /**
         * 解析全渠道商户差错交易流水文件 (ZME_)
         */
        public static List<Map> parseZMEFile(String filePath) {
            // Same parsing, using the ZME layout.
            return parseFixed(filePath, ZME_FIELDS, ZME_LENGTHS);
        }

        private static List<Map> parseFixed(String filePath, String[] fields, int[] lengths) {
            List<Map> rows = new ArrayList<>();
            try {
                // The whole file is read as UTF-8 before any parsing, so a read or decoding error
                // always yields an empty list.
                for (String line : Files.readAllLines(new File(filePath).toPath(), StandardCharsets.UTF_8)) {
                    // Blank lines, such as a trailing one, are skipped.
                    if (StringUtils.isBlank(line)) {
                        continue;
                    }
                    Map<String, String> row = new LinkedHashMap<>();
                    int pos = 0;
                    for (int i = 0; i < fields.length; i++) {
                        // end is clamped to the line length, so a short line never throws.
                        int end = Math.min(pos + lengths[i], line.length());
                        // For ZM the first field is characters 0–2. Then pos 4 gives the second
                        // field at 4–14, then 16–26, and so on. Once the line runs out, pos passes
                        // end and every later field is "".
                        row.put(fields[i], pos < end ? line.substring(pos, end).trim() : "");
                        // The +1 skips the single space between fields.
                        pos = end + 1;
                    }
                    rows.add(row);
                }
            } catch (IOException e) {
                log.error("对账文件读取失败: " + filePath, e);
            }
            return rows;
        }

        /**
         * 对账明细表格 html
         */
        public static String getFileContentTable(List<Map> dataList, String file) {
            StringBuilder sb = new StringBuilder("<table border=\"1\"><caption>")
                    .append(new File(file).getName()).append("</caption><tr>");
            // Header and cells both follow ZM_FIELDS whatever file the rows came from; a key
            // absent from a row renders as an empty cell.
            for (String field : ZM_FIELDS) {
                sb.append("<th>").append(field).append("</th>");
            }
            sb.append("</tr>");
            for (Map row : dataList) {
                sb.append("<tr>");
                for (String field : ZM_FIELDS) {
                    // defaultString turns a missing value into "".
                    sb.append("<td>").append(StringUtils.defaultString((String) row.get(field))).append("</td>");
                }
                sb.append("</tr>");
            }
            return sb.append("</table>").toString();
        }

        /**
         * 控件应答验签: {"sign":"...","data":"pay_result=...&tn=..."}, 签名正确返回 data, 否则 null
         */
        public static String validateAppResponse(String jsonData, String encoding) {
            try {
                // Any parse, decoding or verification exception ends in the catch below and
                // returns null.
                JSONObject json = JSONUtil.parseObj(jsonData);
                String data = json.getStr("data");
                String sign = json.getStr("sign");
                // Returns null without verifying when data or sign is missing or empty.
                if (StringUtils.isAnyEmpty(data, sign)) {
                    return null;
                }
                Signature verifier = Signature.getInstance("SHA256withRSA");
                // Uses the SDK's verify certificate, read at call time.
                verifier.initVerify(CyPayConfig.Acp.SDK.getVerifyCert());
                // The signed bytes are data in the caller's encoding, so it must match the
                // signer's encoding; an unknown encoding name throws and gives null.
                verifier.update(data.getBytes(encoding));
                // MIME decoding ignores line breaks in the signature. A mismatch gives null;
                // success returns the data string itself.
                return verifier.verify(Base64.getMimeDecoder().decode(sign)) ? data : null;
            } catch (Exception e) {
                // Only the message is logged, not the stack trace.
                log.warn("控件应答验签异常: " + e.getMessage());
                return null;
            }
        }
    }
}
