// Stand-in for the ad SDK's convert/download button (com.kwad KsConvertButton), which drives the
// SDK's download engine; this one records the ad it is bound to and shows its action text. It is a
// KSCornerButton, since the playable card sets its corners.
package com.kwad.components.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import com.kwad.sdk.core.response.helper.AdInfoHelper;
import com.kwad.sdk.core.response.model.AdInfo;
import com.kwad.sdk.core.response.model.AdTemplate;

public class KsConvertButton extends KSCornerButton {
    public AdInfo boundAdInfo;
    public AdTemplate boundTemplate;

    public KsConvertButton(Context context) {
        super(context);
    }

    public KsConvertButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindAd(AdInfo adInfo, AdTemplate template) {
        this.boundAdInfo = adInfo;
        this.boundTemplate = template;
        setText(AdInfoHelper.getActionText(adInfo));
    }
}
