/*
 * Turns the untyped results of a RequestCallback for a token mask update into typed handlers that
 * log the outcome through the object returned by TokenMaskManager.access$38400. onError casts its
 * argument to ErrorResult and onSuccess casts to String before delegating. Each method passes any
 * Throwable to ExceptionProcessor.processException.
 */
package com.mobile.auth.gatewayauth.manager;

import com.mobile.auth.gatewayauth.ExceptionProcessor;
import com.mobile.auth.gatewayauth.manager.base.ErrorResult;

class UpdateMaskCallback implements RequestCallback {
    final TokenMaskManager manager;

    UpdateMaskCallback(TokenMaskManager manager) {
        this.manager = manager;
    }

    public void updateMaskFailed(ErrorResult result) {
        try {
            // A null result is logged as an empty string rather than calling toString on null.
            TokenMaskManager.access$38400(this.manager).e("Update LoginToken failed when update mask!", result == null ? "" : result.toString());
        } catch (Throwable e) {
            // If processing the first exception throws, the new exception is processed once more;
            // a throw from that second call propagates.
            try {
                ExceptionProcessor.processException(e);
            } catch (Throwable ee) {
                ExceptionProcessor.processException(ee);
            }
        }
    }

    public void updateMaskSuccess(String token) {
        try {
            TokenMaskManager.access$38400(this.manager).info("Update LoginToken success when update mask!");
        } catch (Throwable e) {
            try {
                ExceptionProcessor.processException(e);
            } catch (Throwable ee) {
                ExceptionProcessor.processException(ee);
            }
        }
    }

    @Override
    public void onError(Object result) {
        try {
            // A non-ErrorResult argument throws ClassCastException here, which the catch below
            // absorbs, so nothing is logged.
            updateMaskFailed((ErrorResult) result);
        } catch (Throwable e) {
            try {
                ExceptionProcessor.processException(e);
            } catch (Throwable ee) {
                ExceptionProcessor.processException(ee);
            }
        }
    }

    @Override
    public void onSuccess(Object result) {
        try {
            // A non-String argument fails the cast, and nothing is logged.
            updateMaskSuccess((String) result);
        } catch (Throwable e) {
            try {
                ExceptionProcessor.processException(e);
            } catch (Throwable ee) {
                ExceptionProcessor.processException(ee);
            }
        }
    }
}
