package plugins;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * The text of a controller event by its id, in the requested language when the bundle
 * plugins/EventMessages has it, with the event's arguments in place of {0}, {1}, ... An unknown
 * id throws MissingResourceException.
 */
public class Localization
{
	private ResourceBundle messages;

	public Localization(String language, String country)
	{
		messages = ResourceBundle.getBundle("plugins.EventMessages", new Locale(language.trim(), country.trim()));
	}

	/**
	 * The language of the messages found; the base bundle is English.
	 */
	public String getLanguage()
	{
		String language = messages.getLocale().getLanguage();
		return language.length() == 0 ? "en" : language;
	}

	public String getLocalizedStringWithoutUnicodeConversion(String id, Object params)
	{
		return MessageFormat.format(messages.getString(id), (Object[]) params);
	}

	/**
	 * The same text with each non-ASCII character as a \\uXXXX escape.
	 */
	public String getLocalizedString(String id, Object params)
	{
		StringBuilder text = new StringBuilder();
		for (char c : getLocalizedStringWithoutUnicodeConversion(id, params).toCharArray())
			text.append(c < 128 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
		return text.toString();
	}
}
