/*
 * Tests bu's secure store: u saves a value, dd reads it back as identifier/securedata and de
 * removes it. It also checks that the shared preference holds only an encrypted form. Before each
 * test, bu's static fields are nulled to act like an app restart. The preferences and the
 * key-store stub's keys survive that reset.
 */
package com.solvavo.js.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.solvavo.android.KonyMain;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SecureDataTest {

	/** As when the app starts again: bu's cached preferences and keys are gone. */
	@Before
	public void forgetWhatBuCached() throws IllegalAccessException {
		// This works only while every static field of bu is a non-final reference. A primitive
		// field or a static final field would make set throw.
		for (Field field : bu.class.getDeclaredFields()) {
			field.setAccessible(true);
			field.set(null, null);
		}
	}

	private static String storedPreference(String identifier) {
		Context context = KonyMain.getAppContext();
		// The preferences file is named by the decimal hashCode of the package name plus
		// "KonyKeychain", which may be negative.
		return context.getSharedPreferences("" + (context.getPackageName() + "KonyKeychain").hashCode(),
				Context.MODE_PRIVATE).getString(identifier, null);
	}

	@Test
	public void savedDataReadsBackEqualAndIsStoredEncrypted() {
		assertEquals(0, bu.u("pin", "1234 secret"));
		assertEquals(Map.of("identifier", "pin", "securedata", "1234 secret"), bu.dd("pin"));
		assertFalse(storedPreference("pin").contains("1234 secret"));
	}

	@Test
	public void removedDataReadsBackEmpty() {
		bu.u("pin", "1234 secret");
		assertEquals(0, bu.de("pin"));
		assertTrue(bu.dd("pin").isEmpty());
	}

	@Test
	public void tooLongDataIsNotStoredAndAbsentDataIsNotRemoved() {
		// -25311 and -25300 are the codes these tests expect for a refused save and for removing
		// an absent key.
		assertEquals(-25311, bu.u("long", "x".repeat(246)));
		assertTrue(bu.dd("long").isEmpty());
		assertEquals(-25300, bu.de("long"));
	}

	@Test
	public void savedDataReadsBackAfterTheAppStartsAgain() throws IllegalAccessException {
		assertEquals(0, bu.u("pin", "1234 secret"));
		// The keys in the provider's static map and the preferences outlive this reset, so the
		// value still decrypts.
		forgetWhatBuCached();
		assertEquals(Map.of("identifier", "pin", "securedata", "1234 secret"), bu.dd("pin"));
	}
}
