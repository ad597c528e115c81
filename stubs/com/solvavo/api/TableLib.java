package com.solvavo.api;

import com.solvavo.vm.LuaTable;

import java.util.Hashtable;
import java.util.Map;

/** Stand-in for the platform JS VM's table library (the VM is not rebuilt here). */
public final class TableLib {

	/** Every key and value of the table, as strings; a nil table gives an empty one. */
	public static Hashtable<String, String> convertToHash(LuaTable table) {
		Hashtable<String, String> hash = new Hashtable<String, String>();
		for (Map.Entry<Object, Object> entry : table == null ? new LuaTable().entrySet() : table.entrySet()) {
			hash.put(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
		}
		return hash;
	}
}
