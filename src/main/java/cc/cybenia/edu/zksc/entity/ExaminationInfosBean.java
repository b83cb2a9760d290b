/*
 * Holds one exam entry's ids, names, room and time, plus the isfrist and islast flags. Those flags
 * are public but also have isIsfrist/setIsfrist and isIslast/setIslast accessors, so both paths
 * reach the same fields. Both flags default to false.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

public class ExaminationInfosBean implements Serializable {

    public int id;
    public int subjectId;
    public String subjectName;
    public String name;
    public String roomNo;
    public String examTime;
    public int status;
    public String roomName;
    public boolean islast;
    public boolean isfrist;
    public int infoId;

    public boolean isIsfrist() {
        return isfrist;
    }

    public void setIsfrist(boolean isfrist) {
        this.isfrist = isfrist;
    }

    public boolean isIslast() {
        return islast;
    }

    public void setIslast(boolean islast) {
        this.islast = islast;
    }
}
