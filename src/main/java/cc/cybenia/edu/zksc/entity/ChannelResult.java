/*
 * Response with a status, a reason and an array of ChannelItem.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

public class ChannelResult implements Serializable {
    public int status;
    public ChannelItem[] data;
    public String reason;
}
