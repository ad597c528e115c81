/*
 * Sends analytics hits through the ADMS_Measurement instance shared for the app context. Each of
 * the three methods first configures that instance with a report suite and a tracking server, then
 * sets variables and records one hit. trackCustomerEvent and trackCustomerPageLoad record a page
 * view through trackAppState, while trackCustomerLink records a link. Every exception is printed
 * and swallowed, so callers get no failure signal.
 */
package com.dralevan.sa;

import android.content.Context;

import com.adobe.adms.measurement.ADMS_Measurement;
import com.solvavo.android.KonyMain;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map.Entry;

public class TrackingHelper {
	

	public void trackCustomerEvent(String sServer, String sReportSuite, String evar1,
			String pageName, String events, String evar48) {
		try {
			Context context = KonyMain.getAppContext();
			ADMS_Measurement customerMeasurement = ADMS_Measurement.sharedInstance(context);
			if (customerMeasurement != null) {
				customerMeasurement.configureMeasurement(sReportSuite, sServer);
			}
			// Clearing first keeps variables set by an earlier call on the shared instance out of
			// this hit; evar1, events and evar48 are then set only when they are non-empty.
			customerMeasurement.clearVars();
			if(evar1!=null && !evar1.isEmpty())
			customerMeasurement.setEvar(1, evar1);
			if(null!=events && !events.isEmpty())
			customerMeasurement.setEvents(events);
			if(evar48!=null && !evar48.isEmpty())
			customerMeasurement.setEvar(48, evar48);
			customerMeasurement.setDebugLogging(true);
			customerMeasurement.setSSL(true);
			customerMeasurement.trackAppState(pageName, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void trackCustomerLink(String sServer, String sReportSuite, String linkURL,
			String linkName) {
		try {
			Context context = KonyMain.getAppContext();
			ADMS_Measurement customerMeasurement = ADMS_Measurement.sharedInstance(context);
			if (customerMeasurement != null) {
				customerMeasurement.configureMeasurement(sReportSuite, sServer);
			}
			customerMeasurement.setDebugLogging(true);
			customerMeasurement.setSSL(true);
			// Passes link type "o" and no extra variables; unlike the page-view methods, nothing
			// is cleared first.
			customerMeasurement.trackLink(linkURL, "o", linkName, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}
	
	public void trackCustomerPageLoad(Hashtable<String,String> trackingParams )
	{
		try
		{
			
			Context context = KonyMain.getAppContext();
			if(context != null )
			{
				ADMS_Measurement customerMeasurement = ADMS_Measurement.sharedInstance(context);
				if (customerMeasurement != null) {
					customerMeasurement.configureMeasurement(trackingParams.get("reportSuite") , trackingParams.get("trackingServer"));
						// Keys read by name are "reportSuite", "trackingServer", "SSL", "isdebug"
						// and later "pageName". SSL stays on unless the value is "false" in any
						// case, and debug logging is on only for "true". A missing "SSL" or
						// "isdebug" key throws a NullPointerException that the catch absorbs, so
						// nothing is tracked.
						if(trackingParams.get("SSL").equalsIgnoreCase("false")) {
							customerMeasurement.setSSL(false);
						}else{
							customerMeasurement.setSSL(true);
						}
						
						if(trackingParams.get("isdebug").equalsIgnoreCase("true")) {
							customerMeasurement.setDebugLogging(true);
						}else{                                        
							customerMeasurement.setDebugLogging(false);
						}
						customerMeasurement.clearVars();
						Iterator<Entry<String, String>> iterator = trackingParams.entrySet().iterator();
						while(iterator.hasNext()) {
							Entry<String, String> pair = iterator.next();
							// Key "server" sets the app section. A key containing "prop" or "evar"
							// (case-sensitive) takes its number from the text after its first four
							// characters, e.g. "prop12" calls setProp(12, value); a non-numeric
							// tail throws before trackAppState runs. "channel", "events" and
							// "products" match in any case, and other keys are ignored.
							if(pair.getKey().equalsIgnoreCase("server")) {
								customerMeasurement.setAppSection(pair.getValue());
							}else if(pair.getKey().contains("prop")) {
								customerMeasurement.setProp(Integer.parseInt(pair.getKey().substring(4)),pair.getValue());
							}else if(pair.getKey().contains("evar")) {
								customerMeasurement.setEvar(Integer.parseInt(pair.getKey().substring(4)),pair.getValue());
							}
							else if(pair.getKey().equalsIgnoreCase("channel")) {
								customerMeasurement.setChannel(pair.getValue());
							}
							else if(pair.getKey().equalsIgnoreCase("events")) {
								customerMeasurement.setEvents(pair.getValue());
							}
							else if(pair.getKey().equalsIgnoreCase("products")) {
								customerMeasurement.setProducts(pair.getValue());
							}
						}
						customerMeasurement.trackAppState(trackingParams.get("pageName"), null);
				}
			}
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

}
