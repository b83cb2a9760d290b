/*
 * Holds one teacher notice: id, title, content, author name, release time and a read flag.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

/**
 * 教师通知 row; flag 0 not read.
 */
public class TeacherNoticeBean implements Serializable {
    private int id;
    private String title;
    private String content;
    private String createUserName;
    /**
     * The release time stays text as given and is never parsed here.
     */
    private String releaseTime;
    /**
     * Primitive int, so a notice whose flag was never set reads 0, the not-read value; setFlag
     * must be called to mark it otherwise.
     */
    private int flag;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateUserName() {
        return createUserName;
    }

    public void setCreateUserName(String createUserName) {
        this.createUserName = createUserName;
    }

    public String getReleaseTime() {
        return releaseTime;
    }

    public void setReleaseTime(String releaseTime) {
        this.releaseTime = releaseTime;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }
}
