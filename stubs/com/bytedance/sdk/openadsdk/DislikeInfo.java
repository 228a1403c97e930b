// Stand-in for the Pangle ad SDK's DislikeInfo (not the real SDK): the reasons an ad can be disliked for.
package com.bytedance.sdk.openadsdk;

import java.util.List;

public interface DislikeInfo {
    List<FilterWord> getFilterWords();
}
