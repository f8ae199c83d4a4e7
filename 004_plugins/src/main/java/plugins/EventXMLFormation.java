/*
 * Builds one event record from an SL_EVENT_DETAIL_T. The fixed fields come from the event detail,
 * the controller name from the AdapterInfo at the stored index, and the single param from the
 * argument type. The adapter array and the index are kept in fields and reused, so the index must
 * be set to the event's controller before each getEventXMLFormat call.
 */
package plugins;

import SASKernel.LibraryAPI.StoreLib.MR_CTRL_INFO;
import SASKernel.LibraryAPI.StoreLib.MR_EVT_DETAIL;
import SASKernel.LibraryAPI.StoreLib.SL_EVENT_DETAIL_T;

import java.util.Date;

/**
 * Writes a controller event as the monitor's one-line XML record:
 * <pre>
 * &lt;event&gt;&lt;seqNum/&gt;&lt;timeStamp/&gt;&lt;id/&gt;&lt;class/&gt;&lt;controllerId/&gt;&lt;controllerIndex/&gt;
 * &lt;controllerName/&gt;[&lt;cimomIP/&gt;]&lt;argType/&gt;&lt;param/&gt;...&lt;languageCode/&gt;&lt;localizedMessage/&gt;&lt;/event&gt;
 * </pre>
 * The class is the controller's; the monitor replaces it with the configured severity.
 */
public class EventXMLFormation implements MR_EVENT_ARGS
{
	private AdapterInfo[] m_adapterInfo = null;
	private int m_controllerIndex = 0;

	public EventXMLFormation()
	{
	}

	public void setAdapterInformation(AdapterInfo[] adapterInfo)
	{
		m_adapterInfo = adapterInfo;
	}

	public void setControllerIndex(int controllerIndex)
	{
		m_controllerIndex = controllerIndex;
	}

	public String getEventXMLFormat(boolean isCimomServer, String cimomIP, SL_EVENT_DETAIL_T event)
	{
		MR_EVT_DETAIL detail = event.getevtDetail();
		StringBuilder xml = new StringBuilder("<event>");
		tag(xml, "seqNum", "" + detail.getseqNum());
		tag(xml, "timeStamp", "" + detail.gettimeStamp());
		tag(xml, "id", "" + detail.getcode());
		tag(xml, "class", "" + detail.getcl().geteventClass());
		tag(xml, "controllerId", "" + event.getctrlId());
		tag(xml, "controllerIndex", "" + m_controllerIndex);
		MR_CTRL_INFO info = null;
		// Together these three checks turn a missing array, an index past its end or an empty slot
		// into an empty controller name instead of an exception.
		if (m_adapterInfo != null && m_controllerIndex < m_adapterInfo.length && m_adapterInfo[m_controllerIndex] != null)
			info = m_adapterInfo[m_controllerIndex].getMR_CTRL_INFO();
		tag(xml, "controllerName", info == null ? "" : info.getproductName());
		// Only a CIMOM server's record carries cimomIP; for any other server the tag is left out
		// entirely.
		if (isCimomServer)
			tag(xml, "cimomIP", cimomIP);
		tag(xml, "argType", "" + detail.getargType());
		String param = getParam(detail);
		// Argument types without a case, such as MR_EVT_ARGS_NONE, produce no param tag at all.
		if (param != null)
			tag(xml, "param", param);
		tag(xml, "languageCode", "");
		tag(xml, "localizedMessage", "");
		return xml.append("</event>").toString();
	}

	/**
	 * The event's argument as text, by its type; null for none.
	 */
	private String getParam(MR_EVT_DETAIL detail)
	{
		switch (detail.getargType())
		{
		case MR_EVT_ARGS_LD:
		case MR_EVT_ARGS_PD:
			return "" + detail.getargs_MR_EVT_DETAIL1().getargValue();
		case MR_EVT_ARGS_TIME:
			// The argument counts seconds, so it is multiplied by 1000L in long arithmetic to give
			// Date its milliseconds.
			return new Date(detail.getargs_MR_EVT_DETAIL1().getargValue() * 1000L).toString();
		case MR_EVT_ARGS_BITMAP:
			char[] bitmap = detail.getargs_MR_EVT_DETAIL1().getArgsBitmap().getEvtBitmap();
			StringBuilder drives = new StringBuilder();
			// Bit i % 8 of byte i / 8, lowest bit first, marks drive i; a first byte of 0x05 gives
			// "0, 2".
			for (int i = 0; i < 64; i++)
				if ((bitmap[i / 8] & (1 << (i % 8))) != 0)
					drives.append(drives.length() == 0 ? "" : ", ").append(i);
			return drives.toString();
		default:
			return null;
		}
	}

	private static void tag(StringBuilder xml, String name, String value)
	{
		// The ampersand is escaped first, so the ampersands of the entities added after it are not
		// escaped a second time.
		String text = value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		xml.append('<').append(name).append('>').append(text).append("</").append(name).append('>');
	}
}
