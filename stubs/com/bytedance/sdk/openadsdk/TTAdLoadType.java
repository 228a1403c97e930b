// Stand-in for the Pangle ad SDK's TTAdLoadType (not the real SDK).
package com.bytedance.sdk.openadsdk;

public enum TTAdLoadType {
    LOAD
}
