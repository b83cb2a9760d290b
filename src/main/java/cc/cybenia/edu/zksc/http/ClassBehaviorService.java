/*
 * Declares the class performance calls: paged lists of released, unreleased and per-class records,
 * detail and student lookups, and form-posted publish, save, update, delete, great and recommend
 * actions, each returning a ResponseEntity.
 */
package cc.cybenia.edu.zksc.http;

import cc.cybenia.edu.zksc.entity.ClassBehaviorDetail;
import cc.cybenia.edu.zksc.entity.ClassBehaviors;
import cc.cybenia.edu.zksc.entity.CommonResult;
import cc.cybenia.edu.zksc.entity.Result;

import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;

public interface ClassBehaviorService {

	/**
	 * Returns the value last stored under headerName by setHeader, or null if none was stored.
	 */
	String getHeader(String headerName);

	void setHeader(String headerName, String headerValue);

	ResponseEntity<String> getClassBehaviorClazz(int createUserId, String lastId, int school);

	ResponseEntity<String> getUnpublishClassBehaviors(int	createUserId	, 	String lastId	,  int school);

	ResponseEntity<String> getClassBehaviorlist(int classId, int school, String lastId, int createUserId, String keyword);

	/**
	 * Unlike the list calls, school is a String here and is put into the query unchanged.
	 */
	ResponseEntity<ClassBehaviorDetail> getClassBehaviorDetail(int id, int classId, String school);

	ResponseEntity<String> getStudentForClassBehavior(int id ,int classId, int school);

	ResponseEntity<String> getStudentForClassBehaviorRead(int id ,int classId, int school);

	ResponseEntity<ClassBehaviorDetail> getPatriarchSubmitClassBehaviorDetail(int id, int stuId, String school);

	/**
	 * Each map entry becomes a form field in the POST body; these mutating calls put nothing in
	 * the URL.
	 */
	ResponseEntity<CommonResult> publish(LinkedMultiValueMap<String, String> paramMap);

	ResponseEntity<ClassBehaviors> addClassBehavior(LinkedMultiValueMap<String, String> paramMap);

	ResponseEntity<CommonResult> updateClassBehavior(LinkedMultiValueMap<String, String> paramMap);

	ResponseEntity<CommonResult> deleteClassBehavior(LinkedMultiValueMap<String, String> paramMap);

	ResponseEntity<CommonResult> deleteClassBehaviorForClass(LinkedMultiValueMap<String, String> paramMap);

	ResponseEntity<Result> great(LinkedMultiValueMap<String, String> params);

	ResponseEntity<Result> recommend(LinkedMultiValueMap<String, String> params);

}
