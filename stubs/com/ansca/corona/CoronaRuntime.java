// Stand-in for Corona's runtime, the host engine that loads the plug-in (not served by a registry): it holds the Lua state.
package com.ansca.corona;

import com.naef.jnlua.LuaState;

public class CoronaRuntime {
    private final LuaState luaState = new LuaState();

    public LuaState getLuaState() {
        return luaState;
    }
}
