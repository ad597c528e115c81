package com.solvavo.ffi;

import com.solvavo.libintf.JSLibrary;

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
}
