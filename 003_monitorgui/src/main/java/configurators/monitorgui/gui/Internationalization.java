package configurators.monitorgui.gui;

import plugins.Utils.Resource;

/**
 * The configurator's texts, from the bundle configurators/monitorgui/gui/Strings in the default
 * locale. A key the bundle lacks is shown as it is.
 */
public class Internationalization {
	private static final String BUNDLE = "configurators.monitorgui.gui.Strings";

	public static String translate(String key) {
		return Resource.getBundleString(BUNDLE, key, key);
	}

	/**
	 * The folder configured for the name (key "path." + name), or null when none is.
	 */
	public static String getPath(String name) {
		return Resource.getBundleString(BUNDLE, "path." + name, null);
	}
}
