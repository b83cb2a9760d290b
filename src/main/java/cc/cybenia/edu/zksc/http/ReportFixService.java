/*
 * Declares the repair client: headers stored for later requests, a paged list by school and status
 * mapped to ReportFixs, a detail lookup mapped to ReportFix, and two form-map writes returning
 * Result.
 */
package cc.cybenia.edu.zksc.http;

import cc.cybenia.edu.zksc.entity.ReportFix;
import cc.cybenia.edu.zksc.entity.ReportFixs;
import cc.cybenia.edu.zksc.entity.Result;

import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;

public interface ReportFixService {
  String getHeader(String headerName);

  void setHeader(String headerName, String headerValue);

  ResponseEntity<ReportFixs> list(int school, int currentPage,
                                  String status);

  ResponseEntity<ReportFix> getReportFixDetail(int id, String userId, String school);

  ResponseEntity<Result> add(LinkedMultiValueMap<String, String> map);

  ResponseEntity<Result> manage(LinkedMultiValueMap<String, String> map);

}
