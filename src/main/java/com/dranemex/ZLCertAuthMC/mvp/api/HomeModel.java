/*
 * Declares no fields or methods, so it holds no state.
 */
package com.dranemex.ZLCertAuthMC.mvp.api;

public class HomeModel {
}
