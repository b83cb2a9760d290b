/*
 * CommonResult subtype with two Stu arrays, data and list, plus a string nextLastId.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

public class StuScore extends CommonResult implements Serializable {

    public Stu[] data;
    public Stu[] list;
    public String nextLastId;
}
