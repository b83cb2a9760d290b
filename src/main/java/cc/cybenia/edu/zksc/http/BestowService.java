/*
 * Declares the client contract for urgent overnight-stay applications and not-staying records.
 * Lookups take their ids, dates and cursors as Strings, and the remaining calls take a
 * MultiValueMap of form fields. Each method returns a Spring ResponseEntity typed to an entity
 * class, ReqResult or a String array, and getHeader and setHeader expose a store of named header
 * values.
 */
package cc.cybenia.edu.zksc.http;

import cc.cybenia.edu.zksc.entity.NotStayDetail;
import cc.cybenia.edu.zksc.entity.NotStayList;
import cc.cybenia.edu.zksc.entity.Result;
import cc.cybenia.edu.zksc.entity.Students;
import cc.cybenia.edu.zksc.entity.UrgentStay;

import org.springframework.http.ResponseEntity;
import org.springframework.util.MultiValueMap;

public interface BestowService {
    String getHeader(String header);
    void setHeader(final String header, final String value);
    public ResponseEntity<UrgentStay> bestowDetail(String checkId, String lastId, String stayDate, String ids);

    /**
     * refuseList alone takes its check id as an int; bestowDetail passes the same kind of id as a
     * String.
     */
    public ResponseEntity<UrgentStay> refuseList(int checkId);
    public ResponseEntity<Students> getNotStayinList(String stayDate, String ids, String type);
    public ResponseEntity<NotStayList> notStayList();
    public ResponseEntity<NotStayDetail> notStayingDetail(String startDate, String endDate, String instId);

    /**
     * stayingCount is a String like the other arguments, so callers convert the number themselves.
     */
    public ResponseEntity<ReqResult> notStayingSave(String startDate, String endDate, String instId, String stayingCount);

    public ResponseEntity<ReqResult> listClass(String day, String instId);

    /**
     * listStayingStudent and listNotStayingStudent share the same three arguments and the
     * ReqResult body.
     */
    public ResponseEntity<ReqResult> listStayingStudent(String day, String clazzId, String lastStudentId);

    public ResponseEntity<ReqResult> listNotStayingStudent(String day, String clazzId, String lastStudentId);

    public ResponseEntity<Result> urgencyAddBestow(MultiValueMap<String, String> data);

    public ResponseEntity<Result> AddBestowWithIfCanRequest(MultiValueMap<String, String> data);

    public ResponseEntity<Result> savenotstayovernight(MultiValueMap<String, String> data);

    public ResponseEntity<Result> audit(MultiValueMap<String, String> data);

    public ResponseEntity<Result> checkStatus(MultiValueMap<String, String> data);

    public ResponseEntity<Students> queryStayover(MultiValueMap<String, String> data);

    public ResponseEntity<Result> delData(MultiValueMap<String, String> data);

    public ResponseEntity<Result> delete(MultiValueMap<String, String> data);

    public ResponseEntity<String[]> getOnePersonDate(MultiValueMap<String, String> data);
}
