/*
 * Page of teacher notices, with pages and amount kept as strings.
 */
package cc.cybenia.edu.zksc.entity;

public class TecherBoBean {
    public String pages;
    public String amount;
    public TeacherNoticeBean[] teachernoticeList;
}
