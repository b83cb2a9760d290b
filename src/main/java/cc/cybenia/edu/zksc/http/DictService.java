/*
 * Declares lookups of dictionary entries, class-behaviour types, label forms and label ranges,
 * plus a homework SMS permission, with a header store for the values sent on each call. The two
 * label and behaviour lookups that return String hand back the raw body for the caller to parse.
 */
package cc.cybenia.edu.zksc.http;

import cc.cybenia.edu.zksc.entity.Dict;
import cc.cybenia.edu.zksc.entity.GetRolePermissionBean;
import cc.cybenia.edu.zksc.entity.Result;

import org.springframework.http.ResponseEntity;

public abstract interface DictService
{
  public abstract ResponseEntity<Dict[]> getAskForLeaveDict(String type);

  public abstract ResponseEntity<String> getClassBehaviorTypes(int userType, String classPerformance);

  public abstract ResponseEntity<String> getCommonLabelsByType(String school, String type);

  public abstract String getHeader(String name);

  public abstract ResponseEntity<GetRolePermissionBean> getHomeworkSms();

  public abstract ResponseEntity<Result> getIsShowSelectLabel(String school, String type);

  public abstract void setHeader(String name, String value);
}
