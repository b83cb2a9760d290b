/*
 * Describes one repair report with its type, status, files, a teacher and buttons; repairRecord
 * nests further ReportFix entries, so records can form a tree.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class ReportFix implements Serializable {
	public int school;
	public int termId;
	public int id;

	public Dict type;


	public int flag;
	public String content;
	public String status;
	public String statusName;
	public String description;
	public String createTime;
	public int repairId;
	public String lastopTime;
	public ArrayList<File> files;
	public String fileName;
	public String filePath;
	public Teacher teacher;
	public Dict []buttons;
	public ReportFix[] repairRecord;


}
