// Stand-in for the PubNative SDK, an ad service (not served by a registry): reaches no server,
// and shows a coloured placeholder that names the ad in place of one.
package net.pubnative.sdk.layouts;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public abstract class PNLayout {

    public interface LoadListener {
        void onPNLayoutLoadFinish(PNLayout layout);

        void onPNLayoutLoadFail(PNLayout layout, Exception exception);
    }

    public interface TrackListener {
        void onPNLayoutTrackImpression(PNLayout layout);

        void onPNLayoutTrackClick(PNLayout layout);
    }

    private LoadListener loadListener;
    private TrackListener trackListener;
    private Context context;
    private View placeholder;

    public void setLoadListener(LoadListener listener) {
        loadListener = listener;
    }

    public void setTrackListener(TrackListener listener) {
        trackListener = listener;
    }

    public void load(Context context, String appToken, String placement) {
        if (appToken == null || appToken.isEmpty()) {
            loadListener.onPNLayoutLoadFail(this, new Exception("appToken is null or empty"));
        } else if (placement == null || placement.isEmpty()) {
            loadListener.onPNLayoutLoadFail(this, new Exception("placement is null or empty"));
        } else {
            this.context = context;
            loadListener.onPNLayoutLoadFinish(this);
        }
    }

    /** Adds a placeholder of the colour, grey while pressed, that shows the label over the loading activity's content and reports the impression. */
    void showPlaceholder(int height, int gravity, String label, int color) {
        TextView view = new TextView(context);
        view.setText(label);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(Color.DKGRAY));
        background.addState(new int[0], new ColorDrawable(color));
        view.setBackground(background);
        placeholder = view;
        placeholder.setOnClickListener(v -> trackListener.onPNLayoutTrackClick(this));
        FrameLayout content = ((Activity) context).findViewById(android.R.id.content);
        content.addView(placeholder, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, gravity));
        trackListener.onPNLayoutTrackImpression(this);
    }

    public void hide() {
        ((ViewGroup) placeholder.getParent()).removeView(placeholder);
        placeholder = null;
    }
}
