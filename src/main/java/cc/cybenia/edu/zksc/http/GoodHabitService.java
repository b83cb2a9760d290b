/*
 * Declares the requests for good-habit records: classes or courses, students, habit types and
 * statistics to read, and additions or deletions to post. GoodHabitService_ implements each one by
 * sending the session, user and app-version values kept through setHeader, so those values should
 * be set before any request.
 */
package cc.cybenia.edu.zksc.http;

import cc.cybenia.edu.zksc.entity.GoodHabitClassOrCourse;
import cc.cybenia.edu.zksc.entity.GoodHabitStudents;
import cc.cybenia.edu.zksc.entity.GoodHabitTypes;
import cc.cybenia.edu.zksc.entity.GoodHabits;
import cc.cybenia.edu.zksc.entity.Result;

import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;

public interface GoodHabitService {

   String getHeader(String headerName);

   void setHeader(String headerName, String headerValue);

   ResponseEntity<GoodHabitClassOrCourse> getClassesOrCourses(int userId, int schoolId);

   ResponseEntity<GoodHabitStudents> getStudents(int id, boolean isZb, String keyword, int userId, int schoolId);

   ResponseEntity<GoodHabitTypes> getSmallTypes(String from, int userId, int schoolId, String classifyType);

   ResponseEntity<GoodHabitTypes> getBigTypes(int userId, int schoolId);

   ResponseEntity<GoodHabits> studentStatistics(String from, int type, int dateType, String studentId, int userId, int schoolId, String lastId);

   ResponseEntity<GoodHabits> classOrCourseStatistics(String from, int dateType, String id, boolean isZb, int userId, int schoolId, String lastId);

   /**
    * GoodHabitService_ sends this map as the body of a POST and reads the reply as Result, as it
    * also does for delGoodHabit.
    */
   ResponseEntity<Result> addGoodHabit(LinkedMultiValueMap<String, String> requestParameters);

   ResponseEntity<Result> delGoodHabit(LinkedMultiValueMap<String, String> requestParameters);
}
