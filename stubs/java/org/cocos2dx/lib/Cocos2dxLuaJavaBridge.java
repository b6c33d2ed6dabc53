/*
 * Stand-in for the cocos2d-x engine's Lua bridge: there is no Lua here, so each call to a Lua
 * function is printed as "Lua function N <- value" and recorded for tests to read.
 */
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Cocos2dxLuaJavaBridge {
	/** Every call as "N <- value", oldest first. Tests read it, and may clear it. */
	public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
	/** Ids of the Lua functions released, in order. */
	public static final List<Integer> released = Collections.synchronizedList(new ArrayList<Integer>());

	public static void callLuaFunctionWithString(int luaFunctionId, String value) {
		String call = luaFunctionId + " <- " + value;
		System.out.println("Lua function " + call);
		calls.add(call);
	}

	public static void releaseLuaFunction(int luaFunctionId) {
		released.add(luaFunctionId);
	}

	/** The value of the latest call to the Lua function, or null if it was never called. */
	public static String lastValue(int luaFunctionId) {
		String prefix = luaFunctionId + " <- ";
		synchronized (calls) {
			for (int i = calls.size() - 1; i >= 0; i--) {
				if (calls.get(i).startsWith(prefix)) {
					return calls.get(i).substring(prefix.length());
				}
			}
		}
		return null;
	}
}
