package configurators.monitorgui.xml;

import plugins.Utils.Resource;

/**
 * The description of each controller event by its id: the Monitor's event texts (the bundle
 * plugins/EventMessages) in the default locale; an event it has no text for has none.
 */
public class AlertStrings {
	public String getString(int id) {
		return Resource.getBundleString("plugins.EventMessages", Integer.toString(id), "");
	}
}
