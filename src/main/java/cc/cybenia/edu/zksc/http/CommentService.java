/*
 * Declares the remote operations on student reviews (checking whether a new one may be created,
 * listing by student or by class order, saving a JSON review and deleting by id) together with the
 * header store used to authenticate them.
 */
package cc.cybenia.edu.zksc.http;

import cc.cybenia.edu.zksc.entity.CommentClazzList;
import cc.cybenia.edu.zksc.entity.CommentList;
import cc.cybenia.edu.zksc.entity.CommentPermission;
import cc.cybenia.edu.zksc.entity.Result;

import org.json.JSONObject;
import org.springframework.http.ResponseEntity;

public abstract interface CommentService
{
  public abstract ResponseEntity<CommentPermission> canCreateNew(String studentId);

  public abstract ResponseEntity<Result> delete(String id);

  public abstract String getHeader(String name);

  public abstract ResponseEntity<CommentList> listByStudent(String studentId);

  public abstract ResponseEntity<CommentClazzList> listOrder();

  public abstract ResponseEntity<Result> save(JSONObject review);

  public abstract void setHeader(String name, String value);
}
