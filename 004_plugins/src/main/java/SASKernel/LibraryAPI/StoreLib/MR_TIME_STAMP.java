/*
 * Reads and writes a controller time in place, over a buffer passed in or over a fresh 8-byte one.
 */
package SASKernel.LibraryAPI.StoreLib;

import Services.NetworkToJavaConverter;

/**
 * A controller time, 8 bytes: second @0, minute @1, hour @2, day @3, month (1 to 12) @4, year
 * (short) @6.
 */
public class MR_TIME_STAMP extends StorelibStructure
{
	public static final int SIZE = 8;

	public MR_TIME_STAMP()
	{
		// A zeroed buffer of its own, which the setters then fill, as KernelConstants.getTimeStamp
		// does.
		super(new byte[SIZE], 0);
	}

	public MR_TIME_STAMP(byte[] data, int offset)
	{
		super(data, offset);
	}

	public byte[] getByteArray()
	{
		byte[] bytes = new byte[SIZE];
		// Copies the 8 bytes, so changing the returned array does not change this time.
		System.arraycopy(data, offset, bytes, 0, SIZE);
		return bytes;
	}

	public byte getsec()	{ return data[offset]; }
	public byte getmin()	{ return data[offset + 1]; }
	public byte gethour()	{ return data[offset + 2]; }
	public byte getday()	{ return data[offset + 3]; }
	public byte getmonth()	{ return data[offset + 4]; }
	public short getyear()	{ return (short) NetworkToJavaConverter.byteArrayToUnsignedShort(data, offset + 6); }

	public void setsec(byte sec)		{ data[offset] = sec; }
	public void setmin(byte min)		{ data[offset + 1] = min; }
	public void sethour(byte hour)		{ data[offset + 2] = hour; }
	public void setday(byte day)		{ data[offset + 3] = day; }
	public void setmonth(byte month)	{ data[offset + 4] = month; }
	public void setyear(short year)		{ NetworkToJavaConverter.shortTobyteArray(year, data, offset + 6); }

	public String toString()
	{
		// No zero padding: a minute of 3 shows as 3, not 03.
		return getyear() + "-" + getmonth() + "-" + getday() + " " + gethour() + ":" + getmin() + ":" + getsec();
	}
}
