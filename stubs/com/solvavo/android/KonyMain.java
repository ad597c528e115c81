package com.solvavo.android;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the platform runtime's main activity (the host program is not rebuilt here). It
 * only hands out the context of the running app.
 */
public class KonyMain extends Activity {

	public static Context getAppContext() {
		return KonyApplication.appContext;
	}
}
