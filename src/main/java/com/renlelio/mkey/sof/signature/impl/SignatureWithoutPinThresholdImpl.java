package com.renlelio.mkey.sof.signature.impl;

// 门限算法，缓存PIN码的签名；与 SignatureWithoutPinCallbackImpl 相同（后端同为 cipherHolder 的 ThresholdSigner），结果经绑定的context（SignDataCallBack）返回
public class SignatureWithoutPinThresholdImpl extends SignatureWithoutPinCallbackImpl {
}
