/*
 * List result offering behaviors both paired with classes and on their own, plus a long total
 * count.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

public class ClassBehaviors extends CommonResult implements Serializable {
    public int id;
    public ClassBehaviorForClass[] classAndCultivations;
    public ClassBehaviorForClass[] classAndClassPerformances;
    public ClassBehavior[] cultivations;
    public ClassBehavior[] classPerformances;
    public long total;

}
