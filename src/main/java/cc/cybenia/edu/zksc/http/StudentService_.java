/*
 * Sends the app's HTTP requests for student, class, dorm, attendance, album, exam, behaviour-trace
 * and push-token endpoints through one RestTemplate. Each method maps to exactly one endpoint and
 * returns the whole ResponseEntity, so callers see both the status and the decoded body. Every
 * call builds fresh HttpHeaders from the shared availableHeaders map, which setHeader fills and
 * getHeader reads, so whatever was stored there before a call is what that call sends. GET methods
 * put their arguments into a name-to-value map that RestTemplate expands into the {placeholders}
 * of the URL template. POST methods send the caller's MultiValueMap as a form body. Response
 * bodies are decoded by the two converters the constructor installs, either into an entity class
 * or left as a raw String for the caller to parse.
 */
package cc.cybenia.edu.zksc.http;

import android.content.Context;

import cc.cybenia.android.util.DefaultHttpMessageConverter;
import cc.cybenia.edu.zksc.entity.CalltheRollBean;
import cc.cybenia.edu.zksc.entity.CalltheRollCardBean;
import cc.cybenia.edu.zksc.entity.Classalbum;
import cc.cybenia.edu.zksc.entity.Clazz;
import cc.cybenia.edu.zksc.entity.Detail;
import cc.cybenia.edu.zksc.entity.Dict;
import cc.cybenia.edu.zksc.entity.ExamDetail;
import cc.cybenia.edu.zksc.entity.ExaminationBean;
import cc.cybenia.edu.zksc.entity.GetImOpenBean;
import cc.cybenia.edu.zksc.entity.GetRolePermissionBean;
import cc.cybenia.edu.zksc.entity.GetUserinBean;
import cc.cybenia.edu.zksc.entity.NoPayBean;
import cc.cybenia.edu.zksc.entity.Permission;
import cc.cybenia.edu.zksc.entity.Result;
import cc.cybenia.edu.zksc.entity.Student;
import cc.cybenia.edu.zksc.entity.TeacherNoticeRootBean;
import cc.cybenia.edu.zksc.entity.Team;

import java.util.HashMap;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

/**
 * One instance is stateful across calls. The header map and the configured RestTemplate persist,
 * so values given to setHeader on an instance apply to every later request that instance builds.
 */
public final class StudentService_ implements StudentService
{
	/**
	 * Holds header values by name. Each request copies out only the names it needs: always session
	 * and user, and for some endpoints also ResultMD5 and app-version. Any other name stored here
	 * is never sent by these methods.
	 */
	private HashMap<String,String> availableHeaders = new HashMap<String,String>();

	@Override
	public String getHeader(String headerName)
	{
		// Plain HashMap lookup, so a name that was never set yields null.
		return availableHeaders.get(headerName);
	}

	@Override
	public void setHeader(String headerName,String headerValue)
	{
		// Replaces any earlier value under the same name. Headers are read from this map each time
		// a request is built rather than cached, so the next request picks up the new value.
		availableHeaders.put(headerName, headerValue);
	}

	/**
	 * Prefix for every request URL. It is assigned only in the constructor, so every endpoint path
	 * below is concatenated onto that one value.
	 */
	private String rootUrl;
	/**
	 * Shared by all request methods. Its converter list is rebuilt once in the constructor and not
	 * touched afterwards.
	 */
	private RestTemplate restTemplate = new RestTemplate();

	
	/**
	 * Sets rootUrl and the converter chain before any request method can run. Construction
	 * guarantees that order.
	 */
	public StudentService_(Context context)
	{
		rootUrl = "";
		// Drops RestTemplate's default converters, so only the two added next take part in writing
		// request bodies and reading responses.
		restTemplate.getMessageConverters().clear();
		// Added first, so it is offered request bodies first. It writes the MultiValueMap bodies
		// of the POST methods as form fields, but it can only read form-shaped responses.
		restTemplate.getMessageConverters().add(new FormHttpMessageConverter());
		// With the defaults cleared, every String and entity response type in this class has to be
		// read by this converter, because the form converter does not read those types.
		restTemplate.getMessageConverters().add(new DefaultHttpMessageConverter());
	}
		
	/**
	*是否有登记的成绩 GET
	**/
	public ResponseEntity<String> isHaveLevel(int schoolId,int studentId,int examId)
	{
		// This endpoint gets all four stored headers. ResultMD5 and app-version come from
		// availableHeaders like session and user, and are sent as whatever value is currently
		// stored.
		HttpHeaders requestHeaders = new HttpHeaders();
		requestHeaders.set("session", availableHeaders.get("session"));
		requestHeaders.set("user", availableHeaders.get("user"));
		requestHeaders.set("ResultMD5", availableHeaders.get("ResultMD5"));
		requestHeaders.set("app-version", availableHeaders.get("app-version"));

		HttpEntity<?> requestEntity = new HttpEntity<Object>(requestHeaders);
		// Keys must match the {names} in the URL template; insertion order does not matter. For
		// schoolId 3, studentId 17 and examId 5, the request goes to
		// /zhjxgate/score/isHaveLevel?schoolId=3&studentId=17&examId=5.
		HashMap<String, Object> urlVariables = new HashMap<String, Object>();
		urlVariables.put("studentId", studentId);
		urlVariables.put("schoolId", schoolId);
		urlVariables.put("examId", examId);
		String url = rootUrl + "/zhjxgate/score/isHaveLevel?schoolId={schoolId}&studentId={studentId}&examId={examId}";
		// GET with a header-only entity, so no body is sent. The response body is returned
		// undecoded as a String.
		return restTemplate.exchange(url, HttpMethod.GET, requestEntity,
				String.class, urlVariables);
	}
	/**
	*获取用户信息 GET
	**/
	public ResponseEntity<GetUserinBean> getUserinfo(
			String userId,String session,String user)
	{
		// Header values come from availableHeaders, while the session and user parameters travel
		// separately as query values. The header pair and the query pair can therefore differ if
		// the caller passes values other than those stored.
		HttpHeaders requestHeaders = new HttpHeaders();
		requestHeaders.set("session", availableHeaders.get("session"));
		requestHeaders.set("user", availableHeaders.get("user"));

		HttpEntity<?> requestEntity = new HttpEntity<Object>(requestHeaders);
		HashMap<String, Object> urlVariables = new HashMap<String, Object>();
		urlVariables.put("session", session);
		urlVariables.put("userId", userId);
		urlVariables.put("user", user);
		// For userId "8", the query becomes userId=8 followed by the session and user arguments,
		// each filled from the map entry of the same name.
		String url = rootUrl + "/zksc/front/user/info.htm?userId={userId}&session={session}&user={user}";
		return restTemplate.exchange(url, HttpMethod.GET, requestEntity,
				GetUserinBean.class, urlVariables);
	}

	/**
	*未缴费金额 GET
	**/
	public ResponseEntity<NoPayBean> getNopayMoney()
	{
		HttpHeaders requestHeaders = new HttpHeaders();
		requestHeaders.set("session", availableHeaders.get("session"));
		requestHeaders.set("user", availableHeaders.get("user"));

		HttpEntity<?> requestEntity = new HttpEntity<Object>(requestHeaders);

		// There are no URL variables, so the exchange overload without a variable map is used and
		// the path is sent as written.
		String url = rootUrl + "/zhjxgate/schoolpay/teacher/getNopayMoney";
		return restTemplate.exchange(url, HttpMethod.GET, requestEntity,
				NoPayBean.class);
	}


	/**
	 * 是否有教师通知权限
     */
	public ResponseEntity<GetRolePermissionBean> getRolePermission()
	{
		HttpHeaders requestHeaders = new HttpHeaders();
		requestHeaders.set("session", availableHeaders.get("session"));
		requestHeaders.set("user", availableHeaders.get("user"));

		HttpEntity<?> requestEntity = new HttpEntity<Object>(requestHeaders);

		// Parameterless GET sending only session and user. The permission answer is decoded into
		// GetRolePermissionBean.
		String url = rootUrl + "/zhjxgate/teachernotice/teacher/getRolePermission";
		return restTemplate.exchange(url, HttpMethod.GET, requestEntity,
				GetRolePermissionBean.class);
	}
	
	/**
	*相册大小 GET
	**/
	public ResponseEntity<cc.cybenia.edu.zksc.entity.Entity> loadAlbumSize(
			String classId)
	{
		HttpHeaders requestHeaders = new HttpHeaders();
		requestHeaders.set("session", availableHeaders.get("session"));
		requestHeaders.set("user", availableHeaders.get("user"));

		HttpEntity<?> requestEntity = new HttpEntity<Object>(requestHeaders);
		HashMap<String, Object> urlVariables = new HashMap<String, Object>();
		urlVariables.put("classId", classId);
		String url = rootUrl + "/zhjxgate/classcardmanage/teacherapp/classalbum/loadAlbumSize?classId={classId}";
		// The response is decoded into the package's own Entity class, written fully qualified.
		// classId is the only query value.
		return restTemplate.exchange(url, HttpMethod.GET, requestEntity,
				cc.cybenia.edu.zksc.entity.Entity.class, urlVariables);
	}
	
	/**
	*检查相册总大小 GET
	**/
	public ResponseEntity<Result> checkTotalSize(
			String classId,int fileSize)
	{
		HttpHeaders requestHeaders = new HttpHeaders();
		requestHeaders.set("session", availableHeaders.get("session"));
		requestHeaders.set("user", availableHeaders.get("user"));

		HttpEntity<?> requestEntity = new HttpEntity<Object>(requestHeaders);
		HashMap<String, Object> urlVariables = new HashMap<String, Object>();
		urlVariables.put("classId", classId);
		// fileSize is an int and is expanded as its decimal text. For example, classId "12" with
		// fileSize 2048 gives classId=12&fileSize=2048.
		urlVariables.put("fileSize", fileSize);
		String url = rootUrl + "/zhjxgate/classcardmanage/teacherapp/classalbum/checkTotalSize?classId={classId}&fileSize={fileSize}";
		return restTemplate.exchange(url, HttpMethod.GET, requestEntity, Result.class, urlVariables);
	}

	/**
	*queryStudentList GET
	**/
	public ResponseEntity<Student[]> queryStudentList(
			String keyword,String clazz,int type,String version)
	{
		HttpHeaders requestHeaders = new HttpHeaders();
		requestHeaders.set("session", availableHeaders.get("session"));
		requestHeaders.set("user", availableHeaders.get("user"));
		HttpEntity<?> requestEntity = new HttpEntity<Object>(requestHeaders);
		// Four query values, with type as an int and the rest as Strings. The JSON-style array
		// result is decoded straight into Student[].
		HashMap<String, Object> urlVariables = new HashMap<String, Object>();
		urlVariables.put("keyword", keyword);
		urlVariables.put("type", type);
		urlVariables.put("clazz", clazz);
		urlVariables.put("version", version);

		String url = rootUrl + "/zksc/front/student/queryByClass.htm?keyword={keyword}&clazz={clazz}&type={type}&version={version}";
		return restTemplate.exchange(url, HttpMethod.GET, requestEntity,
				Student[].class,urlVariables);
	}

	
	/**
	 *queryZBByClass GET
	 **/
	public ResponseEntity<Student[]> queryStudentList2(
			String keyword,String clazz,int type,int courseType,String course)
	{
		HttpHeaders requestHeaders = new HttpHeaders();
		requestHeaders.set("session", availableHeaders.get("session"));
		requestHeaders.set("user", availableHeaders.get("user"));
		HttpEntity<?> requestEntity = new HttpEntity<Object>(requestHeaders);
		// Five query values on queryZBByClass.htm. courseType and type are ints, expanded as
		// decimal text alongside the three String values.
		HashMap<String, Object> urlVariables = new HashMap<String, Object>();
		urlVariables.put("courseType", courseType);
		urlVariables.put("course", course);
		urlVariables.put("keyword", keyword);
		urlVariables.put("type", type);
		urlVariables.put("clazz", clazz);
		String url = rootUrl + "/zksc/front/student/queryZBByClass.htm?keyword={keyword}&clazz={clazz}&type={type}&courseType={courseType}&course={course}";
		return restTemplate.exchange(url, HttpMethod.GET, requestEntity,
				Student[].class,urlVariables);
	}



	/**
	 * Same endpoint and parameters as the five-argument overload, with qrcode appended as a sixth
	 * query value. Java picks the overload by argument count.
	 */
	public ResponseEntity<Student[]> queryStudentList2(
			String keyword,String clazz,int type,int courseType,String course,String qrcode)
	{
		HttpHeaders requestHeaders = new HttpHeaders();
		requestHeaders.set("session", availableHeaders.get("session"));
		requestHeaders.set("user", availableHeaders.get("user"));
		HttpEntity<?> requestEntity = new HttpEntity<Object>(requestHeaders);
		HashMap<String, Object> urlVariables = new HashMap<String, Object>();
		urlVariables.put("courseType", courseType);
		urlVariables.put("qrcode", qrcode);
		urlVariables.put("course", course);
		urlVariables.put("keyword", keyword);
		urlVariables.put("type", type);
		urlVariables.put("clazz", clazz);
		String url = rootUrl + "/zksc/front/student/queryZBByClass.htm?keyword={keyword}&clazz={clazz}&type={type}&courseType={courseType}&course={course}&qrcode={qrcode}";
		return restTemplate.exchange(url, HttpMethod.GET, requestEntity,
				Student[].class,urlVariables);
	}
	
	/**
	*addCall GET
	**/
	public ResponseEntity<Result> attendance(
			String clazz,String student,String ruleIds,String typestatus,String type)
	{
		HttpHeaders requestHeaders = new HttpHeaders();
		requestHeaders.set("session", availableHeaders.get("session"));
		requestHeaders.set("user", availableHeaders.get("user"));
		HttpEntity<?> requestEntity = new HttpEntity<Object>(requestHeaders);
		// All five values are Strings, and each fills one placeholder. ruleIds is a single value,
		// so if several rule ids are meant, the caller must join them into that one String first.
		HashMap<String, Object> urlVariables = new HashMap<String, Object>();
		urlVariables.put("ruleIds", ruleIds);
		urlVariables.put("student", student);
		urlVariables.put("typestatus", typestatus);
		urlVariables.put("type", type);
		urlVariables.put("clazz", clazz);
		String url = rootUrl + "/zksc/front/student/addCall.htm?clazz={clazz}&student={student}&ruleIds={ruleIds}&typestatus={typestatus}&type={type}";
		return restTemplate.exchange(url, HttpMethod.GET, requestEntity,
				Result.class,urlVariables);
	}

	/**
	 *考试列表
	 **/
	public ResponseEntity<ExaminationBean> getExamplanList(int planId)
	{
		HttpHeaders requestHeaders = new HttpHeaders();
		requestHeaders.set("session", availableHeaders.get("session"));
		requestHeaders.set("user", availableHeaders.get("user"));
		HttpEntity<?> requestEntity = new HttpEntity<Object>(requestHeaders);
		HashMap<String, Object> urlVariables = new HashMap<String, Object>();
		// The single planId int becomes the only query value. The result is decoded into
		// ExaminationBean.
		urlVariables.put("planId", planId);
		String url = rootUrl + "/zksc/front/home/getExamplanList?planId={planId}";
		return restTemplate.exchange(url, HttpMethod.GET, requestEntity,
				ExaminationBean.class,urlVariables);
	}


	/**
	*addCall GET
	**/
	public ResponseEntity<Result> attendanceForClass(
			String clazz,String type)
	{
		HttpHeaders requestHeaders = new HttpHeaders();
		requestHeaders.set("session", availableHeaders.get("session"));
		requestHeaders.set("user", availableHeaders.get("user"));
		HttpEntity<?> requestEntity = new HttpEntity<Object>(requestHeaders);
		HashMap<String, Object> urlVariables = new HashMap<String, Object>();
		urlVariables.put("type", type);
		urlVariables.put("clazz", clazz);
		// Hits the same addCall.htm endpoint as attendance but sends only clazz and type. The
		// student, ruleIds and typestatus parameters are left out of the query entirely.
		String url = rootUrl + "/zksc/front/student/addCall.htm?clazz={clazz}&type={type}";
		return restTemplate.exchange(url, HttpMethod.GET, requestEntity,
				Result.class,urlVariables);
	}

	/**
	*队列表 GET
	**/
	public ResponseEntity<Team> queryClazzAndDorm2()
	{
		HttpHeaders requestHeaders = new HttpHeaders();
		requestHeaders.set("session", availableHeaders.get("session"));
		requestHeaders.set("user", availableHeaders.get("user"));

		HttpEntity<?> requestEntity = new HttpEntity<Object>(requestHeaders);

		// GET with no parameters, unlike queryClazzAndDorm, which POSTs a form to listByApp.htm.
		// Both decode into Team.
		String url = rootUrl + "/zksc/front/clazz/zblistByApp.htm";
		return restTemplate.exchange(url, HttpMethod.GET, requestEntity,
				Team.class);
	}


	/**
	*listByType GET
	**/
	public ResponseEntity<String> getBehaviorsUp(
			String studentId,String locationDate,String schoolId,int typeId,int lastId,String lastCreateTime)
	{
		HttpHeaders requestHeaders = new HttpHeaders();
		requestHeaders.set("session", availableHeaders.get("session"));
		requestHeaders.set("user", availableHeaders.get("user"));
		requestHeaders.set("app-version", availableHeaders.get("app-version"));
		HttpEntity<?> requestEntity = new HttpEntity<Object>(requestHeaders);
		// Pages by lastId and lastCreateTime. getBehaviorsDown uses the same path keyed by firstId
		// and firstCreateTime instead, so only the query shape tells the two requests apart.
		// app-version is sent, but ResultMD5 is not.
		HashMap<String, Object> urlVariables = new HashMap<String, Object>();
		urlVariables.put("studentId", studentId);
		urlVariables.put("schoolId", schoolId);
		urlVariables.put("lastId", lastId);
		urlVariables.put("typeId", typeId);
		urlVariables.put("locationDate", locationDate);
		urlVariables.put("lastCreateTime", lastCreateTime);
		String url = rootUrl + "/zksc/front/actiontrace/listByType?studentId={studentId}&locationDate={locationDate}&schoolId={schoolId}&typeId={typeId}&lastId={lastId}&lastCreateTime={lastCreateTime}";
		return restTemplate.exchange(url, HttpMethod.GET, requestEntity,
				String.class, urlVariables);
	}
	/**
	*listByType GET
	**/
	public ResponseEntity<String> getBehaviorsDown(
			String studentId,String locationDate,String schoolId,int typeId,int firstId,String firstCreateTime)
	{
		HttpHeaders requestHeaders = new HttpHeaders();
		requestHeaders.set("session", availableHeaders.get("session"));
		requestHeaders.set("user", availableHeaders.get("user"));
		requestHeaders.set("app-version", availableHeaders.get("app-version"));
		HttpEntity<?> requestEntity = new HttpEntity<Object>(requestHeaders);
		HashMap<String, Object> urlVariables = new HashMap<String, Object>();
		urlVariables.put("studentId", studentId);
		urlVariables.put("firstCreateTime", firstCreateTime);
		urlVariables.put("schoolId", schoolId);
		urlVariables.put("typeId", typeId);
		urlVariables.put("locationDate", locationDate);
		urlVariables.put("firstId", firstId);
		// Mirror of getBehaviorsUp with the first-side paging pair. For firstId 40,
		// firstCreateTime is sent beside firstId=40 under the same studentId, locationDate,
		// schoolId and typeId.
		String url = rootUrl + "/zksc/front/actiontrace/listByType?studentId={studentId}&locationDate={locationDate}&schoolId={schoolId}&typeId={typeId}&firstId={firstId}&firstCreateTime={firstCreateTime}";
		return restTemplate.exchange(url, HttpMethod.GET, requestEntity,
				String.class, urlVariables);
	}

	/**
	*行为类别
	**/
	public ResponseEntity<String> getBehaviorTypes()
	{

		// No URL variables. ResultMD5 is sent along with session, user and app-version, and the
		// body comes back as raw text.
		HttpHeaders requestHeaders = new HttpHeaders();
		requestHeaders.set("session", availableHeaders.get("session"));
		requestHeaders.set("user", availableHeaders.get("user"));
		requestHeaders.set("ResultMD5", availableHeaders.get("ResultMD5"));
		requestHeaders.set("app-version", availableHeaders.get("app-version"));

		HttpEntity<?> requestEntity = new HttpEntity<Object>(requestHeaders);

		String url = rootUrl + "/zksc/front/actiontrace/actionTypes";
		return restTemplate.exchange(url, HttpMethod.GET, requestEntity,
				String.class);
	}




	/**
	*行为权限
	**/
	public ResponseEntity<cc.cybenia.edu.zksc.entity.Permission> isSeeBehavior(String key)
	{

		HttpHeaders requestHeaders = new HttpHeaders();
		requestHeaders.set("session", availableHeaders.get("session"));
		requestHeaders.set("user", availableHeaders.get("user"));
		requestHeaders.set("app-version", availableHeaders.get("app-version"));

		HttpEntity<?> requestEntity = new HttpEntity<Object>(requestHeaders);

		// The query parameter is named keys but the template variable is {key}, so the map entry
		// must use "key". Renaming one side without the other would leave the placeholder without
		// a value.
		HashMap<String, Object> urlVariables = new HashMap<String, Object>();
		urlVariables.put("key", key);
		String url = rootUrl + "/zksc/front/perm/hasPermission.htm?keys={key}";
		return restTemplate.exchange(url, HttpMethod.GET, requestEntity,
				cc.cybenia.edu.zksc.entity.Permission.class, urlVariables);
	}



	/**
	*getClazzsByCourse GET
	**/
	public ResponseEntity<String> getClazzsByCourse(int userId,int school,int courseId)
	{
		HttpHeaders requestHeaders = new HttpHeaders();
		requestHeaders.set("session", availableHeaders.get("session"));
		requestHeaders.set("user", availableHeaders.get("user"));
		requestHeaders.set("ResultMD5", availableHeaders.get("ResultMD5"));
		requestHeaders.set("app-version", availableHeaders.get("app-version"));

		HttpEntity<?> requestEntity = new HttpEntity<Object>(requestHeaders);
		// Returns the raw body text for the caller to parse. For userId 8, school 2 and courseId
		// 4, the query is userId=8&school=2&courseId=4 on teacherClassCourse.
		HashMap<String, Object> urlVariables = new HashMap<String, Object>();
		urlVariables.put("school", school);
		urlVariables.put("userId", userId);
		urlVariables.put("courseId", courseId);
		String url = rootUrl + "/zkscapp/education/teacherClassCourse?userId={userId}&school={school}&courseId={courseId}";
		return restTemplate.exchange(url, HttpMethod.GET, requestEntity,
				String.class, urlVariables);
	}
	
	/**
	*按科目的班级树 GET
	**/
	public ResponseEntity<String> getClassTree(String subjectId)
	{

		// Overloaded with getClassTree(int,int,int), which targets a different path with other
		// parameters; Java chooses by argument types. This variant passes one String subjectId to
		// the homework class tree.
		HttpHeaders requestHeaders = new HttpHeaders();
		requestHeaders.set("session", availableHeaders.get("session"));
		requestHeaders.set("user", availableHeaders.get("user"));
		requestHeaders.set("ResultMD5", availableHeaders.get("ResultMD5"));
		requestHeaders.set("app-version", availableHeaders.get("app-version"));

		HttpEntity<?> requestEntity = new HttpEntity<Object>(requestHeaders);

		HashMap<String, Object> urlVariables = new HashMap<String, Object>();
		urlVariables.put("subjectId", subjectId);
		String url = rootUrl + "/zhjxgate/homework/teacher/getClassTree?subjectId={subjectId}";
		return restTemplate.exchange(url, HttpMethod.GET, requestEntity,
				String.class, urlVariables);
	}

	/**
	*listTeacherClass
	**/
	public ResponseEntity<String> getClazzsForClassBehavior(int userId,int school)
	{
		HttpHeaders requestHeaders = new HttpHeaders();
		requestHeaders.set("session", availableHeaders.get("session"));
		requestHeaders.set("user", availableHeaders.get("user"));
		requestHeaders.set("ResultMD5", availableHeaders.get("ResultMD5"));
		requestHeaders.set("app-version", availableHeaders.get("app-version"));

		HttpEntity<?> requestEntity = new HttpEntity<Object>(requestHeaders);
		HashMap<String, Object> urlVariables = new HashMap<String, Object>();
		urlVariables.put("school", school);
		urlVariables.put("userId", userId);
		// Two int parameters on listTeacherClass, sending all four stored headers. The result is
		// left as a String.
		String url = rootUrl + "/zkscapp/education/listTeacherClass?userId={userId}&school={school}";
		return restTemplate.exchange(url, HttpMethod.GET, requestEntity,
				String.class, urlVariables);
	}
	
	/**
	*班级树 GET
	**/
	public ResponseEntity<String> getClassTree(int userId,int school,int type)
	{

		HttpHeaders requestHeaders = new HttpHeaders();
		requestHeaders.set("session", availableHeaders.get("session"));
		requestHeaders.set("user", availableHeaders.get("user"));
		requestHeaders.set("ResultMD5", availableHeaders.get("ResultMD5"));
		requestHeaders.set("app-version", availableHeaders.get("app-version"));

		HttpEntity<?> requestEntity = new HttpEntity<Object>(requestHeaders);

		HashMap<String, Object> urlVariables = new HashMap<String, Object>();
		urlVariables.put("school", school);
		urlVariables.put("type", type);
		urlVariables.put("userId", userId);
		// Letter class tree: userId 8, school 2 and type 1 expand to userId=8&school=2&type=1. It
		// has no connection to the String overload's homework path.
		String url = rootUrl + "/zkscapp/letter/getClassTree?userId={userId}&school={school}&type={type}";
		return restTemplate.exchange(url, HttpMethod.GET, requestEntity,
				String.class, urlVariables);
	}
	

	
	
	/**
	*getClazzCountByCourse GET
	**/
	public ResponseEntity<String> getClazzCountByCourse(int userId,int school,int courseId)
	{
		HttpHeaders requestHeaders = new HttpHeaders();
		requestHeaders.set("session", availableHeaders.get("session"));
		requestHeaders.set("user", availableHeaders.get("user"));
		requestHeaders.set("ResultMD5", availableHeaders.get("ResultMD5"));
		requestHeaders.set("app-version", availableHeaders.get("app-version"));

		HttpEntity<?> requestEntity = new HttpEntity<Object>(requestHeaders);
		HashMap<String, Object> urlVariables = new HashMap<String, Object>();
		urlVariables.put("school", school);
		urlVariables.put("userId", userId);
		urlVariables.put("courseId", courseId);
		// Same three parameters as getClazzsByCourse, but on the teacherClass path instead of
		// teacherClassCourse.
		String url = rootUrl + "/zkscapp/education/teacherClass?userId={userId}&school={school}&courseId={courseId}";
		return restTemplate.exchange(url, HttpMethod.GET, requestEntity,
				String.class, urlVariables);
	}
	
	/**
	*getTeacherClassList GET
	**/
	public ResponseEntity<String> getTeacherClassList(int userId,int school)
	{
		HttpHeaders requestHeaders = new HttpHeaders();
		requestHeaders.set("session", availableHeaders.get("session"));
		requestHeaders.set("user", availableHeaders.get("user"));
		requestHeaders.set("ResultMD5", availableHeaders.get("ResultMD5"));
		requestHeaders.set("app-version", availableHeaders.get("app-version"));

		HttpEntity<?> requestEntity = new HttpEntity<Object>(requestHeaders);
		HashMap<String, Object> urlVariables = new HashMap<String, Object>();
		urlVariables.put("school", school);
		urlVariables.put("userId", userId);
		// Two ints on teacherClassList with all four stored headers. The body is returned as raw
		// text.
		String url = rootUrl + "/zkscapp/education/teacherClassList?userId={userId}&school={school}";
		return restTemplate.exchange(url, HttpMethod.GET, requestEntity,
				String.class, urlVariables);
	}

	/**
	*getClasses GET
	**/
	public ResponseEntity<String> getClasses(int schoolId)
	{
		HttpHeaders requestHeaders = new HttpHeaders();
		requestHeaders.set("session", availableHeaders.get("session"));
		requestHeaders.set("user", availableHeaders.get("user"));
		requestHeaders.set("ResultMD5", availableHeaders.get("ResultMD5"));
		requestHeaders.set("app-version", availableHeaders.get("app-version"));

		HttpEntity<?> requestEntity = new HttpEntity<Object>(requestHeaders);
		HashMap<String, Object> urlVariables = new HashMap<String, Object>();
		urlVariables.put("schoolId", schoolId);
		// One schoolId on the score institution tree. For schoolId 3, the URL ends
		// listInstTree?schoolId=3.
		String url = rootUrl + "/zkscapp/score/listInstTree?schoolId={schoolId}";
		return restTemplate.exchange(url, HttpMethod.GET, requestEntity,
				String.class, urlVariables);
	}
	/**
	*getExamDetail GET
	**/
	public ResponseEntity<ExamDetail> getExamDetail(int studentId, int schoolId, int examIds){

		HttpHeaders requestHeaders = new HttpHeaders();
		requestHeaders.set("session", availableHeaders.get("session"));
		requestHeaders.set("user", availableHeaders.get("user"));
		requestHeaders.set("ResultMD5", availableHeaders.get("ResultMD5"));
		requestHeaders.set("app-version", availableHeaders.get("app-version"));

		HttpEntity<?> requestEntity = new HttpEntity<Object>(requestHeaders);
		HashMap<String, Object> urlVariables = new HashMap<String, Object>();
		urlVariables.put("studentId", studentId);
		urlVariables.put("schoolId", schoolId);
		// examIds is a single int, so each call names one exam. For example, studentId 17,
		// schoolId 3 and examIds 5 expand to studentId=17&schoolId=3&examIds=5, and the result is
		// decoded into ExamDetail.
		urlVariables.put("examIds", examIds);
		String url = rootUrl + "/zkscapp/score/listStudentScore?studentId={studentId}&schoolId={schoolId}&examIds={examIds}";
		return restTemplate.exchange(url, HttpMethod.GET, requestEntity,
				ExamDetail.class, urlVariables);
	}
	/**
	*按卡号获取学生信息 GET
	**/
	public ResponseEntity<StudentCard> getStudentDetail(String card)
	{
		HttpHeaders requestHeaders = new HttpHeaders();
		requestHeaders.set("session", availableHeaders.get("session"));
		requestHeaders.set("user", availableHeaders.get("user"));

		HttpEntity<?> requestEntity = new HttpEntity<Object>(requestHeaders);
		HashMap<String, Object> urlVariables = new HashMap<String, Object>();
		// Only session and user are sent here, unlike the score endpoints that also forward
		// ResultMD5 and app-version. The card value is the sole query value.
		urlVariables.put("card", card);
		String url = rootUrl + "/zksc/front/student/identity?card={card}";
		return restTemplate.exchange(url, HttpMethod.GET, requestEntity,
				StudentCard.class, urlVariables);
	}

	/**
	*notStaying studentOut GET
	**/
	public ResponseEntity<ReqResult> getNotStayInfo(String studentId)
	{
		HttpHeaders requestHeaders = new HttpHeaders();
		requestHeaders.set("session", availableHeaders.get("session"));
		requestHeaders.set("user", availableHeaders.get("user"));

		HttpEntity<?> requestEntity = new HttpEntity<Object>(requestHeaders);
		HashMap<String, Object> urlVariables = new HashMap<String, Object>();
		urlVariables.put("studentId", studentId);
		// One studentId on the notStaying studentOut path. The reply is decoded into ReqResult.
		String url = rootUrl + "/zksc/front/notStaying/studentOut?studentId={studentId}";
		return restTemplate.exchange(url, HttpMethod.GET, requestEntity,
				ReqResult.class, urlVariables);
	}


	/**
	*数据权限 GET
	**/
	public ResponseEntity<Detail> getDataPermission()
	{
		HttpHeaders requestHeaders = new HttpHeaders();
		requestHeaders.set("session", availableHeaders.get("session"));
		requestHeaders.set("user", availableHeaders.get("user"));

		HttpEntity<?> requestEntity = new HttpEntity<Object>(requestHeaders);

		// Parameterless GET on clazz/dataList whose body is decoded into Detail.
		String url = rootUrl + "/zksc/front/clazz/dataList";
		return restTemplate.exchange(url, HttpMethod.GET, requestEntity,
				Detail.class);
	}

	/**
	*notStaying out GET
	**/
	public ResponseEntity<Result> notStayOut(int partakeId)
	{
		HttpHeaders requestHeaders = new HttpHeaders();
		requestHeaders.set("session", availableHeaders.get("session"));
		requestHeaders.set("user", availableHeaders.get("user"));

		HttpEntity<?> requestEntity = new HttpEntity<Object>(requestHeaders);
		HashMap<String, Object> urlVariables = new HashMap<String, Object>();
		urlVariables.put("partakeId", partakeId);
		// partakeId is an int expanded into the out path's query. The outcome is decoded into
		// Result.
		String url = rootUrl + "/zksc/front/notStaying/out?partakeId={partakeId}";
		return restTemplate.exchange(url, HttpMethod.GET, requestEntity,
				Result.class, urlVariables);
	}
	
	/**
	*queryStudent POST
	**/
	public ResponseEntity<Student[]> queryStudent(MultiValueMap<String, String> urlVariables)
	{
		HttpHeaders requestHeaders = new HttpHeaders();
		requestHeaders.set("session", availableHeaders.get("session"));
		requestHeaders.set("user", availableHeaders.get("user"));
		// The caller's map becomes the request body, written by FormHttpMessageConverter as form
		// fields. A key holding several values produces the field repeated once per value.
		HttpEntity<?> requestEntity = new HttpEntity<Object>(urlVariables, requestHeaders);
		String url = rootUrl + "/zksc/front/student/query.htm";
		return restTemplate.exchange(url, HttpMethod.POST, requestEntity,
				Student[].class);
	}
	
	/**
	*saveLog POST
	**/
	public ResponseEntity<String> saveLog(LinkedMultiValueMap<String, String> urlVariables)
	{
		HttpHeaders requestHeaders = new HttpHeaders();
		requestHeaders.set("session", availableHeaders.get("session"));
		requestHeaders.set("user", availableHeaders.get("user"));
		// Accepts a LinkedMultiValueMap, narrower than the MultiValueMap most POST methods take.
		// It is sent as the form body, and the reply is returned as text.
		HttpEntity<?> requestEntity = new HttpEntity<Object>(urlVariables, requestHeaders);
		String url = rootUrl + "/zhjxgate/familyapp/family/app/saveLog.htm";
		return restTemplate.exchange(url, HttpMethod.POST, requestEntity,
				String.class);
	}
	
	/**
	*IM是否开启 POST
	**/
	public ResponseEntity<GetImOpenBean> getImOpen()
	{
		HttpHeaders requestHeaders = new HttpHeaders();
		requestHeaders.set("session", availableHeaders.get("session"));
		requestHeaders.set("user", availableHeaders.get("user"));
		// An empty form map is still attached, so the POST is written as a form request with no
		// fields rather than with no body at all.
		LinkedMultiValueMap<String,String> urlVariables = new LinkedMultiValueMap<String,String>();
		HttpEntity<?> requestEntity = new HttpEntity<Object>(urlVariables, requestHeaders);
		String url = rootUrl + "/zksc/front/appim/getImOpen";
		return restTemplate.exchange(url, HttpMethod.POST, requestEntity,
				GetImOpenBean.class);
	}
	
	/**
	*推送 POST
	**/
	public ResponseEntity<String> addDeviceToken(LinkedMultiValueMap<String, String> urlVariables)
	{
		HttpHeaders requestHeaders = new HttpHeaders();
		requestHeaders.set("session", availableHeaders.get("session"));
		requestHeaders.set("user", availableHeaders.get("user"));
		// The caller's form fields go unchanged in the body. The reply stays a raw String.
		HttpEntity<?> requestEntity = new HttpEntity<Object>(urlVariables, requestHeaders);
		String url = rootUrl + "/zhjxgate/umpush/push/addDeviceToken";
		return restTemplate.exchange(url, HttpMethod.POST, requestEntity,
				String.class);
	}
	
	/**
	*删除推送 POST
	**/
	public ResponseEntity<String> delDeviceToken(LinkedMultiValueMap<String, String> urlVariables)
	{
		HttpHeaders requestHeaders = new HttpHeaders();
		requestHeaders.set("session", availableHeaders.get("session"));
		requestHeaders.set("user", availableHeaders.get("user"));
		HttpEntity<?> requestEntity = new HttpEntity<Object>(urlVariables, requestHeaders);
		// Same shape as addDeviceToken, differing only in the delDeviceToken path.
		String url = rootUrl + "/zhjxgate/umpush/push/delDeviceToken";
		return restTemplate.exchange(url, HttpMethod.POST, requestEntity,
				String.class);
	}
	
	/**
	*appScanPrevious POST
	**/
	public ResponseEntity<Result> appScanEndBp(LinkedMultiValueMap<String, String> urlVariables)
	{
		HttpHeaders requestHeaders = new HttpHeaders();
		requestHeaders.set("session", availableHeaders.get("session"));
		requestHeaders.set("user", availableHeaders.get("user"));
		HttpEntity<?> requestEntity = new HttpEntity<Object>(urlVariables, requestHeaders);
		// The method name and the path differ; the path, appScanPrevious, is what decides which
		// server action runs.
		String url = rootUrl + "/zkscapp/classcard/zhbpappscan/appScanPrevious";
		return restTemplate.exchange(url, HttpMethod.POST, requestEntity,
				Result.class);
	}
	
	/**
	*add POST
	**/
	public ResponseEntity<Result> classalbumadd(MultiValueMap<String, String> urlVariables)
	{
		HttpHeaders requestHeaders = new HttpHeaders();
		requestHeaders.set("session", availableHeaders.get("session"));
		requestHeaders.set("user", availableHeaders.get("user"));
		// Form body posted to classalbum/add, with the reply decoded into Result.
		HttpEntity<?> requestEntity = new HttpEntity<Object>(urlVariables, requestHeaders);
		String url = rootUrl + "/zhjxgate/classcardmanage/teacherapp/classalbum/add";
		return restTemplate.exchange(url, HttpMethod.POST, requestEntity,
				Result.class);
	}
	
	/**
	*删除相册 POST
	**/
	public ResponseEntity<Result> remove(MultiValueMap<String, String> urlVariables)
	{
		HttpHeaders requestHeaders = new HttpHeaders();
		requestHeaders.set("session", availableHeaders.get("session"));
		requestHeaders.set("user", availableHeaders.get("user"));
		HttpEntity<?> requestEntity = new HttpEntity<Object>(urlVariables, requestHeaders);
		// Form body posted to classalbum/remove. The caller's map carries whatever identifies the
		// album entry.
		String url = rootUrl + "/zhjxgate/classcardmanage/teacherapp/classalbum/remove";
		return restTemplate.exchange(url, HttpMethod.POST, requestEntity,
				Result.class);
	}
	
	/**
	*queryStudent POST
	**/
	public ResponseEntity<String> queryStudentForString(MultiValueMap<String, String> urlVariables)
	{
		HttpHeaders requestHeaders = new HttpHeaders();
		requestHeaders.set("session", availableHeaders.get("session"));
		requestHeaders.set("user", availableHeaders.get("user"));
		HttpEntity<?> requestEntity = new HttpEntity<Object>(urlVariables, requestHeaders);
		// Same endpoint and body as queryStudent, but the response is left as a String instead of
		// being decoded into Student[].
		String url = rootUrl + "/zksc/front/student/query.htm";
		return restTemplate.exchange(url, HttpMethod.POST, requestEntity,
				String.class);
	}
	
	/**
	*querynopage POST
	**/
	public ResponseEntity<Student[]> queryAllStudent(MultiValueMap<String, String> urlVariables)
	{
		HttpHeaders requestHeaders = new HttpHeaders();
		requestHeaders.set("session", availableHeaders.get("session"));
		requestHeaders.set("user", availableHeaders.get("user"));
		HttpEntity<?> requestEntity = new HttpEntity<Object>(urlVariables, requestHeaders);
		// Posts to querynopage.htm and decodes the reply into Student[].
		String url = rootUrl + "/zksc/front/student/querynopage.htm";
		return restTemplate.exchange(url, HttpMethod.POST, requestEntity,
				Student[].class);
	}
	
	/**
	*querynopage POST
	**/
	public ResponseEntity<String> queryAllStudentWithString(MultiValueMap<String, String> urlVariables)
	{
		HttpHeaders requestHeaders = new HttpHeaders();
		requestHeaders.set("session", availableHeaders.get("session"));
		requestHeaders.set("user", availableHeaders.get("user"));
		HttpEntity<?> requestEntity = new HttpEntity<Object>(urlVariables, requestHeaders);
		// Same request as queryAllStudent, returning the body as text rather than Student[].
		String url = rootUrl + "/zksc/front/student/querynopage.htm";
		return restTemplate.exchange(url, HttpMethod.POST, requestEntity,
				String.class);
	}
	
	/**
	*getStudentList POST
	**/
	public ResponseEntity<String> getStudentList(MultiValueMap<String, String> urlVariables)
	{
		HttpHeaders requestHeaders = new HttpHeaders();
		requestHeaders.set("session", availableHeaders.get("session"));
		requestHeaders.set("user", availableHeaders.get("user"));
		HttpEntity<?> requestEntity = new HttpEntity<Object>(urlVariables, requestHeaders);
		// Form POST to appim/getStudentList, with the reply left as a String.
		String url = rootUrl + "/zksc/front/appim/getStudentList";
		return restTemplate.exchange(url, HttpMethod.POST, requestEntity,
				String.class);
	}
	
	/**
	*listStudentByClazzAndTerm POST
	**/
	public ResponseEntity<String> queryAllStudentWithComment(MultiValueMap<String, String> urlVariables)
	{
		HttpHeaders requestHeaders = new HttpHeaders();
		requestHeaders.set("session", availableHeaders.get("session"));
		requestHeaders.set("user", availableHeaders.get("user"));
		HttpEntity<?> requestEntity = new HttpEntity<Object>(urlVariables, requestHeaders);
		// The path is listStudentByClazzAndTerm under reviews, so the caller's form fields select
		// the class and term. The body comes back as text.
		String url = rootUrl + "/zksc/front/reviews/listStudentByClazzAndTerm";
		return restTemplate.exchange(url, HttpMethod.POST, requestEntity,
				String.class);
	}
	
	/**
	*queryStudentByDorm POST
	**/
	public ResponseEntity<Student[]> queryStudentByDorm(MultiValueMap<String, String> urlVariables)
	{
		HttpHeaders requestHeaders = new HttpHeaders();
		requestHeaders.set("session", availableHeaders.get("session"));
		requestHeaders.set("user", availableHeaders.get("user"));
		HttpEntity<?> requestEntity = new HttpEntity<Object>(urlVariables, requestHeaders);
		// Dorm-based student query whose reply is decoded into Student[].
		String url = rootUrl + "/zksc/front/student/querybydorm.htm";
		return restTemplate.exchange(url, HttpMethod.POST, requestEntity,
				Student[].class);
	}
	
	/**
	*queryStudentByDorm POST
	**/
	public ResponseEntity<String> queryStudentByDormWithString(MultiValueMap<String, String> urlVariables)
	{
		HttpHeaders requestHeaders = new HttpHeaders();
		requestHeaders.set("session", availableHeaders.get("session"));
		requestHeaders.set("user", availableHeaders.get("user"));
		HttpEntity<?> requestEntity = new HttpEntity<Object>(urlVariables, requestHeaders);
		// Same querybydorm.htm request as queryStudentByDorm, with the body kept as a String.
		String url = rootUrl + "/zksc/front/student/querybydorm.htm";
		return restTemplate.exchange(url, HttpMethod.POST, requestEntity,
				String.class);
	}
	
	/**
	*addCall POST
	**/
	public ResponseEntity<Result> attendance2(MultiValueMap<String, String> urlVariables)
	{
		HttpHeaders requestHeaders = new HttpHeaders();
		requestHeaders.set("session", availableHeaders.get("session"));
		requestHeaders.set("user", availableHeaders.get("user"));
		HttpEntity<?> requestEntity = new HttpEntity<Object>(urlVariables, requestHeaders);
		// POST form of attendance on the same addCall.htm path, carrying its parameters in the
		// form body instead of the query string.
		String url = rootUrl + "/zksc/front/student/addCall.htm";
		return restTemplate.exchange(url, HttpMethod.POST, requestEntity,
				Result.class);
	}
	
	/**
	*queryClazzAndDorm POST
	**/
	public ResponseEntity<Team> queryClazzAndDorm(MultiValueMap<String, String> urlVariables)
	{
		HttpHeaders requestHeaders = new HttpHeaders();
		requestHeaders.set("session", availableHeaders.get("session"));
		requestHeaders.set("user", availableHeaders.get("user"));
		HttpEntity<?> requestEntity = new HttpEntity<Object>(urlVariables, requestHeaders);
		// Form POST to listByApp.htm, with the reply decoded into Team, the same type that
		// queryClazzAndDorm2 reads from zblistByApp.htm.
		String url = rootUrl + "/zksc/front/clazz/listByApp.htm";
		return restTemplate.exchange(url, HttpMethod.POST, requestEntity,
				Team.class);
	}

	/**
	*getPatrolDetail POST
	**/
	public ResponseEntity<Team> getPatrolDetail(MultiValueMap<String, String> urlVariables)
	{
		HttpHeaders requestHeaders = new HttpHeaders();
		requestHeaders.set("session", availableHeaders.get("session"));
		requestHeaders.set("user", availableHeaders.get("user"));
		HttpEntity<?> requestEntity = new HttpEntity<Object>(urlVariables, requestHeaders);
		// Form POST to patrolmanage/getPatrolDetail, with the reply also decoded into Team.
		String url = rootUrl + "/zhjxgate/patrol/patrolmanage/getPatrolDetail";
		return restTemplate.exchange(url, HttpMethod.POST, requestEntity,
				Team.class);
	}
	/**
	 * 教师通知记录列表 POST
	 **/
	public ResponseEntity<TeacherNoticeRootBean> getRecordList(MultiValueMap<String, String> urlVariables)
	{
		HttpHeaders requestHeaders = new HttpHeaders();
		requestHeaders.set("session", availableHeaders.get("session"));
		requestHeaders.set("user", availableHeaders.get("user"));
		HttpEntity<?> requestEntity = new HttpEntity<Object>(urlVariables, requestHeaders);
		// Form POST for teacher notice records, decoded into TeacherNoticeRootBean.
		String url = rootUrl + "/zhjxgate/teachernotice/teacher/getRecordList";
		return restTemplate.exchange(url, HttpMethod.POST, requestEntity,
				TeacherNoticeRootBean.class);
	}
	/**
	 * 宿舍考勤的所有学生
	 */
	public ResponseEntity<CalltheRollBean> getDormStudentAttence(MultiValueMap<String, String> urlVariables)
	{
		HttpHeaders requestHeaders = new HttpHeaders();
		requestHeaders.set("session", availableHeaders.get("session"));
		requestHeaders.set("user", availableHeaders.get("user"));
		HttpEntity<?> requestEntity = new HttpEntity<Object>(urlVariables, requestHeaders);
		// Form POST to the dormattence getDormStudentAttence path, decoded into CalltheRollBean.
		String url = rootUrl + "/zhjxgate/dormattence/zksc/front/dormattence/getDormStudentAttence";
		return restTemplate.exchange(url, HttpMethod.POST, requestEntity,
				CalltheRollBean.class);
	}

	/**
	 * 点名表
	 */
	public ResponseEntity<CalltheRollCardBean> getPatrolDormStudents(MultiValueMap<String, String> urlVariables)
	{
		HttpHeaders requestHeaders = new HttpHeaders();
		requestHeaders.set("session", availableHeaders.get("session"));
		requestHeaders.set("user", availableHeaders.get("user"));
		HttpEntity<?> requestEntity = new HttpEntity<Object>(urlVariables, requestHeaders);
		// Same dormattence base path as getDormStudentAttence, but decoded into
		// CalltheRollCardBean instead.
		String url = rootUrl + "/zhjxgate/dormattence/zksc/front/dormattence/getPatrolDormStudents";
		return restTemplate.exchange(url, HttpMethod.POST, requestEntity,
				CalltheRollCardBean.class);
	}


	/**
	*相册列表 POST
	**/
	public ResponseEntity<Classalbum> classalbumlist(MultiValueMap<String, String> urlVariables)
	{
		HttpHeaders requestHeaders = new HttpHeaders();
		requestHeaders.set("session", availableHeaders.get("session"));
		requestHeaders.set("user", availableHeaders.get("user"));
		HttpEntity<?> requestEntity = new HttpEntity<Object>(urlVariables, requestHeaders);
		// Form POST to classalbum/list, decoded into Classalbum.
		String url = rootUrl + "/zhjxgate/classcardmanage/teacherapp/classalbum/list";
		return restTemplate.exchange(url, HttpMethod.POST, requestEntity,
				Classalbum.class);
	}
	
	/**
	*queryClazzAndDorm POST
	**/
	public ResponseEntity<String> queryClazzAndDormWithString(MultiValueMap<String, String> urlVariables)
	{
		HttpHeaders requestHeaders = new HttpHeaders();
		requestHeaders.set("session", availableHeaders.get("session"));
		requestHeaders.set("user", availableHeaders.get("user"));
		HttpEntity<?> requestEntity = new HttpEntity<Object>(urlVariables, requestHeaders);
		// Same listByApp.htm request as queryClazzAndDorm, returning raw text instead of Team.
		String url = rootUrl + "/zksc/front/clazz/listByApp.htm";
		return restTemplate.exchange(url, HttpMethod.POST, requestEntity,
				String.class);
	}
	
	/**
	*getClassAndDormList POST
	**/
	public ResponseEntity<String> getClassAndDormList(MultiValueMap<String, String> urlVariables)
	{
		HttpHeaders requestHeaders = new HttpHeaders();
		requestHeaders.set("session", availableHeaders.get("session"));
		requestHeaders.set("user", availableHeaders.get("user"));
		HttpEntity<?> requestEntity = new HttpEntity<Object>(urlVariables, requestHeaders);
		// Form POST to appim/getClassAndDormList, with the reply left as a String.
		String url = rootUrl + "/zksc/front/appim/getClassAndDormList";
		return restTemplate.exchange(url, HttpMethod.POST, requestEntity,
				String.class);
	}
	
	/**
	*POST to the root URL itself (no path)
	**/
	public ResponseEntity<String> queryAllClazzWithString(MultiValueMap<String, String> urlVariables)
	{
		HttpHeaders requestHeaders = new HttpHeaders();
		requestHeaders.set("session", availableHeaders.get("session"));
		requestHeaders.set("user", availableHeaders.get("user"));
		HttpEntity<?> requestEntity = new HttpEntity<Object>(urlVariables, requestHeaders);
		// Appending an empty literal leaves the URL identical to rootUrl, so everything the caller
		// supplies travels in the form body.
		String url = rootUrl + "";
		return restTemplate.exchange(url, HttpMethod.POST, requestEntity,
				String.class);
	}
	
	/**
	*点名权限 POST
	**/
	public ResponseEntity<Result> isPermission(MultiValueMap<String, String> urlVariables)
	{
		HttpHeaders requestHeaders = new HttpHeaders();
		requestHeaders.set("session", availableHeaders.get("session"));
		requestHeaders.set("user", availableHeaders.get("user"));
		HttpEntity<?> requestEntity = new HttpEntity<Object>(urlVariables, requestHeaders);
		// Form POST to attence/checkAddCall.htm, decoded into Result.
		String url = rootUrl + "/zksc/front/attence/checkAddCall.htm";
		return restTemplate.exchange(url, HttpMethod.POST, requestEntity,
				Result.class);
	}
	
	/**
	*queryRules POST
	**/
	public ResponseEntity<Dict[]> attenceRules(MultiValueMap<String, String> urlVariables)
	{
		HttpHeaders requestHeaders = new HttpHeaders();
		requestHeaders.set("session", availableHeaders.get("session"));
		requestHeaders.set("user", availableHeaders.get("user"));
		HttpEntity<?> requestEntity = new HttpEntity<Object>(urlVariables, requestHeaders);
		// Form POST to attenceRules.htm, with the reply decoded as an array of Dict.
		String url = rootUrl + "/zksc/front/attence/attenceRules.htm";
		return restTemplate.exchange(url, HttpMethod.POST, requestEntity,
				Dict[].class);
	}
	
	/**
	*queryformenu POST
	**/
	public ResponseEntity<String> getHierarchyForString(MultiValueMap<String, String> urlVariables) {
		HttpHeaders requestHeaders = new HttpHeaders();
		requestHeaders.set("session", availableHeaders.get("session"));
		requestHeaders.set("user", availableHeaders.get("user"));
		HttpEntity<?> requestEntity = new HttpEntity<Object>(urlVariables, requestHeaders);
		// Form POST to queryformenu.htm, with the reply returned as text.
		String url = rootUrl + "/zksc/front/student/queryformenu.htm";
		return restTemplate.exchange(url, HttpMethod.POST, requestEntity,
				String.class);
	}

	/**
	*queryformenu POST
	**/
	public ResponseEntity<Clazz[]> getDorms(MultiValueMap<String, String> urlVariables) {
		HttpHeaders requestHeaders = new HttpHeaders();
		requestHeaders.set("session", availableHeaders.get("session"));
		requestHeaders.set("user", availableHeaders.get("user"));
		HttpEntity<?> requestEntity = new HttpEntity<Object>(urlVariables, requestHeaders);
		// Same queryformenu.htm request as getHierarchyForString; here the body is decoded into
		// Clazz[] instead of being returned as text.
		String url = rootUrl + "/zksc/front/student/queryformenu.htm";
		return restTemplate.exchange(url, HttpMethod.POST, requestEntity,
				Clazz[].class);
	}
}
