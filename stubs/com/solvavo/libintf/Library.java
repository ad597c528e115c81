package com.solvavo.libintf;

/**
 * Stand-in for the platform JS VM's FFI contract (the VM is not rebuilt here): what the VM calls
 * on every library it loads.
 */
public interface Library {

	String[] getMethods();

	String getNameSpace();

	/** params[0] is the instance from createInstance, the script's arguments follow. */
	Object[] execute(int methodIndex, Object[] params);
}
