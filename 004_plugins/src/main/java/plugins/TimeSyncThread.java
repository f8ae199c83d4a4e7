package plugins;

import Framework.FrameworkInterface;

import java.util.ArrayList;

/**
 * Keeps the controllers' clocks on the system time: AdapterSetTime runs at start, then once an
 * hour.
 */
public class TimeSyncThread extends Thread
{
	private static final long INTERVAL_MS = 60L * 60L * 1000L;

	private AdapterSetTime m_setTime;

	public TimeSyncThread(FrameworkInterface objFramework, ArrayList adpList, ArrayList adpTypeList, ManageCIMOMServer cimDetails, boolean isCIMOM)
	{
		m_setTime = new AdapterSetTime(objFramework, adpList, adpTypeList, cimDetails, isCIMOM);
		setDaemon(true);
	}

	public void run()
	{
		try
		{
			while (true)
			{
				m_setTime.setTime();
				sleep(INTERVAL_MS);
			}
		}
		catch (InterruptedException e)
		{
			System.out.println("TimeSyncThread stopped");
		}
	}
}
