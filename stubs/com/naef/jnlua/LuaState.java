// Stand-in for JNLua's LuaState, Corona's Lua bridge (not served by a registry): no Lua interpreter,
// only the value stack that the plug-in and its host use. nil is null, tables are maps, functions JavaFunctions.
package com.naef.jnlua;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LuaState {
    private final List<Object> stack = new ArrayList<>();
    /** Where the running call's frame starts. */
    private int base;

    private int position(int index) {
        return index > 0 ? base + index - 1 : stack.size() + index;
    }

    /** The value at index, or null (nil) past either end of the frame. */
    public Object toJavaObjectRaw(int index) {
        int p = position(index);
        return p >= base && p < stack.size() ? stack.get(p) : null;
    }

    public void pushJavaObjectRaw(Object value) {
        stack.add(value);
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> table(int index) {
        Object value = toJavaObjectRaw(index);
        if (!(value instanceof Map)) {
            throw new IllegalArgumentException("table expected, got " + typeName(index));
        }
        return (Map<String, Object>) value;
    }

    public boolean isTable(int index) {
        return toJavaObjectRaw(index) instanceof Map;
    }

    public boolean isString(int index) {
        return toJavaObjectRaw(index) instanceof String;
    }

    public String typeName(int index) {
        Object value = toJavaObjectRaw(index);
        return value == null ? "nil" : value instanceof String ? "string" : value instanceof Map ? "table" : "function";
    }

    public String toString(int index) {
        return isString(index) ? (String) toJavaObjectRaw(index) : null;
    }

    public String checkString(int index) {
        if (!isString(index)) {
            throw new IllegalArgumentException("string expected, got " + typeName(index));
        }
        return toString(index);
    }

    public void pushString(String s) {
        stack.add(s);
    }

    public void pushJavaFunction(JavaFunction f) {
        stack.add(f);
    }

    public void newTable() {
        stack.add(new HashMap<String, Object>());
    }

    public void pop(int n) {
        for (int i = 0; i < n; i++) {
            stack.remove(stack.size() - 1);
        }
    }

    /** Pushes the field key of the table at index. */
    public void getField(int index, String key) {
        stack.add(table(index).get(key));
    }

    /** Pops the value on top into the field key of the table at index. */
    public void setField(int index, String key) {
        Map<String, Object> t = table(index);
        t.put(key, toJavaObjectRaw(-1));
        pop(1);
    }

    /** Pushes a table of the functions under their names. */
    public void register(String moduleName, NamedJavaFunction[] functions) {
        newTable();
        for (NamedJavaFunction f : functions) {
            pushJavaFunction(f);
            setField(-2, f.getName());
        }
    }

    /** Calls the function below the nargs values on top with them, and leaves nresults of its results in their place. */
    public void call(int nargs, int nresults) {
        int function = stack.size() - nargs - 1;
        int callerBase = base;
        base = function + 1;
        int returned;
        try {
            returned = ((JavaFunction) stack.get(function)).invoke(this);
        } finally {
            base = callerBase;
        }
        List<Object> results = new ArrayList<>(stack.subList(stack.size() - returned, stack.size()));
        stack.subList(function, stack.size()).clear();
        for (int i = 0; i < nresults; i++) {
            stack.add(i < results.size() ? results.get(i) : null);
        }
    }
}
