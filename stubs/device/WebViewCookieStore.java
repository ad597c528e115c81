package device;

import android.webkit.CookieManager;
import android.webkit.RoboCookieManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.net.HttpCookie;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringJoiner;

/**
 * Stand-in for the device's WebView cookie store, as a Robolectric shadow of CookieManager
 * (registered in robolectric.properties). Unlike Robolectric's own store, a cookie set again with
 * a past expiry drops the stored one, as on a device. Cookies are kept per domain for the life of
 * the process.
 */
@Implements(CookieManager.class)
public class WebViewCookieStore {

	private static final Store store = new Store();

	@Implementation
	protected static CookieManager getInstance() {
		return store;
	}

	static final class Store extends RoboCookieManager {
		private final Map<String, Map<String, String>> domains = new HashMap<String, Map<String, String>>();

		@Override
		public synchronized void setCookie(String domain, String value) {
			Map<String, String> cookies = domains.computeIfAbsent(domain, d -> new LinkedHashMap<String, String>());
			for (HttpCookie cookie : HttpCookie.parse(value)) {
				if (cookie.hasExpired()) {
					cookies.remove(cookie.getName());
				} else {
					cookies.put(cookie.getName(), cookie.getValue());
				}
			}
		}

		/** name=value pairs joined by "; ", or null when the domain has none. */
		@Override
		public synchronized String getCookie(String domain) {
			Map<String, String> cookies = domains.get(domain);
			if (cookies == null || cookies.isEmpty()) {
				return null;
			}
			StringJoiner joined = new StringJoiner("; ");
			cookies.forEach((name, value) -> joined.add(name + "=" + value));
			return joined.toString();
		}
	}
}
