/*
 * Builds a direct controller command in a buffer of its own: a fixed 32-byte header that the
 * setters fill, followed by the data.
 */
package SASKernel.LibraryAPI.StoreLib;

import Services.NetworkToJavaConverter;

/**
 * A direct controller command: opcode @0, flags @4 (1 data to the controller, 2 data from it),
 * data length @8, mailbox (three ints) @12, the data from @32.
 */
public class SL_DCMD_INPUT_T
{
	public static final int HEADER_SIZE = 32;

	private byte[] data;

	public SL_DCMD_INPUT_T(byte[] data, int offset)
	{
		// At least the header size, so the setters, which write up to byte 23, fit even when the
		// input is shorter than the header.
		this.data = new byte[Math.max(HEADER_SIZE, data.length - offset)];
		System.arraycopy(data, offset, this.data, 0, data.length - offset);
	}

	public byte[] getByteArray()			{ return data; }
	public void setopCode(int opCode)		{ NetworkToJavaConverter.intToByteArray(opCode, data, 0); }
	public void setflags(char flags)		{ data[4] = (byte) flags; }

	public void setmbox(int[] mbox)
	{
		// Writes at most three ints, at 12, 16 and 20; extra entries are ignored.
		for (int i = 0; i < 3 && i < mbox.length; i++)
			NetworkToJavaConverter.intToByteArray(mbox[i], data, 12 + 4 * i);
	}

	public void setpData(byte[] pData)
	{
		// Keeps the header and replaces everything after it: 10 data bytes make a 42-byte array,
		// with 10 written as the length at 8.
		byte[] grown = new byte[HEADER_SIZE + pData.length];
		System.arraycopy(data, 0, grown, 0, HEADER_SIZE);
		System.arraycopy(pData, 0, grown, HEADER_SIZE, pData.length);
		data = grown;
		NetworkToJavaConverter.intToByteArray(pData.length, data, 8);
	}
}
