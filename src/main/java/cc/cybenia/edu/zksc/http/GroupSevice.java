/*
 * Declares group requests: a page of group members, group settings, group details and the teachers
 * of a group, with header values stored by setHeader and read back by getHeader.
 */
package cc.cybenia.edu.zksc.http;

import cc.cybenia.edu.zksc.entity.Group;
import cc.cybenia.edu.zksc.entity.GroupResult;
import cc.cybenia.edu.zksc.entity.GroupUserPage;
import cc.cybenia.edu.zksc.entity.Teacher;

import org.springframework.http.ResponseEntity;

public interface GroupSevice {

   String getHeader(String headerName);

   void setHeader(String headerName, String headerValue);

   ResponseEntity<GroupUserPage> getGroupUsers(int currentPageP, int pageSizeP, int groupIdP, String nameP);

   ResponseEntity<GroupResult> SetGroup(Integer Id);

   ResponseEntity<Group> getGroupInfo(Integer Id);

   ResponseEntity<Teacher[]> exportPhone(String Id);
}
