package com.solvavo.ffi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.adobe.adms.measurement.ADMS_Measurement;
import com.solvavo.vm.LuaNil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class OmnitureTest {

	private static final Object[] OK = {LuaNil.nil, 0.0};
	/**
	 * Hits from methods 0 and 1 begin with https, so those methods turn SSL on.
	 */
	private static final String SUITE = "https://metrics.shop.example/shopsuite?";

	private static Object[] call(int methodIndex, Object... args) {
		return JsVm.call(new N_ffiOmniture(), methodIndex, args);
	}

	/** The hits that the analytics stand-in sent since the test began. */
	private static List<String> hits() {
		return ShadowLog.getLogsForTag(ADMS_Measurement.TAG).stream()
				.map(item -> item.msg).collect(Collectors.toList());
	}

	@Test
	public void tracksAppStateWithEvar1EventsAndEvar48() {
		assertArrayEquals(OK, call(0, "metrics.shop.example", "shopsuite", "cust42", "Home", "event1", "gold"));
		// The arguments map as "cust42" to eVar1, "Home" to pageName, "event1" to events and
		// "gold" to eVar48. TreeMap order puts eVar1 < eVar48 < events < pageName, because 'V'
		// sorts before 'v'.
		assertEquals(List.of(SUITE + "eVar1=cust42&eVar48=gold&events=event1&pageName=Home"), hits());
	}

	@Test
	public void tracksCustomLink() {
		assertArrayEquals(OK, call(1, "metrics.shop.example", "shopsuite", "https://shop.example/help", "Help"));
		String hit = hits().get(0);
		assertTrue(hit, hit.startsWith(SUITE));
		// The link URL is percent-encoded and the link type is always "o".
		assertTrue(hit, hit.contains("linkName=Help&linkType=o&linkURL=https%3A%2F%2Fshop.example%2Fhelp"));
	}

	@Test
	public void tracksPageLoadDescribedByTable() {
		assertArrayEquals(OK, call(2, JsVm.table("SSL", "FALSE", "isdebug", "true", "reportSuite", "shopsuite",
				"trackingServer", "metrics.shop.example", "pageName", "Cart", "server", "web", "prop5", "p5",
				"evar7", "e7", "channel", "retail", "events", "purchase", "products", "shoes")));
		// SSL "FALSE" gives http. The keys SSL, isdebug, reportSuite and trackingServer are
		// settings, not variables, so they are not sent. The key evar7 is sent as eVar7.
		assertEquals(List.of("http://metrics.shop.example/shopsuite?channel=retail&eVar7=e7&events=purchase"
				+ "&pageName=Cart&products=shoes&prop5=p5&server=web"), hits());
		// isdebug "true" turns on debug logging, so the hit is logged at DEBUG rather than INFO.
		assertEquals(Log.DEBUG, ShadowLog.getLogsForTag(ADMS_Measurement.TAG).get(0).type);
	}

	@Test
	public void variablesOfAnEarlierHitAreNotSentAgain() {
		call(0, "metrics.shop.example", "shopsuite", "cust42", "Home", "event1", "gold");
		call(0, "metrics.shop.example", "shopsuite", LuaNil.nil, "Cart", "", LuaNil.nil);
		// Only pageName is sent: the variables of the first hit are cleared, nil values are
		// skipped and the empty events string is not set.
		assertEquals(SUITE + "pageName=Cart", hits().get(1));
	}

	@Test
	public void lastArgumentMayBeLeftOut() {
		assertArrayEquals(OK, call(0, "metrics.shop.example", "shopsuite", "cust42", "Home", "event1"));
		assertArrayEquals(OK, call(1, "metrics.shop.example", "shopsuite", "https://shop.example/help"));
		assertEquals(SUITE + "eVar1=cust42&events=event1&pageName=Home", hits().get(0));
		// This link hit still carries events=event1 from the call before it, so method 1 does not
		// clear earlier variables. The missing link name would sort before linkType, and it is
		// absent.
		assertTrue(hits().get(1), hits().get(1).endsWith("&events=event1&linkType=o&linkURL=https%3A%2F%2Fshop.example%2Fhelp"));
	}

	@Test
	public void pageLoadWithoutSslOrIsdebugAndWrongArgumentCountsSendNothing() {
		// When the table lacks either SSL or isdebug, nothing is sent, yet the call still returns
		// OK.
		assertArrayEquals(OK, call(2, JsVm.table("isdebug", "true", "pageName", "Cart")));
		assertArrayEquals(OK, call(2, JsVm.table("SSL", "true", "pageName", "Cart")));
		assertArrayEquals(OK, call(2));
		Object[] invalid = {100.0, "Invalid Params"};
		// Method 0 gets seven arguments here, method 1 gets two and method 2 gets a table plus an
		// extra argument.
		assertArrayEquals(invalid, call(0, "metrics.shop.example", "shopsuite", "cust42", "Home", "event1", "gold", "x"));
		assertArrayEquals(invalid, call(1, "metrics.shop.example", "shopsuite"));
		assertArrayEquals(invalid, call(2, JsVm.table(), "x"));
		assertEquals(List.of(), hits());
	}
}
