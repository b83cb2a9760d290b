package cc.cybenia.edu.zksc.http;

import cc.cybenia.edu.zksc.entity.Clazz;
import cc.cybenia.edu.zksc.entity.Dict;
import cc.cybenia.edu.zksc.entity.NewResult;
import cc.cybenia.edu.zksc.entity.Stu;

import org.springframework.http.ResponseEntity;

/**
 * getWriterecords returns the response body as a raw String and leaves parsing to the caller. The
 * other calls return decoded arrays or a NewResult.
 */
public interface WriterecordService
{

    public abstract String getHeader(String s);

    public abstract void setHeader(String s, String s1);

    public abstract ResponseEntity<String> getWriterecords(String s, String s1, String s2, String s3, String s4, 
            String s5, boolean flag);

    public abstract ResponseEntity<Dict[]> getWriterecordStatus(boolean flag);

    public abstract ResponseEntity<Clazz[]> getWriterecordClazzs(String s, String s1);

    public abstract ResponseEntity<Stu[]> getWriterecordStudentsByClass2(int i, String s, String s1);

    public abstract ResponseEntity<Stu[]> getWriterecordStudentsByClassPage(int i, String s, String s1, String s2, String s3);

    public abstract ResponseEntity<NewResult> deleteWriterecord(int i, String s, String s1);
}
