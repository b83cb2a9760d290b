/*
 * Event object carrying a message string that is fixed at construction and read through
 * getMessage.
 */
package cc.cybenia.edu.zksc.utils;

public class HxMessageEventBus {
	private String Message;

	public HxMessageEventBus(String message) {
		Message = message;
	}

	public String getMessage() {
		return Message;
	}

}
