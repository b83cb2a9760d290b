/*
 * Result wrapper that adds an array of BehaviorType to the CommonResult fields.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

public class BehaviorTypes extends CommonResult implements Serializable {
    public BehaviorType[] types;
}
