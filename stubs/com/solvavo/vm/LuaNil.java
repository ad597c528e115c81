package com.solvavo.vm;

/** Stand-in for the platform JS VM's nil value (the VM is not rebuilt here). */
public final class LuaNil {

	public static final LuaNil nil = new LuaNil();

	private LuaNil() {
	}

	@Override
	public String toString() {
		return "nil";
	}
}
