/*
 * Builds one shared, read-only map of request headers for the app, device, OS and locale, filled
 * once when the class initialises.
 */
package app.api.endpoints;

import android.os.Build;

import app.installation.InstallationId;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public abstract class ApiHeaders {
	/**
	 * The map is read-only, so put throws UnsupportedOperationException. Locale values are fixed
	 * at class init: fr_FR yields lang "fr-FR" and Accept-Language "fr-FR, fr;q=0.9, *;q=0.5".
	 */
	public static final Map<String, String> headers;

	static {
		Map<String, String> headersMutable = new HashMap<>();
		headersMutable.put("From-Mobile-App", "1");

		// Installation id
		String installationId = InstallationId.installationId;
		// InstallationId must be set before this class or any subclass initialises. Otherwise
		// initialisation fails with ExceptionInInitializerError, and later uses throw
		// NoClassDefFoundError.
		if (installationId == null) {
			throw new IllegalStateException("InstallationID is not initialized");
		}
		headersMutable.put("deviceid", installationId);
		// Device model: manufacturer-model
		headersMutable.put("devicemodel", Build.MANUFACTURER + "-" + Build.MODEL);
		// OS type
		headersMutable.put("ostype", "android");
		// OS version
		headersMutable.put("osversion", Build.VERSION.RELEASE);
		// App id
		headersMutable.put("appid", "com.example.mobileapp");
		// App version
		headersMutable.put("appversion", String.valueOf(23050));
		// Language
		headersMutable.put("lang", Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry());
		// Accept-Language
		headersMutable.put("Accept-Language", Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry() + ", " + Locale.getDefault().getLanguage() + ";q=0.9, *;q=0.5");

		// Make immutable
		headers = Collections.unmodifiableMap(new HashMap<>(headersMutable));
	}
}
