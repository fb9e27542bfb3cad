/*
 * Wraps a Vector of strings; get returns "" for an index past the end.
 */
package com.garrevo.net;

import java.util.Vector;

public class StringList {
	public Vector<String> items = new Vector<String>();

	public StringList() {
		clear();
	}

	public void clear() {
		items.removeAllElements();
	}

	public int size() {
		return items.size();
	}

	public void add(String item) {
		items.addElement(item);
	}

	public String get(int index) {
		if (index >= items.size())
			return "";
		else
			return items.elementAt(index);
	}

	/**
	 * Keeps empty pieces, so "a,,b" splits on ',' into "a", "", "b", and a trailing delimiter adds
	 * a final "".
	 */
	public void split(String source, char delim) {
		clear();
		int pos;
		while ((pos = source.indexOf(delim)) >= 0) {
			add(source.substring(0, pos));
			source = source.substring(pos + 1);
			source.trim();
		}

		add(source);
	}
}
