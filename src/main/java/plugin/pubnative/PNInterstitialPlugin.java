/*
 * Drives a full-screen SDK layout for the PubnativePlugin contract. init sets up the SDK, creates
 * the layout and starts the load. show ignores the position, then attaches the track listener and
 * the stored view listener before displaying. setViewListener only stores the listener, so it must
 * be called before show to have an effect.
 */
package plugin.pubnative;

import android.content.Context;

import net.pubnative.sdk.core.Pubnative;
import net.pubnative.sdk.layouts.PNLargeLayout;
import net.pubnative.sdk.layouts.PNLayout;

public class PNInterstitialPlugin implements PubnativePlugin{
    private PNLargeLayout mInterstitial;
    private PNLargeLayout.ViewListener mViewListener;

    @Override
    public void init(Context context, String appToken, String placement, PNLayout.LoadListener l) {
        //init api
        Pubnative.init(context, appToken);

        //create
        mInterstitial = new PNLargeLayout();

        //set listeners
        mInterstitial.setLoadListener(l);

        //load request
        mInterstitial.load(context, appToken, placement);
    }

    @Override
    public void show(Position p, PNLayout.TrackListener t) {
        //set listeners
        mInterstitial.setTrackListener(t);
        // Applying the stored listener here means a listener set after init still takes effect.
        mInterstitial.setViewListener(mViewListener);

        //show layout
        mInterstitial.show();
    }

    @Override
    public void hide() {
        mInterstitial.hide();
    }

    public void setViewListener(PNLargeLayout.ViewListener viewListener) {
        mViewListener = viewListener;
    }
}
