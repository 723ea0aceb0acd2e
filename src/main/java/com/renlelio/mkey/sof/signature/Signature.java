/*
 * Verification side of signing, shared by the PIN and no-PIN signers: raw, file and PKCS#7 forms,
 * each returning only whether the check passed.
 */
package com.renlelio.mkey.sof.signature;

/**
 * 验签基础接口
 */
public interface Signature {
    public boolean verifySignedData(String data, String signedData, String signedCert);

    public boolean verifySignedFile(String fileName, String signedFileName, String signedCert);

    /**
     * A single argument, so the signed data must travel inside the P7 value.
     */
    public boolean verifySignedDataByP7(String p7Data);

    /**
     * The plain data is passed next to the P7 signature, which does not contain it.
     */
    public boolean verifySignedDataByP7De(String data, String p7SignedData);

    public boolean verifySignedFileByP7(String p7SignedFileName);

    public boolean verifySignedFileByP7De(String fileName, String p7SignedFileName);

    /**
     * Same check as verifySignedData, with the plain data given as bytes instead of a String.
     */
    public boolean verifySignedDataWithByte(String signedData, byte[] plain, String signedCert);

    public boolean verifySignedDataByP7DeWithByte(String p7SignedData, byte[] plain);

    public void finalize();
}
