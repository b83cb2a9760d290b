/*
 * Declares a header store plus six request methods. Five of them take a MultiValueMap of string
 * fields, and one takes a paging id and a keyword. Each returns a ResponseEntity whose body type
 * is fixed per method.
 */
package cc.cybenia.edu.zksc.http;

import cc.cybenia.edu.zksc.entity.Dict;
import cc.cybenia.edu.zksc.entity.IndentifyType;
import cc.cybenia.edu.zksc.entity.Result;

import org.springframework.http.ResponseEntity;
import org.springframework.util.MultiValueMap;

public interface IndentifyService {

    String getHeader(String headerName) ;

	void setHeader(String headerName, String headerValue) ;

	ResponseEntity<IndentifyType[]> getTabel(MultiValueMap<String, String> jsonStrs) ;

	ResponseEntity<Dict> getIllegalType(MultiValueMap<String, String> jsonStrs) ;

	ResponseEntity<Result> submitIllegal(MultiValueMap<String, String> jsonStrs) ;

	/**
	 * Returns the body as a raw String for the caller to parse, unlike the typed results of the
	 * other methods.
	 */
	ResponseEntity<String> getRewardlistBykey(String lastId, String keyword);

	ResponseEntity<IndentifyType[]> getRewardType(MultiValueMap<String, String> jsonStrs) ;

	ResponseEntity<Result> submitReward(MultiValueMap<String, String> jsonStrs);

}
