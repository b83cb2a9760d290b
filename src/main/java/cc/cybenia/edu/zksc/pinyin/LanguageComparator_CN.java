package cc.cybenia.edu.zksc.pinyin;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/** Orders Chinese names by their pinyin (the Chinese collation), others alphabetically. */
public class LanguageComparator_CN implements Comparator<String> {
	private final Collator collator = Collator.getInstance(Locale.CHINA);

	@Override
	public int compare(String str1, String str2) {
		return collator.compare(str1, str2);
	}
}
