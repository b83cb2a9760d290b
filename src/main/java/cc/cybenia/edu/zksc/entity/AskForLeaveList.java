/*
 * Leave-request list holding Data_leave entries and a nullable Boolean audit flag.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;
import java.util.List;

public class AskForLeaveList implements Serializable {
    public List<Data_leave> data;
    public Boolean audit;
}
