// Stand-in for the PubNative SDK, an ad service (not served by a registry): reaches no server.
package net.pubnative.sdk.core;

import android.content.Context;

public final class Pubnative {
    private Pubnative() {
    }

    /** The real SDK sets itself up for the app here; the stand-in has nothing to set up. */
    public static void init(Context context, String appToken) {
    }
}
