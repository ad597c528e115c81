/*
 * Tests the cookie FFI library's method 0, which gets a URL and an optional cookie name to
 * exclude. The tests expect all of that URL's cookies to be cleared except the excluded one, with
 * {nil, 0.0} returned. A call with too many arguments should return {100, "Invalid Params"} and
 * leave the cookies untouched. Every test shares one CookieManager store that lasts for the
 * process, so each check uses its own domain.
 */
package com.solvavo.ffi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.webkit.CookieManager;

import com.solvavo.vm.LuaNil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CookiesTest {

	/**
	 * The result a call that succeeds is expected to give.
	 */
	private static final Object[] OK = {LuaNil.nil, 0.0};

	/**
	 * Each cookie string is set on its own. The shared manager is returned, so reads also see
	 * domains seeded earlier in the same test.
	 */
	private static CookieManager cookiesOf(String domain, String... cookies) {
		CookieManager manager = CookieManager.getInstance();
		for (String cookie : cookies) {
			manager.setCookie(domain, cookie);
		}
		return manager;
	}

	@Test
	public void clearsAllCookiesButTheExcludedOnes() {
		CookieManager manager = cookiesOf("https://shop.example", "a=1", "b=2", "keep=3");
		assertArrayEquals(OK, JsVm.call(new N_ffiCookies(), 0, "https://shop.example", "keep"));
		assertEquals("keep=3", manager.getCookie("https://shop.example"));
	}

	@Test
	public void withoutExcludeClearsAllAndErrorsTouchNoCookie() {
		CookieManager manager = cookiesOf("https://all.example", "a=1", "b=2");
		assertArrayEquals(OK, JsVm.call(new N_ffiCookies(), 0, "https://all.example", LuaNil.nil));
		assertNull(manager.getCookie("https://all.example"));
		cookiesOf("https://one.example", "a=1");
		// The excluded name may be left out altogether, not only passed as nil.
		assertArrayEquals(OK, JsVm.call(new N_ffiCookies(), 0, "https://one.example"));
		assertNull(manager.getCookie("https://one.example"));

		cookiesOf("https://kept.example", "a=1");
		// Three script arguments are rejected before anything is cleared, which is why a=1 is
		// still there afterwards.
		assertArrayEquals(new Object[] {100.0, "Invalid Params"},
				JsVm.call(new N_ffiCookies(), 0, "https://kept.example", "", "extra"));
		assertEquals("a=1", manager.getCookie("https://kept.example"));

		// A domain that has no cookies still gives success.
		assertArrayEquals(OK, JsVm.call(new N_ffiCookies(), 0, "https://none.example", "keep"));
	}
}
