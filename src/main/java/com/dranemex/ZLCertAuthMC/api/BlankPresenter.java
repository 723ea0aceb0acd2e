package com.dranemex.ZLCertAuthMC.api;

public class BlankPresenter {
}
