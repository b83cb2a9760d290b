/*
 * Declares a header store and three parameterless calls returning Dict and Clazz arrays and a
 * role-check Result, each in a ResponseEntity.
 */
package cc.cybenia.edu.zksc.http;

import cc.cybenia.edu.zksc.entity.Clazz;
import cc.cybenia.edu.zksc.entity.Dict;
import cc.cybenia.edu.zksc.entity.Result;

import org.springframework.http.ResponseEntity;

public interface ClassService {

	String getHeader(String headerName);
	void setHeader(String headerName, String headerValue);

	ResponseEntity<Dict[]> getKeys();
    ResponseEntity<Clazz[]> list();
    ResponseEntity<Result> checkRole();
}
