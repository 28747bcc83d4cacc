/*
 * Drives the plug-in as a Lua app would, on one CoronaActivity: it loads the module, calls its
 * init with a settings table and three listeners that print each event, then calls show, clicks
 * the placeholder and calls hide, first for a banner and then for an interstitial. Each step is
 * sent to the runtime's task dispatcher, and the main looper is then idled so the step has
 * finished before the next one starts. The module table stays on top of the Lua stack between
 * steps and is popped at the end.
 */
package plugin.pubnative;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import com.ansca.corona.CoronaActivity;
import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Does Corona's part for a Lua app that shows a banner, then an interstitial:
 * run it with mvn -q test -Dtest=Example
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void showAds() {
        CoronaActivity activity = Robolectric.buildActivity(CoronaActivity.class).setup().get();
        showAd(activity, "banner");
        showAd(activity, "interstitial");
    }

    private static void showAd(CoronaActivity activity, String type) {
        // local pubnative = require "plugin.pubnative"
        // pubnative.init{ appToken="...", placement="...", type=type, position="BOTTOM", loadListener=print, ... }
        JavaFunction print = L -> {
            // The listener gets the event table as argument 1, so after both pushes the message is
            // at -2 and the error at -1; the error is appended only when it is a string, giving
            // e.g. "banner: Success".
            L.getField(1, "message");
            L.getField(1, "error");
            System.out.println(type + ": " + L.toString(-2) + (L.isString(-1) ? " " + L.toString(-1) : ""));
            return 0;
        };
        run(activity, L -> {
            L.pushJavaFunction(new LuaLoader());
            L.pushString("plugin.pubnative");
            // Calls the loader with the module name and keeps its one result, the module table,
            // which every later step looks functions up in.
            L.call(1, 1);
            L.getField(-1, "init");
            L.newTable();
            String[][] fields = {{"appToken", "example-app-token"}, {"placement", "example-placement"},
                    {"type", type}, {"position", "BOTTOM"}};
            for (String[] field : fields) {
                L.pushString(field[1]);
                // The value just pushed is at -1, so the settings table sits at -2; setField pops
                // the value into it.
                L.setField(-2, field[0]);
            }
            for (String listener : new String[]{"loadListener", "trackListener", "viewListener"}) {
                L.pushJavaFunction(print);
                L.setField(-2, listener);
            }
            // Calls init with the settings table and keeps no results, leaving only the module
            // table on the stack.
            L.call(1, 0);
        });
        // pubnative.show(), a click on the ad, pubnative.hide()
        run(activity, L -> callLibrary(L, "show"));
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The last child of the content view is the view added most recently, the placeholder that
        // show put there.
        content.getChildAt(content.getChildCount() - 1).performClick();
        run(activity, L -> callLibrary(L, "hide"));
        // Pops the module table so the stack is empty before the next ad type requires the module
        // again.
        run(activity, L -> L.pop(1));
    }

    /**
     * Expects the module table on top; the function is pushed and consumed by the call, so the
     * module stays on top.
     */
    private static void callLibrary(LuaState L, String function) {
        L.getField(-1, function);
        L.call(0, 0);
    }

    private interface LuaTask {
        void run(LuaState L);
    }

    private static void run(CoronaActivity activity, LuaTask task) {
        activity.getRuntimeTaskDispatcher().send(runtime -> task.run(runtime.getLuaState()));
        // Idling the main looper runs what was queued there, so the task has run before this
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
