/*
 * Encrypts a string with AES under a key read from configuration and returns the ciphertext
 * Base64-encoded on a single line.
 */
package app.db;

import android.util.Base64;

import app.config.ConfigLoader;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 上送敏感字段加密：AES/ECB/PKCS5Padding，密钥为配置项 field_crypto_key（16字节），结果Base64
 */
public class KeyCrypto {

    public static KeyCrypto instance;

    public SecretKeySpec key;

    public KeyCrypto() {
        // getBytes uses the platform charset, and AES accepts only 16, 24 or 32 key bytes, so a
        // configured value of another byte length fails later in encrypt at cipher.init.
        key = new SecretKeySpec(ConfigLoader.getInstance().getValue("field_crypto_key").getBytes(), "AES");
    }

    public String encrypt(String data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return Base64.encodeToString(cipher.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
    }
}
