/*
 * Shows one class-performance post in detail and lets the viewer act on it. afterView reads the
 * post id and class id from url. getData then loads the detail into classBehaviorDetail, and
 * setData flattens it into the files, classBehaviorClazzs, selectData and labelNames fields.
 * MyAdapter and the holder views render those fields as a header row, an optional
 * attachment-and-praise row and one row per class. The post's flag decides the actions: 0 offers
 * edit and publish, while 1 opens a menu for class-board push, recommendation, copy and sharing.
 * Several actions change classBehaviorDetail in place once the server accepts them, so the rows
 * and menu show the change without a reload.
 */
package cc.cybenia.edu.zksc.classbehavior;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.ClassBehavior;
import cc.cybenia.edu.zksc.entity.ClassBehaviorClazz;
import cc.cybenia.edu.zksc.entity.ClassBehaviorDetail;
import cc.cybenia.edu.zksc.entity.CommonResult;
import cc.cybenia.edu.zksc.entity.File;
import cc.cybenia.edu.zksc.entity.Result;
import cc.cybenia.edu.zksc.entity.Teacher;
import cc.cybenia.edu.zksc.entity.User;
import cc.cybenia.edu.zksc.homework.BaseGridViewDetailActivity;
import cc.cybenia.edu.zksc.homework.BaseGridViewDetailActivity_;
import cc.cybenia.edu.zksc.http.ClassBehaviorService;
import cc.cybenia.edu.zksc.http.ClassRingService;
import cc.cybenia.edu.zksc.http.JXGYService;
import cc.cybenia.edu.zksc.jxgy.AddShareActivity_;
import cc.cybenia.edu.zksc.utils.GetJurisdictionUtils;
import cc.cybenia.edu.zksc.view.TagLayout;

import com.umeng.analytics.MobclickAgent;
import com.cybenia.sc.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.androidannotations.rest.spring.annotations.RestService;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;

/**
 * The annotated fields below are injected by AndroidAnnotations before afterView runs, so no code
 * may use them earlier than that.
 */
@EActivity(R.layout.detail_classbehavior)
public class ClassBehaviorDetailActivity extends BaseGridViewDetailActivity {

    @ViewById(R.id.iv_back)
    ImageView iv_back;

    @ViewById(R.id.tv_back_name)
    TextView tv_back_name;

    @ViewById(R.id.rl_progress_tm)
    RelativeLayout rl_progress_tm;

    @ViewById(R.id.tv_title_name)
    TextView tv_title_name;

    @ViewById(R.id.iv_right_button)
    ImageView iv_right_button;

    @ViewById(R.id.rl_right)
    RelativeLayout rl_right;

    @ViewById(R.id.rl_publish)
    RelativeLayout rl_publish;

    @ViewById(R.id.listview)
    ListView listview;

    @ViewById(R.id.rl_nodata)
    RelativeLayout rl_nodata;

    @ViewById(R.id.ll_listview)
    LinearLayout ll_listview;

    @ViewById(R.id.rl_sleep)
    RelativeLayout rl_sleep;

    @ViewById(R.id.titlebar)
    RelativeLayout titlebar;

    /**
     * save doubles as the title-bar edit label: afterView shows it with the edit text, and
     * refreshUi hides it once the post turns out to be published.
     */
    @ViewById
    TextView tv_publish, save, cancel;

    /**
     * Classes the post targets. setData fills this list only for an unpublished post, so
     * publishing is refused while it is empty, and the edit screen receives it as clazzs.
     */
    private ArrayList<ClassBehaviorClazz> classBehaviorClazzs = new ArrayList<>();
    /**
     * Attachments that setData rebuilds from the post's comma-separated paths and names. Its size
     * decides, together with classid, whether MyAdapter adds the attachment row.
     */
    private ArrayList<File> files = new ArrayList<>();
    /**
     * Read summary "阅读 read/total" for the first class. It is static so the static Holder0 can
     * show it, and afterView resets it to null so a value from an earlier detail screen is not
     * shown before the new one loads.
     */
    private static String readcount;
    private MyAdapter myAdapter;
    private ClassBehaviorDetail classBehaviorDetail;

    @Pref
    MyPrefs_ prefs;

    @RestService
    ClassBehaviorService service;

    /**
     * Link the screen was opened with. When it is non-empty, its classId and id parameters must
     * both parse as integers, or Integer.valueOf throws before any data is loaded.
     */
    String url;

    /**
     * workid is the post id sent with the requests here, and classid is the class the post is
     * viewed in. A classid of 0 also removes the praise part of the second row in MyAdapter.
     */
    int workid, classid;
    /**
     * Used only by pushWindowCard, which clears it first so entries from an earlier push do not
     * pile up in the next request.
     */
    LinkedMultiValueMap<String, String> params = new LinkedMultiValueMap<>();

    @RestService
    ClassRingService classRingService;

    /**
     * Static so the static Holder3 can pass it on. afterView sets it to 0 before copying workid,
     * so an id from an earlier screen does not carry over.
     */
    private static int workId;//传给学生列表页使用的workId
    /**
     * Label ids passed to the edit and copy screens. Key "zhcp" holds the zhcpFormId ids and key
     * "appOther" the labelFormId ids, each comma-joined; the map stays null when the post has
     * neither.
     */
    private Map<String, String> selectData;

    /**
     * Names of both label groups in that order, comma-joined. Holder0 renders them as tags after
     * the post's type name.
     */
    private String labelNames;
    /**
     * Copy of classPerformance.flag kept by refreshUi (1 sent, 0 not yet sent). It is passed to
     * Holder3 to decide whether read counts and the student list are offered.
     */
    private int flag;

    /**
     * Permission answers computed once by Classstyle. The menu checks push before pushing to the
     * class board and pushCancle before cancelling a push.
     */
    private boolean push, pushCancle;

    @RestService
    JXGYService jxgyService;

    @AfterViews
    void afterView() {
        // Each service gets the user id and session headers from prefs. classRingService gets no
        // app-version header, unlike service.
        myApp.initService(service);
        service.setHeader("user", prefs.userid().get());
        service.setHeader("session", prefs.session().get());
        service.setHeader("app-version", "1.0");
        myApp.initService(classRingService);
        classRingService.setHeader("user", prefs.userid().get());
        classRingService.setHeader("session", prefs.session().get());
        // Inherited grid settings: three columns, each 231 units wide on AutoUtils' percentage
        // scale, with isUseOnePicType set.
        gvColumnWidth = AutoUtils.getPercentWidthSize(231, this);
        gvColumnNum = 3;
        isUseOnePicType = true;
        tv_title_name.setText("详情");

        // The right-hand area stays hidden until getData learns the post's state; refreshUi then
        // reveals it with the control that suits flag 0 or 1.
        iv_right_button.setVisibility(View.GONE);
        save.setVisibility(View.VISIBLE);
        save.setText("编辑");
        rl_right.setVisibility(View.GONE);

        readcount = null;

        if (!TextUtils.isEmpty(url)) {
            Map<String, String> parameters = AndroidUtil.getParameters(url);
            classid = Integer.valueOf(parameters.get("classId"));
            workid = Integer.valueOf(parameters.get("id"));
        }
        workId = 0;
        if (workid != 0) {
            workId = workid;
        }
        // getData and getTeacherMsg send workid and classid, so the url must be parsed before they
        // run. The role that getTeacherMsg stores is needed later by the praise button.
        getData(workid);
        getTeacherMsg();
        Classstyle();
    }

    private void Classstyle() {
        // Asks GetJurisdictionUtils whether the user holds each of two menu permission codes. Both
        // answers are stored and are checked only when the push row is tapped.
        push = GetJurisdictionUtils.getGetJurisdictionUtils().isHave(jxgyService, myApp, prefs.userid().get(), prefs.session().get(), "menu_classCard_classPerformanceTyle_push");
        pushCancle = GetJurisdictionUtils.getGetJurisdictionUtils().isHave(jxgyService, myApp, prefs.userid().get(), prefs.session().get(), "menu_classCard_classPerformanceTyle_cancelPush");
    }

    /**
     * Kept as a field so commentHintPop can reset the label after the menu that created it has
     * been dismissed.
     */
    private TextView tv_pushclasscard;//推送

    /**
     * 分享班级圈的弹框
     */
    void moreMenuPop() {
        MobclickAgent.onEvent(this, "com_cybenia_sc_classbehavior_share");
        View view = View.inflate(this, R.layout.popupwindow_share_classring, null);
        RelativeLayout rl_classring = (RelativeLayout) view.findViewById(R.id.rl_classring);//发送班级圈
        RelativeLayout rl_copy = (RelativeLayout) view.findViewById(R.id.rl_copy);//复制
        RelativeLayout rl_commend = (RelativeLayout) view.findViewById(R.id.rl_commend);//推荐
        RelativeLayout rl_Pushclasscard = (RelativeLayout) view.findViewById(R.id.rl_Pushclasscard);//推送

        //复制条目默认显示
        rl_copy.setVisibility(View.VISIBLE);
        final ImageView iv_result = (ImageView) view.findViewById(R.id.iv_result);
        final TextView tv_result = (TextView) view.findViewById(R.id.tv_result);
        tv_pushclasscard = (TextView) view.findViewById(R.id.tv_Pushclasscard);
        // The label is rebuilt from cardPush each time the menu is opened. The click handler below
        // changes cardPush (only once the server accepts the push or its cancel) so that the next
        // opening shows the other action.
        if (classBehaviorDetail.classPerformance.cardPush == 1) {
            tv_pushclasscard.setText("取消推送");
        } else {
            tv_pushclasscard.setText("推送到班牌");
        }

        // For a post that has not been pushed (cardPush 0), the row pushes with "1"; otherwise it
        // cancels with "0". Each branch first requires the matching permission, and the menu
        // closes in every case.
        rl_Pushclasscard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (classBehaviorDetail.classPerformance.cardPush == 0) {
                    if (push) {
                        pushWindowCard("1");
                    } else {
                        util.toast("您没有推送权限", -1);
                    }
                } else {
                    if (pushCancle) {
                        pushWindowCard("0");
                        tv_pushclasscard.setText("推送到班牌");
                    } else {
                        util.toast("您没有取消推送权限", -1);
                    }
                }
                pop.dismiss();
            }
        });


        //推荐条目根据状态显示
        //推荐状态(1：推荐,0:非推荐)
        if (classBehaviorDetail.classPerformance != null) {
            if (classBehaviorDetail.classPerformance.excellentStatus != null && classBehaviorDetail.classPerformance.excellentStatus == 1) {//优秀
                rl_commend.setVisibility(View.GONE);
            } else if (classBehaviorDetail.classPerformance.recommendStatus != null && classBehaviorDetail.classPerformance.recommendStatus == 1) {//推荐状态
                iv_result.setImageResource(R.drawable.result_revoke);
                tv_result.setText("撤消推荐");
                rl_commend.setVisibility(View.VISIBLE);
            } else {
                iv_result.setImageResource(R.drawable.result_commend);
                tv_result.setText("推荐活动");
                rl_commend.setVisibility(View.VISIBLE);
            }
        }

        rl_commend.setOnClickListener(new View.OnClickListener() {//推荐
            @Override
            public void onClick(View v) {
                pop.dismiss();
                // Revoking goes through a confirmation popup (commentHintPop with 2, which calls
                // reqCommend on confirm). Recommending calls reqCommend directly.
                if (classBehaviorDetail.classPerformance.recommendStatus != null && classBehaviorDetail.classPerformance.recommendStatus == 1) {
                    commentHintPop(2);
                } else {
                    reqCommend();
                }
            }
        });

        //复制
        rl_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pop.dismiss();
                MobclickAgent.onEvent(ClassBehaviorDetailActivity.this, "com_cybenia_sc_classbehavior_swipe_copy");
                Intent intent = new Intent(ClassBehaviorDetailActivity.this, AddClassBehaviorActivity_.class);
                intent.putExtra("labelData", (Serializable) selectData);

                intent.putExtra("labelNames", labelNames);
                // The copy gets a fresh class list that holds the single class only when the
                // detail lists exactly one class; with several classes it starts with none. This
                // replaces clazzs on the shared classPerformance object before it is put in the
                // intent.
                classBehaviorDetail.classPerformance.clazzs = new ArrayList<>();
                if (classBehaviorDetail.hcs != null && classBehaviorDetail.hcs.length == 1) {
                    classBehaviorDetail.classPerformance.clazzs.add(classBehaviorDetail.hcs[0]);
                }
                classBehaviorDetail.classPerformance.files = files;
                intent.putExtra("rawclassbehavior", classBehaviorDetail.classPerformance);
                intent.putExtra("type", "copy");
                startActivity(intent);
            }
        });

        // Tapping the popup's own background, outside the rows, closes it.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pop.dismiss();
            }
        });

        rl_classring.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                Intent intent = new Intent(ClassBehaviorDetailActivity.this, AddShareActivity_.class);
                intent.putExtra("title", classBehaviorDetail.classPerformance.title);
                intent.putExtra("teacherWorkId", workid);
                intent.putExtra("classid", classid);
                // The share picture is the first attachment whose url contains neither "?time="
                // nor "?type=file", the markers that the summary below treats as voice and file.
                // If there is no such attachment, no "pic" extra is sent.
                if (files != null && files.size() != 0) {
                    for (int i = 0; i < files.size(); i++) {
                        if (!files.get(i).url.contains("?time=") && !files.get(i).url.contains("?type=file")) {
                            intent.putExtra("pic", files.get(i).url);
                            break;
                        }
                    }
                }
                intent.putExtra("stucontent", "");
                String stucontent = "";
                // Without text content, the summary names the kind of the first attachment. A
                // first url containing "?time=" gives "[语音]", one with "?type=file" gives "[文件]",
                // and anything else gives "[图片]". With no content and no files, the summary stays
                // empty.
                if (classBehaviorDetail != null && classBehaviorDetail.classPerformance != null
                        && !TextUtils.isEmpty(classBehaviorDetail.classPerformance.content)) {
                    stucontent = classBehaviorDetail.classPerformance.content;
                } else {
                    if (files != null && files.size() != 0) {
                        File homeworkFile = files.get(0);
                        if (homeworkFile.url.contains("?time=")) {
                            stucontent = "[语音]";
                        } else if (homeworkFile.url.contains("?type=file")) {
                            stucontent = "[文件]";
                        } else {
                            stucontent = "[图片]";
                        }
                    }
                }
                intent.putExtra("stucontent", stucontent);
                intent.putExtra("type", "classperformance");
                startActivity(intent);
            }
        });
        // Full-screen focusable popup anchored under the title bar. The BitmapDrawable background
        // is what lets the outside-touch setting take effect on PopupWindow.
        pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setAnimationStyle(R.style.AnimationFadePop);
        pop.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        pop.setTouchable(true);
        pop.showAsDropDown(titlebar);
    }

    /**
     * 推荐提示框
     */
    void commentHintPop(int flag) {
        View view = View.inflate(this, R.layout.popwindow_comment_hint, null);
        final PopupWindow pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        TextView save = (TextView) view.findViewById(R.id.save);
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        TextView tv_rank_title = (TextView) view.findViewById(R.id.tv_title);
        // Flag 1 asks to confirm cancelling the board push. Any other value keeps the layout's own
        // title and, on confirm, toggles the recommendation through reqCommend.
        if (flag == 1) {
            tv_rank_title.setText("确定撤销班牌推送？");
        }
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                // Confirming with flag 1 cancels the push and sets both cardPush and the label to
                // the not-pushed state for the next time the menu opens.
                if (flag == 1) {
                    pushWindowCard("0");
                    classBehaviorDetail.classPerformance.cardPush = 0;
                    tv_pushclasscard.setText("推送到班牌");
                } else {
                    reqCommend();
                }
            }
        });
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setAnimationStyle(R.style.AnimationFadePop);
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        pop.setTouchable(true);
        pop.showAsDropDown(titlebar);
    }

    /**
     * 推荐
     */
    void reqCommend() {
        showProgress(true);
        LinkedMultiValueMap<String, String> params = new LinkedMultiValueMap<>();
        // Sends the opposite of the current recommendStatus: 1 becomes "0", while 0 or null
        // becomes "1". recommendId is sent only when known, and pasteId carries the post id.
        if (classBehaviorDetail.classPerformance.recommendId != null) {
            params.add("recommendId", classBehaviorDetail.classPerformance.recommendId + "");
        }
        if (classBehaviorDetail.classPerformance.recommendStatus != null) {
            if (classBehaviorDetail.classPerformance.recommendStatus == 1) {
                params.add("recommendStatus", "0");
            } else {
                params.add("recommendStatus", "1");
            }
        } else {
            params.add("recommendStatus", "1");
        }
        params.add("pasteId", classBehaviorDetail.classPerformance.id + "");
        params.add("school", prefs.schoolid().get());
        params.add("userId", prefs.userid().get());
        try {
            myApp.initService(service);
            service.setHeader("user", prefs.userid().get());
            service.setHeader("session", prefs.session().get());
            service.setHeader("app-version", "1.0");
            ResponseEntity<Result> re = service.recommend(params);
            // The toast picks its text from the old status, which classBehaviorDetail still holds
            // at this point. The code then sends the student-list update broadcast and reloads
            // through getData, which replaces classBehaviorDetail with the new state.
            if (re.getBody().result == 1) {
                showProgress(false);
                if (classBehaviorDetail.classPerformance.recommendStatus != null && classBehaviorDetail.classPerformance.recommendStatus == 1) {
                    util.toast("撤消成功！", -1);
                } else {
                    util.toast("提交成功！", -1);
                }
                sendBroadcast(new Intent("from_notify_student_list_update_data"));
                getData(workid);
            } else if (re.getBody().result == -1) {
                showProgress(false);
                util.toast(re.getBody().reason, -1);
            } else {
                showProgress(false);
                if (classBehaviorDetail.classPerformance.recommendStatus != null && classBehaviorDetail.classPerformance.recommendStatus == 1) {
                    util.toast("撤消失败！", -1);
                } else {
                    util.toast("提交失败！", -1);
                }
            }
        } catch (Exception e) {
            showProgress(false);
            e.printStackTrace();
            util.toast("请求服务器失败！", -1);
        }
    }

    /**
     * 班级圈的推送到班牌
     */
    void pushWindowCard(String flag) {
        params.clear();
        params.add("classPerformanceIds", workid + "");
        params.add("classId", classid + "");
        params.add("cardPush", flag);
        try {
            ResponseEntity<Result> re = classRingService.sendCard(params);
            Result resultBody = re.getBody();
            // A missing body or any result other than 1 counts as failure and leaves cardPush
            // unchanged. On success, cardPush takes the flag that was sent, so the next menu shows
            // the other label.
            if (resultBody == null || resultBody.result != 1) {
                util.toast("推送失败", -1);
            } else {
                if (flag.equals("1")) {
                    classBehaviorDetail.classPerformance.cardPush = 1;
                    util.toast("推送成功", -1);
                } else {
                    classBehaviorDetail.classPerformance.cardPush = 0;
                    util.toast("取消推送成功", -1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            util.toast("推送失败", -1);
        }
    }


    private String teacherTakeOffice;

    /**
     * 查询老师的任职信息
     */
    void getTeacherMsg() {
        try {
            // Looks up the teacher's role in this class. The userid and schoolid prefs must parse
            // as integers.
            ResponseEntity<Teacher> re = classRingService.getTeacherTakeOffice(Integer.parseInt(prefs.userid().get()), Integer.parseInt(prefs.schoolid().get()), "zksc", classid);
            Teacher teacher = re.getBody();
            if (teacher != null) {
                // The role becomes the suffix shown after the teacher's name in the praise list.
                // Any role text containing "班主任" is reduced to that word, a comma-separated list
                // of roles becomes empty, and a single role is kept: "X,Y" gives "" and "X" gives
                // "X". On an exception the field keeps its old value, which is null on a first
                // failure, and isGreat treats null as not loaded.
                if (!TextUtils.isEmpty(teacher.teacherTakeOffice)) {
                    if (teacher.teacherTakeOffice.contains("班主任")) {
                        teacherTakeOffice = "班主任";
                    } else if (teacher.teacherTakeOffice.contains(",")) {
                        teacherTakeOffice = "";
                    } else {
                        teacherTakeOffice = teacher.teacherTakeOffice;
                    }
                } else {
                    teacherTakeOffice = "";
                }
            } else {
                teacherTakeOffice = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void refreshUi() {
        // A new adapter is attached on each call, so the rows are rebuilt from the freshly set
        // fields.
        myAdapter = new MyAdapter();
        listview.setAdapter(myAdapter);

        // With flag 1, the more-menu icon replaces the edit label and the publish bar is hidden.
        // With flag 0, the edit label and the publish bar show. Any other value, or a missing
        // post, leaves the bar as afterView set it and leaves this.flag unchanged.
        if (classBehaviorDetail != null && classBehaviorDetail.classPerformance != null && classBehaviorDetail.classPerformance.flag == 1) {
            rl_right.setVisibility(View.VISIBLE);
            save.setVisibility(View.GONE);
            iv_right_button.setImageResource(R.drawable.more_menu);
            iv_right_button.setVisibility(View.VISIBLE);
            rl_publish.setVisibility(View.GONE);
            flag = 1;
        } else if (classBehaviorDetail != null && classBehaviorDetail.classPerformance != null && classBehaviorDetail.classPerformance.flag == 0) {
            rl_right.setVisibility(View.VISIBLE);
            save.setText("编辑");
            rl_publish.setVisibility(View.VISIBLE);
            flag = 0;
        }
    }

    @Click(R.id.rl_right)
    void rl_right() {
        Log.i("TAG", "rl_right===============");
        // Uses the same flag test as refreshUi: a sent post opens the share menu and an unsent one
        // opens the edit screen. The toast covers a detail that failed to load.
        if (classBehaviorDetail != null && classBehaviorDetail.classPerformance != null && classBehaviorDetail.classPerformance.flag == 1) {//分享
            moreMenuPop();
        } else if (classBehaviorDetail != null && classBehaviorDetail.classPerformance != null && classBehaviorDetail.classPerformance.flag == 0) {//编辑
            Intent intent = new Intent(this, AddClassBehaviorActivity_.class);
            intent.putExtra("labelData", (Serializable) selectData);
            intent.putExtra("labelNames", labelNames);
            // Unlike copy, edit passes every class the post targets and also sends workid.
            classBehaviorDetail.classPerformance.clazzs = classBehaviorClazzs;
            classBehaviorDetail.classPerformance.files = files;
            intent.putExtra("rawclassbehavior", classBehaviorDetail.classPerformance);
            intent.putExtra("type", "edit");
            intent.putExtra("workid", workid);
            startActivity(intent);
        } else {
            util.toast("获取数据失败，请重试", -1);
        }
    }

    @Click(R.id.rl_back)
    void closePage() {
        finish();
    }

    @Click(R.id.tv_publish)
    void tv_publish() {
        // Publishing needs at least one target class, and setData fills this list only for
        // unpublished posts.
        if (classBehaviorClazzs == null || classBehaviorClazzs.size() == 0) {
            util.toast("请输入班级", -1);
            return;
        }
        setPopWindow();
    }

    void setPopWindow() {
        View view = LayoutInflater.from(this).inflate(R.layout.popwindow_complete_askforleave, null);
        TextView update = (TextView) view.findViewById(R.id.update);
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        TextView tv_updateDescri = (TextView) view.findViewById(R.id.tv_updateDescri);
        // All three texts use one size, 36 units of AutoUtils' percentage width, applied in
        // pixels.
        int tenpx = AutoUtils.getPercentWidthSize(36);
        update.setText("确定");
        cancel.setText("取消");
        tv_updateDescri.setTextSize(TypedValue.COMPLEX_UNIT_PX, tenpx);
        update.setTextSize(TypedValue.COMPLEX_UNIT_PX, tenpx);
        cancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, tenpx);
        tv_updateDescri.setText("发布就不能修改了哦~");
        pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.showAtLocation(rl_back, Gravity.CENTER, 0, 0);
        rl_progress_tm.setVisibility(View.GONE);

        // Confirm closes the dialog before calling publish, which shows its own progress overlay.
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                publish();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });
    }

    void publish() {
        showProgress(true);
        myApp.initService(service);
        service.setHeader("user", prefs.userid().get());
        service.setHeader("session", prefs.session().get());
        service.setHeader("app-version", "1.0");
        try {
            LinkedMultiValueMap<String, String> params = new LinkedMultiValueMap<>();
            params.add("school", prefs.schoolid().get());
            params.add("id", String.valueOf(workid));
            // The request carries the school, the post id and ifNotify set to "0".
            params.add("ifNotify", "0");
            ResponseEntity<CommonResult> re = service.publish(params);
            CommonResult commonResult = re.getBody();
            // Success returns through iv_back(). A failure shows the server reason when there is
            // one, or else a generic retry message. The finally block hides the progress overlay
            // on every path, including exceptions.
            if (commonResult != null && commonResult.result == 1) {//请求成功
                util.toast("发布成功~", -1);
                iv_back();
            } else if (commonResult != null && commonResult.reason != null) {
                util.toast(commonResult.reason, -1);
            } else {
                util.toast("发布失败，请重试", -1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            util.toast("网络异常，请重试", -1);
        } finally {
            showProgress(false);
        }
    }

    /**
     * Page name reported to the MobclickAgent page start and end calls in onResume and onPause,
     * which must stay paired.
     */
    private final String mPageName = "ClassBehaviorDetailActivity";

    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Row layout: position 0 is the post header. When there are attachments or a non-zero classid,
     * position 1 is the attachment-and-praise row, and the remaining positions are class rows.
     * Example with files present and three classes: the count is 5, and positions 2 to 4 show
     * classes 0 to 2.
     */
    class MyAdapter extends BaseAdapter {
        @Override
        public int getViewTypeCount() {
            // Three view types, so ListView recycling only hands back a convertView of the same
            // holder type, which the casts in getView rely on.
            return 3;
        }

        @Override
        public int getItemViewType(int position) {
            // With no files and a classid of 0, the middle row is dropped, so every position after
            // 0 is a class row.
            if (files.size() == 0 && classid == 0) {
                if (position == 0) {
                    return 0;
                }
                return 2;
            } else {
                if (position == 0) {
                    return 0;
                } else if (position == 1) {
                    return 1;
                }
            }
            return 2;
        }

        @Override
        public long getItemId(int position) {
            // Maps a position to an index in classBehaviorClazzs. With one fixed row it subtracts
            // 1; with two fixed rows it subtracts 2 for class rows. For example, position 2 gives
            // index 1 without files and classid, and index 0 otherwise. The results for the fixed
            // rows are not used as indexes.
            if (files.size() == 0 && classid == 0) {
                if (position > 0) {
                    position -= 1;
                }
            } else {
                if (position == 0) {
                    return position;
                } else if (position != 1) {
                    position -= 2;
                } else {
                    position -= 1;
                }
            }
            return position;
        }

        @Override
        public int getCount() {
            if (files.size() == 0 && classid == 0) {
                return 1 + classBehaviorClazzs.size();
            } else {
                return 2 + classBehaviorClazzs.size();
            }
        }

        @Override
        public Object getItem(int position) {
            // Returns null; getView reads the activity's fields directly instead.
            return null;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);
            final int newposition = (int) getItemId(position);
            if (convertView == null) {
                // New views go through AutoUtils.auto so they are scaled; recycled views were
                // already scaled when they were first built.
                convertView = getViewByType(type);
                AutoUtils.auto(convertView);
            }
            switch (type) {
                case 0:
                    ((Holder0) convertView).show(classBehaviorDetail.classPerformance, labelNames);
                    break;
                case 1:
                    // Attachments show only when files is non-empty, and praise shows only when
                    // classid is non-zero. The row exists when at least one of the two holds, so
                    // either half can be hidden inside it.
                    if (files.size() != 0) {
                        Holder2 holder2 = (Holder2) convertView;
                        holder2.ll_content.setVisibility(View.VISIBLE);
                        ((Holder_File) holder2.ll_content.getChildAt(0)).show(files);
                    } else {
                        ((Holder2) convertView).ll_content.setVisibility(View.GONE);
                    }
                    if (classid != 0) {
                        Holder2 holder2 = (Holder2) convertView;
                        holder2.ll_great.setVisibility(View.VISIBLE);
                        holder2.show(classBehaviorDetail.praiseRecordList, Integer.parseInt(prefs.userid().get()));
                    } else {
                        ((Holder2) convertView).ll_great.setVisibility(View.GONE);
                    }
                    break;
                case 2:
                    ((Holder3) convertView).show(classBehaviorClazzs, newposition, flag);
                    break;
            }
            return convertView;
        }

        @SuppressLint("NewApi")
        private View getViewByType(int type) {
            View v = null;
            switch (type) {
                case 0:
                    // Holder0_, Holder2_ and Holder3_ are the subclasses AndroidAnnotations
                    // generates for the @EViewGroup holders; build creates one and binds its
                    // views.
                    v = ClassBehaviorDetailActivity_.Holder0_.build(ClassBehaviorDetailActivity.this);
                    break;
                case 1:
                    // The file holder is nested as child 0 of ll_content, where getView finds it
                    // again with getChildAt(0).
                    Holder2 holder2 = ClassBehaviorDetailActivity_.Holder2_.build(ClassBehaviorDetailActivity.this);
                    Holder_File holder4 = BaseGridViewDetailActivity_.Holder_File_.build(ClassBehaviorDetailActivity.this);
                    holder2.ll_content.addView(holder4);
                    v = holder2;
                    break;
                case 2:
                    v = ClassBehaviorDetailActivity_.Holder3_.build(ClassBehaviorDetailActivity.this);
                    break;
            }
            return v;
        }
    }

    /**
     * Header row showing the post's title, status icon, tags, publisher, time, read count and
     * content.
     */
    @SuppressLint("NewApi")
    @EViewGroup(R.layout.listview_item_title)
    static class Holder0 extends RelativeLayout {
        @ViewById
        ImageView iv_status;
        @ViewById
        TextView tv_title, tv_promulgator, tv_status, tv_time, tv_num;
        @ViewById
        LinearLayout ll_num;
        @ViewById
        TextView tv_content;

        @ViewById
        TagLayout tag_text;

        private Context context;

        public Holder0(Context context) {
            super(context);
            this.context = context;
        }

        private void show(final ClassBehavior classBehavior, String labelNames) {
            if (classBehavior != null) {
                tv_title.setText(classBehavior.title);
            }

            // The status icon ranks excellent above recommended. When neither status is 1, or both
            // are null, the icon is hidden.
            if (classBehavior.excellentStatus != null && classBehavior.excellentStatus == 1) {
                iv_status.setVisibility(View.VISIBLE);
                iv_status.setImageResource(R.drawable.excellent);
            } else if (classBehavior.recommendStatus != null && classBehavior.recommendStatus == 1) {
                iv_status.setVisibility(View.VISIBLE);
                iv_status.setImageResource(R.drawable.comment);
            } else {
                iv_status.setVisibility(View.GONE);
            }

            // Tags list the post type name first, then labelNames. For example, type "A" with
            // labels "B,C" gives "A,B,C", shown as an orange A followed by a green B and C.
            String tagStr = labelNames;
            if (classBehavior != null && !TextUtils.isEmpty(classBehavior.classPerformanceTypeName)) {
                if (!TextUtils.isEmpty(labelNames)) {
                    tagStr = classBehavior.classPerformanceTypeName + "," + labelNames;
                } else {
                    tagStr = classBehavior.classPerformanceTypeName;
                }
            }
            int size28px = AutoUtils.getPercentWidthSize(26);
            int size2px = AutoUtils.getPercentWidthSize(2);
            int size5px = AutoUtils.getPercentWidthSize(5);
            tag_text.removeAllViews();
            if (!TextUtils.isEmpty(tagStr)) {
                String[] tagStrArray = tagStr.split(",");
                TextView tv_tag;
                for (int i = 0; i < tagStrArray.length; i++) {
                    tv_tag = new TextView(context);
                    if (i == 0) {
                        tv_tag.setBackgroundResource(R.drawable.tag_shape_orange);
                        tv_tag.setTextColor(Color.parseColor("#FF9900"));
                    } else {
                        tv_tag.setBackgroundResource(R.drawable.tag_shape_green);
                        tv_tag.setTextColor(Color.parseColor("#00cc99"));
                    }
                    tv_tag.setTextSize(TypedValue.COMPLEX_UNIT_PX, size28px);
                    // Horizontal padding is nine 2-unit steps and vertical padding is one step.
                    // Margins add 5 units above and below and 8 units on the right.
                    tv_tag.setPadding(9 * size2px, size2px, 9 * size2px, size2px);
                    tv_tag.setText(tagStrArray[i]);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                    lp.setMargins(0, size5px, 4 * size2px, size5px);
                    tv_tag.setLayoutParams(lp);
                    tag_text.addView(tv_tag);
                }
            }

            if (classBehavior != null && classBehavior.userName != null) {
                String promulgatorNames = classBehavior.userName;
                // Names longer than four characters show their first three plus "...", so "ABCDE"
                // becomes "ABC..."; a four-character name is shown whole.
                if (classBehavior.userName.length() > 4) {
                    promulgatorNames = classBehavior.userName.substring(0, 3) + "...";
                }
                tv_promulgator.setText("发布：" + promulgatorNames);
            }

            // Sent posts show the release time and readcount; unsent ones show the create time and
            // a waiting label. Each time string needs at least five characters, because
            // substring(5) drops the first five.
            if (classBehavior != null && classBehavior.flag == 1) {//已发
                ll_num.setVisibility(View.VISIBLE);
                tv_status.setVisibility(View.GONE);
                if (classBehavior.releaseTime != null) {
                    String releaseTimeStr = classBehavior.releaseTime.substring(5);
                    tv_time.setText(releaseTimeStr);
                }
                tv_num.setText(readcount);
            } else if (classBehavior != null && classBehavior.flag == 0) {//未发
                ll_num.setVisibility(View.GONE);
                tv_status.setVisibility(View.VISIBLE);
                if (classBehavior.createTime != null) {
                    String createTimeStr = classBehavior.createTime.substring(5);
                    tv_time.setText(createTimeStr);
                }
                tv_status.setText("等待发布");
            }
            if (classBehavior != null && !TextUtils.isEmpty(classBehavior.content)) {
                tv_content.setText(classBehavior.content);
                tv_content.setVisibility(View.VISIBLE);
            } else {
                tv_content.setText("");
                tv_content.setVisibility(View.GONE);
            }

            // Tapping the read count on a sent post broadcasts the jumpClassList action; on an
            // unsent post the tap does nothing. The listener is replaced on every call to show.
            ll_num.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (classBehavior != null && classBehavior.flag == 1) {
                        MobclickAgent.onEvent(context, "com_cybenia_sc_classbehavior_read_unread");
                        Intent ibt = new Intent("cc.cybenia.edu.zksc.classbehavior.ClassBehaviorDetailActivity.jumpClassList");
                        context.sendBroadcast(ibt);
                    }
                }



            });
        }

    }

    /**
     * 班级圈的班级列表
     */
    @SuppressLint("NewApi")
    @EViewGroup(R.layout.classring_classes_item)
    static class Holder3 extends RelativeLayout {
        @ViewById(R.id.tv_classname)
        TextView tv_classname;

        @ViewById
        TextView tv_num, tv_linebottom;

        @ViewById
        LinearLayout ll_linetop;

        private Context context;

        public Holder3(Context context) {
            super(context);
            this.context = context;
        }

        /**
         * position is an index into classes that MyAdapter.getItemId has already mapped, not a
         * list position.
         */
        private void show(final ArrayList<ClassBehaviorClazz> classes, final int position, final int flag) {
            final ClassBehaviorClazz clazz = classes.get(position);
            // The first class row shows the top line, and later rows show the bottom divider
            // instead.
            if (position == 0) {
                ll_linetop.setVisibility(View.VISIBLE);
                tv_linebottom.setVisibility(View.GONE);
            } else {
                ll_linetop.setVisibility(View.GONE);
                tv_linebottom.setVisibility(View.VISIBLE);
            }
            if (clazz != null && clazz.clazzName != null) {
                tv_classname.setText(clazz.clazzName);
            } else {
                tv_classname.setText("");
            }
            // The "read/total" counts appear only when flag is 1. The click opens the student list
            // only in that case too, passing the static workId.
            if (clazz != null && flag == 1) {
                tv_num.setText(clazz.readCount + "/" + clazz.stuCount);
            } else {
                tv_num.setText("");
            }
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (flag == 1) {
                        Intent intent = new Intent(context, StudentListForClassBehaviorActivity_.class);
                        intent.putExtra("classid", clazz.classId);
                        intent.putExtra("classname", clazz.clazzName);
                        intent.putExtra("workid", workId);
                        context.startActivity(intent);
                    }
                }
            });
        }
    }

    /**
     * 附件与点赞
     */
    @EViewGroup(R.layout.listview_item_privilege_bhw)
    static class Holder2 extends RelativeLayout {

        @ViewById
        LinearLayout ll_content, ll_great;
        @ViewById
        RelativeLayout rl_great_list;
        @ViewById
        TextView tv_great_list;
        @ViewById
        ImageView iv_great;

        /**
         * The constructor casts its context, so Holder2 must be built with a
         * ClassBehaviorDetailActivity.
         */
        ClassBehaviorDetailActivity activity;

        public Holder2(Context context) {
            super(context);
            activity = (ClassBehaviorDetailActivity) context;
        }


        @Click(R.id.iv_great)
        void iv_great() {
            MobclickAgent.onEvent(activity, "com_cybenia_sc_classbehavior_great");
            // The button stays disabled until the activity finishes handling the tap, so repeated
            // taps do not send duplicate requests. requestIsGreat re-enables it in its finally
            // block, and isGreat does so when it returns early.
            iv_great.setEnabled(false);
            activity.isGreat(iv_great, tv_great_list, rl_great_list);
        }

        /**
         * Builds the praise line after eight leading spaces, with entries written as "name
         * relation" and joined by commas. For example, A with relation X and B with none gives "
         * A X,B". The icon is lit when the current user appears in the list with userType "zksc".
         */
        private void show(List<User> praises, int userid) {
            StringBuilder sb = new StringBuilder();
            sb.append("        ");
            boolean flag = false;
            if (praises != null && praises.size() != 0) {
                for (int i = 0; i < praises.size(); i++) {
                    if (userid == praises.get(i).userId && "zksc".equals(praises.get(i).userType)) {
                        flag = true;
                    }
                    sb.append(praises.get(i).userName);
                    if (!TextUtils.isEmpty(praises.get(i).relation)) {
                        sb.append(" ");
                        sb.append(praises.get(i).relation);
                    }
                    if (i != praises.size() - 1) {
                        sb.append(",");
                    }
                }
            }
            if (flag) {
                iv_great.setImageResource(R.drawable.great_after);
            } else {
                iv_great.setImageResource(R.drawable.great_before);
            }
            if (praises != null && praises.size() != 0) {
                rl_great_list.setVisibility(View.VISIBLE);
                tv_great_list.setText(sb.toString());
            } else {
                rl_great_list.setVisibility(View.GONE);
                tv_great_list.setText("");
            }
        }
    }

    /**
     * 点亮
     */
    private String greatName;

    /**
     * A null teacherTakeOffice means the role lookup has not yet succeeded. In that case the tap
     * is rejected, the lookup is retried and the button is re-enabled.
     */
    private void isGreat(ImageView iv_great, TextView tv_great_list, RelativeLayout rl_great_list) {
        if (teacherTakeOffice == null) {
            util.toast("获取教师信息失败，请稍后重试", -1);
            getTeacherMsg();
            setGreatEnable(iv_great, true);
            return;
        }
        requestIsGreat(iv_great, tv_great_list, rl_great_list);
    }

    void requestIsGreat(ImageView iv_great, TextView tv_great_list, RelativeLayout rl_great_list) {
        try {
            // greatName follows the same "name relation" form that Holder2.show builds, so
            // setGreat can find it in the displayed text and add or remove it.
            if ("".equals(teacherTakeOffice)) {
                greatName = prefs.userName().get();
            } else {
                greatName = prefs.userName().get() + " " + teacherTakeOffice;
            }
            LinkedMultiValueMap<String, String> params = new LinkedMultiValueMap<>();
            params.add("school", prefs.schoolid().get());
            params.add("userId", prefs.userid().get());
            params.add("userName", prefs.userName().get());
            params.add("userType", "zksc");
            params.add("classId", String.valueOf(classid));
            params.add("classPerformanceId", String.valueOf(workid));
            ResponseEntity<Result> re = service.great(params);
            // On result 1, the local list and text are toggled by setGreat instead of by a reload;
            // any other result shows the server reason.
            if (re.getBody().result == 1) {//请求成功
                setGreat(iv_great, tv_great_list, rl_great_list);
            } else {
                util.toast(re.getBody().reason, -1);
            }
        } catch (Exception e) {
            util.toast("请求服务器失败！", -1);
            e.printStackTrace();
        } finally {
            setGreatEnable(iv_great, true);
        }
    }

    void setGreatEnable(ImageView iv_great, boolean enable) {
        iv_great.setEnabled(enable);
    }

    void setGreat(ImageView iv_great, TextView tv_great_list, RelativeLayout rl_great_list) {
        // The break leaves i at the current user's index, and that index is then used to remove
        // the user's entry.
        int i = 0;
        boolean flag = false;
        if (classBehaviorDetail.praiseRecordList != null && classBehaviorDetail.praiseRecordList.size() != 0) {
            for (i = 0; i < classBehaviorDetail.praiseRecordList.size(); i++) {
                if (Integer.parseInt(prefs.userid().get()) == classBehaviorDetail.praiseRecordList.get(i).userId && "zksc".equals(classBehaviorDetail.praiseRecordList.get(i).userType)) {
                    flag = true;
                    break;
                }
            }
        }
        String zanStatus = tv_great_list.getText().toString();
        if (flag) {//已经点过了，取消
            classBehaviorDetail.praiseRecordList.remove(i);
            iv_great.setImageResource(R.drawable.great_before);
            // Removal tries ",name" first (an entry that is not first), then "name," (the first of
            // several), then the bare name (the only entry). For example, "        A,B" minus B
            // gives "        A", and minus A gives "        B". Removing A from "        A" leaves
            // only spaces, which trim to empty and hide the list.
            if (zanStatus.contains("," + greatName)) {
                zanStatus = zanStatus.replaceFirst("," + greatName, "");
            } else if (zanStatus.contains(greatName + ",")) {
                zanStatus = zanStatus.replaceFirst(greatName + ",", "");
            } else if (zanStatus.contains(greatName)) {
                zanStatus = zanStatus.replaceFirst(greatName, "");
            }
            if (zanStatus.trim().length() == 0) {
                tv_great_list.setText("");
                rl_great_list.setVisibility(View.GONE);
            } else {
                tv_great_list.setText(zanStatus);
                rl_great_list.setVisibility(View.VISIBLE);
            }
        } else {
            // Adding records the user locally with userType "zksc" and the role as relation, so a
            // later setGreat or show recognises the entry. It then appends ",name", or starts a
            // new line with the eight-space indent when the list was empty.
            User user = new User();
            user.userId = Integer.parseInt(prefs.userid().get());
            user.userName = prefs.userName().get();
            user.relation = teacherTakeOffice;
            user.userType = "zksc";
            if (classBehaviorDetail.praiseRecordList == null) {
                classBehaviorDetail.praiseRecordList = new ArrayList<>();
            }
            classBehaviorDetail.praiseRecordList.add(user);
            iv_great.setImageResource(R.drawable.great_after);
            if (zanStatus.trim().length() == 0) {
                tv_great_list.setText("        " + greatName);
            } else {
                tv_great_list.setText(zanStatus + "," + greatName);
            }
            rl_great_list.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Headers are set again before the request, as reqCommend and publish also do, so each call
     * carries the session currently stored in prefs.
     */
    void getData(int classPerformanceId) {
        showProgress(true);
        myApp.initService(service);
        service.setHeader("user", prefs.userid().get());
        service.setHeader("session", prefs.session().get());
        service.setHeader("app-version", "1.0");
        try {
            // A null body or any exception shows the no-data view; only a returned body leads to
            // setData and refreshUi. The finally block hides the progress overlay on every path.
            ResponseEntity<ClassBehaviorDetail> re = service.getClassBehaviorDetail(classPerformanceId, classid, prefs.schoolid().get());
            classBehaviorDetail = re.getBody();
            if (classBehaviorDetail == null) {
                showNetBreakView();
                return;
            }
            setData();
            refreshUi();
        } catch (Exception e) {
            showNetBreakView();
            e.printStackTrace();
        } finally {
            showProgress(false);
        }
    }

    private void setData() {
        files.clear();
        if (classBehaviorDetail != null && classBehaviorDetail.classPerformance != null) {
            if (!TextUtils.isEmpty(classBehaviorDetail.classPerformance.filePath) && !TextUtils.isEmpty(classBehaviorDetail.classPerformance.fileName)) {
                // Paths and names are paired by index, and extra paths get an empty name. For
                // example, filePath "u1,u2" with fileName "n1" yields u1 named n1 and u2 named "".
                String[] fileurls = classBehaviorDetail.classPerformance.filePath.split(",");
                String[] filenames = classBehaviorDetail.classPerformance.fileName.split(",");
                for (int i = 0; i < fileurls.length; i++) {
                    File file = new File();
                    file.url = fileurls[i];
                    file.name = i < filenames.length ? filenames[i] : "";
                    files.add(file);
                }
            }
        }
        if (classBehaviorDetail != null && classBehaviorDetail.hcs != null) {
            // Class rows are taken from hcs only for unpublished posts (flag 0). readcount uses
            // the first entry of hcs whenever it has any entries.
            if (classBehaviorDetail.classPerformance.flag == 0) {
                for (int i = 0; i < classBehaviorDetail.hcs.length; i++) {
                    classBehaviorClazzs.add(classBehaviorDetail.hcs[i]);
                }
            }
            if (classBehaviorDetail.hcs.length != 0) {
                readcount = "阅读 " + classBehaviorDetail.hcs[0].readCount + "/" + classBehaviorDetail.hcs[0].stuCount;
            }
        }
        StringBuilder labelNamesBuilder = new StringBuilder();
        if (classBehaviorDetail != null && classBehaviorDetail.zhcpFormId != null && classBehaviorDetail.zhcpFormId.length != 0) {
            if (selectData == null) {
                selectData = new HashMap<>();
            }
            StringBuilder builder = new StringBuilder();
            // Example: zhcpFormId with ids 3 and 5 named X and Y, plus labelFormId with id 9 named
            // Z, gives selectData zhcp "3,5", appOther "9" and labelNames "X,Y,Z".
            for (int i = 0; i < classBehaviorDetail.zhcpFormId.length; i++) {
                builder.append(classBehaviorDetail.zhcpFormId[i].id).append(",");
                labelNamesBuilder.append(classBehaviorDetail.zhcpFormId[i].name).append(",");
            }
            String classificationStr = builder.toString();
            if (classificationStr.endsWith(",")) {
                classificationStr = classificationStr.substring(0, classificationStr.length() - 1);
            }
            if (classificationStr.length() != 0) {
                selectData.put("zhcp", classificationStr);
            }
        }
        if (classBehaviorDetail != null && classBehaviorDetail.labelFormId != null && classBehaviorDetail.labelFormId.length != 0) {
            if (selectData == null) {
                selectData = new HashMap<>();
            }
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < classBehaviorDetail.labelFormId.length; i++) {
                builder.append(classBehaviorDetail.labelFormId[i].id).append(",");
                labelNamesBuilder.append(classBehaviorDetail.labelFormId[i].name).append(",");
            }
            String labelStr = builder.toString();
            if (labelStr.endsWith(",")) {
                labelStr = labelStr.substring(0, labelStr.length() - 1);
            }
            if (labelStr.length() != 0) {
                selectData.put("appOther", labelStr);
            }
        }
        String labelNamesStr = labelNamesBuilder.toString();
        if (labelNamesStr.endsWith(",")) {
            labelNamesStr = labelNamesStr.substring(0, labelNamesStr.length() - 1);
        }
        // labelNames is replaced only when some name was collected, so an empty result keeps the
        // earlier value.
        if (labelNamesStr.length() != 0) {
            labelNames = labelNamesStr;
        }
    }

    /**
     * Hides the list, the sleep view and the progress overlay, then shows the no-data view.
     * getData calls it on a null body or an exception.
     */
    void showNetBreakView() {
        rl_sleep.setVisibility(View.GONE);
        ll_listview.setVisibility(View.GONE);
        rl_nodata.setVisibility(View.VISIBLE);
        rl_progress_tm.setVisibility(View.GONE);
    }

    void showProgress(boolean bl) {
        if (bl) {
            rl_progress_tm.setVisibility(View.VISIBLE);
        } else {
            rl_progress_tm.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the student list for this post. The class name is added only when the detail lists
     * exactly one class, the title only when it is known, and firstPicUrl uses the same picture
     * filter as sharing.
     */
    void jumpClassList() {
        Intent intent = new Intent(this, StudentListForClassBehaviorActivity_.class);
        intent.putExtra("classid", classid);
        if (classBehaviorDetail != null && classBehaviorDetail.hcs != null && classBehaviorDetail.hcs.length == 1) {
            intent.putExtra("classname", classBehaviorDetail.hcs[0].clazzName);
        }
        intent.putExtra("workid", workId);
        if (classBehaviorDetail != null && classBehaviorDetail.classPerformance != null && classBehaviorDetail.classPerformance.title != null) {
            intent.putExtra("workname", classBehaviorDetail.classPerformance.title);
        }
        if (files != null && files.size() != 0) {
            for (int i = 0; i < files.size(); i++) {
                if (!files.get(i).url.contains("?time=") && !files.get(i).url.contains("?type=file")) {
                    intent.putExtra("firstPicUrl", files.get(i).url);
                    break;
                }
            }
        }
        startActivity(intent);
    }
}
