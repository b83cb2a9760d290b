/*
 * Collects string constants for page addresses and one system identifier. Most values are
 * root-relative HTML paths under a few path prefixes. Some carry a fixed query string, and three
 * are bare fragment anchors. The class holds no state and has no methods, so callers read the
 * static final fields directly.
 */
package cc.cybenia.edu.zksc.common;

public class WebUrl {
    /**
     * The same value also appears as the sysName query parameter inside FEEDBACK. The two are
     * written separately, so changing one leaves the other as it was.
     */
    public static final String SYS = "zksc";
    public static final String ILLEGAL = "/zksc/app/page/violation/violation.html";
    public static final String REWARD = "/zksc/app/page/reward/reward.html";
    public static final String REWARDDETAIL = "/zksc/app/page/reward/rewardManager.html";
    //新增奖励
    public static final String ADDREWARD = "/zksc/app/page/reward/rewardAdd.html";

    public static final String PUNISH = "/zksc/app/page/violation/violationManager.html";
    public static final String CONTACTS = "/zksc/app/page/teacher/teacherList.html";
    public static final String STUDENTMENAGER = "/zksc/app/page/student/student.html";
    public static final String STUDENTDETAIL = "/zksc/app/page/student/studentDetail.html";

    public static final String SETTINGROUP = "/zksc/app/page/chat/setting.html";
    public static final String SETTINGFRIEND = "/zksc/app/page/chat/setting_friend.html";
    public static final String NOTIFYS = "/zksc/app/page/notice/notice.html";
    //请假
    public static final String VACATE = "/zksc/app/page/askforleave/manage.html";

    public static final String PERSONDETAIL = "/zksc/app/page/person/myself.html";
    public static final String CLASS = "/zksc/app/page/violation/class.html";
    public static final String CLASSILEGAL = "/zksc/app/page/violation/violationClass.html";
    public static final String ADDILLEGAL = "/zksc/app/page/violation/violationAdd.html";

    //班级行为
    public static final String CLASSDETAILSTYLE = "/zhjx/app/page/classcard/detail.html";
    public static final String CLASSDETAILSTYLEEDIT = "/zhjx/app/page/classcard/add.html";
    //反馈
    public static final String FEEDBACK = "/feedback/feedback.html?sysName=zksc";
    //忘记密码地址
    public static final String FORGOTPSW = "/sso/view/phone/findPwd.html?sys=teacher";
    //安全管理
    public static final String SAFEMENAFER = "/zksc/app/page/safety/safety.html";
    //签到
    public static final String ATTENCE = "#attence";
    //奖励
    public static final String REWARDS = "#rewards";
    //违纪
    public static final String VIOLATION = "#violation";

    //新增签到
    public static final String ADDATTENCE = "/zksc/app/page/violation/attenceAdd.html";

    //用户协议
    public static final String USERAGREEMENT = "/zhjx/static/view/agreement-zksc.html";
    //隐私协议
    public static final String USERPRIVACY = "/zhjx/static/view/privacy-policy-zksc.html";

    public static final String AGREEMENT = "/zhjx/static/view/agreement.html";

    //学生评价
    public static final String STUDENT_REPORT = "/cpapp/pageTeacher/report/report.html?";
    //公示评价
    public static final String PUBLICITY_EVALUATE = "/cpapp/pageTeacher/report/publicityDetail.html?";
    //申诉评价
    public static final String CHECK_APPEAL = "/cpapp/pageTeacher/report/appealDetail.html?";
    //复查评价
    public static final String CHECK_EVALUATE = "/cpapp/pageTeacher/report/reviewDetail.html?";
    //我的申诉
    public static final String MY_APPEAL = "/cpapp/pageTeacher/report/myAppeal.html?";
//境育写实记录添加
    public static final String WRITE_RECORD_ADD = "/zhcp/app/record/recordAdd.html";
    //境育写实记录详情
    public static final String WRITE_RECORD_DETAIL = "/zhcp/app/record/recordDetail.html";



}
