// Stand-in for the PubNative SDK, an ad service (not served by a registry): a banner placeholder at an edge.
package net.pubnative.sdk.layouts;

import android.graphics.Color;
import android.view.Gravity;

public class PNBanner extends PNLayout {
    private static final int HEIGHT = 150;

    public enum Position {
        TOP,
        BOTTOM
    }

    public void show(Position position) {
        showPlaceholder(HEIGHT, position == Position.TOP ? Gravity.TOP : Gravity.BOTTOM, "Banner ad", Color.rgb(21, 101, 192));
    }
}
