/*
 * Holds a single endpoint path constant; nothing here builds requests.
 */
package cc.cybenia.edu.zksc.http;

public class OtherPaths {

  /**
   * 教师课堂记录
   */
  public static final String path = "/zkscapp/zhcp-core/app/teacher/teacherRealRecordStudentPage";
}
