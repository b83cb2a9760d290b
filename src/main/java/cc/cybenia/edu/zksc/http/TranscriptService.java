/*
 * Declares the calls for exam score lists, reports, class score analysis and self-defined course
 * edits, each returning a Spring ResponseEntity with either a typed body or a raw String.
 * getHeader and setHeader expose the stored header values that TranscriptService_ copies onto each
 * request, so setHeader must run before the request methods are called.
 */
package cc.cybenia.edu.zksc.http;

import cc.cybenia.edu.zksc.entity.CommonResult;
import cc.cybenia.edu.zksc.entity.Courses;
import cc.cybenia.edu.zksc.entity.ScoreReport;
import cc.cybenia.edu.zksc.entity.ScoreReportDetail;
import cc.cybenia.edu.zksc.entity.Scores;

import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;

public interface TranscriptService {

    public String getHeader(String key);

    public void setHeader(String key, String value);

    public ResponseEntity<String> getTranscripts(int clazzId, String lastId,int schoolId);
    public  ResponseEntity<String> isHaveLevel(int schoolId,int studentId,int examId);

    /**
     * lastId and the find fields are Strings passed straight into the query;
     * getStudentsWithCourseIndex sends the same query plus courseIndex.
     */
    public ResponseEntity<String> getStudents(int examId,String lastId,int schoolId,int clazzId,String examTime,String findRange,String findPercent,boolean isLastRange );
    public ResponseEntity<String> getStudentsWithCourseIndex(int examId, String lastId, int schoolId, int clazzId, String examTime, String findRange, String findPercent, int courseIndex, boolean isLastRange);
    public  ResponseEntity<CommonResult> publishScore_unUse(int schoolId, int clazzId, int examId) ;
    public ResponseEntity<ScoreReport> getScoreReport(int schoolId,int clazzId);
    public ResponseEntity<ScoreReportDetail> getScoreReportDetail(int schoolId,int clazzId,String rangeId);
    public  ResponseEntity<Courses> getAddedSubjects(int examId,int schoolId,int userId,int clazzId);
    /**
     * examIds is a boxed Integer, unlike the int ids in the other methods.
     */
    public ResponseEntity<Courses> getSubjects(Integer examIds, int schoolId);
    public ResponseEntity<Scores> getCourseScoreMsg(Integer examId, int schoolId, int clazzId, int courseIndex, String rangeX, String rangeY);
    public ResponseEntity<Scores> getCourseScoreMsg2(Integer examIds, int schoolId, int clazzId, String rangeX, String rangeY);

    /**
     * These three take their fields in a LinkedMultiValueMap sent as a POST body rather than as
     * query parameters.
     */
    public ResponseEntity<CommonResult> setScore(LinkedMultiValueMap<String, String> requestParam);
    public ResponseEntity<CommonResult> addScore(LinkedMultiValueMap<String, String> requestParam);
    public ResponseEntity<CommonResult> removeCourse(LinkedMultiValueMap<String, String> requestParam);
}
