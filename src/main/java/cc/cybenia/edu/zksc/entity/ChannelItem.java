package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

/**
 * One entry of ChannelResult's data; no caller reads its fields.
 */
public class ChannelItem implements Serializable {
}
