/*
 * Declares calls for file upload, text and image checks, feedback and complaints, each returning a
 * Spring ResponseEntity, alongside the same getHeader and setHeader pair the other service types
 * in this package expose. The five map-based calls take a MultiValueMap of String to Object, so
 * one body can mix plain fields with other parts.
 */
package cc.cybenia.edu.zksc.http;

import cc.cybenia.edu.zksc.entity.Feedbacks;
import cc.cybenia.edu.zksc.entity.Result;

import org.springframework.http.ResponseEntity;
import org.springframework.util.MultiValueMap;

public interface UpLoadSevice {

    public String getHeader(String key);

    public void setHeader(String key, String value);

    public ResponseEntity<Result> uploadFile(MultiValueMap<String, Object> map);

    public ResponseEntity<Result> uploadSelectFile(MultiValueMap<String, Object> map);

    public ResponseEntity<Result> uploadCourierFile(MultiValueMap<String, Object> map);

    public ResponseEntity<Result> examineText(MultiValueMap<String, Object> map);

    public ResponseEntity<Result> examineImage(MultiValueMap<String, Object> map);

    /**
     * Every feedback field, including pic and phone, is passed as a separate String rather than in
     * a map.
     */
    public ResponseEntity<Result> feedadd(String creator, String sysName, String msgType, String description, String pic, String phone);

    /**
     * creator (the user id) and sysName are passed as Strings.
     */
    public ResponseEntity<Feedbacks> feedbacklist(String creator, String sysName);

    public ResponseEntity<Result> feedremove(int feedbackId);

    public ResponseEntity<Result> saveComplaint(int pollId, String content);
}
