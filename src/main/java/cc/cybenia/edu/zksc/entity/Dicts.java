/*
 * Result wrapper adding a Dict array to the CommonResult fields.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

public class Dicts extends CommonResult implements Serializable {
	public Dict[] list;
}
