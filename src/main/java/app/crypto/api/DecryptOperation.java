/*
 * Adds binding an Android Context and starting decryption to signing.
 */
package app.crypto.api;

import android.content.Context;

/**
 * 解密操作接口
 */
public interface DecryptOperation extends CryptoOperation {

    DecryptOperation withContext(Context context);


    void decrypt(String encryptDataStr);

}
