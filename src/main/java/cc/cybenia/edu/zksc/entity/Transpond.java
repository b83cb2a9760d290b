/*
 * Serializable record of string fields for an item's title, text, file path, file name and URL,
 * plus type and school, class and student ids; only id is an int.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

/**
 * 转存通用
 */
public class Transpond implements Serializable {

    public int id;
    public String title;
    public String fxcontent;
    public String filePath;
    public String type;
    public String schoolId;
    public String typeId;
    public String classId;
    public String studentId;
    public String url;
    public String fileName;
}
