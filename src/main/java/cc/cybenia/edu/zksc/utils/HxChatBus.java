/*
 * Event object holding one message string that is set only in the constructor.
 */
package cc.cybenia.edu.zksc.utils;

public class HxChatBus {

	public HxChatBus(String message) {
		Message = message;
	}

	private String Message;

}
