package Utils;

/**
 * The management GUI's strings by key, from the bundle Utils/Resource in the default locale; a
 * key the bundle lacks gives the caller's default.
 */
public class Resource
{
    public static String getString(String key, String defaultValue)
    {
        return plugins.Utils.Resource.getBundleString("Utils.Resource", key, defaultValue);
    }
}
