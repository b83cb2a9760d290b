/*
 * Declares the client calls for the letter endpoints, each returning Spring's ResponseEntity from
 * one HTTP exchange. Values stored with setHeader are kept per client and attached to later
 * requests, so they must be set before the calls that need them. getHeader reads a stored value
 * back.
 */
package cc.cybenia.edu.zksc.http;

import cc.cybenia.edu.zksc.entity.Messenger;
import cc.cybenia.edu.zksc.entity.Result;
import cc.cybenia.edu.zksc.entity.ResultRemind;
import cc.cybenia.edu.zksc.entity.Student;

import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;

public interface MessengerService {
  String getHeader(String headerName);

  void setHeader(String headerName, String headerValue);

  ResponseEntity<String> smsRemind(int userId, int school);

  /**
   * Returns the reply body as an unparsed String; keyword is passed as text and currentPage
   * selects the page.
   */
  ResponseEntity<String> getMessengerlist(int classId, int school, int currentPage,
                                          int userId, String keyword);

  ResponseEntity<Messenger> getUnpublishMessengerDetail(int id, String school);

  ResponseEntity<String> getLetterClassList(int id);

  ResponseEntity<Messenger> getPublishMessengerDetail(int id, int classId, String schoolId);

  ResponseEntity<String> getStudentForMessenger(int id, int classId, int schoolId);

  ResponseEntity<String> getStudentForMessengerByRead(int id, int classId, int schoolId);

  ResponseEntity<Messenger> getPatriarchSubmitMessengerDetail(int id, int studentId, String school);

  ResponseEntity<Student[]> getVoteResultList(int id, int classId, String schoolId,
                                              String voteStatus);

  /**
   * Methods taking a LinkedMultiValueMap send it as the request body; the interface fixes no keys,
   * so callers must supply every form field the endpoint reads.
   */
  ResponseEntity<String> getMessengerClazz(LinkedMultiValueMap<String, String> map);

  ResponseEntity<String> getUnpublishMessengers(LinkedMultiValueMap<String, String> map);

  ResponseEntity<Result> publish(LinkedMultiValueMap<String, String> map);

  ResponseEntity<Result> addMessenger(LinkedMultiValueMap<String, String> map);

  ResponseEntity<Result> updateMessenger(LinkedMultiValueMap<String, String> map);

  ResponseEntity<Result> deleteMessenger(LinkedMultiValueMap<String, String> map);

  ResponseEntity<ResultRemind> resendRemind(LinkedMultiValueMap<String, String> map);

  ResponseEntity<Result> deleteMessengerForClass(LinkedMultiValueMap<String, String> map);

}
