// Stand-in for Corona's runtime, the host engine that loads the plug-in (not served by a registry):
// runs tasks on the runtime later, posted to the main Looper.
package com.ansca.corona;

import android.os.Handler;
import android.os.Looper;

public class CoronaRuntimeTaskDispatcher {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CoronaRuntime runtime;

    CoronaRuntimeTaskDispatcher(CoronaRuntime runtime) {
        this.runtime = runtime;
    }

    public void send(CoronaRuntimeTask task) {
        handler.post(() -> task.executeUsing(runtime));
    }
}
