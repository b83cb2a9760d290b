/*
 * Dormitory entry with a name, an id, a bed string and a selection flag.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

public class Dorm implements Serializable {
	public String name;// 宿舍名称
	public int id;
	public String bed;//床位信息，逗号分隔

	// 自定义区域
	public boolean isSelected;//选中
}
