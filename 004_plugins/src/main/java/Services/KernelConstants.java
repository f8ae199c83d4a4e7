package Services;

import SASKernel.LibraryAPI.StoreLib.MR_TIME_STAMP;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class KernelConstants
{
	/**
	 * A controller time stamp (seconds since 1970) as local time, the month from 1 to 12.
	 */
	public static MR_TIME_STAMP getTimeStamp(int seconds)
	{
		Calendar calendar = new GregorianCalendar();
		calendar.setTimeInMillis(seconds * 1000L);
		MR_TIME_STAMP timeStamp = new MR_TIME_STAMP();
		timeStamp.setyear((short) calendar.get(Calendar.YEAR));
		timeStamp.setmonth((byte) (calendar.get(Calendar.MONTH) + 1));
		timeStamp.setday((byte) calendar.get(Calendar.DAY_OF_MONTH));
		timeStamp.sethour((byte) calendar.get(Calendar.HOUR_OF_DAY));
		timeStamp.setmin((byte) calendar.get(Calendar.MINUTE));
		timeStamp.setsec((byte) calendar.get(Calendar.SECOND));
		return timeStamp;
	}

	/**
	 * A size in bytes as the GUI shows it, in the largest binary unit it reaches: 500 GB drives
	 * show as "465.661 GB".
	 */
	public static String getConvertedSize(long bytes)
	{
		String[] units = { "Bytes", "KB", "MB", "GB", "TB", "PB" };
		double size = bytes;
		int unit = 0;
		while (size >= 1024 && unit < units.length - 1)
		{
			size /= 1024;
			unit++;
		}
		return String.format("%.3f %s", size, units[unit]);
	}
}
