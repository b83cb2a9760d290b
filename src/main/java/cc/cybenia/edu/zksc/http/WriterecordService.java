/*
 * Declares the header accessors and calls for write records: a filtered listing, a status
 * dictionary, class and student lookups by school and user, and a delete by id.
 */
package cc.cybenia.edu.zksc.http;

import cc.cybenia.edu.zksc.entity.Clazz;
import cc.cybenia.edu.zksc.entity.Dict;
import cc.cybenia.edu.zksc.entity.NewResult;
import cc.cybenia.edu.zksc.entity.Stu;

import org.springframework.http.ResponseEntity;

public interface WriterecordService
{

    public abstract String getHeader(String headerName);

    public abstract void setHeader(String headerName, String headerValue);

    /**
     * Yields the body as a String, so parsing is left to the caller, unlike the typed entity and
     * array results of the other calls.
     */
    public abstract ResponseEntity<String> getWriterecords(String status, String studentId, String lastId, String keyword, String schoolId, 
            String userId, boolean includeAll);

    public abstract ResponseEntity<Dict[]> getWriterecordStatus(boolean includeAll);

    public abstract ResponseEntity<Clazz[]> getWriterecordClazzs(String schoolId, String userId);

    public abstract ResponseEntity<Stu[]> getWriterecordStudentsByClass2(int clazzId, String schoolId, String userId);

    /**
     * Like getWriterecordStudentsByClass2, but also takes a keyword and a lastCode string.
     */
    public abstract ResponseEntity<Stu[]> getWriterecordStudentsByClassPage(int clazzId, String schoolId, String userId, String keyword, String lastCode);

    public abstract ResponseEntity<NewResult> deleteWriterecord(int id, String userId, String schoolId);
}
