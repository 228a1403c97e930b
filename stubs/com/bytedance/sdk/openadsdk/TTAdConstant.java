// Stand-in for the Pangle ad SDK's TTAdConstant (not the real SDK).
package com.bytedance.sdk.openadsdk;

public interface TTAdConstant {
    int VERTICAL = 1;
}
