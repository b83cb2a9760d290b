/*
 * Holds dayNotStayingList as Data entries beside an int stay value.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

public class NotStayContent implements Serializable{
    public Data[] dayNotStayingList;
    public int stay;
}
