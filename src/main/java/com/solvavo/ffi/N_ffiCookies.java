/*
 * Exposes com.dralevan.sa.ClearCookies to the script runtime under the namespace "ffiCookies".
 * getClasses hands out one inner library, "ClearCookies", whose createInstance builds the Java
 * object. Its method 0, "clearCookies", unpacks the script arguments, calls the object and returns
 * a two-slot result. The outer library has no methods of its own, and its execute returns null.
 */
package com.solvavo.ffi;

import com.solvavo.libintf.JSLibrary;
import com.solvavo.libintf.Library;
import com.solvavo.vm.LuaNil;

@SuppressWarnings("rawtypes")
public class N_ffiCookies extends JSLibrary{
	String[] methods = new String[0];
	Library[] libs = null;

	public N_ffiCookies(){}
	@Override
	public Library[] getClasses() {
		this.libs = new Library[1];
		libs[0]=new ClearCookies();
		return libs;
	}

	@Override
	public Object[] execute(int methodIndex, Object[] params) {
		return null;
	}
	@Override
	public String[] getMethods() {
		return methods;
	}
	
	@Override
	public String getNameSpace() {
		return "ffiCookies";
	}
	
	class ClearCookies extends JSLibrary{
		
		/**
		 * Position 0 names case 0 of execute below.
		 */
		String[] methods = {clearCookies};
		
		@Override
		public Object[] execute(int methodIndex, Object[] params) {
			int numParams = params.length;
			Object[] res = null;
			String args0= null;
			Object[] results = null;
			
			switch(methodIndex){
				
				// params[0] is the instance from createInstance, params[1] is the domain and
				// params[2] is the exclude list, which may be left out. LuaNil.nil is passed on as null.
				case 0:
					// A count outside 2 to 3 returns {100.0, "Invalid Params"} without touching
					// cookies; a non-string argument fails at the String casts with a
					// ClassCastException.
					if(numParams<2 || numParams > 3){
						res = new Object[2];
						res[0]=new Double(100);
						res[1]="Invalid Params";
						return res; 
					}
					if(params[1]!=null && params[1]!=LuaNil.nil){
						args0 = (String) params[1];
					}
					String args1=null;
					if(numParams>2 && params[2]!=null && params[2]!=LuaNil.nil){
						args1 = (String) params[2];
					}
				results = clearCookies(params[0],args0,args1);
				break;
			}

			return results;
		}

		@Override
		public String[] getMethods() {
			return methods;
		}

		@Override
		public Object createInstance(Object[] paramArrayOfObject)
		{
			// The full name is required because this inner class hides the simple name
			// com.dralevan.sa.ClearCookies.
			return new com.dralevan.sa.ClearCookies();
		}
		public static final String clearCookies="clearCookies";
		
		/**
		 * Casts the object made by createInstance and returns {nil, 0.0} on every normal return,
		 * since the cookie class reports no outcome.
		 */
		public final Object[] clearCookies(Object obj,String domainName,String excludeCookieValue){
			com.dralevan.sa.ClearCookies clobj = (com.dralevan.sa.ClearCookies)obj;
			clobj.clearCookies(domainName,excludeCookieValue);
			Object[] resultSet = new Object[2];
			
			resultSet[0]=LuaNil.nil;
			resultSet[1]=new Double(0);
			return resultSet;
		}
		@Override
		public String getNameSpace() {
			return "ClearCookies";
		}
		
		
	}
}
