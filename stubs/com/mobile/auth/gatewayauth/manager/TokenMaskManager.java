// Stand-in for the Aliyun phone-number sign-in SDK, which no registry serves.
package com.mobile.auth.gatewayauth.manager;

import android.util.Log;

/** Owns the logger that mask-update callbacks write to. */
public class TokenMaskManager {
    private final Logger logger = new Logger();

    public TokenMaskManager() {}

    /** Accessor the SDK's callbacks use to reach the logger. */
    static Logger access$38400(TokenMaskManager manager) {
        return manager.logger;
    }

    /** Joins its arguments with spaces and writes them through {@link Log} under "TokenMaskManager". */
    public static final class Logger {
        private static final String TAG = "TokenMaskManager";

        public void e(String... parts) {
            Log.e(TAG, String.join(" ", parts));
        }

        public void info(String... parts) {
            Log.i(TAG, String.join(" ", parts));
        }
    }
}
