// Stand-in for JNLua, Corona's Lua bridge (not served by a registry): a Java function that Lua can call.
package com.naef.jnlua;

public interface JavaFunction {
    /** Called with the call's arguments as the frame of L; returns how many values on top are its results. */
    int invoke(LuaState L);
}
