// Stand-in for the Pangle ad SDK's CSJAdError (not the real SDK): the code and message of a failed load.
package com.bytedance.sdk.openadsdk;

public class CSJAdError {
    private final int mCode;
    private final String mMsg;

    public CSJAdError(int code, String msg) {
        mCode = code;
        mMsg = msg;
    }
}
