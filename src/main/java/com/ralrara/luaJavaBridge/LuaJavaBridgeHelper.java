/*
 * Declares an empty public class with no fields or methods.
 */
package com.ralrara.luaJavaBridge;

public class LuaJavaBridgeHelper {
}
