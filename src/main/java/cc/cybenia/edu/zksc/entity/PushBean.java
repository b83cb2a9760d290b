/*
 * Holds the extra block of a push message, read only through getters: skipPage, billId and
 * schoolId as text and url as an int.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

/**
 * 推送消息的内容，extra 中的 skipPage 决定点击后打开的页面。
 */
public class PushBean implements Serializable {
	private Extra extra;

	public Extra getExtra() {
		return extra;
	}

	public static class Extra implements Serializable {
		private String skipPage;
		private String billId;
		private String schoolId;
		/**
		 * An int, so an unset url reads 0.
		 */
		private int url;

		public String getSkipPage() {
			return skipPage;
		}

		public String getBillId() {
			return billId;
		}

		public String getSchoolId() {
			return schoolId;
		}

		public int getUrl() {
			return url;
		}
	}
}
