/*
 * Three static methods taking a tag and an Activity; each body is empty.
 */
package cc.cybenia.edu.zksc.utils;

import android.app.Activity;

public class CommonUtil {
	
	public static void TAG(String tag, Activity act) {
	}

	public static void syso(String tag, Activity act) {
	}

	public static void tag(String tag, Activity act) {
	}
}
