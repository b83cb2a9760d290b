/*
 * Read-only wrapper for id/name options: it has no setters, so its private fields can be filled
 * only reflectively, as by deserialization, and data stays null until then.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 请假列表的宿舍筛选项：dorm/find/select 的返回。
 */
public class DortSelect implements Serializable {
	private List<DataBean> data;

	public List<DataBean> getData() {
		return data;
	}

	public static class DataBean implements Serializable {
		private int id;
		private String name;

		public int getId() {
			return id;
		}

		public String getName() {
			return name;
		}
	}
}
