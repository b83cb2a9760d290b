package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

/**
 * Same fields as ChannelResult, but a separate type with no shared base.
 */
public class ChannelResult_2 implements Serializable {
    public int status;
    public ChannelItem[] data;
    public String reason;

}
