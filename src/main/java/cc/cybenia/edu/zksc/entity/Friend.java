/*
 * Holds one friend record with ids, a flag, a creation time as a long, a name, a picture, a remark
 * state and a reason.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

/**
 *friend
 */
public class Friend implements Serializable {

    public int id;
    public int userId;
    public int flag;
    public long createTime;
    public String name;
    public String pic;
    public boolean remarked;
    public String reason;


    /**
     * Prints every field except pic.
     */
    @Override
    public String toString() {
        return "Friend [id=" + id + ", userId=" + userId + ", flag=" + flag + ", createTime="
               + createTime + ", name=" + name + ", remarked=" + remarked + ", reason=" + reason
               + "]";
    }
}
