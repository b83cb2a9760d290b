package cc.cybenia.edu.zksc.entity;

/**
 * isLock is a String, not a boolean, so it must be compared as text.
 */
public class SchoolIslock {
    public String isLock;
    public String reason;
}
