// Stand-in for the ad SDK's reward-video flow (com.kwad RewardController): it records the calls
// the end card makes instead of opening a landing page or starting a download.
package com.kwad.components.ad.reward;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class RewardController {
    public final List<String> calls = new ArrayList<>();

    public void onEndCardAction() {
        calls.add("onEndCardAction");
    }

    public void onAdClick(Context context, int itemType, int clickArea) {
        calls.add("onAdClick:" + itemType + ":" + clickArea);
    }
}
