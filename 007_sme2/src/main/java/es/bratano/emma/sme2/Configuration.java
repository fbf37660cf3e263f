/*
 * Reads string settings by key from a resource bundle loaded once at class initialization.
 */
package es.bratano.emma.sme2;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The settings of the filtering plug-ins (es/bratano/emma/sme2/configuration.properties).
 */
public class Configuration {

	private static final String BUNDLE_NAME = "es.bratano.emma.sme2.configuration";

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private Configuration() {
	}

	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			// An unknown key gives the key between exclamation marks, e.g. "x" becomes "!x!",
			// rather than an exception.
			return '!' + key + '!';
		}
	}
}
