/*
 * Serializable record for a class post, with class, type, file, timing and count fields. Some
 * values appear twice under different names, such as className and class_name or publishTime and
 * publish_time. Each of these is a separate field filled independently. The Integer fields stay
 * null when unset, while the int fields default to 0, so a 0 there cannot be told from a missing
 * value.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class ClassBehavior implements Serializable {
    public Integer classId;
    public String className;
    public String class_name;
    public Integer recommendPid;
    public ArrayList<ClassBehaviorClazz> clazzs;
    public String createTime;
    public String createTimeStr;
    public String releaseTime;
    public String publish_time;
    public String content;
    public int createUserId;
    public int cultivationTypeId;
    public String cultivationTypeName;
    public int classPerformanceTypeId;
    public String classPerformanceTypeName;
    public String filePath;
    public String fileName;
    public int id;
    public Integer pastePid;
    public Integer recommendId;
    public String sort;
    public String title;
    public int flag;
    public String voTime;
    public int readCount;
    public int submitCount;
    public String publishTime;
    public String userName;
    public Integer stuCount;
    public int cardPush;
    public Integer excellentStatus;
    public Integer recommendStatus;

    public ArrayList<File> files;
}
