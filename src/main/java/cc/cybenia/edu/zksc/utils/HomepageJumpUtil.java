/*
 * Maps a home-screen function entry to the screen it opens. setToNext compares ret.key against a
 * chain of exact string keys. Most branches record an analytics event and then start an activity,
 * sometimes passing extras taken from ret, the class list, the time string or stored preferences.
 * Some branches build web page URLs from the stored root URL, user id, school id and session. Keys
 * that match no branch show ret.upgradeHint as a toast. The injected fields are filled by the
 * HomepageJumpUtil_ subclass.
 */
package cc.cybenia.edu.zksc.utils;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zksc.activity.CampusSignInActivity_;
import cc.cybenia.edu.zksc.activity.ClazzHierarchyActivity_;
import cc.cybenia.edu.zksc.activity.ClazzListActivity_;
import cc.cybenia.edu.zksc.activity.DormitoryAttendanceActivity_;
import cc.cybenia.edu.zksc.activity.DormitoryStatisticsActivity_;
import cc.cybenia.edu.zksc.activity.PayBilingDetailActivity_;
import cc.cybenia.edu.zksc.activity.SecondLevelActivity;
import cc.cybenia.edu.zksc.activity.SecondLevelActivity_;
import cc.cybenia.edu.zksc.activity.StudentManagerActivity_;
import cc.cybenia.edu.zksc.activity.StudentStatisticsActivity_;
import cc.cybenia.edu.zksc.activity.SyllabusActivity_;
import cc.cybenia.edu.zksc.activity.SyllabusDayActivity_;
import cc.cybenia.edu.zksc.activity.TeacherNoticeActivity_;
import cc.cybenia.edu.zksc.activity.TemperatureActivity_;
import cc.cybenia.edu.zksc.activity.WebViewActivity_;
import cc.cybenia.edu.zksc.activity.XgManageActivity_;
import cc.cybenia.edu.zksc.classbehavior.ClassBehaviorClassListActivity_;
import cc.cybenia.edu.zksc.classring.ClassRingClazzListActivity_;
import cc.cybenia.edu.zksc.comment.CommentClazzListActivity_;
import cc.cybenia.edu.zksc.common.MyApplication;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.Clazz;
import cc.cybenia.edu.zksc.entity.Result;
import cc.cybenia.edu.zksc.goodhabit.GoodHabitClazzListActivity_;
import cc.cybenia.edu.zksc.homework.HomeWorkListActivity_;
import cc.cybenia.edu.zksc.jxgy.EducationClassListActivity_;
import cc.cybenia.edu.zksc.messenger.MessengerClassListActivity_;
import cc.cybenia.edu.zksc.reportfix.ReportFixListActivity_;
import cc.cybenia.edu.zksc.transcript.TranscriptActivity_;
import cc.cybenia.edu.zksc.voteactivity.VoteListActivity_;
import cc.cybenia.edu.zksc.writerecord.WriterecordClassListActivity_;

import com.squareup.timessquare.CalendarPickerView;
import com.squareup.timessquare.SampleTimesSquareActivity_;
import com.umeng.analytics.MobclickAgent;
import com.cybenia.sc.R;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.sharedpreferences.Pref;

import java.util.List;

/**
 * 管理员跳转的逻辑
 *
 */
@EBean
public class HomepageJumpUtil {
    /**
     * Supplies the root URL, user id, school id and session that are used to build web page URLs.
     */
    @Pref
    MyPrefs_ prefs;



    /**
     * Application instance, assigned in the subclass's init_.
     */
    @App
    MyApplication app;

    /**
     * Used for the toast in the upgrade-hint branch and in the fallback branch.
     */
    @Bean
    AndroidUtil util;


    /**
     * Passed to the notice screen before being set to true. The first notice launch on an instance
     * therefore gets false and every later launch gets true. Each getInstance_ call creates a new
     * instance, which starts at false again.
     */
    private boolean isSubMitlog = false;

    public static final String REFRESHFUNCTION = "cc.cybenia.edu.zksc.utils.HomepageJumpUtil.selectSuccess";

    /**
     * Titles passed as the "showtitle" extra to the web view in the listen and portal branches.
     */
    public static final String LISTENUP = "听一听";

    public static final String SCHOOLWEB = "门户网站";

    public static final String NOTICE = "公告";
    /**
     * ret.key must be non-null, since equals is called on it. Matching is exact, so
     * "app_teacher_manager_1" never matches "..._10". clazzList is read only in the transcript
     * branch and time only in the calendar branch.
     */
    public void setToNext(Result ret, Activity activity, List<Clazz> clazzList, String time) {
        String functionKey = ret.key;
        if (functionKey.equals("app_teacher_manager_1")) {// 考勤
            MobclickAgent.onEvent(activity, "com_cybenia_sc_rollcall");
            activity.startActivity(new Intent(activity, ClazzListActivity_.class));
        } else if (functionKey.equals("app_teacher_manager_2")) {// 行为
            MobclickAgent.onEvent(activity, "com_cybenia_sc_action_management");
            Intent intent = new Intent(activity, SecondLevelActivity_.class);
            // The "type" extra selects which second-level menu SecondLevelActivity_ shows. Leave,
            // class card and student management use the same screen with other constants.
            intent.putExtra("type", SecondLevelActivity.BEHAVIOR);
            activity.startActivity(intent);
            // The new screen slides in from the bottom, and passing 0 gives the outgoing screen no
            // exit animation.
            activity.overridePendingTransition(R.anim.slide_bottom_in, 0);
        } else if (functionKey.equals("app_teacher_manager_3")) {// 请假
            MobclickAgent.onEvent(activity, "com_cybenia_sc_leave_management");
            Intent intent = new Intent(activity, SecondLevelActivity_.class);
            intent.putExtra("type", SecondLevelActivity.ASKFORLEAVE);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.slide_bottom_in, 0);
        }
        else if (functionKey.equals("app_teacher_manager_4")) {//学生管理
            MobclickAgent.onEvent(activity, "com_cybenia_sc_student_manage");
            activity.startActivity(new Intent(activity, StudentManagerActivity_.class));
        }
        else if (functionKey.equals("app_teacher_manager_5")) {// 我的日程
            MobclickAgent.onEvent(activity, "com_cybenia_sc_my_schedule");
            activity.startActivity(new Intent(activity, SyllabusDayActivity_.class));
        }
        else if (functionKey.equals("app_teacher_manager_6")) {// 班级课程
            MobclickAgent.onEvent(activity, "com_cybenia_sc_clazz_course");
            Intent intent = new Intent(activity, SyllabusActivity_.class);
            intent.putExtra("type", "syllabus");
            activity.startActivity(intent);
        }
        else if (functionKey.equals("app_teacher_manager_7")) {// 通讯录
            MobclickAgent.onEvent(activity, "com_cybenia_sc_contacts");
            Intent intent = new Intent(activity, WebViewActivity_.class);
            // The contacts page URL is the stored root URL plus a fixed path.
            intent.putExtra("url", prefs.APP_ROOT_URL().get()+"/zksc/app/page/teacher/teacherList.html");
            activity.startActivity(intent);
        }
        else if (functionKey.equals("app_teacher_manager_10")) {// 作业
            MobclickAgent.onEvent(activity, "com_cybenia_sc_homework");
            activity.startActivity(new Intent(activity, HomeWorkListActivity_.class));
        }
        else if (functionKey.equals("app_teacher_manager_9")) {//成绩单
            MobclickAgent.onEvent(activity, "com_cybenia_sc_score");
            // Null or more than one class opens the class picker. Zero or one class opens the
            // transcript directly. For example, a list of one class passes its id and name, an
            // empty list passes no class extras, and a list of three opens the picker with type
            // "classstudent" and flag "transcript".
            if (clazzList != null && clazzList.size() <= 1) {
                Intent intent = new Intent(activity, TranscriptActivity_.class);
                if (clazzList.size() != 0) {
                    intent.putExtra("classid", clazzList.get(0).id);
                    intent.putExtra("classname", clazzList.get(0).name);
                }
                activity.startActivity(intent);
            } else {
                Intent intent = new Intent(activity, ClazzHierarchyActivity_.class);
                intent.putExtra("type", "classstudent");
                intent.putExtra("flag", "transcript");
                activity.startActivity(intent);
            }
        } else if (functionKey.equals("app_teacher_manager_11")) {// 升级提示
            // Shows ret.upgradeHint with -1 as the toast's second argument, the same call the
            // fallback branch makes.
            util.toast(ret.upgradeHint, -1);
        }
        else if (functionKey.equals("app_teacher_manager_12")) {//班级行为
            MobclickAgent.onEvent(activity, "com_cybenia_sc_classbehavior");
            activity.startActivity(new Intent(activity, ClassBehaviorClassListActivity_.class));
        }
        else if (functionKey.equals("app_teacher_manager_13")) {
            MobclickAgent.onEvent(activity, "com_cybenia_sc_jxgy");
            activity.startActivity(new Intent(activity, EducationClassListActivity_.class));
        }
        else if (functionKey.equals("app_teacher_manager_14")) {//好习惯
            MobclickAgent.onEvent(activity, "com_cybenia_sc_goodhabit");
            activity.startActivity(new Intent(activity, GoodHabitClazzListActivity_.class));
        }
        else if (functionKey.equals("app_teacher_manager_15")) {//听一听
            MobclickAgent.onEvent(activity, "com_cybenia_sc_listenup");
            Intent intent = new Intent(activity, WebViewActivity_.class);
            // The page URL comes from ret.url instead of from preferences.
            intent.putExtra("url", ret.url);
            intent.putExtra("showtitle", LISTENUP);
            activity.startActivity(intent);
        }
        /**
         * 活动
         */
        else if (functionKey.equals("app_teacher_manager_16")) {//活动
            MobclickAgent.onEvent(activity, "com_cybenia_sc_activity");
            activity.startActivity(new Intent(activity, VoteListActivity_.class));
        }
        /**
         * 报修
         */
        else if (functionKey.equals("app_teacher_manager_17")) {//报修
            MobclickAgent.onEvent(activity, "com_cybenia_sc_reportfix");
            activity.startActivity(new Intent(activity, ReportFixListActivity_.class));
        }
        /**
         * 校历
         */
        else if (functionKey.equals("app_teacher_manager_18")) {//校历
            MobclickAgent.onEvent(activity, "com_cybenia_sc_school_calendar");
            // The static page name is set on CalendarPickerView before launch and matches the
            // "page" extra. The caller's time string is forwarded as "time".
            CalendarPickerView.setPageName("SchoolCalendar");
            Intent intent = new Intent(activity, SampleTimesSquareActivity_.class);
            intent.putExtra("page", "SchoolCalendar");
            intent.putExtra("type", "single");
            intent.putExtra("time",time);
            activity.startActivity(intent);
        }
        /**
         *  班级铃声
         */
        else if (functionKey.equals("app_teacher_manager_19")) {//班级铃声
            MobclickAgent.onEvent(activity, "com_cybenia_sc_classring");
            activity.startActivity(new Intent(activity, ClassRingClazzListActivity_.class));
        }
        /**
         *  门户网站
         */
        else if (functionKey.equals("app_teacher_manager_20")) {//门户网站
            MobclickAgent.onEvent(activity, "com_cybenia_sc_web_portals");
            Intent intent = new Intent(activity, WebViewActivity_.class);
            intent.putExtra("url", ret.url);
            intent.putExtra("showtitle", SCHOOLWEB);
            activity.startActivity(intent);
        }
        /**
         * 班级通信
         */
        else if (functionKey.equals("app_teacher_manager_21")) {//班级通信
            MobclickAgent.onEvent(activity, "com_cybenia_sc_messenger");
            activity.startActivity(new Intent(activity, MessengerClassListActivity_.class));

        }
        /**
         * 写实记录
         */
        else if (functionKey.equals("app_teacher_manager_22")) {//写实记录
            MobclickAgent.onEvent(activity, "com_cybenia_sc_xsjl");
            activity.startActivity(new Intent(activity, WriterecordClassListActivity_.class));
        }
        /**
         * 点评
         */
        else if (functionKey.equals("app_teacher_manager_23")) {//点评
            MobclickAgent.onEvent(activity, "com_cybenia_sc_commnent");
            activity.startActivity(new Intent(activity, CommentClazzListActivity_.class));
        }
        /**
         * 更多（所有功能）
         */
        else if (functionKey.equals("app_teacher_manager_more")) {
            /**
             * 不需要跳转
             */
        } else if (functionKey.equals("app_teacher_manager_24")) {//查看院校统计
            // The "app_teacher_manager_more" key above matches with an empty body, so it starts
            // nothing and never reaches the fallback toast. This branch logs the class name as its
            // event id.
            MobclickAgent.onEvent(activity, "StudentStatisticsActivity_");
            activity.startActivity(new Intent(activity, StudentStatisticsActivity_.class));
        } else if (functionKey.equals("app_teacher_manager_25")) {//学生人体体温
            MobclickAgent.onEvent(activity, "TemperatureActivity_");
            activity.startActivity(new Intent(activity, TemperatureActivity_.class));
        } else if (functionKey.equals("app_teacher_manager_26")) {//寝室统计
            // This branch and the sign-in branch start their screens without recording an
            // analytics event.
            activity.startActivity(new Intent(activity, DormitoryStatisticsActivity_.class));
        } else if (functionKey.equals("app_teacher_manager_27")) {//校园签到
            activity.startActivity(new Intent(activity, CampusSignInActivity_.class));
        } else if (functionKey.equals("app_teacher_manager_28")) {//班卡
            // The class-card branch logs the same event id as the behavior branch and forwards
            // ret.childs to the second-level menu.
            MobclickAgent.onEvent(activity, "com_cybenia_sc_action_management");
            Intent intent = new Intent(activity, SecondLevelActivity_.class);
            intent.putExtra("type", SecondLevelActivity.CLASSCARD);
            intent.putExtra("childs", ret.childs);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.slide_bottom_in, 0);
        } else if (functionKey.equals("app_teacher_manager_29")) {//会议
            Intent intent = new Intent(activity, WebViewActivity_.class);
            // The query is opened with "?", so ret.url is expected to carry none of its own. For
            // example, "p.html" with user 7, school 3 and token t becomes
            // "p.html?userId=7&schoolId=3&token=t".
            intent.putExtra("url", ret.url + "?userId=" + prefs.userid().get() +
                    "&schoolId=" + prefs.schoolid().get() +
                    "&token=" + prefs.session().get());
            activity.startActivity(intent);
        } else if (functionKey.equals("app_teacher_manager_30")) {//寝室考勤
            activity.startActivity(new Intent(activity, DormitoryAttendanceActivity_.class));
        } else if (functionKey.equals("app_teacher_manager_31")) {//缴费账单
            activity.startActivity(new Intent(activity, PayBilingDetailActivity_.class));
        } else if (functionKey.equals("app_teacher_manager_32")) {//心光
            activity.startActivity(new Intent(activity, XgManageActivity_.class));
        } else if (functionKey.equals("app_teacher_manager_33")) { //体测

        } else if (functionKey.equals("app_teacher_manager_34")) {//校内通知
            // The notice screen is told whether this instance has already opened it before.
            Intent intent = new Intent(activity, TeacherNoticeActivity_.class);
            intent.putExtra("isSubMitlog", isSubMitlog);
            activity.startActivity(intent);
            // The flag is set only after the launch, so the current launch still sees the old
            // value.
            isSubMitlog = true;
        } else if (functionKey.equals("app_teacher_manager_35")) {//学生管理
            MobclickAgent.onEvent(activity, "com_cybenia_sc_student_manage");
            Intent intent = new Intent(activity, SecondLevelActivity_.class);
            // Student management here is a second-level menu built from ret.childs, unlike the
            // direct screen opened for key 4.
            intent.putExtra("type", SecondLevelActivity.STUMANAGER);
            intent.putExtra("childs", ret.childs);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.slide_bottom_in, 0);
        } else if (functionKey.equals("app_teacher_manager_36")) {//体测
            Intent intent = new Intent(activity, WebViewActivity_.class);
            // The logged URL leaves out the session parameter. The launched URL inserts session
            // between userId and schoolId.
            Log.d("HomepageJumpUtil",prefs.APP_ROOT_URL().get() +"/zhjx/app/page/sport/sport.html?userId=" + prefs.userid().get() + "&schoolId=" + prefs.schoolid().get());
            intent.putExtra("url", prefs.APP_ROOT_URL().get() +"/zhjx/app/page/sport/sport.html?userId=" + prefs.userid().get() + "&session=" + prefs.session().get() + "&schoolId=" + prefs.schoolid().get());
            activity.startActivity(intent);
        } else {
            // Any key not matched above, including the empty body-test key 33, shows the upgrade
            // hint from ret. (Key 33 matches its own branch and starts nothing.)
            util.toast(ret.upgradeHint, -1);
        }
    }
}
