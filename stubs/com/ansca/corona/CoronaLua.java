// Stand-in for Corona's Lua helpers, the host engine that loads the plug-in (not served by a registry):
// references to Lua values, and events dispatched to listeners.
package com.ansca.corona;

import com.naef.jnlua.LuaState;

import java.util.HashMap;
import java.util.Map;

public final class CoronaLua {
    private static final Map<Integer, Object> refs = new HashMap<>();
    private static int lastRef;

    private CoronaLua() {
    }

    /** True for a function, or a table with a function under eventName. */
    public static boolean isListener(LuaState L, int index, String eventName) {
        if (L.isTable(index)) {
            L.getField(index, eventName);
            boolean listener = "function".equals(L.typeName(-1));
            L.pop(1);
            return listener;
        }
        return "function".equals(L.typeName(index));
    }

    /**
     * References live in a Java map here, not in the Lua registry where Corona's newRef keeps
     * them.
     */
    public static int newRef(LuaState L, int index) {
        refs.put(++lastRef, L.toJavaObjectRaw(index));
        return lastRef;
    }

    public static void deleteRef(LuaState L, int ref) {
        refs.remove(ref);
    }

    /** Pushes a new event table named name. */
    public static void newEvent(LuaState L, String name) {
        L.newTable();
        L.pushString(name);
        L.setField(-2, "name");
    }

    /** Pops the event on top and calls the listener behind ref with it. */
    public static void dispatchEvent(LuaState L, int ref, int nresults) {
        Object listener = refs.get(ref);
        Object event = L.toJavaObjectRaw(-1);
        L.getField(-1, "name");
        String name = L.toString(-1);
        L.pop(2);
        if (listener == null) {
            return;
        }
        boolean table = listener instanceof Map;
        L.pushJavaObjectRaw(table ? ((Map<?, ?>) listener).get(name) : listener);
        if (table) {
            L.pushJavaObjectRaw(listener);
        }
        L.pushJavaObjectRaw(event);
        L.call(table ? 2 : 1, nresults);
    }
}
