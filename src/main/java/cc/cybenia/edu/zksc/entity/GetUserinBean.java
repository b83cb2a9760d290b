package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

/**
 * The server's answer to a user information request (StudentService.getUserinfo).
 */
public class GetUserinBean implements Serializable {
}
