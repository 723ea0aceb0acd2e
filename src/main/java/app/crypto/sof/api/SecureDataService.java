package app.crypto.sof.api;

import com.renlelio.mkey.sof.interfaces.PriKeyDecryptCallBack;

/**
 * 加解密本地密钥服务
 *
 */
public interface SecureDataService {

    /**
     * 数据加密(mKey)
     *
     * @param cert 证书
     * @param data 待加密数据
     */

    public String encryptData(String cert, String data);

    /**
     * 使用pin解密(mKey)
     *
     * @param cipherData 待解密数据
     * @param callback   解密回调函数
     */
    public void decryptWithPin(String cipherData,
                               PriKeyDecryptCallBack callback);
    /**
     * 直接解密(mKey)
     * @param cipherData 待解密数据
     * @param callback   解密回调函数
     */
    public void decryptOnStart(String cipherData,PriKeyDecryptCallBack callback);

}
