/*
 * Declares contact and friend operations: adding friends, updating friend settings, paging the
 * friend list, reading the current person and settings, searching contacts, updating profile
 * fields from a form and setting a user flag. ReqResult needs no import because it lives in this
 * same package.
 */
package cc.cybenia.edu.zksc.http;

import cc.cybenia.edu.zksc.entity.FriendsResult;
import cc.cybenia.edu.zksc.entity.Result;
import cc.cybenia.edu.zksc.entity.Teacher;

import org.springframework.http.ResponseEntity;
import org.springframework.util.MultiValueMap;

public abstract interface FriendsService
{
  public abstract ResponseEntity<ReqResult> addFriends(String reason, String relation, String targetId);

  public abstract ResponseEntity<FriendsResult> getFriendsList(String charter, Long lastId, Long topId);

  public abstract String getHeader(String name);

  public abstract ResponseEntity<ReqResult> getPerson();

  public abstract ResponseEntity<Teacher[]> searchContacts(MultiValueMap<String, String> form);

  /**
   * setFlag is a remote call, unlike setHeader, which in FriendsService_ only stores a value
   * locally.
   */
  public abstract ResponseEntity<Result> setFlag(String name, int value);

  public abstract void setHeader(String name, String value);

  public abstract ResponseEntity<ReqResult> settingDis();

  public abstract ResponseEntity<ReqResult> updateDetail(MultiValueMap<String, String> form);

  public abstract ResponseEntity<ReqResult> updateFriendsState(String prop, String value, String targetId);
}
