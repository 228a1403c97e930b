// Stand-in for the Pangle ad SDK's FilterWord (not the real SDK): one reason for disliking an ad.
package com.bytedance.sdk.openadsdk;

public class FilterWord {
    private final String mName;

    public FilterWord(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
}
