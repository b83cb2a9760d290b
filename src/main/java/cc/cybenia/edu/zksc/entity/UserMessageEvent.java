/*
 * Event object that stores one name string, set once through the constructor and held privately.
 */
package cc.cybenia.edu.zksc.entity;

public class UserMessageEvent {
    private String name;

    public UserMessageEvent(String name) {
        this.name = name;
    }
}
