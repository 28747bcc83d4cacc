// Stand-in for Corona's runtime, the host engine that loads the plug-in (not served by a registry): work run on the runtime.
package com.ansca.corona;

public interface CoronaRuntimeTask {
    void executeUsing(CoronaRuntime runtime);
}
