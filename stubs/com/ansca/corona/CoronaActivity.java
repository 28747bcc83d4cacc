// Stand-in for Corona's activity, the host engine that loads the plug-in (not served by a registry):
// owns one runtime while it is created, and tells the runtime listeners when it exits.
package com.ansca.corona;

import android.app.Activity;
import android.os.Bundle;

public class CoronaActivity extends Activity {
    private final CoronaRuntime runtime = new CoronaRuntime();
    private final CoronaRuntimeTaskDispatcher dispatcher = new CoronaRuntimeTaskDispatcher(runtime);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CoronaEnvironment.setCoronaActivity(this);
    }

    @Override
    protected void onDestroy() {
        // Listeners get only onExiting here, unlike Corona's full lifecycle.
        for (CoronaRuntimeListener listener : CoronaEnvironment.listeners) {
            listener.onExiting(runtime);
        }
        CoronaEnvironment.setCoronaActivity(null);
        super.onDestroy();
    }

    public CoronaRuntimeTaskDispatcher getRuntimeTaskDispatcher() {
        return dispatcher;
    }
}
