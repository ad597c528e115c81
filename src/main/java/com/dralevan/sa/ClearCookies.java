/*
 * Expires the cookies of one domain in the WebView cookie store. It reads the domain's cookie
 * string, splits it into name=value pairs, and rewrites each name not found in the exclude value
 * with an empty value and a past Expires date. It then syncs the store, and any exception is
 * printed and swallowed.
 */
package com.dralevan.sa;

import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.solvavo.android.KonyMain;

public class ClearCookies{
	
	
	public void clearCookies(String domainvalue,String excludecookievalue)
	{
		try
		{

		// createInstance must run before CookieSyncManager.getInstance() at the end, which fails
		// if no instance exists yet.
		CookieSyncManager.createInstance(KonyMain.getAppContext());
		
		CookieManager mCookieManager = CookieManager.getInstance();
		
		String cookieresult = mCookieManager.getCookie(domainvalue);
			
			if (cookieresult.length() >0)
			{
				String[] cookiename = cookieresult.split(";");
			
				for(int i=0; i<cookiename.length;i++)
				{
					String[] cookieResultName = cookiename[i].split("=");
				
							// Expire every cookie that is not named in the exclude value
							if(excludecookievalue == null || excludecookievalue.length()<1
									|| !excludecookievalue.contains(cookieResultName[0].trim()))
							{
								String strNewCookieString = cookieResultName[0].trim()+"="+"; Expires=Wed, 31 Dec 1992 23:59:59 GMT";
			                    mCookieManager.setCookie(domainvalue, strNewCookieString);
							}
				}
			
			}
			CookieSyncManager.getInstance().sync();
		}
		catch (Exception e) {
			e.printStackTrace();
		}

	}



}
