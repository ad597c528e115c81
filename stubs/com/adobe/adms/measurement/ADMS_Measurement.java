package com.adobe.adms.measurement;

import android.content.Context;
import android.util.Log;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the analytics SDK, which no registry serves and whose collection service is not
 * reachable here. Each track call builds one hit from the settings and the variables set since
 * clearVars, and sends it to the Android log (tag "ADMS_Measurement") as its transport.
 */
public class ADMS_Measurement {

	public static final String TAG = "ADMS_Measurement";
	private static ADMS_Measurement instance;

	private String reportSuite;
	private String trackingServer;
	private boolean ssl;
	private boolean debugLogging;
	private final Map<String, String> vars = new TreeMap<String, String>();

	public static synchronized ADMS_Measurement sharedInstance(Context context) {
		if (instance == null) {
			instance = new ADMS_Measurement();
		}
		return instance;
	}

	public void configureMeasurement(String reportSuiteIDs, String trackingServer) {
		this.reportSuite = reportSuiteIDs;
		this.trackingServer = trackingServer;
	}

	public void setSSL(boolean ssl) {
		this.ssl = ssl;
	}

	/** Debug logging sends the hits at debug priority instead of info. */
	public void setDebugLogging(boolean debugLogging) {
		this.debugLogging = debugLogging;
	}

	public void clearVars() {
		vars.clear();
	}

	public void setEvar(int number, String value) {
		vars.put("eVar" + number, value);
	}

	public void setProp(int number, String value) {
		vars.put("prop" + number, value);
	}

	public void setEvents(String events) {
		vars.put("events", events);
	}

	public void setChannel(String channel) {
		vars.put("channel", channel);
	}

	public void setProducts(String products) {
		vars.put("products", products);
	}

	public void setAppSection(String appSection) {
		vars.put("server", appSection);
	}

	public void trackAppState(String appState, Hashtable<String, Object> contextData) {
		Map<String, String> hit = new TreeMap<String, String>(vars);
		hit.put("pageName", appState);
		send(hit);
	}

	public void trackLink(String linkURL, String linkType, String linkName,
			Hashtable<String, Object> contextData, Hashtable<String, Object> variables) {
		Map<String, String> hit = new TreeMap<String, String>(vars);
		hit.put("linkURL", linkURL);
		hit.put("linkType", linkType);
		hit.put("linkName", linkName);
		send(hit);
	}

	private void send(Map<String, String> hit) {
		StringBuilder url = new StringBuilder(ssl ? "https://" : "http://")
				.append(trackingServer).append('/').append(reportSuite);
		char separator = '?';
		for (Map.Entry<String, String> entry : hit.entrySet()) {
			if (entry.getValue() == null) {
				continue; // a variable given as nil is not sent
			}
			url.append(separator).append(entry.getKey()).append('=')
					.append(URLEncoder.encode(entry.getValue(), StandardCharsets.UTF_8));
			separator = '&';
		}
		Log.println(debugLogging ? Log.DEBUG : Log.INFO, TAG, url.toString());
	}
}
