package app.crypto.sof.api;

import com.renlelio.mkey.sof.interfaces.DisEnvDataCallBack;

/**
 * 信封加密服务接口(密钥)
 *
 */

 public interface EnvelopeService {

     /**
      * 数字信封加密,使用本地密钥
      * @param p7Str  数字信封
      * @param signCertSlot 签名证书插槽
      * @param encCertSlot  加密证书插槽
      * @return 明文 字符串
      */
     public String encryptWithSlot(String p7Str, int signCertSlot, int encCertSlot);

     /**
      *数字信封加密,使用本地密钥
      * @param p7Str  数字信封
      * @param singCert  签名证书
      * @param encCert   加密证书
      * @return 明文 字符串
      */
      public String encryptWithKey(String p7Str,String singCert,String encCert);

     /**
      * 解析加密数字信封(mKey)
      * @param p7Str      数字信封
      * @param callBack   解密回调函数
      */
      public void disEnvelopeDataAsync(String p7Str, DisEnvDataCallBack callBack);


     /**
      * 解析加密数字信封(mKey),解析结束直接调用回调函数
      * @param p7Str      数字信封
      * @param callBack   解密回调函数
      */
      public void disEnvelopeDataOnStart(String p7Str, DisEnvDataCallBack callBack);

 }
