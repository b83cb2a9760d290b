/*
 * Serializable teacher record with user and teacher ids, name, contact, office and family contact
 * fields.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

/**
 * 老师信息
 */

public class Teacher implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized Teacher data readable after compatible field
     * changes; changing the number breaks reading data written earlier.
     */
    private static final long serialVersionUID = -6224966039249626079L;
    public int userId;
    public String id;
    /**
     * 老师Id
     */
    public int teacherId;


    public String name;
    public String created;
    public String teacherTakeOffice;
    public String telepone;

    public String portrait;
    //家长 头像
    public String familyPortrait;
    public String familyName;
    public String phone;
    public int flag;
    public int school;
}
