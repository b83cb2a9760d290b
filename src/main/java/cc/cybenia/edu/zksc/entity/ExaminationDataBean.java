/*
 * Holds one examDate with its examNum and its ExaminationInfosBean entries.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

public class ExaminationDataBean implements Serializable {

    public String examDate;
    public int examNum;
    public ExaminationInfosBean[] infos;

}
