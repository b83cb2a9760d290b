/*
 * Serializable holder pairing a string lock flag with a reason text.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

public class SchoolIslock implements Serializable {
    public String isLock;
    public String reason;
}
