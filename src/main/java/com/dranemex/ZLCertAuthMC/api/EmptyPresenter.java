package com.dranemex.ZLCertAuthMC.api;

/**
 * Declares no fields or methods, so it holds no state or behaviour.
 */
public class EmptyPresenter {
}
