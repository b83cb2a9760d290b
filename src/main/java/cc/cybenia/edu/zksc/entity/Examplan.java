package cc.cybenia.edu.zksc.entity;

/**
 * des:考试安排
 */
public class Examplan {
    /**
     * Not Serializable, unlike the beans beside it, so Java serialization of it fails.
     */
    public int id;
    public int subjectId;
    public String subjectName;
    public String name;
    public String examDate;
    public int status;
    public int infoId;
}
