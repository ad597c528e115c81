/*
 * Exposes TrackingHelper to the script runtime under the namespace "ffiOmniture" through one inner
 * library, "Omniture", whose createInstance builds a TrackingHelper. The inner execute maps method
 * indexes 0, 1 and 2 to trackAppState, trackLink and trackAppPageLoad. It checks the argument
 * count, turns LuaNil.nil and null into Java null, and casts the remaining arguments to String or
 * LuaTable. Each wrapper calls the helper with params[0] as the instance and returns {nil, 0.0}; a
 * wrong count returns {100.0, "Invalid Params"}.
 */
package com.solvavo.ffi;

import com.dralevan.sa.TrackingHelper;
import com.solvavo.api.TableLib;
import com.solvavo.libintf.JSLibrary;
import com.solvavo.libintf.Library;
import com.solvavo.vm.LuaNil;
import com.solvavo.vm.LuaTable;

@SuppressWarnings("rawtypes")
public class N_ffiOmniture extends JSLibrary{
	String[] methods = new String[0];
	Library[] libs = null;

	public N_ffiOmniture(){}
	@Override
	public Library[] getClasses() {
		this.libs = new Library[1];
		libs[0]=new Omniture();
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
		return "ffiOmniture";
	}
	
	class Omniture extends JSLibrary{
		
		/**
		 * Positions 0, 1 and 2 name cases 0, 1 and 2 of execute below.
		 */
		String[] methods = {trackAppState,trackLink,trackAppPageLoad};
		
		@Override
		public Object[] execute(int methodIndex, Object[] params) {
			int numParams = params.length;
			Object[] res = null;
			String args0= null;
			Object[] results = null;
			
			switch(methodIndex){
				
				// Expects the instance, then server, report suite, evar1, page name and events,
				// with evar48 optional.
				case 0:
					if(numParams<6 || numParams > 7){
						res = new Object[2];
						res[0]=new Double(100);
						res[1]="Invalid Params";
						return res; 
					}
					if(params[1]!=null && params[1]!=LuaNil.nil){
						args0 = (String) params[1];
					}
					String args1=null;
					if(params[2]!=null && params[2]!=LuaNil.nil){
						args1 = (String) params[2];
					}
					String args2=null;
					if(params[3]!=null && params[3]!=LuaNil.nil){
						args2 = (String) params[3];
					}
					String args3=null;
					if(params[4]!=null && params[4]!=LuaNil.nil){
						args3 = (String) params[4];
					}
					String args4=null;
					if(params[5]!=null && params[5]!=LuaNil.nil){
						args4 = (String) params[5];
					}
					String args5=null;
					if(numParams>6 && params[6]!=null && params[6]!=LuaNil.nil){
						args5 = (String) params[6];
					}
				results = trackAppState(params[0],args0,args1,args2,args3,args4,args5);
				break;
				
				// Expects the instance, server, report suite and link URL, with the link name
				// optional.
				case 1:
					if(numParams<4 || numParams > 5){
						res = new Object[2];
						res[0]=new Double(100);
						res[1]="Invalid Params";
						return res; 
					}
					// These variables were declared in case 0, whose scope spans the whole switch;
					// they must be assigned here because a jump to case 1 skips the initializers
					// of those declarations.
					args1 = null;
					args2 = null;
					args3 = null;
					if(params[1]!=null && params[1]!=LuaNil.nil){
						args0 = (String) params[1];
					}
					if(params[2]!=null && params[2]!=LuaNil.nil){
						args1 = (String) params[2];
					}
					if(params[3]!=null && params[3]!=LuaNil.nil){
						args2 = (String) params[3];
					}
					if(numParams>4 && params[4]!=null && params[4]!=LuaNil.nil){
						args3 = (String) params[4];
					}
					
				results = trackLink(params[0],args0,args1,args2,args3);
				break;
				
				// Expects the instance and an optional LuaTable; without a table, null goes to
				// trackAppPageLoad.
				case 2:
					if(numParams<1 || numParams > 2){
						res = new Object[2];
						res[0]=new Double(100);
						res[1]="Invalid Params";
						return res; 
					}
					LuaTable args1table = null;
					if(numParams>1 && params[1]!=null && params[1]!=LuaNil.nil){
						args1table = (LuaTable) params[1];
					}
					
					results = trackAppPageLoad(params[0], args1table);
				break;
			}

			// An index outside 0 to 2 matches no case and returns null.
			return results;
		}

		@Override
		public String[] getMethods() {
			return methods;
		}

		@Override
		public Object createInstance(Object[] paramArrayOfObject)
		{
			return new TrackingHelper();
		}
		public static final String trackAppState="trackAppState";
		public static final String trackLink="trackLink";
		public static final String trackAppPageLoad="trackAppPageLoad";
		
		/**
		 * Each wrapper returns {nil, 0.0} whatever the helper did, since the TrackingHelper
		 * methods swallow their exceptions.
		 */
		public final Object[] trackAppState(Object obj,String server,String reportSuite,String evar1,String pageName,String events,String evar48){
			TrackingHelper trackingHelper = (TrackingHelper)obj;
			trackingHelper.trackCustomerEvent(server,reportSuite,evar1,pageName,events,evar48);
			Object[] resultSet = new Object[2];
			
			resultSet[0]=LuaNil.nil;
			resultSet[1]=new Double(0);
			return resultSet;
		}
		
		public final Object[] trackLink(Object obj,String server,String reportSuite,String linkURL,String linkName){
			TrackingHelper trackingHelper = (TrackingHelper)obj;
			trackingHelper.trackCustomerLink(server,reportSuite,linkURL,linkName);
			Object[] resultSet = new Object[2];
			
			resultSet[0]=LuaNil.nil;
			resultSet[1]=new Double(0);
			return resultSet;
		}
		
		public final Object[] trackAppPageLoad(Object obj, LuaTable trackingParams){
			TrackingHelper trackingHelper = (TrackingHelper)obj;
			// trackCustomerPageLoad looks up keys such as "reportSuite", "SSL", "isdebug",
			// "pageName" and the "prop" and "evar" names in the converted table.
			trackingHelper.trackCustomerPageLoad(TableLib.convertToHash(trackingParams));
			Object[] resultSet = new Object[2];
			
			resultSet[0]=LuaNil.nil;
			resultSet[1]=new Double(0);
			return resultSet;
		}
		@Override
		public String getNameSpace() {
			return "Omniture";
		}
		
		
	}
}
