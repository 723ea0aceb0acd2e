/*
 * Subclass of SecureDataServiceImpl that initializes the ServiceLocator singleton once the parent
 * is constructed. It overrides finalize() with an empty body, so the parent's finalize logic does
 * not run at garbage collection. Its other methods call the parent unchanged, and the decrypt
 * methods wrap the caller's callback in a relay that forwards the result object as received.
 */
package app.cert.apply;

import com.renlelio.mkey.sof.entity.AsymdencryptResultVo;
import com.renlelio.mkey.sof.interfaces.PriKeyDecryptCallBack;

import app.core.ServiceLocator;

/**
 * 私钥解密适配器，继承 SecureDataServiceImpl 并重写 finalize() 方法
 */
public class KeyDecryptAdapter extends SecureDataServiceImpl {
    public KeyDecryptAdapter() {
        super();
        ServiceLocator.getInstance().init();
    }

    @Override
    public void finalize() {
    }

  /* 父类方法 */

    @Override
    public String encryptData(String serverPubKey, String strInData) {
        return super.encryptData(serverPubKey, strInData);
    }

    @Override
    public void decryptWithPin(String decryptedData, final PriKeyDecryptCallBack callback) {
        super.decryptWithPin(decryptedData, new PriKeyDecryptCallBack() {
            @Override
            public void priKeyDecryptCallBack(AsymdencryptResultVo asymdencryptVo) {
                callback.priKeyDecryptCallBack(asymdencryptVo);
            }
        });
    }

    @Override
    public void decryptOnStart(String encryptedData, final PriKeyDecryptCallBack callback) {
        super.decryptOnStart(encryptedData, new PriKeyDecryptCallBack() {
            @Override
            public void priKeyDecryptCallBack(AsymdencryptResultVo asymdencryptVo) {
                callback.priKeyDecryptCallBack(asymdencryptVo);
            }
        });
    }

}
