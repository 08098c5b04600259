// Stand-in for the Aliyun phone-number sign-in SDK, which no registry serves.
package com.mobile.auth.gatewayauth;

import android.util.Log;

/** Reports throwables the SDK caught. */
public final class ExceptionProcessor {
    private ExceptionProcessor() {}

    /** Logs {@code t} with {@link Log#e(String, String, Throwable)}. */
    public static void processException(Throwable t) {
        Log.e("ExceptionProcessor", "SDK exception", t);
    }
}
