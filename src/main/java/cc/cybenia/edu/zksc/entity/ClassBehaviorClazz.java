/*
 * Clazz subtype that adds submitted, student and read counts for one class.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

public class ClassBehaviorClazz extends Clazz implements Serializable {
    public int submitCount;
    public int stuCount;
    public int readCount;
}
