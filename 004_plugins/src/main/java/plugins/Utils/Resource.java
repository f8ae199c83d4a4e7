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
		return getString("plugins.Utils.Resource", key, defaultValue);
	}

	/**
	 * The lookup behind every string resource of the suite.
	 */
	protected static String getString(String bundleName, String key, String defaultValue)
	{
		try
		{
			return ResourceBundle.getBundle(bundleName).getString(key);
		}
		catch (MissingResourceException e)
		{
			return defaultValue;
		}
	}
}
