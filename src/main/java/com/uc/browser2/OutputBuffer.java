/*
 * Collects bytes in a growable in-memory array. When built with a target stream and mode 1, any
 * write that brings the count to 10240 bytes or more sends the whole buffer to that stream and
 * empties it. flushBuffer sends whatever remains, so the target must be set before it is called
 * with data pending. getBuffer exposes the raw array, which holds data only up to count.
 */
package com.uc.browser2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class OutputBuffer extends ByteArrayOutputStream
{
	OutputStream out = null;

	byte mode;

	/** Create a new instance of OutputBuffer */
	public OutputBuffer()
	{
	}

	public OutputBuffer(int size)
	{
		super(size);
	}

	public OutputBuffer(OutputStream out, byte mode)
	{
		this.out = out;
		this.mode = mode;
	}

	private synchronized void flushIfFull() throws IOException
	{
		if (count >= 10240)
		{
			out.write(buf, 0, count);
			count = 0;
		}
	}

	/**
	 * Tries the requested size first; if that allocation fails it retries with just 1024 bytes
	 * more, and throws OutOfMemoryError when that is still smaller than requested.
	 */
	private void grow(int i)
	{
		byte newBuf[];
		try
		{
			newBuf = new byte[i];
		}
		catch (OutOfMemoryError e)
		{
			newBuf = new byte[buf.length + 1024];
		}
		if (i > newBuf.length)
		{
			throw new OutOfMemoryError();
		}
		else
		{
			System.arraycopy(buf, 0, newBuf, 0, count);
			buf = newBuf;
			newBuf = null;
			return;
		}
	}

	public final byte[] getBuffer()
	{
		return buf;
	}

	public void flushBuffer()
			throws IOException
	{
		if (count > 0)
		{
			out.write(buf, 0, count);
			count = 0;
		}
	}

	@Override
	public void write(int iByte)
	{
		if (count + 1 > buf.length)
		{
			int newCount = buf.length << 1;
			grow(newCount < count + 1 ? count + 1 : newCount);
		}
		buf[count] = (byte) iByte;
		count++;
		// If the forward fails, count is not reset, so the bytes stay buffered.
		if (mode == 1 && out != null && count >= 10240)
			try
			{
				out.write(buf, 0, count);
				count = 0;
			}
			catch (IOException e)
			{
			}
	}

	@Override
	public void write(byte data[], int off, int len)
	{
		if (off < 0 || off > data.length || len < 0 || off + len > data.length || off + len < 0)
			throw new IndexOutOfBoundsException();
		if (len == 0)
		{
			return;
		}
		else
		{
			if (count + len > buf.length)
			{
				int newCount = buf.length << 1;
				grow(newCount < count + len ? count + len : newCount);
			}
			System.arraycopy(data, off, buf, count, len);
			count += len;
			if (mode == 1 && out != null && count >= 10240)
				try
				{
					out.write(buf, 0, count);
					count = 0;
				}
				catch (IOException e)
				{
				}
			return;
		}
	}
}
