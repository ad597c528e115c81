package com.solvavo.libintf;

/**
 * Stand-in for the platform JS VM's base of FFI libraries (the VM is not rebuilt here). A
 * library without classes or instances keeps these defaults.
 */
public abstract class JSLibrary implements Library {

	public Library[] getClasses() {
		return null;
	}

	public Object createInstance(Object[] params) {
		return null;
	}
}
