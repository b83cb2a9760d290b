/*
 * Holds DormitoryDetailListBean entries in data, alongside reason, result and status values.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

public class DormitoryDetailList implements Serializable {
   public DormitoryDetailListBean[] data;

   public String reason;

   public int result;

   public int status;
}
