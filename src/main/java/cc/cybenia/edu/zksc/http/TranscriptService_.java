/*
 * Implements the score service by turning each call into one RestTemplate exchange against a fixed
 * path under rootUrl. Every method copies "session", "user" and "app-version" from the header map
 * filled by setHeader. All GETs except publishScore_unUse also copy "ResultMD5", while the three
 * POST methods never send it. The GET methods pass their arguments as a map of URI template
 * variables, so each {name} in the path is replaced by the value stored under that name. The POST
 * methods instead send the caller's LinkedMultiValueMap as a form body. Replies come back either
 * as a raw String for the caller to parse or mapped to an entity type.
 */
package cc.cybenia.edu.zksc.http;

import android.content.Context;

import cc.cybenia.android.util.DefaultHttpMessageConverter;
import cc.cybenia.edu.zksc.entity.CommonResult;
import cc.cybenia.edu.zksc.entity.Courses;
import cc.cybenia.edu.zksc.entity.ScoreReport;
import cc.cybenia.edu.zksc.entity.ScoreReportDetail;
import cc.cybenia.edu.zksc.entity.Scores;

import java.util.HashMap;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.web.client.RestTemplate;

public final class TranscriptService_ implements TranscriptService {

    /**
     * Shared store read by every request method at call time; a key that was never set yields null
     * from get.
     */
    private HashMap<String, String> availableHeaders
            = new HashMap<String, String>();
    /**
     * Prefix for each path; it starts empty and this class never assigns it, so each exchange uses
     * the bare path.
     */
    private String rootUrl = "";
    private RestTemplate restTemplate;

    /**
     * Installs only the form converter and DefaultHttpMessageConverter, in that order. The
     * LinkedMultiValueMap bodies of the POST methods are therefore form-encoded, and the reply
     * types are left to the second converter.
     */
    public TranscriptService_(Context context) {

        restTemplate = new RestTemplate();
        restTemplate.getMessageConverters().clear();
        restTemplate.getMessageConverters().add(new FormHttpMessageConverter());
        restTemplate.getMessageConverters().add(new DefaultHttpMessageConverter());
    }

    @Override
    public String getHeader(String key) {
        return availableHeaders.get(key);
    }

    @Override
    public void setHeader(String key, String value) {
        availableHeaders.put(key, value);
    }

    /**
     * Example: clazzId 12, lastId "0" and schoolId 3 expand to
     * /zkscapp/score/listExam?clazzId=12&lastId=0&schoolId=3, and the body is returned unparsed as
     * a String.
     */
    @Override
    public ResponseEntity<String> getTranscripts(int clazzId, String lastId, int schoolId) {
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.set("session", availableHeaders.get("session"));
        httpHeaders.set("user", availableHeaders.get("user"));
        httpHeaders.set("ResultMD5", availableHeaders.get("ResultMD5"));
        httpHeaders.set("app-version", availableHeaders.get("app-version"));
        HttpEntity<Object> httpEntity = new HttpEntity<Object>(httpHeaders);

        // args must hold one entry for every {name} in the template; a placeholder without a
        // matching key makes RestTemplate throw IllegalArgumentException before anything is sent.
        HashMap<String, Object> args = new HashMap<String, Object>();
        args.put("clazzId", clazzId);
        args.put("schoolId", schoolId);
        args.put("lastId", lastId);
        return restTemplate.exchange(rootUrl.concat("/zkscapp/score/listExam?" +
                "clazzId={clazzId}&lastId={lastId}&schoolId={schoolId}"), HttpMethod.GET, httpEntity, String.class, args);
    }

    @Override
    public ResponseEntity<String> isHaveLevel(int schoolId, int studentId, int examId) {
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.set("session", availableHeaders.get("session"));
        httpHeaders.set("user", availableHeaders.get("user"));
        httpHeaders.set("ResultMD5", availableHeaders.get("ResultMD5"));
        httpHeaders.set("app-version", availableHeaders.get("app-version"));
        HttpEntity<Object> httpEntity = new HttpEntity<Object>(httpHeaders);

        // The order of the puts does not matter, because values are looked up by name and only the
        // template fixes the query order, here schoolId, studentId, examId.
        HashMap<String, Object> args = new HashMap<String, Object>();
        args.put("studentId", studentId);
        args.put("schoolId", schoolId);
        args.put("examId", examId);
        return restTemplate.exchange(rootUrl.concat("/zhjxgate/score/isHaveLevel?" +
                "schoolId={schoolId}&studentId={studentId}&examId={examId}"), HttpMethod.GET, httpEntity, String.class, args);
    }


    @Override
    public ResponseEntity<String> getStudents(int examId, String lastId, int schoolId, int clazzId, String examTime, String findRange, String findPercent,boolean isLastRange) {
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.set("session", availableHeaders.get("session"));
        httpHeaders.set("user", availableHeaders.get("user"));
        httpHeaders.set("ResultMD5", availableHeaders.get("ResultMD5"));
        httpHeaders.set("app-version", availableHeaders.get("app-version"));

        HttpEntity<Object> httpEntity = new HttpEntity<Object>(httpHeaders);

        HashMap<String, Object> args = new HashMap<String, Object>();
        args.put("findPercent", findPercent);
        // The boolean expands through its string form, so the query carries isLastRange=true or
        // isLastRange=false.
        args.put("isLastRange", isLastRange);
        args.put("findRange", findRange);
        args.put("schoolId", schoolId);
        args.put("clazzId", clazzId);
        args.put("examId", examId);
        args.put("lastId", lastId);
        args.put("examTime", examTime);

        return restTemplate.exchange(rootUrl.concat("/zkscapp/score/listStudentInfo?" + "examId={examId}&lastId={lastId}&schoolId={schoolId}&clazzId={clazzId}&examTime={examTime}&findRange={findRange}&findPercent={findPercent}&isLastRange={isLastRange}"), HttpMethod.GET, httpEntity, String.class, args);
    }

    /**
     * Targets the same listStudentInfo path as getStudents, inserting courseIndex between
     * findPercent and isLastRange in the query. When the parameters of one query change, check
     * whether the other needs the same change.
     */
    @Override
    public ResponseEntity<String> getStudentsWithCourseIndex(int examId, String lastId, int schoolId, int clazzId, String examTime, String findRange, String findPercent, int courseIndex, boolean isLastRange) {
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.set("session", availableHeaders.get("session"));
        httpHeaders.set("user", availableHeaders.get("user"));
        httpHeaders.set("ResultMD5", availableHeaders.get("ResultMD5"));
        httpHeaders.set("app-version", availableHeaders.get("app-version"));

        HttpEntity<Object> httpEntity = new HttpEntity<Object>(httpHeaders);

        HashMap<String, Object> args = new HashMap<String, Object>();
        args.put("findPercent", findPercent);
        args.put("courseIndex", courseIndex);
        args.put("isLastRange", isLastRange);
        args.put("findRange", findRange);
        args.put("schoolId", schoolId);
        args.put("clazzId", clazzId);
        args.put("examId", examId);
        args.put("lastId", lastId);
        args.put("examTime", examTime);

        return restTemplate.exchange(rootUrl.concat("/zkscapp/score/listStudentInfo?" + "examId={examId}&lastId={lastId}&schoolId={schoolId}&clazzId={clazzId}&examTime={examTime}&findRange={findRange}&findPercent={findPercent}&courseIndex={courseIndex}&isLastRange={isLastRange}"), HttpMethod.GET, httpEntity, String.class, args);
    }

    /**
     * The three ids go into the query of a GET, and the outcome is read from the CommonResult
     * body.
     */
    @Override
    public ResponseEntity<CommonResult> publishScore_unUse(int schoolId, int clazzId, int examId) {
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.set("session", availableHeaders.get("session"));
        httpHeaders.set("user", availableHeaders.get("user"));
        httpHeaders.set("app-version", availableHeaders.get("app-version"));
        HttpEntity<Object> httpEntity = new HttpEntity<Object>(httpHeaders);

        HashMap<String, Object> args = new HashMap<String, Object>();
        args.put("schoolId", schoolId);
        args.put("clazzId", clazzId);
        args.put("examId", examId);
        return restTemplate.exchange(rootUrl.concat("/zkscapp/score/publishScores?schoolId={schoolId}&clazzId={clazzId}&examId={examId}"), HttpMethod.GET, httpEntity, CommonResult.class, args);
    }

    /**
     * Example: schoolId 3 and clazzId 12 give /zkscapp/score/reports?schoolId=3&clazzId=12, with
     * the body mapped to ScoreReport.
     */
    @Override
    public ResponseEntity<ScoreReport> getScoreReport(int schoolId, int clazzId) {
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.set("session", availableHeaders.get("session"));
        httpHeaders.set("user", availableHeaders.get("user"));
        httpHeaders.set("ResultMD5", availableHeaders.get("ResultMD5"));
        httpHeaders.set("app-version", availableHeaders.get("app-version"));
        HttpEntity<Object> httpEntity = new HttpEntity<Object>(httpHeaders);

        HashMap<String, Object> args = new HashMap<String, Object>();
        args.put("schoolId", schoolId);
        args.put("clazzId", clazzId);
        return restTemplate.exchange(rootUrl.concat("/zkscapp/score/reports?schoolId={schoolId}&clazzId={clazzId}"), HttpMethod.GET, httpEntity, ScoreReport.class, args);
    }

    //查看成绩
    @Override
    public ResponseEntity<ScoreReportDetail> getScoreReportDetail(int schoolId, int clazzId, String rangeId) {
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.set("session", availableHeaders.get("session"));
        httpHeaders.set("user", availableHeaders.get("user"));
        httpHeaders.set("ResultMD5", availableHeaders.get("ResultMD5"));
        httpHeaders.set("app-version", availableHeaders.get("app-version"));
        HttpEntity<Object> httpEntity = new HttpEntity<Object>(httpHeaders);

        HashMap<String, Object> args = new HashMap<String, Object>();
        // rangeId is a String, unlike the int ids, and is inserted as given as the third query
        // parameter.
        args.put("rangeId", rangeId);
        args.put("schoolId", schoolId);
        args.put("clazzId", clazzId);
        return restTemplate.exchange(rootUrl.concat("/zkscapp/score/reportDetail?schoolId={schoolId}&clazzId={clazzId}&rangeId={rangeId}"), HttpMethod.GET, httpEntity, ScoreReportDetail.class, args);
    }

    @Override
    public ResponseEntity<Courses> getAddedSubjects(int examId, int schoolId, int userId, int clazzId) {

        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.set("session", availableHeaders.get("session"));
        httpHeaders.set("user", availableHeaders.get("user"));
        httpHeaders.set("ResultMD5", availableHeaders.get("ResultMD5"));
        httpHeaders.set("app-version", availableHeaders.get("app-version"));
        HttpEntity<Object> httpEntity = new HttpEntity<Object>(httpHeaders);

        // userId is sent only by this request; all four ids are boxed into args and expanded by
        // name, so the query order comes from the template alone.
        HashMap<String, Object> args = new HashMap<String, Object>();
        args.put("schoolId", schoolId);
        args.put("clazzId", clazzId);
        args.put("examId", examId);
        args.put("userId", userId);

        return restTemplate.exchange(rootUrl.concat("/zkscapp/score/listSelfDefinedCourse?examId={examId}&schoolId={schoolId}&userId={userId}&clazzId={clazzId}"), HttpMethod.GET, httpEntity, Courses.class, args);
    }

    /**
     * The placeholder and key are both examIds, matching the query parameter name, yet the value
     * is a single Integer, so exactly one id is sent.
     */
    @Override
    public ResponseEntity<Courses> getSubjects(Integer examIds, int schoolId) {
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.set("session", availableHeaders.get("session"));
        httpHeaders.set("user", availableHeaders.get("user"));
        httpHeaders.set("ResultMD5", availableHeaders.get("ResultMD5"));
        httpHeaders.set("app-version", availableHeaders.get("app-version"));
        HttpEntity<Object> httpEntity = new HttpEntity<Object>(httpHeaders);

        HashMap<String, Object> args = new HashMap<String, Object>();
        args.put("schoolId", schoolId);
        args.put("examIds", examIds);
        return restTemplate.exchange(rootUrl.concat("/zkscapp/score/listExamCourse?examIds={examIds}&schoolId={schoolId}"), HttpMethod.GET, httpEntity, Courses.class, args);
    }

    /**
     * Example: examId 5, schoolId 3, clazzId 12, courseIndex 2, rangeX "60" and rangeY "90" give
     * clazzScoreAnalysis?examId=5&schoolId=3&clazzId=12&courseIndex=2&rangeX=60&rangeY=90.
     */
    @Override
    public ResponseEntity<Scores> getCourseScoreMsg(Integer examId, int schoolId, int clazzId, int courseIndex, String rangeX, String rangeY) {

        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.set("session", availableHeaders.get("session"));
        httpHeaders.set("user", availableHeaders.get("user"));
        httpHeaders.set("ResultMD5", availableHeaders.get("ResultMD5"));
        httpHeaders.set("app-version", availableHeaders.get("app-version"));
        HttpEntity<Object> httpEntity = new HttpEntity<Object>(httpHeaders);

        HashMap<String, Object> args = new HashMap<String, Object>();
        args.put("courseIndex", courseIndex);
        args.put("schoolId", schoolId);
        args.put("clazzId", clazzId);
        args.put("examId", examId);
        args.put("rangeX", rangeX);
        args.put("rangeY", rangeY);

        return restTemplate.exchange(rootUrl.concat("/zkscapp/score/clazzScoreAnalysis?examId={examId}&schoolId={schoolId}&clazzId={clazzId}&courseIndex={courseIndex}&rangeX={rangeX}&rangeY={rangeY}"), HttpMethod.GET, httpEntity, Scores.class, args);
    }

    /**
     * Calls the same clazzScoreAnalysis path as getCourseScoreMsg but leaves courseIndex out of
     * the query entirely, rather than sending a value for it.
     */
    @Override
    public ResponseEntity<Scores> getCourseScoreMsg2(Integer examId, int schoolId, int clazzId, String rangeX, String rangeY) {

        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.set("session", availableHeaders.get("session"));
        httpHeaders.set("user", availableHeaders.get("user"));
        httpHeaders.set("ResultMD5", availableHeaders.get("ResultMD5"));
        httpHeaders.set("app-version", availableHeaders.get("app-version"));
        HttpEntity<Object> httpEntity = new HttpEntity<Object>(httpHeaders);

        HashMap<String, Object> args = new HashMap<String, Object>();
        args.put("schoolId", schoolId);
        args.put("clazzId", clazzId);
        args.put("examId", examId);
        args.put("rangeX", rangeX);
        args.put("rangeY", rangeY);

        return restTemplate.exchange(rootUrl.concat("/zkscapp/score/clazzScoreAnalysis?examId={examId}&schoolId={schoolId}&clazzId={clazzId}&rangeX={rangeX}&rangeY={rangeY}"), HttpMethod.GET, httpEntity, Scores.class, args);
    }

    /**
     * Posts the caller's field map to updateUserSelfCourse. The map must be a MultiValueMap so
     * that FormHttpMessageConverter, first in the converter list, writes it as form fields.
     */
    @Override
    public ResponseEntity<CommonResult> setScore(LinkedMultiValueMap<String, String> requestParam) {
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.set("session", availableHeaders.get("session"));
        httpHeaders.set("user", availableHeaders.get("user"));
        httpHeaders.set("app-version", availableHeaders.get("app-version"));
        HttpEntity<Object> httpEntity = new HttpEntity<Object>(requestParam, httpHeaders);
        return restTemplate.exchange(rootUrl.concat("/zkscapp/score/updateUserSelfCourse"),
                HttpMethod.POST, httpEntity, CommonResult.class);
    }

    /**
     * Same form POST as setScore, but to saveUserSelfCourse; every request field comes from the
     * caller's map.
     */
    @Override
    public ResponseEntity<CommonResult> addScore(LinkedMultiValueMap<String, String> requestParam) {
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.set("session", availableHeaders.get("session"));
        httpHeaders.set("user", availableHeaders.get("user"));
        httpHeaders.set("app-version", availableHeaders.get("app-version"));
        HttpEntity<Object> httpEntity = new HttpEntity<Object>(requestParam, httpHeaders);
        return restTemplate.exchange(rootUrl.concat("/zkscapp/score/saveUserSelfCourse"),
                HttpMethod.POST, httpEntity, CommonResult.class);
    }

    /**
     * Same form POST pattern aimed at deleteUserSelfCourse, with the outcome read from the
     * CommonResult body.
     */
    @Override
    public ResponseEntity<CommonResult> removeCourse(LinkedMultiValueMap<String, String> requestParam) {
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.set("session", availableHeaders.get("session"));
        httpHeaders.set("user", availableHeaders.get("user"));
        httpHeaders.set("app-version", availableHeaders.get("app-version"));
        HttpEntity<Object> httpEntity = new HttpEntity<Object>(requestParam, httpHeaders);
        return restTemplate.exchange(rootUrl.concat("/zkscapp/score/deleteUserSelfCourse"),
                HttpMethod.POST, httpEntity, CommonResult.class);
    }
}
