package cc.cybenia.edu.zksc.http;

import java.io.Serializable;

import cc.cybenia.edu.zksc.entity.Data;

/**
 * Generic server answer: status 1 means success, reason is the server's message and data the
 * payload (not-staying statistics and student lists, a student's not-staying record ...).
 */
public class ReqResult implements Serializable {
    public int status;
    public String reason;
    public Data data;
}
