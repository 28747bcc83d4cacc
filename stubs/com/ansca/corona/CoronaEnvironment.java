// Stand-in for Corona's runtime, the host engine that loads the plug-in (not served by a registry):
// the activity that is created now, and the plug-ins' runtime listeners.
package com.ansca.corona;

import java.util.ArrayList;
import java.util.List;

public final class CoronaEnvironment {
    private static CoronaActivity activity;
    static final List<CoronaRuntimeListener> listeners = new ArrayList<>();

    private CoronaEnvironment() {
    }

    public static CoronaActivity getCoronaActivity() {
        return activity;
    }

    static void setCoronaActivity(CoronaActivity created) {
        activity = created;
    }

    public static void addRuntimeListener(CoronaRuntimeListener listener) {
        listeners.add(listener);
    }
}
