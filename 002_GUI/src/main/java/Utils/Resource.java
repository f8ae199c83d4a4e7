package Utils;

/**
 * The management GUI's strings by key, from the bundle Utils/Resource in the default locale. A
 * key the bundle lacks gives the caller's default, or the key itself. A text may mark its
 * mnemonic with '&amp;' before the letter.
 */
public class Resource
{
    public static String getString(String key, String defaultValue)
    {
        return plugins.Utils.Resource.getBundleString("Utils.Resource", key, defaultValue);
    }

    public static String getString(String key)
    {
        return getString(key, key);
    }

    /** The text without its mnemonic mark, then the mnemonic when it has one. */
    public static String[] getResourceMnemonic(String text)
    {
        int mark = text.indexOf('&');
        if (mark < 0 || mark == text.length() - 1)
            return new String[] { text };
        return new String[] { text.substring(0, mark) + text.substring(mark + 1), text.substring(mark + 1, mark + 2) };
    }

    /** A button text with its mnemonic in brackets ("Close[C]"): the text, then the mnemonic. */
    public static String[] getStringWithMnemonic(String text)
    {
        int open = text.lastIndexOf('[');
        if (open < 0 || !text.endsWith("]"))
            return new String[] { text };
        return new String[] { text.substring(0, open), text.substring(open + 1, text.length() - 1) };
    }

    /** A text read from a fixed-size field, up to its first zero character. */
    public static String zeroTrim(String text)
    {
        int end = text.indexOf('\0');
        return (end < 0 ? text : text.substring(0, end)).trim();
    }
}
