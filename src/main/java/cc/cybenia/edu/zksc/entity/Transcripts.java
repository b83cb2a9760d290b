/*
 * CommonResult subtype with an id and a list of Transcript entries.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

public class Transcripts extends CommonResult implements Serializable  {
    public int id;
    public Transcript[] list;
}
