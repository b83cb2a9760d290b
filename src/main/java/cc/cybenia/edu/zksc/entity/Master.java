package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

/**
 * cornet and phone are Strings, so leading zeros and symbols are kept.
 */
public class Master implements Serializable {
    /**
     * id : 22
     * name : 老师名字
     * cornet : 老师长号
     * phone : 老师电话
     */

    public int id;
    public String name;
    public String cornet;
    public String phone;
}
