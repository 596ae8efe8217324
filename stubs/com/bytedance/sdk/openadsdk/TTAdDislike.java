/* Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk): only the members the game calls. */
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {
    interface DislikeInteractionCallback {
        void onSelected(int position, String value, boolean enforce);

        void onCancel();

        void onShow();
    }
}
