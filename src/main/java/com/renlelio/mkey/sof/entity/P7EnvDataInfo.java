package com.renlelio.mkey.sof.entity;

/**
 * PKCS#7加密数据信息
 */
public class P7EnvDataInfo {

    /**
     * Each array has its own length field. Setters store both exactly as given and never compare
     * them, so whoever fills this object keeps each length matching its array.
     */
    public int    certLen;           //证书信息长度
    public byte[] cert;              //证书信息
    public int    cipherDataLen;     //加密的数据长度
    public byte[] cipherData;        //加密的数据
    public int    keyCipherDataLen;  //加密的密钥数据长度
    public byte[] keyCipherData;     //加密的密钥数据
    /**
     * Algorithm identifiers are stored as plain ints with no check against any known set.
     */
    public int    symAlgorithm;      //对称加密算法标识
    public int    asyAlgorithm;      //非对称加密算法标识
    public int    IVLen;             //IV长度
    public byte[] IV;                //IV
    
    
    
    /**
     * getAsyAlgorithm
     * 
     * @return 非对称加密算法标识
     */
    public int getAsyAlgorithm() {
        return asyAlgorithm;
    }
    /**
     * getCert
     * 
     * @return 证书信息
     */
    public byte[] getCert() {
        // Returns the stored array itself, so changes the caller makes to it show up in this
        // object.
        return cert;
    }
    
    /**
     * getCertLen
     * 
     * @return 证书信息长度
     */
    public int getCertLen() {
        return certLen;
    }
    /**
     * getCipherData
     * 
     * @return 加密的数据
     */
    public byte[] getCipherData() {
        return cipherData;
    }
    
    /**
     * getCipherDataLen
     * 
     * @return 加密的数据长度
     */
    public int getCipherDataLen() {
        return cipherDataLen;
    }
    /**
     * getIV
     * 
     * @return IV
     */
    public byte[] getIV() {
        return IV;
    }
    
    /**
     * getIVLen
     * 
     * @return IV长度
     */
    public int getIVLen() {
        return IVLen;
    }
    /**
     * getKeyCipherData
     * 
     * @return 加密的密钥数据
     */
    public byte[] getKeyCipherData() {
        return keyCipherData;
    }
    /**
     * getKeyCipherDataLen
     * 
     * @return 加密的密钥数据长度
     */
    public int getKeyCipherDataLen() {
        return keyCipherDataLen;
    }
    /**
     * getSymAlgorithm
     * 
     * @return 对称加密算法标识
     */
    public int getSymAlgorithm() {
        return symAlgorithm;
    }
    /**
     * setAsyAlgorithm
     * 
     * @param asyAlgorithm 非对称算法标识
     */
    public void setAsyAlgorithm(int asyAlgorithm) {
        this.asyAlgorithm = asyAlgorithm;
    }
    /**
     * setCert
     * 
     * @param cert 证书信息
     */
    public void setCert(byte[] cert) {
        // Keeps the caller's array reference. Later changes to that array change this object, and
        // certLen is not updated.
        this.cert = cert;
    }
    
    /**
     * setCertLen
     * 
     * @param certLen 证书信息长度
     */
    public void setCertLen(int certLen) {
        this.certLen = certLen;
    }
    /**
     * setCipherData
     * 
     * @param cipherData 加密后的数据
     */
    public void setCipherData(byte[] cipherData) {
        this.cipherData = cipherData;
    }
    
    /**
     * setCipherDataLen
     * 
     * @param cipherDataLen 加密后的数据长度
     */
    public void setCipherDataLen(int cipherDataLen) {
        this.cipherDataLen = cipherDataLen;
    }
    /**
     * setIV
     * 
     * @param IV 初始化向量
     */
    public void setIV(byte[] IV) {
        this.IV = IV;
    }
    /**
     * setIVLen
     * 
     * @param IVLen 初始化向量长度
     */
    public void setIVLen(int IVLen) {
        this.IVLen = IVLen;
    }
    /**
     * setKeyCipherData
     * 
     * @param keyCipherData 对称密钥密文
     */
    public void setKeyCipherData(byte[] keyCipherData) {
        this.keyCipherData = keyCipherData;
    }
    /**
     * setKeyCipherDataLen
     * 
     * @param keyCipherDataLen 对称密钥密文长度
     */
    public void setKeyCipherDataLen(int keyCipherDataLen) {
        this.keyCipherDataLen = keyCipherDataLen;
    }
    /**
     * setSymAlgorithm
     * 
     * @param symAlgorithm 对称算法标识
     */
    public void setSymAlgorithm(int symAlgorithm) {
        this.symAlgorithm = symAlgorithm;
    }
    
}
