package plugins.Utils;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The plugins' user-visible strings, from the bundle plugins/Utils/Resource in the default
 * locale. A key the bundle lacks gives the caller's default.
 */
public class Resource
{
	public static String getString(String key, String defaultValue)
	{
		return getBundleString("plugins.Utils.Resource", key, defaultValue);
	}

	/**
	 * The same lookup in another bundle; the GUI's and the configurator's strings use it.
	 */
	public static String getBundleString(String bundle, String key, String defaultValue)
	{
		try
		{
			return ResourceBundle.getBundle(bundle).getString(key);
		}
		catch (MissingResourceException e)
		{
			return defaultValue;
		}
	}
}
