package com.solvavo.ffi;

import com.solvavo.libintf.JSLibrary;
import com.solvavo.vm.LuaTable;

/** Calls a method of an FFI library's first class as the platform's JS VM does. */
public final class JsVm {

	/** A new instance of the class goes first, the script's arguments follow. */
	public static Object[] call(JSLibrary library, int methodIndex, Object... args) {
		JSLibrary jsClass = (JSLibrary) library.getClasses()[0];
		Object[] params = new Object[args.length + 1];
		params[0] = jsClass.createInstance(new Object[0]);
		System.arraycopy(args, 0, params, 1, args.length);
		return jsClass.execute(methodIndex, params);
	}

	/** A script's table of the given keys and values. */
	public static LuaTable table(String... keysAndValues) {
		LuaTable table = new LuaTable();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			table.setTable(keysAndValues[i], keysAndValues[i + 1]);
		}
		return table;
	}
}
