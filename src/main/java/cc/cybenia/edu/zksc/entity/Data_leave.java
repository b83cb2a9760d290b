/*
 * Serializable leave record with participants, time spans, a type, reason text and a status code
 * stored as a string.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;
import java.util.List;

public class Data_leave implements Serializable {
    public boolean adminable;

    public String createTime;

    public List<Student> partakes;

    public Student partake;

    public List<Holiday> actionTimes;

    public Type type;

    public String creator;

    public int id;

    public String actTime;

    public String confirmTime;

    //请假0  销假2  待审核1 审核不通过3 0请假成功 1待审核 2销假成功 3审核不通过
    public String status;
    //请假事由
    public String description;

    /**
     * A non-static inner class, so creating one needs an enclosing Data_leave instance. It holds a
     * type label and its id.
     */
    public class Type implements Serializable{

        /**
         * value : 时间
         * id : 1
         */

        public String value;
        public int id;
    }
}
