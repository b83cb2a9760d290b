/*
 * Holds status, reason and result values beside a GetClassSigninListBean array in data.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

/**
 * des:生活/班级 考勤bean
 */
public class GetClassSigninList implements Serializable {

    public int status;
    public String reason;
    public int result;
    public GetClassSigninListBean[] data;
}
