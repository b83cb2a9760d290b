/*
 * Declares the calls for homework, notices, teacher and student lists, payment details and status
 * updates. Each call returns a ResponseEntity whose body is either a typed bean or, for several
 * list queries, a String. Header values are stored and read by name through setHeader and
 * getHeader. Many write operations take a LinkedMultiValueMap of request parameters instead of
 * single arguments.
 */
package cc.cybenia.edu.zksc.http;

import cc.cybenia.edu.zksc.entity.ClassTreelistBean;
import cc.cybenia.edu.zksc.entity.CommonResult;
import cc.cybenia.edu.zksc.entity.GetOrgTeacherListBean;
import cc.cybenia.edu.zksc.entity.GetRecordListBean;
import cc.cybenia.edu.zksc.entity.GetStudentListBean;
import cc.cybenia.edu.zksc.entity.GetTeacherListBean;
import cc.cybenia.edu.zksc.entity.HomeWorkDetail;
import cc.cybenia.edu.zksc.entity.HomeWorkDetailNew;
import cc.cybenia.edu.zksc.entity.HomeWorks;
import cc.cybenia.edu.zksc.entity.PayMoneyDeailBean;
import cc.cybenia.edu.zksc.entity.UpdatePayStatusEntity;

import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;

public interface HomeWorkService {

   String getHeader(String headerName);

   void setHeader(String headerName, String headerValue);

   /**
    * The reply is read as HomeWorkDetail, not the HomeWorkDetailNew used by the record and
    * homework detail calls.
    */
   ResponseEntity<HomeWorkDetail> getPatriarchSubmitHomeworkDetail(int homeworkId, int studentId, String userType);

   ResponseEntity<ClassTreelistBean> getInstClass(LinkedMultiValueMap<String, String> requestParameters);

   ResponseEntity<GetTeacherListBean> getTeacherList();

   ResponseEntity<GetOrgTeacherListBean> getOrgTeacherList();

   ResponseEntity<GetStudentListBean> getStudentList(LinkedMultiValueMap<String, String> requestParameters);

   /**
    * saveOrUpdate, release and releaseNoitceById take the same map argument as getRecordList and
    * return the same GetRecordListBean reply.
    */
   ResponseEntity<GetRecordListBean> saveOrUpdate(LinkedMultiValueMap<String, String> requestParameters);

   ResponseEntity<GetRecordListBean> release(LinkedMultiValueMap<String, String> requestParameters);

   ResponseEntity<GetRecordListBean> releaseNoitceById(LinkedMultiValueMap<String, String> requestParameters);

   ResponseEntity<PayMoneyDeailBean> getDetail(String id, String userType);

   ResponseEntity<UpdatePayStatusEntity> updatePayStatus(LinkedMultiValueMap<String, String> requestParameters);

   ResponseEntity<UpdatePayStatusEntity> updatePayStatus();

   /**
    * The three-argument form also passes teaAdminId; the two-argument form below leaves it out.
    */
   ResponseEntity<HomeWorkDetailNew> getRecordDetaill(String id, String userType, String teaAdminId);

   ResponseEntity<HomeWorkDetailNew> getRecordDetaill(String id, String userType);

   ResponseEntity<HomeWorks> delete(LinkedMultiValueMap<String, String> requestParameters);

   ResponseEntity<HomeWorks> deleteNotice(LinkedMultiValueMap<String, String> requestParameters);

   ResponseEntity<GetRecordListBean> getRecordList(LinkedMultiValueMap<String, String> requestParameters);

   ResponseEntity<CommonResult> deleteHomework(LinkedMultiValueMap<String, String> requestParameters);

   ResponseEntity<CommonResult> updateHomework(LinkedMultiValueMap<String, String> requestParameters);

   ResponseEntity<HomeWorkDetailNew> getHomeworkDetail(int id);

   /**
    * Same as the form above, plus a userType argument.
    */
   ResponseEntity<HomeWorkDetailNew> getHomeworkDetail(int id, String userType);

   /**
    * Returns a String body rather than a bean, as do getStudentForHomework, getHomeworkClazz and
    * every getHomeworklist overload.
    */
   ResponseEntity<String> getUnpublishHomeworks(int userId, String userType, int schoolId);

   ResponseEntity<String> getStudentForHomework(int homeworkId, int classId, int teacherIpd, String userType);

   ResponseEntity<HomeWorks> addHomework(LinkedMultiValueMap<String, String> requestParameters);

   ResponseEntity<HomeWorks> publishOne(LinkedMultiValueMap<String, String> requestParameters);

   ResponseEntity<CommonResult> publish(LinkedMultiValueMap<String, String> requestParameters);

   /**
    * The two-argument form takes publishType and the lastId of a later page; the next form adds the date.
    */
   ResponseEntity<String> getHomeworklist(String publishType, String lastId);

   ResponseEntity<String> getHomeworklist(String date, String publishType, String lastId);

   ResponseEntity<String> getHomeworkClazz(int userId, String userType, int schoolId);

   /**
    * A third getHomeworklist overload that selects by student, school, class, teacher and
    * userType. classId is a String here, while the other ids are int.
    */
   ResponseEntity<String> getHomeworklist(int studentId, int schoolId, String classId, int teacherId, String userType);

   ResponseEntity<CommonResult> deleteClassHomework(LinkedMultiValueMap<String, String> requestParameters);

}
