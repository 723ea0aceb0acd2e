package com.renlelio.mkey.sof.signature.impl;

// 门限算法，每次输入PIN码的异步签名；与 SignatureWithoutPinCallbackVerifyImpl 相同（后端同为 cipherHolder 的 ThresholdSigner），结果经绑定的context（SignDataCallBack）返回
public class SignatureWithoutPinThresholdCallbackImpl extends SignatureWithoutPinCallbackVerifyImpl {
}
