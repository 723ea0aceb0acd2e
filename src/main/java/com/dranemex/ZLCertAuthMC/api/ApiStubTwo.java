package com.dranemex.ZLCertAuthMC.api;

/**
 * Declares no fields or methods, so instances carry no state.
 */
public class ApiStubTwo {
}
