/*
 * Common contract that lets LuaLoader drive a banner or an interstitial through one field: init
 * loads, show displays with tracking, and hide removes the ad.
 */
package plugin.pubnative;

import android.content.Context;

import net.pubnative.sdk.layouts.PNLayout;

public interface PubnativePlugin {
    /**
     * Of the two implementations, only the banner uses this value.
     */
    enum Position{
        TOP,
        BOTTOM
    }
    void init(Context context, String appToken, String placement, PNLayout.LoadListener l);
    void show(Position p, PNLayout.TrackListener t);
    void hide();
}
