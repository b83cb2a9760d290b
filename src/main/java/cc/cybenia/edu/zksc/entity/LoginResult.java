package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

/**
 * SSO login answer (also the password change answer): result 0 is a login success, status 1 a
 * changed password; url and socket name the servers the app follows from then on.
 */
public class LoginResult implements Serializable {
    public int result;
    public int status;
    public String reason;
    public String url;
    public String socket;
    public String session;
    public int userid;
    public String username;
    public String code;
    public String sys;
    public String logo;
    public String portrait;
    public String loginObjId;
    public int roles;
    public boolean reLogin;
    public int loginErrorStatus;
    public String uuidChange;
}
