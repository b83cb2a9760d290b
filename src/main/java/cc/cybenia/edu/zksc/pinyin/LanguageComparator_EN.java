/*
 * Orders strings alphabetically with letter case ignored, for example "apple" before "Banana".
 */
package cc.cybenia.edu.zksc.pinyin;

import java.util.Comparator;

public class LanguageComparator_EN implements Comparator<String> {
	@Override
	public int compare(String str1, String str2) {
		return str1.compareToIgnoreCase(str2);
	}
}
