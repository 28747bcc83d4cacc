// Stand-in for JNLua, Corona's Lua bridge (not served by a registry): a Java function with a name, for register().
package com.naef.jnlua;

public interface NamedJavaFunction extends JavaFunction {
    String getName();
}
