/*
 * Serializable pass record with image, equipment, time, int direction and an isFrist flag.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

public class StudentLeavingDormitory  implements Serializable {

    public String headImg;
    public String equipName;
    public String recordTime;
    public int direction;
    public boolean isFrist;

    /**
     * This accessor pair reads and writes the public isFrist field, so direct writes and setFrist
     * change the same value.
     */
    public boolean isFrist() {
        return isFrist;
    }

    public void setFrist(boolean frist) {
        isFrist = frist;
    }
}
