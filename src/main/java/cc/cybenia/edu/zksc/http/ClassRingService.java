/*
 * Declares class ring calls: class list, paged ring list and teacher lookup for a user, a great
 * call taking six Strings, and form-posted delete, add, red-dot record and two card-sending
 * actions, plus a header store used by later calls.
 */
package cc.cybenia.edu.zksc.http;

import cc.cybenia.edu.zksc.entity.GoodHabitClassOrCourse;
import cc.cybenia.edu.zksc.entity.HomeWorks;
import cc.cybenia.edu.zksc.entity.Result;
import cc.cybenia.edu.zksc.entity.Teacher;

import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;

public interface ClassRingService {

    String getHeader(String headerName);
    void setHeader(String headerName, String headerValue);

    ResponseEntity<GoodHabitClassOrCourse> getClasses(int userId, int schoolId, String appBusType);

    ResponseEntity<HomeWorks> getClassRingsList(int userId, int schoolId, String classId, String appBusType, String lastId);

    ResponseEntity<Teacher> getTeacherTakeOffice(int userId, int schoolId, String appBusType, int classId);

    /**
     * All six arguments are Strings, and in the implementation each travels in the query of a GET
     * rather than in a form body.
     */
    ResponseEntity<Result> great(String typeId, String userId, String schoolId, String appBusType, String userName, String relation);

    ResponseEntity<Result> deleteClassRing(LinkedMultiValueMap<String, String> paramMap);

    ResponseEntity<Result> addClassRing(LinkedMultiValueMap<String, String> paramMap);

    ResponseEntity<Result> addRedDotRecord(LinkedMultiValueMap<String, String> paramMap);

    ResponseEntity<Result> sendCard(LinkedMultiValueMap<String, String> paramMap);

    ResponseEntity<Result> sendCardcultivation(LinkedMultiValueMap<String, String> paramMap);
}
