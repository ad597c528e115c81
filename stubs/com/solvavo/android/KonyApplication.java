package com.solvavo.android;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.security.Security;

import device.AndroidKeyStoreProvider;

/**
 * Stand-in for the platform runtime's Application (the host program is not rebuilt here). On
 * start it keeps the app's context and installs the stand-in for the device's "AndroidKeyStore",
 * which a device has before any app runs.
 */
public class KonyApplication extends Application {

	static Context appContext;
	private static final Logger logger = new Logger();

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = this;
		Security.addProvider(new AndroidKeyStoreProvider());
	}

	/** The runtime's log. */
	public static Logger C() {
		return logger;
	}

	public static class Logger {
		/** Writes the message to the Android log at the given priority. */
		public void b(int level, String tag, String message) {
			Log.println(level, tag, message);
		}
	}
}
