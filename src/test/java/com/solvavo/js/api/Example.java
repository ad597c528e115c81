package com.solvavo.js.api;

import android.webkit.CookieManager;

import com.adobe.adms.measurement.ADMS_Measurement;
import com.solvavo.ffi.JsVm;
import com.solvavo.ffi.N_ffiCookies;
import com.solvavo.ffi.N_ffiOmniture;
import com.solvavo.libintf.JSLibrary;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;

/**
 * The host's part: Robolectric starts the app as the manifest says, then the plug-ins are loaded
 * and called as the JS VM does, and the key store is used as the runtime's key-store API does.
 * It prints each call and what came back, and asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

	private static void call(JSLibrary library, int methodIndex, Object... args) {
		JSLibrary jsClass = (JSLibrary) library.getClasses()[0];
		// The call runs while the line is being built, so the arguments print before the result of
		// that same call.
		System.out.println(library.getNameSpace() + "." + jsClass.getNameSpace() + "."
				+ jsClass.getMethods()[methodIndex] + Arrays.toString(args) + " -> "
				+ Arrays.toString(JsVm.call(library, methodIndex, args)));
	}

	private static void printLastHit() {
		List<ShadowLog.LogItem> hits = ShadowLog.getLogsForTag(ADMS_Measurement.TAG);
		// If the call logged no hit, get(-1) throws IndexOutOfBoundsException, so this must only
		// follow a call that sends one.
		System.out.println("  hit sent: " + hits.get(hits.size() - 1).msg);
	}

	@Test
	public void run() {
		CookieManager cookies = CookieManager.getInstance();
		for (String cookie : new String[] {"session=abc", "cart=3", "lang=en"}) {
			cookies.setCookie("https://shop.example", cookie);
		}
		System.out.println("cookies before: " + cookies.getCookie("https://shop.example"));
		// Only lang=en is expected to remain in the "cookies after" line.
		call(new N_ffiCookies(), 0, "https://shop.example", "lang");
		System.out.println("cookies after: " + cookies.getCookie("https://shop.example"));

		call(new N_ffiOmniture(), 0, "metrics.shop.example", "shopsuite", "cust42", "Home", "event1", "gold");
		printLastHit();
		call(new N_ffiOmniture(), 1, "metrics.shop.example", "shopsuite", "https://shop.example/help", "Help");
		printLastHit();
		// SSL and isdebug are both present, so a hit is sent, over https and at info priority.
		call(new N_ffiOmniture(), 2, JsVm.table("SSL", "true", "isdebug", "false", "reportSuite", "shopsuite",
				"trackingServer", "metrics.shop.example", "pageName", "Cart", "server", "web",
				"prop5", "checkout", "evar7", "cust42", "channel", "retail", "events", "scView",
				"products", ";shoes;1;49.90"));
		printLastHit();

		System.out.println("bu.u(pin, 1234) -> " + bu.u("pin", "1234"));
		System.out.println("bu.dd(pin) -> " + bu.dd("pin"));
		System.out.println("bu.de(pin) -> " + bu.de("pin"));
		// Reads and removes again after the removal, showing what an already-removed key gives.
		System.out.println("bu.dd(pin) -> " + bu.dd("pin"));
		System.out.println("bu.de(pin) -> " + bu.de("pin"));
		// SecureDataTest expects a value of 246 characters to be refused with -25311.
		System.out.println("bu.u(246 characters) -> " + bu.u("long", "x".repeat(246)));
	}
}
