package com.solvavo.vm;

import java.util.Hashtable;

/** Stand-in for the platform JS VM's table value (the VM is not rebuilt here). */
public class LuaTable extends Hashtable<Object, Object> {

	public void setTable(Object key, Object value) {
		put(key, value);
	}
}
