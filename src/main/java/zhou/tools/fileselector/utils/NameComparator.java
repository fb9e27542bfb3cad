/*
 * Orders file-list maps by their "name" entry, ignoring case.
 */
package zhou.tools.fileselector.utils;

import java.util.Comparator;
import java.util.HashMap;

/**
 * 比较器
 * 具体使用规则参见Collections.sort方法
 */
public class NameComparator implements Comparator<Object> {

	@SuppressWarnings("unchecked")
	@Override
	public int compare(Object obj1, Object obj2) {
		return compareNames((HashMap<String, Object>) obj1,
				(HashMap<String, Object>) obj2);
	}

	public int compareNames(HashMap<String, Object> o1,
			HashMap<String, Object> o2) {
		String n1 = (String) o1.get("name");
		String n2 = (String) o2.get("name");
		// Both names are upper-cased before comparing, so "apple" sorts before "Banana".
		return n1.toUpperCase().compareTo(n2.toUpperCase());
	}
}
