/*
 * Encrypts and decrypts text with SM4 in ECB mode with PKCS5 padding, carrying the ciphertext as
 * hex. Each call builds a fresh cipher whose 16-byte key is the MD5 digest of
 * global.getDecryptKey(). A changed key therefore takes effect on the next call, and both
 * directions must see the same key.
 */
package org.ralneria.core.security.decrypt;

import cn.hutool.core.util.HexUtil;
import cn.hutool.crypto.Mode;
import cn.hutool.crypto.Padding;
import cn.hutool.crypto.symmetric.SM4;

import java.nio.charset.StandardCharsets;

import org.apache.commons.codec.digest.DigestUtils;
import org.ralneria.common.component.CyGlobal;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 国密 SM4/ECB/PKCS5 加解密，密钥为 global.decryptKey 的 MD5（16 字节），密文为十六进制文本
 */
public class CySM4Util {

    @Autowired
    private CyGlobal global;

    public String encrypt(String plainText) {
        // ECB mode: equal plaintexts always give equal hex output.
        return sm4().encryptHex(plainText, StandardCharsets.UTF_8);
    }

    public String decrypt(String cipherHex) {
        // Hex text is decoded to bytes, decrypted, and read back as UTF-8; malformed hex makes the
        // decode throw.
        return new String(sm4().decrypt(HexUtil.decodeHex(cipherHex)), StandardCharsets.UTF_8);
    }

    private SM4 sm4() {
        // An MD5 digest is 16 bytes, the 128-bit key size that SM4 takes.
        return new SM4(Mode.ECB, Padding.PKCS5Padding, DigestUtils.md5(global.getDecryptKey()));
    }
}
