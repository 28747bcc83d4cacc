/*
 * Tests the plug-in's loader under Robolectric, with a new CoronaActivity built before each test.
 * The init helper loads the module and calls its init with a key/value table and three listeners,
 * which append strings of the form "listener: message [error]" to events; assertions compare that
 * list. Every Lua step goes through run, which sends it to the runtime and idles the main looper,
 * so events are recorded before the next line. The module table that init leaves on top of the
 * stack is where call looks up show, hide and init.
 */
package plugin.pubnative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.ansca.corona.CoronaActivity;
import com.naef.jnlua.LuaState;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LuaLoaderTest {
    private ActivityController<CoronaActivity> controller;
    private ViewGroup content;
    /**
     * One loader is kept for the whole test, so exitingReleasesTheListeners can call it directly
     * after the activity has been destroyed and rebuilt.
     */
    private final LuaLoader loader = new LuaLoader();
    private final List<String> events = new ArrayList<>();

    @Before
    public void createActivity() {
        controller = Robolectric.buildActivity(CoronaActivity.class).setup();
        content = controller.get().findViewById(android.R.id.content);
    }

    /** Does what require "plugin.pubnative" and pubnative.init{ key=value, ... } do, with listeners that record each event. */
    private void init(String... keysAndValues) {
        run(L -> {
            L.pushJavaFunction(loader);
            L.pushString("plugin.pubnative");
            L.call(1, 1);
            L.getField(-1, "init");
            L.newTable();
            // Arguments alternate key and value; an odd count throws
            // ArrayIndexOutOfBoundsException at keysAndValues[i + 1].
            for (int i = 0; i < keysAndValues.length; i += 2) {
                L.pushString(keysAndValues[i + 1]);
                L.setField(-2, keysAndValues[i]);
            }
            for (String listener : new String[]{"load", "track", "view"}) {
                L.pushJavaFunction(event -> {
                    event.getField(1, "message");
                    event.getField(1, "error");
                    // The error part is added only when it is a string, e.g. message "Fail" and
                    // error "Type cannot be empty or null: nil" give "load: Fail Type cannot be
                    // empty or null: nil".
                    events.add(listener + ": " + event.toString(-2) + (event.isString(-1) ? " " + event.toString(-1) : ""));
                    return 0;
                });
                // Stored under "loadListener", "trackListener" and "viewListener"; the captured
                // short name becomes the prefix of each recorded event.
                L.setField(-2, listener + "Listener");
            }
            L.call(1, 0);
        });
    }

    /** Calls pubnative.show() or pubnative.hide(). */
    private void call(String function) {
        // Relies on the module table that init left on top; call("init") therefore calls init with
        // no arguments.
        run(L -> {
            L.getField(-1, function);
            L.call(0, 0);
        });
    }

    private interface LuaTask {
        void run(LuaState L);
    }

    private void run(LuaTask task) {
        controller.get().getRuntimeTaskDispatcher().send(runtime -> task.run(runtime.getLuaState()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The last child of the content view is the view added most recently, the placeholder that
     * show put there.
     */
    private View placeholder() {
        return content.getChildAt(content.getChildCount() - 1);
    }

    @Test
    public void bannerShowsAtItsPositionTracksAndHides() {
        // The type is "Banner" here and "banner" in other tests; both are expected to load.
        init("appToken", "token", "placement", "place", "type", "Banner", "position", "BOTTOM");
        assertEquals(List.of("load: Success"), events);
        call("show");
        View banner = placeholder();
        // With BOTTOM, the banner's bottom edge meets the content's bottom and its top is below 0,
        // so it sits at the bottom edge without filling the screen.
        assertEquals(content.getHeight(), banner.getBottom());
        assertTrue(banner.getTop() > 0);
        banner.performClick();
        // Lets any work the click queued on the main looper run before events is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("load: Success", "track: onPNLayoutTrackImpression", "track: onPNLayoutTrackClick"), events);
        call("hide");
        // Hiding takes the placeholder out of the view tree.
        assertNull(banner.getParent());
    }

    @Test
    public void bannerWithoutPositionShowsAtTheTop() {
        init("appToken", "token", "placement", "place", "type", "banner");
        call("show");
        // With no position given, the banner starts at the top and ends above the content's
        // bottom.
        assertEquals(0, placeholder().getTop());
        assertTrue(placeholder().getBottom() < content.getHeight());
    }

    @Test
    public void interstitialReportsViewShownAndHidden() {
        init("appToken", "token", "placement", "place", "type", "interstitial");
        call("show");
        call("hide");
        // The view-shown event comes before the impression.
        assertEquals(List.of("load: Success", "view: onPNLayoutViewShown", "track: onPNLayoutTrackImpression",
                "view: onPNLayoutViewHidden"), events);
    }

    @Test
    public void missingParametersFailTheLoad() {
        init("appToken", "token", "placement", "place");
        assertEquals(List.of("load: Fail Type cannot be empty or null: nil"), events);
        events.clear();
        call("init");
        assertEquals(List.of("load: Fail pubnativeSdk.init(), parameters table expected but got nil"), events);
        events.clear();
        init("placement", "place", "type", "banner");
        // Only the first event is checked here.
        assertEquals("load: Fail App Token cannot be empty or null: nil", events.get(0));
        events.clear();
        init("appToken", "token", "type", "banner");
        assertEquals("load: Fail Placement cannot be empty or null: nil", events.get(0));
    }

    @Test
    public void exitingReleasesTheListeners() {
        init("appToken", "token", "placement", "place", "type", "banner");
        // Destroying the activity tells the runtime listeners that it is exiting; a new activity
        // is then built so the runtime is there for what follows.
        controller.destroy();
        createActivity();
        loader.invokeOnLoadSuccess();
        shadowOf(Looper.getMainLooper()).idle();
        // The list still holds only the event from init, so the load success after exit reached no
        // listener.
        assertEquals(List.of("load: Success"), events);
    }
}
