/*
 * Minimal response holding a message string and an int status code.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

public class NewResult implements Serializable {
    /**
     * 消息
     */
    public String msg;
    /**
     * 状态码
     */
    public int code;
}
