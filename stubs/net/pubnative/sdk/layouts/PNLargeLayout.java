// Stand-in for the PubNative SDK, an ad service (not served by a registry): a full-screen interstitial placeholder.
package net.pubnative.sdk.layouts;

import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;

public class PNLargeLayout extends PNLayout {

    public interface ViewListener {
        void onPNLayoutViewShown(PNLayout layout);

        void onPNLayoutViewHidden(PNLayout layout);
    }

    private ViewListener viewListener;

    public void setViewListener(ViewListener listener) {
        viewListener = listener;
    }

    public void show() {
        viewListener.onPNLayoutViewShown(this);
        showPlaceholder(ViewGroup.LayoutParams.MATCH_PARENT, Gravity.FILL, "Interstitial ad", Color.rgb(106, 27, 154));
    }

    @Override
    public void hide() {
        super.hide();
        viewListener.onPNLayoutViewHidden(this);
    }
}
