package cc.cybenia.edu.zksc.common;

import org.androidannotations.annotations.sharedpreferences.DefaultBoolean;
import org.androidannotations.annotations.sharedpreferences.DefaultInt;
import org.androidannotations.annotations.sharedpreferences.DefaultString;
import org.androidannotations.annotations.sharedpreferences.SharedPref;

/**
 * The app's settings: the logged-in teacher, the session, the server addresses and a few choices kept
 * between screens. One file for the whole app (UNIQUE scope).
 */
@SharedPref(value = SharedPref.Scope.UNIQUE)
public interface MyPrefs {

    String userid();

    String session();

    String schoolid();

    String userName();

    String account();

    /** The server the app logs in to; the login screen lets the user pick another. */
    @DefaultString("https://edus.school.example")
    String serverPath();

    String APP_ROOT_URL();

    String IM_ROOT_URL();

    String RELOGIN_URL();

    String sys();

    String loginObjId();

    String logo();

    String key();

    String apkURL();

    @DefaultBoolean(false)
    boolean fristlogin();

    @DefaultBoolean(false)
    boolean consentagreement();

    @DefaultBoolean(false)
    boolean showTip();

    @DefaultBoolean(false)
    boolean isChooseMessage();

    @DefaultInt(0)
    int lastClassBehaviorTypeId();

    @DefaultInt(0)
    int lastHomeworkCourseId();
}
