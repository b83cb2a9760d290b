/*
 * Sends class performance requests over HTTP with one RestTemplate whose converters are limited to
 * form encoding plus DefaultHttpMessageConverter. Every call copies named values from the
 * availableHeaders map, filled through setHeader, into fresh HttpHeaders, so setHeader must run
 * before a call for its value to be sent. GET calls pass their arguments as URI template variables
 * expanded into a fixed query, while POST calls send the caller's LinkedMultiValueMap as a form
 * body. Each call returns the ResponseEntity from exchange, with the body read as a String or as
 * an entity class.
 */
package cc.cybenia.edu.zksc.http;

import android.content.Context;

import cc.cybenia.android.util.DefaultHttpMessageConverter;
import cc.cybenia.edu.zksc.entity.ClassBehaviorDetail;
import cc.cybenia.edu.zksc.entity.ClassBehaviors;
import cc.cybenia.edu.zksc.entity.CommonResult;
import cc.cybenia.edu.zksc.entity.Result;

import java.util.HashMap;
import java.util.Map;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.web.client.RestTemplate;

public final class ClassBehaviorService_ implements ClassBehaviorService {

	/**
	 * Single template shared by every method; its converter list is fixed in the constructor.
	 */
	private RestTemplate restTemplate;
	/**
	 * Header values by name, written only by setHeader and read while each request is built, so a
	 * change applies only to requests built afterwards.
	 */
	private HashMap<String, String> availableHeaders;
	/**
	 * Prefix joined in front of every endpoint path through concat.
	 */
	private String rootUrl;

	public ClassBehaviorService_(Context context) {
		rootUrl = "";
		availableHeaders = new HashMap<String, String>();

		restTemplate = new RestTemplate();
		// Dropping the default converters leaves only the two added below, so every request body
		// and response type must be handled by one of them or exchange fails.
		restTemplate.getMessageConverters().clear();
		// Converters are consulted in list order; this one writes the LinkedMultiValueMap bodies
		// of the POST methods as a URL-encoded form, since all values are Strings and no
		// Content-Type header is set, and it can read only MultiValueMap responses.
		restTemplate.getMessageConverters().add(new FormHttpMessageConverter());
		// String and entity responses such as ClassBehaviorDetail cannot be read by the form
		// converter, so they depend on this converter.
		restTemplate.getMessageConverters().add(new DefaultHttpMessageConverter());
	}

	@Override
	public String getHeader(String headerName) {
		// Yields null for a name never passed to setHeader.
		return availableHeaders.get(headerName);
	}

	@Override
	public void setHeader(String headerName, String headerValue) {
		// A second call with the same name replaces the earlier value.
		availableHeaders.put(headerName, headerValue);
	}

	@Override
	public ResponseEntity<String> getClassBehaviorClazz(int createUserId, String lastId, int school) {
		HttpHeaders httpHeaders = new HttpHeaders();
		// Headers are rebuilt on each call from the shared map; a name with no stored value is
		// looked up as null.
		httpHeaders.set("session", availableHeaders.get("session"));
		httpHeaders.set("user", availableHeaders.get("user"));
		httpHeaders.set("ResultMD5", availableHeaders.get("ResultMD5"));
		httpHeaders.set("app-version", availableHeaders.get("app-version"));
		// A GET carries only headers, so the entity has no body.
		HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
		Map<String, Object> uriVariables = new HashMap<String, Object>();
		uriVariables.put("createUserId", createUserId);
		uriVariables.put("school", school);
		uriVariables.put("lastId", lastId);
		// Placeholders are filled from uriVariables by key, so each {name} needs a matching entry;
		// for example createUserId 5, lastId "12" and school 3 expand to
		// listClassPerformanceRelease?createUserId=5&lastId=12&school=3. With the default error
		// handler, a 4xx or 5xx status is thrown as an exception instead of being returned.
		return restTemplate.exchange(rootUrl.concat("/zkscapp/classperformance/listClassPerformanceRelease?createUserId={createUserId}&lastId={lastId}&school={school}"), HttpMethod.GET, requestEntity, String.class, uriVariables);
	}

	@Override
	public ResponseEntity<String> getUnpublishClassBehaviors(int createUserId, String lastId, int school){
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.set("session", availableHeaders.get("session"));
		httpHeaders.set("user", availableHeaders.get("user"));
		httpHeaders.set("ResultMD5", availableHeaders.get("ResultMD5"));
		httpHeaders.set("app-version", availableHeaders.get("app-version"));
		HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
		Map<String, Object> uriVariables = new HashMap<String, Object>();
		uriVariables.put("createUserId", createUserId);
		uriVariables.put("school", school);
		uriVariables.put("lastId", lastId);

		// Same headers and variables as getClassBehaviorClazz; only the path differs.
		return restTemplate.exchange(rootUrl.concat("/zkscapp/classperformance/listClassPerformanceUnrelease?createUserId={createUserId}&lastId={lastId}&school={school}"), HttpMethod.GET, requestEntity, String.class, uriVariables);
	}

	@Override
	public ResponseEntity<String> getClassBehaviorlist(int classId, int school, String lastId, int createUserId, String keyword) {
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.set("session", availableHeaders.get("session"));
		httpHeaders.set("user", availableHeaders.get("user"));
		httpHeaders.set("ResultMD5", availableHeaders.get("ResultMD5"));
		httpHeaders.set("app-version", availableHeaders.get("app-version"));
		HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
		Map<String, Object> uriVariables = new HashMap<String, Object>();
		uriVariables.put("classId", classId);
		uriVariables.put("createUserId", createUserId);
		uriVariables.put("school", school);
		uriVariables.put("lastId", lastId);
		uriVariables.put("keyword", keyword);
		// Five variables fill five placeholders whose query order differs from the parameter
		// order; a keyword holding spaces or & is encoded by the expansion instead of breaking the
		// query.
		return restTemplate.exchange(rootUrl.concat("/zkscapp/classperformance/listClassPerformance?classId={classId}&school={school}&lastId={lastId}&createUserId={createUserId}&keyword={keyword}"), HttpMethod.GET, requestEntity, String.class, uriVariables);
	}

	@Override
	public ResponseEntity<ClassBehaviorDetail> getClassBehaviorDetail(int id, int classId, String schoolId) {
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.set("session", availableHeaders.get("session"));
		httpHeaders.set("user", availableHeaders.get("user"));
		httpHeaders.set("ResultMD5", availableHeaders.get("ResultMD5"));
		httpHeaders.set("app-version", availableHeaders.get("app-version"));
		HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
		Map<String, Object> uriVariables = new HashMap<String, Object>();
		uriVariables.put("classId", classId);
		// The map key is schoolid to match the {schoolid} placeholder, which is sent under the
		// query name school; the String is inserted as given, so id 7, classId 2 and schoolId "3"
		// give ?id=7&classId=2&school=3.
		uriVariables.put("schoolid", schoolId);
		uriVariables.put("id",id);
		// The body is read straight into ClassBehaviorDetail rather than returned as a String.
		return restTemplate.exchange(rootUrl.concat("/zkscapp/classperformance/classPerformanceDetail?id={id}&classId={classId}&school={schoolid}"), HttpMethod.GET, requestEntity, ClassBehaviorDetail.class, uriVariables);
	}

	@Override
	public ResponseEntity<String> getStudentForClassBehavior(int id ,int classId, int schoolId) {
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.set("session", availableHeaders.get("session"));
		httpHeaders.set("user", availableHeaders.get("user"));
		httpHeaders.set("ResultMD5", availableHeaders.get("ResultMD5"));
		httpHeaders.set("app-version", availableHeaders.get("app-version"));
		HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
		Map<String, Object> uriVariables = new HashMap<String, Object>();
		uriVariables.put("classId", classId);
		uriVariables.put("schoolid", schoolId);
		// The id argument is sent under the query name classPerformanceId.
		uriVariables.put("classPerformanceId",id);
		return restTemplate.exchange(rootUrl.concat("/zkscapp/classperformance/stuClassPerformanceSubmitAndReadRecord?classPerformanceId={classPerformanceId}&classId={classId}&school={schoolid}"), HttpMethod.GET, requestEntity, String.class, uriVariables);
	}

	@Override
	public ResponseEntity<String> getStudentForClassBehaviorRead(int id ,int classId, int school){
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.set("session", availableHeaders.get("session"));
		httpHeaders.set("user", availableHeaders.get("user"));
		httpHeaders.set("ResultMD5", availableHeaders.get("ResultMD5"));
		httpHeaders.set("app-version", availableHeaders.get("app-version"));
		HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
		Map<String, Object> uriVariables = new HashMap<String, Object>();
		uriVariables.put("classId", classId);
		// Here the key is school, matching this template's {school} placeholder, whereas
		// getStudentForClassBehavior uses schoolid for the same query field.
		uriVariables.put("school", school);
		uriVariables.put("classPerformanceId",id);
		return restTemplate.exchange(rootUrl.concat("/zkscapp/classperformance/stuReadClassPerformance?classPerformanceId={classPerformanceId}&classId={classId}&school={school}"), HttpMethod.GET, requestEntity, String.class, uriVariables);
	}

	@Override
	public ResponseEntity<ClassBehaviorDetail> getPatriarchSubmitClassBehaviorDetail(int id,int stuId, String schoolid) {
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.set("session", availableHeaders.get("session"));
		httpHeaders.set("user", availableHeaders.get("user"));
		httpHeaders.set("ResultMD5", availableHeaders.get("ResultMD5"));
		httpHeaders.set("app-version", availableHeaders.get("app-version"));
		HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
		Map<String, Object> uriVariables = new HashMap<String, Object>();
		uriVariables.put("stuId", stuId);
		uriVariables.put("schoolid", schoolid);
		uriVariables.put("id", id);
		// stuId is sent together with the record id and the school string, and the response is
		// mapped to ClassBehaviorDetail as in getClassBehaviorDetail.
		return restTemplate.exchange(rootUrl.concat("/zkscapp/classperformance/classPerformanceStuReleaseDetail?id={id}&stuId={stuId}&school={schoolid}"), HttpMethod.GET, requestEntity, ClassBehaviorDetail.class, uriVariables);
	}

	@Override
	public ResponseEntity<CommonResult> publish(LinkedMultiValueMap<String, String> paramMap) {
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.set("session", availableHeaders.get("session"));
		httpHeaders.set("user", availableHeaders.get("user"));
		httpHeaders.set("ResultMD5", availableHeaders.get("ResultMD5"));
		httpHeaders.set("app-version", availableHeaders.get("app-version"));
		// The caller's map is the body; its entries become form fields, and the same four headers
		// as the GET calls are attached.
		HttpEntity<Object> requestEntity = new HttpEntity<Object>(paramMap, httpHeaders);
		// No URI variables are passed, so the URL is the fixed path and all parameters travel in
		// the body.
		return restTemplate.exchange(rootUrl.concat("/zkscapp/classperformance/releaseClassPerformance"), HttpMethod.POST, requestEntity, CommonResult.class);
	}

	@Override
	public ResponseEntity<ClassBehaviors> addClassBehavior(LinkedMultiValueMap<String, String> paramMap) {
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.set("session", availableHeaders.get("session"));
		httpHeaders.set("user", availableHeaders.get("user"));
		httpHeaders.set("ResultMD5", availableHeaders.get("ResultMD5"));
		httpHeaders.set("app-version", availableHeaders.get("app-version"));
		HttpEntity<Object> requestEntity = new HttpEntity<Object>(paramMap, httpHeaders);
		// Unlike the other POST calls here, the reply is read as ClassBehaviors instead of
		// CommonResult.
		return restTemplate.exchange(rootUrl.concat("/zkscapp/classperformance/saveClassPerformance"), HttpMethod.POST, requestEntity, ClassBehaviors.class);
	}

	@Override
	public ResponseEntity<CommonResult> updateClassBehavior(LinkedMultiValueMap<String, String> paramMap) {
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.set("session", availableHeaders.get("session"));
		httpHeaders.set("user", availableHeaders.get("user"));
		httpHeaders.set("ResultMD5", availableHeaders.get("ResultMD5"));
		httpHeaders.set("app-version", availableHeaders.get("app-version"));
		HttpEntity<Object> requestEntity = new HttpEntity<Object>(paramMap, httpHeaders);
		// Same form POST shape as publish, aimed at the update endpoint.
		return restTemplate.exchange(rootUrl.concat("/zkscapp/classperformance/updateClassPerformance"), HttpMethod.POST, requestEntity, CommonResult.class);
	}

	@Override
	public ResponseEntity<CommonResult> deleteClassBehavior(LinkedMultiValueMap<String, String> paramMap) {
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.set("session", availableHeaders.get("session"));
		httpHeaders.set("user", availableHeaders.get("user"));
		httpHeaders.set("ResultMD5", availableHeaders.get("ResultMD5"));
		httpHeaders.set("app-version", availableHeaders.get("app-version"));
		HttpEntity<Object> requestEntity = new HttpEntity<Object>(paramMap, httpHeaders);
		return restTemplate.exchange(rootUrl.concat("/zkscapp/classperformance/deleteClassPerformance"), HttpMethod.POST, requestEntity, CommonResult.class);
	}

	@Override
	public ResponseEntity<CommonResult> deleteClassBehaviorForClass(LinkedMultiValueMap<String, String> paramMap) {
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.set("session", availableHeaders.get("session"));
		httpHeaders.set("user", availableHeaders.get("user"));
		httpHeaders.set("ResultMD5", availableHeaders.get("ResultMD5"));
		httpHeaders.set("app-version", availableHeaders.get("app-version"));
		HttpEntity<Object> requestEntity = new HttpEntity<Object>(paramMap, httpHeaders);
		// Targets deleteClassPerformanceWithClass, a separate endpoint from deleteClassBehavior;
		// the map contents are passed through unchanged.
		return restTemplate.exchange(rootUrl.concat("/zkscapp/classperformance/deleteClassPerformanceWithClass"), HttpMethod.POST, requestEntity, CommonResult.class);
	}

	@Override
	public ResponseEntity<Result> great(LinkedMultiValueMap<String, String> params) {

		// Only the session and user headers are sent here; ResultMD5 and app-version, which the
		// other methods add, are not set.
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.set("session", availableHeaders.get("session"));
		httpHeaders.set("user", availableHeaders.get("user"));
		HttpEntity<Object> requestEntity = new HttpEntity<Object>(params, httpHeaders);
		// The reply is read as Result, not CommonResult.
		return restTemplate.exchange(rootUrl.concat("/zkscapp/classperformance/classPerformancePraise"), HttpMethod.POST, requestEntity, Result.class);
	}

	@Override
	public ResponseEntity<Result> recommend(LinkedMultiValueMap<String, String> params) {
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.set("session", availableHeaders.get("session"));
		httpHeaders.set("user", availableHeaders.get("user"));
		httpHeaders.set("ResultMD5", availableHeaders.get("ResultMD5"));
		httpHeaders.set("app-version", availableHeaders.get("app-version"));
		HttpEntity<Object> requestEntity = new HttpEntity<Object>(params, httpHeaders);
		// Sends all four headers, unlike great, and reads the reply as Result.
		return restTemplate.exchange(rootUrl.concat("/zkscapp/classperformance/recommend"), HttpMethod.POST, requestEntity, Result.class);
	}
}
