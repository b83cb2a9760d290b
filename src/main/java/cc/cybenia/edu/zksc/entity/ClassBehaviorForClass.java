/*
 * Groups a cultivation record and a class performance record with their per-class count rows under
 * one id.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

public class ClassBehaviorForClass implements Serializable {
    public ClassBehavior cultivation;
    public ClassBehavior classPerformance;
    public ClassBehaviorClazz cultivationWithClass;
    public ClassBehaviorClazz classPerformanceWithClass;
    public int id;
}
