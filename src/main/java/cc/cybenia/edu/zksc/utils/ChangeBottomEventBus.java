/*
 * Event object carrying a single message string, fixed at construction and read through
 * getMessage.
 */
package cc.cybenia.edu.zksc.utils;

/**
 * 更改底部栏状态的Event
 */

public class ChangeBottomEventBus {

    private String Message;

    public ChangeBottomEventBus(String message) {
        Message = message;
    }

    public String getMessage() {
        return Message;
    }
}
