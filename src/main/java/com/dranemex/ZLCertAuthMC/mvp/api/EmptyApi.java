/*
 * Declares an empty class with no fields, methods or behavior.
 */
package com.dranemex.ZLCertAuthMC.mvp.api;

public class EmptyApi {
}
