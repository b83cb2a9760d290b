/*
 * Extends CommonResult with Evaluate arrays in list and data, plus nextLastId.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

public class EvaluateResult extends CommonResult implements Serializable {
    public Evaluate[] list;
    public Evaluate[] data;

    public String nextLastId;
}
