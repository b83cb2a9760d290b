package cc.cybenia.edu.zksc.http;

import cc.cybenia.edu.zksc.entity.Result;
import cc.cybenia.edu.zksc.entity.ResultScanCode;
import cc.cybenia.edu.zksc.entity.ScanCodeBean;

import org.springframework.http.ResponseEntity;
import org.springframework.util.MultiValueMap;

/**
 * Scan login: a scanned code (uuid) is reported to the server, then the teacher confirms or
 * cancels the login on the web platform (default endpoints) or on a class board ("Bp" endpoints).
 */
public interface ScanLoginService {

	String getHeader(String headerName);

	void setHeader(String headerName, String headerValue);

	ResponseEntity<ResultScanCode> appScanEnd(MultiValueMap<String, String> params);

	ResponseEntity<ResultScanCode> appScanEndBp(MultiValueMap<String, String> params);

	ResponseEntity<Result> appScanOffline(MultiValueMap<String, String> params);

	ResponseEntity<ScanCodeBean> queryZBByClass(MultiValueMap<String, String> params);

	ResponseEntity<Result> scanLogin(MultiValueMap<String, String> params);

	ResponseEntity<Result> scanLoginBp(MultiValueMap<String, String> params);

	ResponseEntity<Result> scanLoginCancel(MultiValueMap<String, String> params);

	ResponseEntity<Result> scanLoginCancelBp(MultiValueMap<String, String> params);
}
