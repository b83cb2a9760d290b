/*
 * Holds one homework item in public fields that other code sets and reads directly. It is
 * Serializable, so it can be passed through Java object serialization.
 */
package cc.cybenia.edu.zksc.http;

import java.io.Serializable;

public class Homework  implements Serializable{

	public String content;
	public String releaseTime;
	/**
	 * The Integer fields can be null when a value is absent, while the int fields default to 0.
	 */
	public Integer recommendStatus;
	public int id;
	public Integer excellentStatus;
	public String voTime;
	public String name;
	public String title;
	public String courseName;
	public int readStatus;
	public String classPerformanceTypeName;
    public String cultivationTypeName;
    public String sort;
    public String userName;
    public String filePath;
    
    public boolean visited;
}
