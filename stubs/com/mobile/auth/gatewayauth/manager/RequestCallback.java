// Stand-in for the Aliyun phone-number sign-in SDK, which no registry serves.
package com.mobile.auth.gatewayauth.manager;

/** Answer of an SDK request. */
public interface RequestCallback {
    void onError(Object result);

    void onSuccess(Object result);
}
