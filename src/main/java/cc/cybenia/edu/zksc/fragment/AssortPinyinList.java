package cc.cybenia.edu.zksc.fragment;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Names grouped by the first letter of their pinyin ("A" to "Z", "#" for the rest), for the
 * contact lists and their letter index.
 */
public class AssortPinyinList {
	/** GB2312 orders its first-level characters by pinyin: where each initial's run begins. */
	private static final int[] GB_START = {1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106, 3212,
			3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590};
	private static final String GB_LETTERS = "ABCDEFGHJKLMNOPQRSTWXYZ";

	private final HashList hashList = new HashList();

	public HashList getHashList() {
		return hashList;
	}

	/** The upper-case pinyin initial of value's first character, or "#". */
	public String getFirstChar(String value) {
		if (value == null || value.trim().length() == 0) {
			return "#";
		}
		char c = value.trim().charAt(0);
		if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
			return String.valueOf(c).toUpperCase(Locale.ROOT);
		}
		try {
			byte[] b = String.valueOf(c).getBytes(Charset.forName("GB2312"));
			if (b.length == 2) {
				int code = ((b[0] & 0xff) - 160) * 100 + (b[1] & 0xff) - 160;
				for (int i = 0; i < GB_LETTERS.length(); i++) {
					if (code >= GB_START[i] && code < GB_START[i + 1]) {
						return String.valueOf(GB_LETTERS.charAt(i));
					}
				}
			}
		} catch (RuntimeException e) {
			// no GB2312 on this system: the name goes under "#"
		}
		return "#";
	}

	/** Lists of names under their initial, the initials kept in order. */
	public class HashList {
		private final List<String> keys = new ArrayList<String>();
		private final Map<String, List<String>> values = new HashMap<String, List<String>>();

		public void add(String value) {
			String key = getFirstChar(value);
			List<String> list = values.get(key);
			if (list == null) {
				list = new ArrayList<String>();
				values.put(key, list);
				keys.add(key);
			}
			list.add(value);
		}

		public void sortKeyComparator(Comparator<String> comparator) {
			Collections.sort(keys, comparator);
		}

		public int size() {
			return keys.size();
		}

		public List<String> getValueListIndex(int index) {
			return values.get(keys.get(index));
		}

		public String getValueIndex(int index, int position) {
			return getValueListIndex(index).get(position);
		}

		public int indexOfKey(String key) {
			return keys.indexOf(key);
		}
	}
}
