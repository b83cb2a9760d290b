/*
 * Describes one typed entry: a unique id, key and type code, a description, an int sort and
 * indexValue, three value strings and a userType.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

public class IndentifyType implements Serializable{
    /**
     * 唯一ID
     */
    public int id;
    /**
     * 常用标识
     */
    public int flag;
    /**
     * 描述
     */
    public String description;
    public int sort;
    public int indexValue;
    public String value2;
    public String value1;
    public String value;
    /**
     * 键
     */
    public String key;
    /**
     * 代码
     */
    public String type;
    public String userType;
}
