package com.dranemex.ZLCertAuthMC.base;

/**
 * 所有 View 回调接口的父接口
 */
public interface BaseView {
}
