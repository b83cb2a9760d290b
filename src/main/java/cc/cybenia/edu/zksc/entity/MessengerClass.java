/*
 * Holds one class's counts for a message, including yes and no vote tallies, with either a
 * Messenger array in data or a single letter.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

public class MessengerClass implements Serializable {

    public String className;
    public String stuCount;
    public String readCount;
    public String submitCount;
    public int voteYesCount;
    public int voteNoCount;
    public int classId;
    //班级数组包含或Messenger
    public Messenger[] data;
    public Messenger letter;

    public MessengerClass() {

    }

    public MessengerClass(String className) {
        this.className = className;
    }
}
