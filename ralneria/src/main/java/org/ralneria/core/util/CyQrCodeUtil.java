/*
 * Encodes text as a square QR code image of fixed size.
 */
package org.ralneria.core.util;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;

/**
 * 二维码工具类
 */
public class CyQrCodeUtil {

    /**
     * Width and height in pixels.
     */
    private static final int SIZE = 300;

    /**
     * 生成二维码图片 (UTF-8, 纠错等级 M)
     */
    public static BufferedImage qRCodeCommon(String content) throws WriterException {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M);
        // Leaves a quiet zone of one module around the code.
        hints.put(EncodeHintType.MARGIN, 1);
        // MatrixToImageWriter paints set modules black on white. Empty content makes QRCodeWriter
        // throw IllegalArgumentException, and other encoding failures surface as WriterException.
        return MatrixToImageWriter.toBufferedImage(
                new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, SIZE, SIZE, hints));
    }
}
