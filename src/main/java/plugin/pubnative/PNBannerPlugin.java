/*
 * Drives the SDK banner for the PubnativePlugin contract. init sets up the SDK with the token,
 * creates the banner, attaches the load listener and starts the load. show maps the position,
 * attaches the track listener and shows the banner. show and hide use the banner that init
 * created, so init must run first.
 */
package plugin.pubnative;

import android.content.Context;

import net.pubnative.sdk.core.Pubnative;
import net.pubnative.sdk.layouts.PNBanner;
import net.pubnative.sdk.layouts.PNLayout;

public class PNBannerPlugin implements PubnativePlugin {

    private PNBanner mBanner;

    @Override
    public void init(Context context, String appToken, String placement, PNLayout.LoadListener l) {

        //init api
        Pubnative.init(context, appToken);

        //create
        mBanner = new PNBanner();

        //set listeners
        mBanner.setLoadListener(l);

        //load request
        mBanner.load(context, appToken, placement);
    }

    @Override
    public void show(Position p, PNLayout.TrackListener t) {
        PNBanner.Position pos;
        // TOP maps to the banner's TOP; any other value maps to BOTTOM.
        if(p.equals(Position.TOP)){
            pos = PNBanner.Position.TOP;
        }
        else{
            pos = PNBanner.Position.BOTTOM;
        }

        //set listeners
        mBanner.setTrackListener(t);

        //show layout
        mBanner.show(pos);
    }

    @Override
    public void hide() {
        mBanner.hide();
    }

}
