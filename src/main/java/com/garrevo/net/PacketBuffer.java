/*
 * A growable byte array that holds data, length and capacity, and into which socket reads are
 * collected for ProtocolSession to parse. Growth is exact: ensureCapacity allocates the requested
 * size, or 1024 if that is less, and copies the first length bytes. For example, appending 10
 * bytes to an empty buffer gives capacity 1024, and then appending 2000 gives exactly 2010, so
 * every overflowing append copies the whole contents again. setData adopts a caller's array as it
 * is, and asString decodes only the first length bytes as UTF-8.
 */
package com.garrevo.net;

import java.io.UnsupportedEncodingException;

public class PacketBuffer {
	int capacity = 0;
	public int length = 0;
	public byte[] data;
	int offset = 0;
	int defaultCapacity = 1024;

	public void clear() {
		length = 0;
		capacity = 0;
		offset = 0;
		data = null;
	}

	public int getLength() {
		return length;
	}

	public void appendFrom(PacketBuffer buffer, int start, int size) {
		// A size of -1 means everything from start to the end of the source.
		if (size == -1)
			size = buffer.getLength() - start;
		if (size > 0)
			appendRange(buffer.data, start, size);
	}

	/**
	 * Copies from data[start] onward into dest, always filling dest from index 0.
	 */
	public void readBytes(byte[] dest, int start, int len) {
		for (int i = 0; i < len; i++)
			dest[i] = data[start + i];
	}

	public void extractTo(PacketBuffer buffer, int start, int len) {
		if (len == -1)
			len = getLength() - start;
		if (len <= 0)
			return;
		byte[] bytes = new byte[len];
		readBytes(bytes, start, len);
		buffer.setData(bytes);
	}

	public void ensureCapacity(int required) {
		int increment = required;
		if (capacity >= required)
			return;
		if (required < 1024) {
			increment = 1024;
		}
		byte[] newData = new byte[increment];
		if (length > 0) {
			for (int i = 0; i < length; i++) {
				newData[i] = data[i];
			}
		}
		data = newData;
		capacity = increment;
	}

	public void append(byte[] bytes) {
		if (capacity - length < bytes.length) {
			ensureCapacity(length + bytes.length);
		}

		int i = bytes.length;
		for (int j = 0; j < i; j++) {
			data[length + j] = bytes[j];
		}
		length += bytes.length;
	}

	public void appendRange(byte[] bytes, int start, int count) {
		if (capacity - length < count) {
			ensureCapacity(length + count);
		}
		for (int i = 0; i < count; i++) {
			data[length + i] = bytes[start + i];
		}
		length += count;
	}

	public String asString() {
		String out = "";
		if (data == null)
			return out;
		try {
			// A full buffer is decoded directly; otherwise only the used prefix is copied and
			// decoded.
			if (capacity == length)
				out = new String(data, "UTF-8");
			else {
				byte[] buffer = new byte[length];
				for (int i = 0; i < length; i++) {
					buffer[i] = data[i];
				}
				out = new String(buffer, "UTF-8");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return out;
	}

	public void appendString(String text) {
		try {
			append(text.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	public void appendBuffer(PacketBuffer buff) {
		appendRange(buff.data, 0, buff.length);
	}

	public void setData(byte[] bytes) {
		// The array is shared, not copied, and its whole length counts as content.
		data = bytes;
		capacity = bytes.length;
		length = bytes.length;
	}

}
