/*
 * Wraps many school-system HTTP endpoints behind the AskForLeaveService interface and hands each
 * result back as a typed ResponseEntity from one shared RestTemplate. Every request method follows
 * the same path: it copies the stored "session" and "user" values into fresh headers, fills a map
 * whose keys match the {placeholders} in a path appended to rootUrl, and calls exchange. GET
 * methods carry their data only in the query string, while POST methods send a LinkedMultiValueMap
 * built by the caller as a form body. The header map filled through setHeader is the only state
 * changed after construction, so it must hold the session and user values before any request is
 * made.
 */
package cc.cybenia.edu.zksc.http;

import android.content.Context;

import cc.cybenia.android.util.DefaultHttpMessageConverter;
import cc.cybenia.edu.zksc.entity.AtendancesBean;
import cc.cybenia.edu.zksc.entity.AttendBean;
import cc.cybenia.edu.zksc.entity.ClassAttendanceList;
import cc.cybenia.edu.zksc.entity.ClassTemperList;
import cc.cybenia.edu.zksc.entity.Data;
import cc.cybenia.edu.zksc.entity.DormitoryList;
import cc.cybenia.edu.zksc.entity.GetAbnormalDetailListBean;
import cc.cybenia.edu.zksc.entity.GetClassSigninList;
import cc.cybenia.edu.zksc.entity.GetPageDormList;
import cc.cybenia.edu.zksc.entity.GetPatrolAddressTreeBean;
import cc.cybenia.edu.zksc.entity.GetRuleDayListBean;
import cc.cybenia.edu.zksc.entity.GetperssionBean;
import cc.cybenia.edu.zksc.entity.HolidayDetail;
import cc.cybenia.edu.zksc.entity.HolidayOutSchool;
import cc.cybenia.edu.zksc.entity.HomeWorkList;
import cc.cybenia.edu.zksc.entity.LeavingDormitoryBean;
import cc.cybenia.edu.zksc.entity.PersonAttenDanceList;
import cc.cybenia.edu.zksc.entity.PostingDetailBean;
import cc.cybenia.edu.zksc.entity.Result;
import cc.cybenia.edu.zksc.entity.ResultSave;
import cc.cybenia.edu.zksc.entity.StudentTemperList;
import cc.cybenia.edu.zksc.entity.TemperList;
import cc.cybenia.edu.zksc.entity.XgAdressBean;
import cc.cybenia.edu.zksc.entity.XgManagerData;
import cc.cybenia.edu.zksc.entity.XgdetaiBean;

import java.util.HashMap;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.web.client.RestTemplate;

public final class AskForLeaveService_ implements AskForLeaveService {
	/**
	 * Holds the values stored by setHeader and read back by getHeader. Request methods read only
	 * the "session" and "user" entries, so any other name stored here is never sent. A later
	 * setHeader call for the same name replaces the earlier value, and because headers are rebuilt
	 * on every call, the next request picks up the new value.
	 */
	private HashMap<String, String> availableHeaders = new HashMap();
	/**
	 * Prefix for every request path. concat joins it directly to paths that begin with "/", so a
	 * trailing slash in this value would put "//" in front of each path.
	 */
	private String rootUrl = "";
	/**
	 * Single client shared by every method. The constructor fixes its converter list, and that
	 * list decides how form bodies are written and how responses are decoded.
	 */
	private RestTemplate restTemplate;

	/**
	 * Builds the RestTemplate and replaces its default converters with exactly two, in this order:
	 * FormHttpMessageConverter, then DefaultHttpMessageConverter. RestTemplate asks its converters
	 * in list order, so for a body that both could handle, the form converter is tried first.
	 */
	public AskForLeaveService_(Context ctx) {
		this.restTemplate = new RestTemplate();
		// Clearing first removes the converters RestTemplate registers by default, so only the two
		// added below can read or write bodies. A response type that neither converter accepts
		// makes exchange throw a RestClientException rather than fall back to some other
		// converter.
		this.restTemplate.getMessageConverters().clear();
		// Writes the LinkedMultiValueMap bodies of the POST methods as form data. Because those
		// maps hold only String values, the body is URL-encoded form fields, and a key with
		// several values is written once per value.
		this.restTemplate.getMessageConverters().add(new FormHttpMessageConverter());
		// Added after the form converter. Since none of the response types used in this class is a
		// MultiValueMap, this converter is the one left to decode them, String bodies included.
		this.restTemplate.getMessageConverters().add(new DefaultHttpMessageConverter());
	}

	/**
	 * Returns the value last stored under this name, or null if the name was never set. It
	 * reflects only what callers passed to setHeader, not headers sent back by the server.
	 */
	@Override
	public String getHeader(String headerName) {
		return this.availableHeaders.get(headerName);
	}

	/**
	 * The map is read when each request runs, not when the service is built, so calling this with
	 * "session" or "user" changes every request made afterwards.
	 */
	@Override
	public void setHeader(String headerName, String headerValue) {
		this.availableHeaders.put(headerName, headerValue);
	}

	/**
	 * Sends a leave audit as a GET with id, pass and description in the query. RestTemplate fills
	 * each {name} in the template from params by key, so the order of the put calls does not
	 * matter, but every placeholder needs a key. If one is missing, expansion throws
	 * IllegalArgumentException before any request goes out.
	 */
	@Override
	public ResponseEntity<Result> audit(int id, int pass, String description) {
		// A fresh HttpHeaders is built on every call from the current stored values, so a new
		// session set through setHeader applies to the next request without rebuilding the
		// service. The same block repeats in every method below.
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.set("session", this.availableHeaders.get("session"));
		httpHeaders.set("user", this.availableHeaders.get("user"));
		HttpEntity<Object> requestEntity = new HttpEntity(httpHeaders);
		// Raw HashMap keyed by placeholder name. The int arguments are boxed and turned into text
		// during URI expansion, so id 42 becomes id=42 in the query. The free-text description is
		// URI-encoded during the same step.
		HashMap params = new HashMap();
		params.put("pass", pass);
		params.put("description", description);
		params.put("id", id);
		// Returns the full ResponseEntity so callers can read the status and headers as well as
		// the body. Responses with a 4xx or 5xx status never come back as a return value: the
		// default RestTemplate error handler is left in place, and it throws for them.
		return this.restTemplate.exchange(this.rootUrl.concat("/zksc/front/askforleave/audit.htm?id={id}&pass={pass}&description={description}"), HttpMethod.GET, requestEntity, Result.class, params);
	}

	/**
	 * The type argument travels under the query name flag. The map key must therefore be "flag" to
	 * match {flag}; the Java parameter name plays no part in the URL.
	 */
	@Override
	public ResponseEntity<Result> getStudentVacateMsg(int studentId, int type) {
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.set("session", this.availableHeaders.get("session"));
		httpHeaders.set("user", this.availableHeaders.get("user"));
		HttpEntity<Object> requestEntity = new HttpEntity(httpHeaders);
		HashMap params = new HashMap();
		params.put("studentId", studentId);
		params.put("flag", type);
		return this.restTemplate.exchange(this.rootUrl.concat("/zksc/front/askforleave/student.htm?studentId={studentId}&flag={flag}"), HttpMethod.GET, requestEntity, Result.class, params);
	}

	/**
	 * Sends a status change as a GET to the statisticsapp module, with four placeholders filled
	 * from four keys. statisticsDate is passed through as text, so the caller decides its format;
	 * the only change made to it is URI encoding.
	 */
	@Override
	public ResponseEntity<Result> updateStatus(int id, int status, int ruledayId, String statisticsDate) {
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.set("session", this.availableHeaders.get("session"));
		httpHeaders.set("user", this.availableHeaders.get("user"));
		HttpEntity<Object> requestEntity = new HttpEntity(httpHeaders);
		HashMap params = new HashMap();
		params.put("ruledayId", ruledayId);
		params.put("statisticsDate", statisticsDate);
		params.put("id", id);
		params.put("status", status);
		return this.restTemplate.exchange(this.rootUrl.concat("/zksc/front/statisticsapp/updateStatus?id={id}&status={status}&ruledayId={ruledayId}&statisticsDate={statisticsDate}"), HttpMethod.GET, requestEntity, Result.class, params);
	}

	/**
	 * Takes the same parameters and builds the same query as updateStatus, but calls the
	 * dormstatistics module. Only the path segment differs, so a change to one query layout has to
	 * be copied by hand into the other.
	 */
	@Override
	public ResponseEntity<Result> updateDStatus(int id, int status, int ruledayId, String statisticsDate) {
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.set("session", this.availableHeaders.get("session"));
		httpHeaders.set("user", this.availableHeaders.get("user"));
		HttpEntity<Object> requestEntity = new HttpEntity(httpHeaders);
		HashMap params = new HashMap();
		params.put("ruledayId", ruledayId);
		params.put("statisticsDate", statisticsDate);
		params.put("id", id);
		params.put("status", status);
		return this.restTemplate.exchange(this.rootUrl.concat("/zksc/front/dormstatistics/updateStatus?id={id}&status={status}&ruledayId={ruledayId}&statisticsDate={statisticsDate}"), HttpMethod.GET, requestEntity, Result.class, params);
	}

	/**
	 * Calls exactly the same URL as updateStatus. The only difference is that id is a String, so
	 * the caller can send any text there, including values an int cannot hold, and it is encoded
	 * as given.
	 */
	@Override
	public ResponseEntity<Result> updateStatusAll(String id, int status, int ruledayId, String statisticsDate) {
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.set("session", this.availableHeaders.get("session"));
		httpHeaders.set("user", this.availableHeaders.get("user"));
		HttpEntity<Object> requestEntity = new HttpEntity(httpHeaders);
		HashMap params = new HashMap();
		params.put("ruledayId", ruledayId);
		params.put("statisticsDate", statisticsDate);
		params.put("id", id);
		params.put("status", status);
		return this.restTemplate.exchange(this.rootUrl.concat("/zksc/front/statisticsapp/updateStatus?id={id}&status={status}&ruledayId={ruledayId}&statisticsDate={statisticsDate}"), HttpMethod.GET, requestEntity, Result.class, params);
	}

	/**
	 * String-id counterpart of updateDStatus, calling the same dormstatistics URL with the same
	 * four query names.
	 */
	@Override
	public ResponseEntity<Result> updateDStatusAll(String id, int status, int ruledayId, String statisticsDate) {
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.set("session", this.availableHeaders.get("session"));
		httpHeaders.set("user", this.availableHeaders.get("user"));
		HttpEntity<Object> requestEntity = new HttpEntity(httpHeaders);
		HashMap params = new HashMap();
		params.put("ruledayId", ruledayId);
		params.put("statisticsDate", statisticsDate);
		params.put("id", id);
		params.put("status", status);
		return this.restTemplate.exchange(this.rootUrl.concat("/zksc/front/dormstatistics/updateStatus?id={id}&status={status}&ruledayId={ruledayId}&statisticsDate={statisticsDate}"), HttpMethod.GET, requestEntity, Result.class, params);
	}

	/**
	 * Single-parameter GET whose body is decoded into HolidayOutSchool rather than Result. If the
	 * body cannot be mapped to that type, exchange throws instead of returning.
	 */
	@Override
	public ResponseEntity<HolidayOutSchool> getStudentVacateMsgs(int studentId) {
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.set("session", this.availableHeaders.get("session"));
		httpHeaders.set("user", this.availableHeaders.get("user"));
		HttpEntity<Object> requestEntity = new HttpEntity(httpHeaders);
		HashMap params = new HashMap();
		params.put("studentId", studentId);
		return this.restTemplate.exchange(this.rootUrl.concat("/zksc/front/askforleave/detail.htm?studentId={studentId}"), HttpMethod.GET, requestEntity, HolidayOutSchool.class, params);
	}

	/**
	 * hisId is sent under the query name id. The map key "id" is what ties this argument to {id},
	 * so renaming the Java parameter alone changes nothing in the request.
	 */
	@Override
	public ResponseEntity<Result> out(int hisId, int studentId) {
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.set("session", this.availableHeaders.get("session"));
		httpHeaders.set("user", this.availableHeaders.get("user"));
		HttpEntity<Object> requestEntity = new HttpEntity(httpHeaders);
		HashMap params = new HashMap();
		params.put("studentId", studentId);
		params.put("id", hisId);
		return this.restTemplate.exchange(this.rootUrl.concat("/zksc/front/askforleave/out.htm?id={id}&studentId={studentId}"), HttpMethod.GET, requestEntity, Result.class, params);
	}

	/**
	 * The placeholders here are lower-case (hisid, recordid), and the map keys must match them
	 * exactly because template variable lookup is case-sensitive. Both ids are Strings and go into
	 * the query as given.
	 */
	@Override
	public ResponseEntity<HolidayDetail> getRecordDetail(String hisId, String recordId) {
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.set("session", this.availableHeaders.get("session"));
		httpHeaders.set("user", this.availableHeaders.get("user"));
		HttpEntity<Object> requestEntity = new HttpEntity(httpHeaders);
		HashMap params = new HashMap();
		params.put("recordid", recordId);
		params.put("hisid", hisId);
		return this.restTemplate.exchange(this.rootUrl.concat("/zksc/front/askforleave/gethisaction.htm?hisid={hisid}&recordid={recordid}"), HttpMethod.GET, requestEntity, HolidayDetail.class, params);
	}

	/**
	 * The map key "id" fills the placeholder that sits under the query name actionid, so recordId
	 * 7 produces effectArea.htm?actionid=7. The body is decoded into a Data array.
	 */
	@Override
	public ResponseEntity<Data[]> getEffectArea(int recordId) {
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.set("session", this.availableHeaders.get("session"));
		httpHeaders.set("user", this.availableHeaders.get("user"));
		HttpEntity<Object> requestEntity = new HttpEntity(httpHeaders);
		HashMap params = new HashMap();
		params.put("id", recordId);
		return this.restTemplate.exchange(this.rootUrl.concat("/zksc/front/askforleave/effectArea.htm?actionid={id}"), HttpMethod.GET, requestEntity, Data[].class, params);
	}

	/**
	 * Returns the raw response text as a String and leaves all parsing to the caller. The path is
	 * under the zkscapp course module, not under zksc/front.
	 */
	@Override
	public ResponseEntity<String> getCourseSubTime(String schoolId) {
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.set("session", this.availableHeaders.get("session"));
		httpHeaders.set("user", this.availableHeaders.get("user"));
		HttpEntity<Object> requestEntity = new HttpEntity(httpHeaders);
		HashMap params = new HashMap();
		params.put("schoolId", schoolId);
		return this.restTemplate.exchange(this.rootUrl.concat("/zkscapp/course/app/teacher/schedule/getCourseSubTime?schoolId={schoolId}"), HttpMethod.GET, requestEntity, String.class, params);
	}

	/**
	 * This no-argument overload calls a dorm path under educationalmanage, not the course path
	 * used by the overload above. It uses the exchange overload with no variables map, so the URL
	 * must not contain any {placeholder}.
	 */
	@Override
	public ResponseEntity<String> getCourseSubTime() {
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.set("session", this.availableHeaders.get("session"));
		httpHeaders.set("user", this.availableHeaders.get("user"));
		HttpEntity<Object> requestEntity = new HttpEntity(httpHeaders);
		return this.restTemplate.exchange(this.rootUrl.concat("/zkscapp/educationalmanage/zksc/front/dorm/find/select?"), HttpMethod.GET, requestEntity, String.class);
	}

	/**
	 * One-key GET that returns raw text. schoolId is a String, so ids with leading zeros or
	 * non-numeric characters pass through unchanged.
	 */
	@Override
	public ResponseEntity<String> getListSubject(String schoolId) {
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.set("session", this.availableHeaders.get("session"));
		httpHeaders.set("user", this.availableHeaders.get("user"));
		HttpEntity<Object> requestEntity = new HttpEntity(httpHeaders);
		HashMap params = new HashMap();
		params.put("schoolId", schoolId);
		return this.restTemplate.exchange(this.rootUrl.concat("/zkscapp/course/app/teacher/listSubject?schoolId={schoolId}"), HttpMethod.GET, requestEntity, String.class, params);
	}

	/**
	 * Filters the inst listing by both type and parentId. The one-argument getListByParent calls
	 * the same path with no parentId at all, which is different from sending parentId=0.
	 */
	@Override
	public ResponseEntity<String> getListByParent(int type, int parentId) {
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.set("session", this.availableHeaders.get("session"));
		httpHeaders.set("user", this.availableHeaders.get("user"));
		HttpEntity<Object> requestEntity = new HttpEntity(httpHeaders);
		HashMap params = new HashMap();
		params.put("type", type);
		params.put("parentId", parentId);
		return this.restTemplate.exchange(this.rootUrl.concat("/zkscapp/educationalmanage/zksc/front/inst/listByParent?type={type}&parentId={parentId}"), HttpMethod.GET, requestEntity, String.class, params);
	}

	/**
	 * Takes no input, so the request carries nothing but the two copied headers.
	 */
	@Override
	public ResponseEntity<String> getCurrentTermTime() {
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.set("session", this.availableHeaders.get("session"));
		httpHeaders.set("user", this.availableHeaders.get("user"));
		HttpEntity<Object> requestEntity = new HttpEntity(httpHeaders);
		return this.restTemplate.exchange(this.rootUrl.concat("/zkscapp/educationalmanage/zksc/front/term/getCurrentTermTime"), HttpMethod.GET, requestEntity, String.class);
	}

	/**
	 * First of three getRuleDayList overloads. They share a name but call different modules and
	 * decode into different types; this one reads statisticsapp into GetRuleDayListBean.
	 */
	@Override
	public ResponseEntity<GetRuleDayListBean> getRuleDayList(String statisticsDate) {
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.set("session", this.availableHeaders.get("session"));
		httpHeaders.set("user", this.availableHeaders.get("user"));
		HttpEntity<Object> requestEntity = new HttpEntity(httpHeaders);
		HashMap params = new HashMap();
		params.put("statisticsDate", statisticsDate);
		return this.restTemplate.exchange(this.rootUrl.concat("/zksc/front/statisticsapp/getRuleDayList?statisticsDate={statisticsDate}"), HttpMethod.GET, requestEntity, GetRuleDayListBean.class, params);
	}

	/**
	 * Despite the shared name, this overload reads one student's dorm record from the zhjxgate
	 * dormitory module into LeavingDormitoryBean. The argument types alone decide which endpoint a
	 * call reaches.
	 */
	@Override
	public ResponseEntity<LeavingDormitoryBean> getRuleDayList(int studentId, String targetDate) {
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.set("session", this.availableHeaders.get("session"));
		httpHeaders.set("user", this.availableHeaders.get("user"));
		HttpEntity<Object> requestEntity = new HttpEntity(httpHeaders);
		HashMap params = new HashMap();
		params.put("studentId", studentId);
		params.put("targetDate", targetDate);
		return this.restTemplate.exchange(this.rootUrl.concat("/zhjxgate/dormitory/teacherApp/getStudentDormRecord?studentId={studentId}&targetDate={targetDate}"), HttpMethod.GET, requestEntity, LeavingDormitoryBean.class, params);
	}

	/**
	 * Type-only form of the inst listing. The parentId key is left out of the map because the
	 * template has no {parentId} to fill.
	 */
	@Override
	public ResponseEntity<String> getListByParent(int type) {
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.set("session", this.availableHeaders.get("session"));
		httpHeaders.set("user", this.availableHeaders.get("user"));
		HttpEntity<Object> requestEntity = new HttpEntity(httpHeaders);
		HashMap params = new HashMap();
		params.put("type", type);
		return this.restTemplate.exchange(this.rootUrl.concat("/zkscapp/educationalmanage/zksc/front/inst/listByParent?type={type}"), HttpMethod.GET, requestEntity, String.class, params);
	}

	/**
	 * No-argument GET to the patrol module, decoded into XgAdressBean.
	 */
	@Override
	public ResponseEntity<XgAdressBean> getFloorList() {
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.set("session", this.availableHeaders.get("session"));
		httpHeaders.set("user", this.availableHeaders.get("user"));
		HttpEntity<Object> requestEntity = new HttpEntity(httpHeaders);
		return this.restTemplate.exchange(this.rootUrl.concat("/zhjxgate/patrol/patrolmanage/getFloorList"), HttpMethod.GET, requestEntity, XgAdressBean.class);
	}

	/**
	 * Returns the statisticsapp student list as raw text. getStudentListAttendance and
	 * getStudentListAtt call the same path with an extra statisticsDate and decode the body into
	 * typed objects instead.
	 */
	@Override
	public ResponseEntity<String> getStudentList(int classId, int ruleId, int ruledayId) {
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.set("session", this.availableHeaders.get("session"));
		httpHeaders.set("user", this.availableHeaders.get("user"));
		HttpEntity<Object> requestEntity = new HttpEntity(httpHeaders);
		HashMap params = new HashMap();
		params.put("classId", classId);
		params.put("ruledayId", ruledayId);
		params.put("ruleId", ruleId);
		return this.restTemplate.exchange(this.rootUrl.concat("/zksc/front/statisticsapp/getStudentList?classId={classId}&ruleId={ruleId}&ruledayId={ruledayId}"), HttpMethod.GET, requestEntity, String.class, params);
	}

	/**
	 * listByParent calls the dorm listing while getListByParent calls the inst listing. The two
	 * names differ only by the get prefix, so check the path before choosing one.
	 */
	@Override
	public ResponseEntity<String> listByParent(int type) {
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.set("session", this.availableHeaders.get("session"));
		httpHeaders.set("user", this.availableHeaders.get("user"));
		HttpEntity<Object> requestEntity = new HttpEntity(httpHeaders);
		HashMap params = new HashMap();
		params.put("type", type);
		return this.restTemplate.exchange(this.rootUrl.concat("/zkscapp/educationalmanage/zksc/front/dorm/listByParent?type={type}"), HttpMethod.GET, requestEntity, String.class, params);
	}

	/**
	 * No-argument getRuleDayList overload. It reads from dormstatistics into AtendancesBean, a
	 * different module and body type from the overload that takes a date.
	 */
	@Override
	public ResponseEntity<AtendancesBean> getRuleDayList() {
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.set("session", this.availableHeaders.get("session"));
		httpHeaders.set("user", this.availableHeaders.get("user"));
		HttpEntity<Object> requestEntity = new HttpEntity(httpHeaders);
		return this.restTemplate.exchange(this.rootUrl.concat("/zksc/front/dormstatistics/getRuleDayList"), HttpMethod.GET, requestEntity, AtendancesBean.class);
	}

	/**
	 * Uses AtendancesBean as the body type for a patrol endpoint. A change to that bean therefore
	 * affects both this method and the no-argument getRuleDayList.
	 */
	@Override
	public ResponseEntity<AtendancesBean> getRuleTreeList() {
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.set("session", this.availableHeaders.get("session"));
		httpHeaders.set("user", this.availableHeaders.get("user"));
		HttpEntity<Object> requestEntity = new HttpEntity(httpHeaders);
		return this.restTemplate.exchange(this.rootUrl.concat("/zhjxgate/patrol/patrolmanage/getRuleTreeList"), HttpMethod.GET, requestEntity, AtendancesBean.class);
	}

	/**
	 * Dorm listing filtered by both type and parentId. The one-argument listByParent above calls
	 * the same path without parentId.
	 */
	@Override
	public ResponseEntity<String> listByParent(int type, int parentId) {
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.set("session", this.availableHeaders.get("session"));
		httpHeaders.set("user", this.availableHeaders.get("user"));
		HttpEntity<Object> requestEntity = new HttpEntity(httpHeaders);
		HashMap params = new HashMap();
		params.put("type", type);
		params.put("parentId", parentId);
		return this.restTemplate.exchange(this.rootUrl.concat("/zkscapp/educationalmanage/zksc/front/dorm/listByParent?type={type}&parentId={parentId}"), HttpMethod.GET, requestEntity, String.class, params);
	}

	/**
	 * classId is an int, while courseNode and date are Strings passed through as given, so the
	 * caller sets their format. There are three keys for the three placeholders.
	 */
	@Override
	public ResponseEntity<String> getCallInfo(int classId, String courseNode, String date) {
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.set("session", this.availableHeaders.get("session"));
		httpHeaders.set("user", this.availableHeaders.get("user"));
		HttpEntity<Object> requestEntity = new HttpEntity(httpHeaders);
		HashMap params = new HashMap();
		params.put("date", date);
		params.put("classId", classId);
		params.put("courseNode", courseNode);
		return this.restTemplate.exchange(this.rootUrl.concat("/zkscapp/action/zksc/front/student/getCallInfo?classId={classId}&courseNode={courseNode}&date={date}"), HttpMethod.GET, requestEntity, String.class, params);
	}

	/**
	 * All three ids are Strings here, unlike most methods in this class, which take ints. Callers
	 * must therefore supply them already as text.
	 */
	@Override
	public ResponseEntity<String> findStudentScore(String studentId, String schoolId, String examId) {
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.set("session", this.availableHeaders.get("session"));
		httpHeaders.set("user", this.availableHeaders.get("user"));
		HttpEntity<Object> requestEntity = new HttpEntity(httpHeaders);
		HashMap params = new HashMap();
		params.put("studentId", studentId);
		params.put("schoolId", schoolId);
		params.put("examId", examId);
		return this.restTemplate.exchange(this.rootUrl.concat("/zhjxgate/score/findStudentScore?studentId={studentId}&schoolId={schoolId}&examId={examId}"), HttpMethod.GET, requestEntity, String.class, params);
	}

	/**
	 * Same arguments and query string as findStudentScore; only the last path segment differs.
	 */
	@Override
	public ResponseEntity<String> findStudentScoreOfGroup(String studentId, String schoolId, String examId) {
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.set("session", this.availableHeaders.get("session"));
		httpHeaders.set("user", this.availableHeaders.get("user"));
		HttpEntity<Object> requestEntity = new HttpEntity(httpHeaders);
		HashMap params = new HashMap();
		params.put("studentId", studentId);
		params.put("schoolId", schoolId);
		params.put("examId", examId);
		return this.restTemplate.exchange(this.rootUrl.concat("/zhjxgate/score/findStudentScoreOfGroup?studentId={studentId}&schoolId={schoolId}&examId={examId}"), HttpMethod.GET, requestEntity, String.class, params);
	}

	/**
	 * Reads the score mode for one school as raw text. The short name comes from the interface
	 * method this overrides.
	 */
	@Override
	public ResponseEntity<String> get(String schoolId) {
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.set("session", this.availableHeaders.get("session"));
		httpHeaders.set("user", this.availableHeaders.get("user"));
		HttpEntity<Object> requestEntity = new HttpEntity(httpHeaders);
		HashMap params = new HashMap();
		params.put("schoolId", schoolId);
		return this.restTemplate.exchange(this.rootUrl.concat("/zhjxgate/score/mode/get?schoolId={schoolId}"), HttpMethod.GET, requestEntity, String.class, params);
	}

	/**
	 * No-argument overload. The int overload further down calls a different endpoint, the
	 * class-level overview, despite the shared name.
	 */
	@Override
	public ResponseEntity<String> getCheckTemperatureType() {
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.set("session", this.availableHeaders.get("session"));
		httpHeaders.set("user", this.availableHeaders.get("user"));
		HttpEntity<Object> requestEntity = new HttpEntity(httpHeaders);
		return this.restTemplate.exchange(this.rootUrl.concat("/zhjxgate/temperature/teacherApp/getCheckTemperatureType"), HttpMethod.GET, requestEntity, String.class);
	}

	/**
	 * Raw text from statisticsapp. getDRuleDayPage and getXgRuleDayPage are the dormstatistics and
	 * patrol equivalents.
	 */
	@Override
	public ResponseEntity<String> getRuleDayPage() {
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.set("session", this.availableHeaders.get("session"));
		httpHeaders.set("user", this.availableHeaders.get("user"));
		HttpEntity<Object> requestEntity = new HttpEntity(httpHeaders);
		return this.restTemplate.exchange(this.rootUrl.concat("/zksc/front/statisticsapp/getRuleDayPage"), HttpMethod.GET, requestEntity, String.class);
	}

	/**
	 * Dormstatistics equivalent of getRuleDayPage, also returned as raw text.
	 */
	@Override
	public ResponseEntity<String> getDRuleDayPage() {
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.set("session", this.availableHeaders.get("session"));
		httpHeaders.set("user", this.availableHeaders.get("user"));
		HttpEntity<Object> requestEntity = new HttpEntity(httpHeaders);
		return this.restTemplate.exchange(this.rootUrl.concat("/zksc/front/dormstatistics/getRuleDayPage"), HttpMethod.GET, requestEntity, String.class);
	}

	/**
	 * Patrol equivalent of getRuleDayPage, decoded into XgManagerData rather than left as text.
	 */
	@Override
	public ResponseEntity<XgManagerData> getXgRuleDayPage() {
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.set("session", this.availableHeaders.get("session"));
		httpHeaders.set("user", this.availableHeaders.get("user"));
		HttpEntity<Object> requestEntity = new HttpEntity(httpHeaders);
		return this.restTemplate.exchange(this.rootUrl.concat("/zhjxgate/patrol/patrolmanage/getRuleDayPage"), HttpMethod.GET, requestEntity, XgManagerData.class);
	}

	/**
	 * No-argument patrol request whose body is decoded into GetPatrolAddressTreeBean.
	 */
	@Override
	public ResponseEntity<GetPatrolAddressTreeBean> getPatrolAddressTree() {
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.set("session", this.availableHeaders.get("session"));
		httpHeaders.set("user", this.availableHeaders.get("user"));
		HttpEntity<Object> requestEntity = new HttpEntity(httpHeaders);
		return this.restTemplate.exchange(this.rootUrl.concat("/zhjxgate/patrol/rule/getPatrolAddressTree"), HttpMethod.GET, requestEntity, GetPatrolAddressTreeBean.class);
	}

	/**
	 * Per-student temperature detail keyed by studentId, decoded into StudentTemperList.
	 */
	@Override
	public ResponseEntity<StudentTemperList> getStudentCheckTemperatureDetail(int studentId) {
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.set("session", this.availableHeaders.get("session"));
		httpHeaders.set("user", this.availableHeaders.get("user"));
		HttpEntity<Object> requestEntity = new HttpEntity(httpHeaders);
		HashMap params = new HashMap();
		params.put("studentId", studentId);
		return this.restTemplate.exchange(this.rootUrl.concat("/zhjxgate/temperature/teacherApp/getStudentCheckTemperatureDetail?studentId={studentId}"), HttpMethod.GET, requestEntity, StudentTemperList.class, params);
	}

	/**
	 * The two ids are ints and the card number is a String. Expanding the card number as text
	 * keeps any leading zeros that an int would drop. The body is decoded into ResultSave.
	 */
	@Override
	public ResponseEntity<ResultSave> checkPatrolCardNo(int ruleId, int ruledayId, String patrolCardNo) {
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.set("session", this.availableHeaders.get("session"));
		httpHeaders.set("user", this.availableHeaders.get("user"));
		HttpEntity<Object> requestEntity = new HttpEntity(httpHeaders);
		HashMap params = new HashMap();
		params.put("ruledayId", ruledayId);
		params.put("patrolCardNo", patrolCardNo);
		params.put("ruleId", ruleId);
		return this.restTemplate.exchange(this.rootUrl.concat("/zhjxgate/dormattence/zksc/front/dormattence/checkPatrolCardNo?ruleId={ruleId}&ruledayId={ruledayId}&patrolCardNo={patrolCardNo}"), HttpMethod.GET, requestEntity, ResultSave.class, params);
	}

	/**
	 * Uses the same three query names as checkPatrolCardNo but calls the patrol module, and all
	 * three values are Strings here.
	 */
	@Override
	public ResponseEntity<ResultSave> checkPatrolCardNoXg(String ruleId, String ruledayId, String patrolCardNo) {
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.set("session", this.availableHeaders.get("session"));
		httpHeaders.set("user", this.availableHeaders.get("user"));
		HttpEntity<Object> requestEntity = new HttpEntity(httpHeaders);
		HashMap params = new HashMap();
		params.put("ruledayId", ruledayId);
		params.put("patrolCardNo", patrolCardNo);
		params.put("ruleId", ruleId);
		return this.restTemplate.exchange(this.rootUrl.concat("/zhjxgate/patrol/patrolmanage/checkPatrolCardNo?ruleId={ruleId}&ruledayId={ruledayId}&patrolCardNo={patrolCardNo}"), HttpMethod.GET, requestEntity, ResultSave.class, params);
	}

	/**
	 * statisticsapp version without a type parameter. The five-argument overload below adds type
	 * and also switches to dormstatistics, so adding that argument changes the module as well as
	 * the query.
	 */
	@Override
	public ResponseEntity<PersonAttenDanceList> getStudentRecordList(int classId, int studentId, String recordTime, int ruledayId) {
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.set("session", this.availableHeaders.get("session"));
		httpHeaders.set("user", this.availableHeaders.get("user"));
		HttpEntity<Object> requestEntity = new HttpEntity(httpHeaders);
		HashMap params = new HashMap();
		params.put("studentId", studentId);
		params.put("classId", classId);
		params.put("recordTime", recordTime);
		params.put("ruledayId", ruledayId);
		return this.restTemplate.exchange(this.rootUrl.concat("/zksc/front/statisticsapp/getStudentRecordList?classId={classId}&studentId={studentId}&recordTime={recordTime}&ruledayId={ruledayId}"), HttpMethod.GET, requestEntity, PersonAttenDanceList.class, params);
	}

	/**
	 * Dormstatistics record list keyed by classId plus type. It decodes into the same
	 * PersonAttenDanceList as the four-argument overload.
	 */
	@Override
	public ResponseEntity<PersonAttenDanceList> getStudentRecordList(int classId, int studentId, String recordTime, int ruledayId, int type) {
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.set("session", this.availableHeaders.get("session"));
		httpHeaders.set("user", this.availableHeaders.get("user"));
		HttpEntity<Object> requestEntity = new HttpEntity(httpHeaders);
		HashMap params = new HashMap();
		params.put("studentId", studentId);
		params.put("classId", classId);
		params.put("recordTime", recordTime);
		params.put("ruledayId", ruledayId);
		params.put("type", type);
		return this.restTemplate.exchange(this.rootUrl.concat("/zksc/front/dormstatistics/getStudentRecordList?classId={classId}&studentId={studentId}&recordTime={recordTime}&ruledayId={ruledayId}&type={type}"), HttpMethod.GET, requestEntity, PersonAttenDanceList.class, params);
	}

	/**
	 * Calls the same dormstatistics path as the five-argument getStudentRecordList but identifies
	 * the group by dormId instead of classId. The two query strings differ only in that first
	 * parameter name.
	 */
	@Override
	public ResponseEntity<PersonAttenDanceList> getStudentRecordListDorm(int dormId, int studentId, String recordTime, int ruledayId, int type) {
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.set("session", this.availableHeaders.get("session"));
		httpHeaders.set("user", this.availableHeaders.get("user"));
		HttpEntity<Object> requestEntity = new HttpEntity(httpHeaders);
		HashMap params = new HashMap();
		params.put("studentId", studentId);
		params.put("recordTime", recordTime);
		params.put("dormId", dormId);
		params.put("ruledayId", ruledayId);
		params.put("type", type);
		return this.restTemplate.exchange(this.rootUrl.concat("/zksc/front/dormstatistics/getStudentRecordList?dormId={dormId}&studentId={studentId}&recordTime={recordTime}&ruledayId={ruledayId}&type={type}"), HttpMethod.GET, requestEntity, PersonAttenDanceList.class, params);
	}

	/**
	 * Despite the name, this reads the class-level overview (getClazzCheckTemperatureOverview) for
	 * one check. getStudentCheckTemperatureType below reads the student-level overview with the
	 * same key.
	 */
	@Override
	public ResponseEntity<String> getCheckTemperatureType(int checkTemperatureId) {
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.set("session", this.availableHeaders.get("session"));
		httpHeaders.set("user", this.availableHeaders.get("user"));
		HttpEntity<Object> requestEntity = new HttpEntity(httpHeaders);
		HashMap params = new HashMap();
		params.put("checkTemperatureId", checkTemperatureId);
		return this.restTemplate.exchange(this.rootUrl.concat("/zhjxgate/temperature/teacherApp/getClazzCheckTemperatureOverview?checkTemperatureId={checkTemperatureId}"), HttpMethod.GET, requestEntity, String.class, params);
	}

	/**
	 * Uses the teacherApp path. reportHomeClass is its teacherAppClass counterpart, and the same
	 * pairing repeats for getStudentDormDetail, reportList and getReportSum.
	 */
	@Override
	public ResponseEntity<String> reportHome() {
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.set("session", this.availableHeaders.get("session"));
		httpHeaders.set("user", this.availableHeaders.get("user"));
		HttpEntity<Object> requestEntity = new HttpEntity(httpHeaders);
		return this.restTemplate.exchange(this.rootUrl.concat("/zhjxgate/dormitory/teacherApp/reportHome"), HttpMethod.GET, requestEntity, String.class);
	}

	/**
	 * teacherAppClass counterpart of reportHome, with no arguments and a raw text result.
	 */
	@Override
	public ResponseEntity<String> reportHomeClass() {
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.set("session", this.availableHeaders.get("session"));
		httpHeaders.set("user", this.availableHeaders.get("user"));
		HttpEntity<Object> requestEntity = new HttpEntity(httpHeaders);
		return this.restTemplate.exchange(this.rootUrl.concat("/zhjxgate/dormitory/teacherAppClass/reportHome"), HttpMethod.GET, requestEntity, String.class);
	}

	/**
	 * Reads permissions from the teacherAppClass module into GetperssionBean. The request carries
	 * only the two copied headers.
	 */
	@Override
	public ResponseEntity<GetperssionBean> getPermission() {
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.set("session", this.availableHeaders.get("session"));
		httpHeaders.set("user", this.availableHeaders.get("user"));
		HttpEntity<Object> requestEntity = new HttpEntity(httpHeaders);
		return this.restTemplate.exchange(this.rootUrl.concat("/zhjxgate/dormitory/teacherAppClass/getPermission"), HttpMethod.GET, requestEntity, GetperssionBean.class);
	}

	/**
	 * Student-level overview for one temperature check. It is keyed the same way as
	 * getCheckTemperatureType(int) and returns raw text.
	 */
	@Override
	public ResponseEntity<String> getStudentCheckTemperatureType(int checkTemperatureId) {
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.set("session", this.availableHeaders.get("session"));
		httpHeaders.set("user", this.availableHeaders.get("user"));
		HttpEntity<Object> requestEntity = new HttpEntity(httpHeaders);
		HashMap params = new HashMap();
		params.put("checkTemperatureId", checkTemperatureId);
		return this.restTemplate.exchange(this.rootUrl.concat("/zhjxgate/temperature/teacherApp/getStudentCheckTemperatureOverview?checkTemperatureId={checkTemperatureId}"), HttpMethod.GET, requestEntity, String.class, params);
	}

	/**
	 * The statisticsapp view takes only ruledayId. Its dormstatistics counterpart getDStudentView
	 * also needs type.
	 */
	@Override
	public ResponseEntity<String> getStudentView(int ruledayId) {
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.set("session", this.availableHeaders.get("session"));
		httpHeaders.set("user", this.availableHeaders.get("user"));
		HttpEntity<Object> requestEntity = new HttpEntity(httpHeaders);
		HashMap params = new HashMap();
		params.put("ruledayId", ruledayId);
		return this.restTemplate.exchange(this.rootUrl.concat("/zksc/front/statisticsapp/getStudentView?ruledayId={ruledayId}"), HttpMethod.GET, requestEntity, String.class, params);
	}

	/**
	 * Dorm version of getStudentView, with an extra type key to match the {type} placeholder.
	 */
	@Override
	public ResponseEntity<String> getDStudentView(int ruledayId, int type) {
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.set("session", this.availableHeaders.get("session"));
		httpHeaders.set("user", this.availableHeaders.get("user"));
		HttpEntity<Object> requestEntity = new HttpEntity(httpHeaders);
		HashMap params = new HashMap();
		params.put("ruledayId", ruledayId);
		params.put("type", type);
		return this.restTemplate.exchange(this.rootUrl.concat("/zksc/front/dormstatistics/getStudentView?ruledayId={ruledayId}&type={type}"), HttpMethod.GET, requestEntity, String.class, params);
	}

	/**
	 * statisticsapp class view keyed only by ruledayId, returned as raw text.
	 */
	@Override
	public ResponseEntity<String> getClassView(int ruledayId) {
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.set("session", this.availableHeaders.get("session"));
		httpHeaders.set("user", this.availableHeaders.get("user"));
		HttpEntity<Object> requestEntity = new HttpEntity(httpHeaders);
		HashMap params = new HashMap();
		params.put("ruledayId", ruledayId);
		return this.restTemplate.exchange(this.rootUrl.concat("/zksc/front/statisticsapp/getClassView?ruledayId={ruledayId}"), HttpMethod.GET, requestEntity, String.class, params);
	}

	/**
	 * Dorm version of getClassView. Like the other dormstatistics views, it adds a type parameter.
	 */
	@Override
	public ResponseEntity<String> getDClassView(int ruledayId, int type) {
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.set("session", this.availableHeaders.get("session"));
		httpHeaders.set("user", this.availableHeaders.get("user"));
		HttpEntity<Object> requestEntity = new HttpEntity(httpHeaders);
		HashMap params = new HashMap();
		params.put("ruledayId", ruledayId);
		params.put("type", type);
		return this.restTemplate.exchange(this.rootUrl.concat("/zksc/front/dormstatistics/getClassView?ruledayId={ruledayId}&type={type}"), HttpMethod.GET, requestEntity, String.class, params);
	}

	/**
	 * The query name is clazzId, spelled with a z, and the map key must match it exactly. Writing
	 * "classId" here would leave {clazzId} unfilled.
	 */
	@Override
	public ResponseEntity<ClassTemperList> getClazzCheckTemperatureDetail(int checkTemperatureId, int clazzId) {
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.set("session", this.availableHeaders.get("session"));
		httpHeaders.set("user", this.availableHeaders.get("user"));
		HttpEntity<Object> requestEntity = new HttpEntity(httpHeaders);
		HashMap params = new HashMap();
		params.put("checkTemperatureId", checkTemperatureId);
		params.put("clazzId", clazzId);
		return this.restTemplate.exchange(this.rootUrl.concat("/zhjxgate/temperature/teacherApp/getClazzCheckTemperatureDetail?checkTemperatureId={checkTemperatureId}&clazzId={clazzId}"), HttpMethod.GET, requestEntity, ClassTemperList.class, params);
	}

	/**
	 * Calls the same path as getStudentList, adds statisticsDate, and decodes into
	 * ClassAttendanceList. getStudentListAtt sends the identical query but decodes into
	 * AttendBean, so the body type is the only difference between the two.
	 */
	@Override
	public ResponseEntity<ClassAttendanceList> getStudentListAttendance(int classId, int ruleId, int ruledayId, String statisticsDate) {
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.set("session", this.availableHeaders.get("session"));
		httpHeaders.set("user", this.availableHeaders.get("user"));
		HttpEntity<Object> requestEntity = new HttpEntity(httpHeaders);
		HashMap params = new HashMap();
		params.put("classId", classId);
		params.put("ruledayId", ruledayId);
		params.put("statisticsDate", statisticsDate);
		params.put("ruleId", ruleId);
		return this.restTemplate.exchange(this.rootUrl.concat("/zksc/front/statisticsapp/getStudentList?classId={classId}&ruleId={ruleId}&ruledayId={ruledayId}&statisticsDate={statisticsDate}"), HttpMethod.GET, requestEntity, ClassAttendanceList.class, params);
	}

	/**
	 * Dormstatistics list keyed by classId and type. getCStudentListAttendance sends the identical
	 * query and decodes into AttendBean instead.
	 */
	@Override
	public ResponseEntity<ClassAttendanceList> getDStudentListAttendance(int classId, int type, int ruleId, int ruledayId, String statisticsDate) {
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.set("session", this.availableHeaders.get("session"));
		httpHeaders.set("user", this.availableHeaders.get("user"));
		HttpEntity<Object> requestEntity = new HttpEntity(httpHeaders);
		HashMap params = new HashMap();
		params.put("classId", classId);
		params.put("ruledayId", ruledayId);
		params.put("statisticsDate", statisticsDate);
		params.put("type", type);
		params.put("ruleId", ruleId);
		return this.restTemplate.exchange(this.rootUrl.concat("/zksc/front/dormstatistics/getStudentList?classId={classId}&type={type}&ruleId={ruleId}&ruledayId={ruledayId}&statisticsDate={statisticsDate}"), HttpMethod.GET, requestEntity, ClassAttendanceList.class, params);
	}

	/**
	 * dormId version of the dormstatistics student list. getWStudentListAttendance sends the
	 * identical query but decodes into AttendBean instead of ClassAttendanceList.
	 */
	@Override
	public ResponseEntity<ClassAttendanceList> getDStudentListAttendanceD(int dormId, int type, int ruleId, int ruledayId, String statisticsDate) {
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.set("session", this.availableHeaders.get("session"));
		httpHeaders.set("user", this.availableHeaders.get("user"));
		HttpEntity<Object> requestEntity = new HttpEntity(httpHeaders);
		HashMap params = new HashMap();
		params.put("dormId", dormId);
		params.put("ruledayId", ruledayId);
		params.put("statisticsDate", statisticsDate);
		params.put("type", type);
		params.put("ruleId", ruleId);
		return this.restTemplate.exchange(this.rootUrl.concat("/zksc/front/dormstatistics/getStudentList?dormId={dormId}&type={type}&ruleId={ruleId}&ruledayId={ruledayId}&statisticsDate={statisticsDate}"), HttpMethod.GET, requestEntity, ClassAttendanceList.class, params);
	}

	/**
	 * Same request as getDStudentListAttendanceD; only the body type differs.
	 */
	@Override
	public ResponseEntity<AttendBean> getWStudentListAttendance(int dormId, int type, int ruleId, int ruledayId, String statisticsDate) {
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.set("session", this.availableHeaders.get("session"));
		httpHeaders.set("user", this.availableHeaders.get("user"));
		HttpEntity<Object> requestEntity = new HttpEntity(httpHeaders);
		HashMap params = new HashMap();
		params.put("dormId", dormId);
		params.put("ruledayId", ruledayId);
		params.put("statisticsDate", statisticsDate);
		params.put("type", type);
		params.put("ruleId", ruleId);
		return this.restTemplate.exchange(this.rootUrl.concat("/zksc/front/dormstatistics/getStudentList?dormId={dormId}&type={type}&ruleId={ruleId}&ruledayId={ruledayId}&statisticsDate={statisticsDate}"), HttpMethod.GET, requestEntity, AttendBean.class, params);
	}

	/**
	 * All three values are Strings. date goes into the URL as given, apart from URI encoding, so
	 * the caller is responsible for its format.
	 */
	@Override
	public ResponseEntity<XgdetaiBean> getPatrolDetail(String date, String ruleId, String ruledayId) {
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.set("session", this.availableHeaders.get("session"));
		httpHeaders.set("user", this.availableHeaders.get("user"));
		HttpEntity<Object> requestEntity = new HttpEntity(httpHeaders);
		HashMap params = new HashMap();
		params.put("date", date);
		params.put("ruledayId", ruledayId);
		params.put("ruleId", ruleId);
		return this.restTemplate.exchange(this.rootUrl.concat("/zhjxgate/patrol/patrolstatistics/getPatrolDetail?date={date}&ruleId={ruleId}&ruledayId={ruledayId}"), HttpMethod.GET, requestEntity, XgdetaiBean.class, params);
	}

	/**
	 * Same request as getDStudentListAttendance, decoded into AttendBean.
	 */
	@Override
	public ResponseEntity<AttendBean> getCStudentListAttendance(int classId, int type, int ruleId, int ruledayId, String statisticsDate) {
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.set("session", this.availableHeaders.get("session"));
		httpHeaders.set("user", this.availableHeaders.get("user"));
		HttpEntity<Object> requestEntity = new HttpEntity(httpHeaders);
		HashMap params = new HashMap();
		params.put("classId", classId);
		params.put("ruledayId", ruledayId);
		params.put("statisticsDate", statisticsDate);
		params.put("type", type);
		params.put("ruleId", ruleId);
		return this.restTemplate.exchange(this.rootUrl.concat("/zksc/front/dormstatistics/getStudentList?classId={classId}&type={type}&ruleId={ruleId}&ruledayId={ruledayId}&statisticsDate={statisticsDate}"), HttpMethod.GET, requestEntity, AttendBean.class, params);
	}

	/**
	 * Same request as getStudentListAttendance, decoded into AttendBean.
	 */
	@Override
	public ResponseEntity<AttendBean> getStudentListAtt(int classId, int ruleId, int ruledayId, String statisticsDate) {
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.set("session", this.availableHeaders.get("session"));
		httpHeaders.set("user", this.availableHeaders.get("user"));
		HttpEntity<Object> requestEntity = new HttpEntity(httpHeaders);
		HashMap params = new HashMap();
		params.put("classId", classId);
		params.put("ruledayId", ruledayId);
		params.put("statisticsDate", statisticsDate);
		params.put("ruleId", ruleId);
		return this.restTemplate.exchange(this.rootUrl.concat("/zksc/front/statisticsapp/getStudentList?classId={classId}&ruleId={ruleId}&ruledayId={ruledayId}&statisticsDate={statisticsDate}"), HttpMethod.GET, requestEntity, AttendBean.class, params);
	}

	/**
	 * Abnormal-temperature list for one check, decoded into GetAbnormalDetailListBean.
	 */
	@Override
	public ResponseEntity<GetAbnormalDetailListBean> getStudentAbnormalTemperatureList(int checkTemperatureId) {
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.set("session", this.availableHeaders.get("session"));
		httpHeaders.set("user", this.availableHeaders.get("user"));
		HttpEntity<Object> requestEntity = new HttpEntity(httpHeaders);
		HashMap params = new HashMap();
		params.put("checkTemperatureId", checkTemperatureId);
		return this.restTemplate.exchange(this.rootUrl.concat("/zhjxgate/temperature/teacherApp/getStudentAbnormalTemperatureList?checkTemperatureId={checkTemperatureId}"), HttpMethod.GET, requestEntity, GetAbnormalDetailListBean.class, params);
	}

	/**
	 * teacherApp dorm detail keyed by dormId. Its teacherAppClass counterpart below is keyed by
	 * clazzId.
	 */
	@Override
	public ResponseEntity<String> getStudentDormDetail(int dormId) {
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.set("session", this.availableHeaders.get("session"));
		httpHeaders.set("user", this.availableHeaders.get("user"));
		HttpEntity<Object> requestEntity = new HttpEntity(httpHeaders);
		HashMap params = new HashMap();
		params.put("dormId", dormId);
		return this.restTemplate.exchange(this.rootUrl.concat("/zhjxgate/dormitory/teacherApp/getStudentDormDetail?dormId={dormId}"), HttpMethod.GET, requestEntity, String.class, params);
	}

	/**
	 * teacherAppClass dorm detail. The query name is clazzId, matching the key put into params.
	 */
	@Override
	public ResponseEntity<String> getStudentDormDetailClass(int clazzId) {
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.set("session", this.availableHeaders.get("session"));
		httpHeaders.set("user", this.availableHeaders.get("user"));
		HttpEntity<Object> requestEntity = new HttpEntity(httpHeaders);
		HashMap params = new HashMap();
		params.put("clazzId", clazzId);
		return this.restTemplate.exchange(this.rootUrl.concat("/zhjxgate/dormitory/teacherAppClass/getStudentDormDetail?clazzId={clazzId}"), HttpMethod.GET, requestEntity, String.class, params);
	}

	/**
	 * Paged query whose currentPage and pageSize are Strings sent as given. For example,
	 * currentPage "1" and pageSize "20" give currentPage=1&pageSize=20 in the query. teacherName
	 * is free text and is URI-encoded during expansion.
	 */
	@Override
	public ResponseEntity<PostingDetailBean> getReleaseScopeDetail(String id, String teacherName, String currentPage, String pageSize) {
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.set("session", this.availableHeaders.get("session"));
		httpHeaders.set("user", this.availableHeaders.get("user"));
		HttpEntity<Object> requestEntity = new HttpEntity(httpHeaders);
		HashMap params = new HashMap();
		params.put("teacherName", teacherName);
		params.put("pageSize", pageSize);
		params.put("id", id);
		params.put("currentPage", currentPage);
		return this.restTemplate.exchange(this.rootUrl.concat("/zhjxgate/teachernotice/teacher/getReleaseScopeDetail?id={id}&teacherName={teacherName}&currentPage={currentPage}&pageSize={pageSize}"), HttpMethod.GET, requestEntity, PostingDetailBean.class, params);
	}

	/**
	 * Student relation info from the teacherApp dormitory module, returned as raw text.
	 */
	@Override
	public ResponseEntity<String> getStudentRelationInfo(int studentId) {
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.set("session", this.availableHeaders.get("session"));
		httpHeaders.set("user", this.availableHeaders.get("user"));
		HttpEntity<Object> requestEntity = new HttpEntity(httpHeaders);
		HashMap params = new HashMap();
		params.put("studentId", studentId);
		return this.restTemplate.exchange(this.rootUrl.concat("/zhjxgate/dormitory/teacherApp/getStudentRelationInfo?studentId={studentId}"), HttpMethod.GET, requestEntity, String.class, params);
	}

	/**
	 * First of the POST methods. The caller's map becomes the request body, written by
	 * FormHttpMessageConverter, and no URL variables are used. The map is sent as given, so field
	 * names and repeated keys are entirely up to the caller.
	 */
	@Override
	public ResponseEntity<Result> add(LinkedMultiValueMap<String, String> query) {
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.set("session", this.availableHeaders.get("session"));
		httpHeaders.set("user", this.availableHeaders.get("user"));
		// No Content-Type is set here; the form converter adds it when it writes the body.
		// HttpEntity carries the body and the copied headers together.
		HttpEntity<LinkedMultiValueMap<String, String>> requestEntity = new HttpEntity(query, httpHeaders);
		return this.restTemplate.exchange(this.rootUrl.concat("/zksc/front/askforleave/add.htm"), HttpMethod.POST, requestEntity, Result.class);
	}

	/**
	 * Posts the caller's form fields to the leave list endpoint and returns the raw response text.
	 */
	@Override
	public ResponseEntity<String> list(LinkedMultiValueMap<String, String> form) {
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.set("session", this.availableHeaders.get("session"));
		httpHeaders.set("user", this.availableHeaders.get("user"));
		HttpEntity<LinkedMultiValueMap<String, String>> requestEntity = new HttpEntity(form, httpHeaders);
		return this.restTemplate.exchange(this.rootUrl.concat("/zksc/front/askforleave/list.htm"), HttpMethod.POST, requestEntity, String.class);
	}

	/**
	 * Form-bodied cancel request whose result is decoded into Result, the same type used by add
	 * and edit.
	 */
	@Override
	public ResponseEntity<Result> cancel(LinkedMultiValueMap<String, String> form) {
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.set("session", this.availableHeaders.get("session"));
		httpHeaders.set("user", this.availableHeaders.get("user"));
		HttpEntity<LinkedMultiValueMap<String, String>> requestEntity = new HttpEntity(form, httpHeaders);
		return this.restTemplate.exchange(this.rootUrl.concat("/zksc/front/askforleave/cancel.htm"), HttpMethod.POST, requestEntity, Result.class);
	}

	/**
	 * Form-bodied request to addBoarders.htm, decoded into Result. Its fields are whatever the
	 * caller put in the map.
	 */
	@Override
	public ResponseEntity<Result> addBoarders(LinkedMultiValueMap<String, String> form) {
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.set("session", this.availableHeaders.get("session"));
		httpHeaders.set("user", this.availableHeaders.get("user"));
		HttpEntity<LinkedMultiValueMap<String, String>> requestEntity = new HttpEntity(form, httpHeaders);
		return this.restTemplate.exchange(this.rootUrl.concat("/zksc/front/askforleave/addBoarders.htm"), HttpMethod.POST, requestEntity, Result.class);
	}

	/**
	 * Posts the caller's query map as form fields and decodes the body directly into a String
	 * array.
	 */
	@Override
	public ResponseEntity<String[]> getOnePersonDates(LinkedMultiValueMap<String, String> query) {
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.set("session", this.availableHeaders.get("session"));
		httpHeaders.set("user", this.availableHeaders.get("user"));
		HttpEntity<LinkedMultiValueMap<String, String>> requestEntity = new HttpEntity(query, httpHeaders);
		return this.restTemplate.exchange(this.rootUrl.concat("/zksc/front/askforleave/getAskforLeaveByStu.htm"), HttpMethod.POST, requestEntity, String[].class);
	}

	/**
	 * POST counterpart of getEffectArea that returns the same Data[] type, but takes its inputs as
	 * form fields instead of a single actionid.
	 */
	@Override
	public ResponseEntity<Data[]> getBeforeEffectArea(LinkedMultiValueMap<String, String> form) {
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.set("session", this.availableHeaders.get("session"));
		httpHeaders.set("user", this.availableHeaders.get("user"));
		HttpEntity<LinkedMultiValueMap<String, String>> requestEntity = new HttpEntity(form, httpHeaders);
		return this.restTemplate.exchange(this.rootUrl.concat("/zksc/front/askforleave/beforeeffectArea.htm"), HttpMethod.POST, requestEntity, Data[].class);
	}

	/**
	 * Form-bodied edit request, decoded into Result. The map is named query but is sent in the
	 * body, not in the URL.
	 */
	@Override
	public ResponseEntity<Result> edit(LinkedMultiValueMap<String, String> query) {
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.set("session", this.availableHeaders.get("session"));
		httpHeaders.set("user", this.availableHeaders.get("user"));
		HttpEntity<LinkedMultiValueMap<String, String>> requestEntity = new HttpEntity(query, httpHeaders);
		return this.restTemplate.exchange(this.rootUrl.concat("/zksc/front/askforleave/edit.htm"), HttpMethod.POST, requestEntity, Result.class);
	}

	/**
	 * Posts to record.htm, not audit.htm. The GET method audit above is the separate query-string
	 * route.
	 */
	@Override
	public ResponseEntity<Result> auditPassOrCancel(LinkedMultiValueMap<String, String> form) {
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.set("session", this.availableHeaders.get("session"));
		httpHeaders.set("user", this.availableHeaders.get("user"));
		HttpEntity<LinkedMultiValueMap<String, String>> requestEntity = new HttpEntity(form, httpHeaders);
		return this.restTemplate.exchange(this.rootUrl.concat("/zksc/front/askforleave/record.htm"), HttpMethod.POST, requestEntity, Result.class);
	}

	/**
	 * Form-bodied query decoded into HomeWorkList. getDClassRuleDayList, getClassRuleDayList and
	 * getRate also decode into that type.
	 */
	@Override
	public ResponseEntity<HomeWorkList> getListCallInfo(LinkedMultiValueMap<String, String> query) {
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.set("session", this.availableHeaders.get("session"));
		httpHeaders.set("user", this.availableHeaders.get("user"));
		HttpEntity<LinkedMultiValueMap<String, String>> requestEntity = new HttpEntity(query, httpHeaders);
		return this.restTemplate.exchange(this.rootUrl.concat("/zkscapp/action/zksc/front/student/listCallInfo"), HttpMethod.POST, requestEntity, HomeWorkList.class);
	}

	/**
	 * Dormstatistics class rule-day list; its statisticsapp counterpart is getClassRuleDayList
	 * just below.
	 */
	@Override
	public ResponseEntity<HomeWorkList> getDClassRuleDayList(LinkedMultiValueMap<String, String> query) {
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.set("session", this.availableHeaders.get("session"));
		httpHeaders.set("user", this.availableHeaders.get("user"));
		HttpEntity<LinkedMultiValueMap<String, String>> requestEntity = new HttpEntity(query, httpHeaders);
		return this.restTemplate.exchange(this.rootUrl.concat("/zksc/front/dormstatistics/getClassRuleDayList"), HttpMethod.POST, requestEntity, HomeWorkList.class);
	}

	/**
	 * statisticsapp class rule-day list, with the form fields supplied by the caller.
	 */
	@Override
	public ResponseEntity<HomeWorkList> getClassRuleDayList(LinkedMultiValueMap<String, String> query) {
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.set("session", this.availableHeaders.get("session"));
		httpHeaders.set("user", this.availableHeaders.get("user"));
		HttpEntity<LinkedMultiValueMap<String, String>> requestEntity = new HttpEntity(query, httpHeaders);
		return this.restTemplate.exchange(this.rootUrl.concat("/zksc/front/statisticsapp/getClassRuleDayList"), HttpMethod.POST, requestEntity, HomeWorkList.class);
	}

	/**
	 * Posts filter fields for the student temperature list and decodes the body into TemperList.
	 */
	@Override
	public ResponseEntity<TemperList> getStudentCheckTemperatureList(LinkedMultiValueMap<String, String> map) {
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.set("session", this.availableHeaders.get("session"));
		httpHeaders.set("user", this.availableHeaders.get("user"));
		HttpEntity<LinkedMultiValueMap<String, String>> requestEntity = new HttpEntity(map, httpHeaders);
		return this.restTemplate.exchange(this.rootUrl.concat("/zhjxgate/temperature/teacherApp/getStudentCheckTemperatureList"), HttpMethod.POST, requestEntity, TemperList.class);
	}

	/**
	 * statisticsapp sign-in list, decoded into GetClassSigninList. getDClassSigninList is the
	 * dormstatistics counterpart.
	 */
	@Override
	public ResponseEntity<GetClassSigninList> getClassSigninList(LinkedMultiValueMap<String, String> map) {
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.set("session", this.availableHeaders.get("session"));
		httpHeaders.set("user", this.availableHeaders.get("user"));
		HttpEntity<LinkedMultiValueMap<String, String>> requestEntity = new HttpEntity(map, httpHeaders);
		return this.restTemplate.exchange(this.rootUrl.concat("/zksc/front/statisticsapp/getClassSigninList"), HttpMethod.POST, requestEntity, GetClassSigninList.class);
	}

	/**
	 * Dormstatistics sign-in list, decoded into the same GetClassSigninList type.
	 */
	@Override
	public ResponseEntity<GetClassSigninList> getDClassSigninList(LinkedMultiValueMap<String, String> map) {
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.set("session", this.availableHeaders.get("session"));
		httpHeaders.set("user", this.availableHeaders.get("user"));
		HttpEntity<LinkedMultiValueMap<String, String>> requestEntity = new HttpEntity(map, httpHeaders);
		return this.restTemplate.exchange(this.rootUrl.concat("/zksc/front/dormstatistics/getClassSigninList"), HttpMethod.POST, requestEntity, GetClassSigninList.class);
	}

	/**
	 * Paged dorm listing from the dormattence module, decoded into GetPageDormList.
	 */
	@Override
	public ResponseEntity<GetPageDormList> pageDorm(LinkedMultiValueMap<String, String> map) {
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.set("session", this.availableHeaders.get("session"));
		httpHeaders.set("user", this.availableHeaders.get("user"));
		HttpEntity<LinkedMultiValueMap<String, String>> requestEntity = new HttpEntity(map, httpHeaders);
		return this.restTemplate.exchange(this.rootUrl.concat("/zhjxgate/dormattence/zksc/front/dormattence/pageDorm"), HttpMethod.POST, requestEntity, GetPageDormList.class);
	}

	/**
	 * Patrol floor view, decoded into the same GetPageDormList type as pageDorm.
	 */
	@Override
	public ResponseEntity<GetPageDormList> getFloorView(LinkedMultiValueMap<String, String> map) {
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.set("session", this.availableHeaders.get("session"));
		httpHeaders.set("user", this.availableHeaders.get("user"));
		HttpEntity<LinkedMultiValueMap<String, String>> requestEntity = new HttpEntity(map, httpHeaders);
		return this.restTemplate.exchange(this.rootUrl.concat("/zhjxgate/patrol/patrolmanage/getFloorView"), HttpMethod.POST, requestEntity, GetPageDormList.class);
	}

	/**
	 * Patrol statistics rate query, decoded into HomeWorkList.
	 */
	@Override
	public ResponseEntity<HomeWorkList> getRate(LinkedMultiValueMap<String, String> query) {
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.set("session", this.availableHeaders.get("session"));
		httpHeaders.set("user", this.availableHeaders.get("user"));
		HttpEntity<LinkedMultiValueMap<String, String>> requestEntity = new HttpEntity(query, httpHeaders);
		return this.restTemplate.exchange(this.rootUrl.concat("/zhjxgate/patrol/patrolstatistics/getRate"), HttpMethod.POST, requestEntity, HomeWorkList.class);
	}

	/**
	 * teacherApp report list decoded into DormitoryList. reportListClass is the teacherAppClass
	 * counterpart.
	 */
	@Override
	public ResponseEntity<DormitoryList> reportList(LinkedMultiValueMap<String, String> query) {
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.set("session", this.availableHeaders.get("session"));
		httpHeaders.set("user", this.availableHeaders.get("user"));
		HttpEntity<LinkedMultiValueMap<String, String>> requestEntity = new HttpEntity(query, httpHeaders);
		return this.restTemplate.exchange(this.rootUrl.concat("/zhjxgate/dormitory/teacherApp/reportList"), HttpMethod.POST, requestEntity, DormitoryList.class);
	}

	/**
	 * teacherAppClass counterpart of reportList, with the same body type.
	 */
	@Override
	public ResponseEntity<DormitoryList> reportListClass(LinkedMultiValueMap<String, String> query) {
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.set("session", this.availableHeaders.get("session"));
		httpHeaders.set("user", this.availableHeaders.get("user"));
		HttpEntity<LinkedMultiValueMap<String, String>> requestEntity = new HttpEntity(query, httpHeaders);
		return this.restTemplate.exchange(this.rootUrl.concat("/zhjxgate/dormitory/teacherAppClass/reportList"), HttpMethod.POST, requestEntity, DormitoryList.class);
	}

	/**
	 * teacherApp report summary, decoded into the same DormitoryList type as the report lists.
	 */
	@Override
	public ResponseEntity<DormitoryList> getReportSum(LinkedMultiValueMap<String, String> query) {
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.set("session", this.availableHeaders.get("session"));
		httpHeaders.set("user", this.availableHeaders.get("user"));
		HttpEntity<LinkedMultiValueMap<String, String>> requestEntity = new HttpEntity(query, httpHeaders);
		return this.restTemplate.exchange(this.rootUrl.concat("/zhjxgate/dormitory/teacherApp/getReportSum"), HttpMethod.POST, requestEntity, DormitoryList.class);
	}

	/**
	 * teacherAppClass counterpart of getReportSum, closing the teacherApp and teacherAppClass
	 * pairs.
	 */
	@Override
	public ResponseEntity<DormitoryList> getReportSumClass(LinkedMultiValueMap<String, String> query) {
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.set("session", this.availableHeaders.get("session"));
		httpHeaders.set("user", this.availableHeaders.get("user"));
		HttpEntity<LinkedMultiValueMap<String, String>> requestEntity = new HttpEntity(query, httpHeaders);
		return this.restTemplate.exchange(this.rootUrl.concat("/zhjxgate/dormitory/teacherAppClass/getReportSum"), HttpMethod.POST, requestEntity, DormitoryList.class);
	}
}
