// Stand-in for the Aliyun phone-number sign-in SDK, which no registry serves.
package com.mobile.auth.gatewayauth.manager.base;

/** A failed request's code and message. */
public class ErrorResult {
    private final String code;
    private final String message;

    public ErrorResult(String code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "ErrorResult{code='" + code + "', message='" + message + "'}";
    }
}
