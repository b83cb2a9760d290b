/*
 * Shows one education record fetched from `JXGYService`, with actions to edit, copy, publish, or
 * push it to a class card. `afterView` sets the request headers, resets the static fields and
 * starts `getData` on a background thread. That fetch fills `cultivationDetail`, then `setData`
 * derives the file list, class list, label ids and names and the feedback count. `refreshUi` then
 * binds a fresh `MyAdapter` and sets up the title bar from the record's flag. The nested holder
 * classes are static, so they read the shared static `workId` and `readcount` instead of instance
 * state.
 */
package cc.cybenia.edu.zksc.jxgy;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.ClassBehavior;
import cc.cybenia.edu.zksc.entity.ClassBehaviorClazz;
import cc.cybenia.edu.zksc.entity.ClassBehaviorDetail;
import cc.cybenia.edu.zksc.entity.CommonResult;
import cc.cybenia.edu.zksc.entity.File;
import cc.cybenia.edu.zksc.entity.Result;
import cc.cybenia.edu.zksc.homework.BaseGridViewDetailActivity;
import cc.cybenia.edu.zksc.homework.BaseGridViewDetailActivity_;
import cc.cybenia.edu.zksc.http.ClassRingService;
import cc.cybenia.edu.zksc.http.JXGYService;
import cc.cybenia.edu.zksc.utils.GetJurisdictionUtils;
import cc.cybenia.edu.zksc.view.TagLayout;

import com.umeng.analytics.MobclickAgent;
import com.cybenia.sc.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.rest.RestService;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;

@EActivity(com.cybenia.sc.R.layout.activity_educationdetail)
public class EducationDetailActivity extends BaseGridViewDetailActivity {

    @ViewById
    RelativeLayout rl_progress_tm;

    @ViewById
    RelativeLayout rl_right;

    @ViewById
    ImageView iv_back;

    @ViewById
    TextView save;

    @ViewById
    TextView tv_back_name;

    @ViewById
    TextView tv_title_name;

    @ViewById
    ImageView iv_right_button;
    @ViewById
    TextView tv_publish;

    @ViewById
    RelativeLayout rl_sleep;
    @ViewById
    RelativeLayout rl_nodata;

    @ViewById
    RelativeLayout titlebar;

    @ViewById
    RelativeLayout rl_publish;

    @ViewById
    LinearLayout ll_listview;

    @ViewById
    ListView listview;

    @ViewById
    TextView cancel;

    /**
     * Class id sent with the detail request and the class-card push, and handed to the student
     * list screen.
     */
    @Extra
    int classid;
    /**
     * Id of the record shown. It is the key for the detail fetch, publish, push and edit requests.
     */
    @Extra
    int workid;
    /**
     * Static copy of `workid`. The static `Holder3` has no access to instance fields, so it reads
     * this one. `afterView` resets it, so a value left by an earlier instance is overwritten.
     */
    private static int workId;
    private ClassBehaviorDetail cultivationDetail;
    private MyAdapter myAdapter;
    /**
     * Feedback summary text built in `setData` and read by the static `Holder0`. It is cleared in
     * `afterView` so a previous screen's count is not shown before new data arrives.
     */
    private static String readcount;

    /**
     * Mirror of `cultivation.flag`, set in `refreshUi`. It picks the copy or edit label in the
     * menu and is passed to the class rows.
     */
    private int flag;

    /**
     * Class rows for the list. `setData` fills it only when the record's flag is 0. For any other
     * flag it stays empty, so no class rows are shown.
     */
    private ArrayList<ClassBehaviorClazz> cultivationClazzs = new ArrayList<>();

    /**
     * Kept from the last popup built by `moreMenuPop`, so `commentHintPop` can reset its label
     * after a push is withdrawn.
     */
    private TextView tv_pushclasscard;
    /**
     * Permission results from `Classstyle`. The push menu item checks them before sending a push
     * or cancel request.
     */
    private boolean push;
    private boolean pushCancle;

    /**
     * Attachments parsed from the record's comma-separated path and name strings. It is cleared
     * and rebuilt on each load.
     */
    private ArrayList<File> files = new ArrayList<File>();
    /**
     * Selected label ids keyed by "zhcp" and "appOther", each a comma-joined id list. It is
     * created lazily and kept across reloads, then passed to the edit screen.
     */
    private Map<String, String> selectData;
    /**
     * Comma-joined names from both label lists. It is only assigned when non-empty, so an earlier
     * value stays when a reload has no labels.
     */
    private String labelNames;

    /**
     * Request body reused by every `pushWindowCard` call. It is cleared at the start of each call.
     */
    LinkedMultiValueMap<String, String> params = new LinkedMultiValueMap<>();

    @Pref
    MyPrefs_ prefs;

    @RestService
    JXGYService service;

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    }

    private final String mPageName = "EducationDetailActivity";

    /**
     * Runs once the injected views exist. Both REST services get their user and session headers
     * here before any request is made.
     */
    @AfterViews
    void afterView() {
        myApp.initService(service);
        service.setHeader("user", prefs.userid().get());
        service.setHeader("session", prefs.session().get());
        service.setHeader("app-version", "1.0");

        myApp.initService(classRingService);
        classRingService.setHeader("user", prefs.userid().get());
        classRingService.setHeader("session", prefs.session().get());

        // Sets up the inherited grid: three columns, each 231 design units wide, scaled to the
        // screen by `AutoUtils`.
        gvColumnWidth = AutoUtils.getPercentWidthSize(231, this);
        gvColumnNum = 3;
        isUseOnePicType = true;

        tv_title_name.setText("详情");
        // The right-hand title bar area stays hidden until `refreshUi` knows the record's flag.
        save.setVisibility(View.GONE);
        rl_right.setVisibility(View.GONE);

        // Static fields outlive the activity, so they are reset here. A stale count or id from an
        // earlier screen would otherwise show through.
        readcount = null;
        workId = 0;
        if (workid != 0) {
            workId = workid;
        }
        // `getData` runs on a background thread, so `Classstyle` runs straight after without
        // waiting for the fetch to finish.
        getData(workid);
        Classstyle();
    }

    @RestService
    ClassRingService classRingService;

    /**
     * Checks two permission keys for the current user and session through `GetJurisdictionUtils`.
     * The results are cached in `push` and `pushCancle` for the menu.
     */
    private void Classstyle() {
        push = GetJurisdictionUtils.getGetJurisdictionUtils().isHave(service, myApp,
                prefs.userid().get(), prefs.session().get(), "menu_classCard_cultivationTyle_push");
        pushCancle = GetJurisdictionUtils.getGetJurisdictionUtils().isHave(service, myApp,
                prefs.userid().get(), prefs.session().get(), "menu_classCard_cultivationTyle_cancelPush");

    }

    /**
     * Runs on the UI thread after each load, with a new adapter each time. Flag 1 shows the
     * more-menu icon and hides the publish bar. Flag 0 shows an edit label and the publish bar. A
     * null detail or any other flag leaves the title bar as it was.
     */
    @UiThread
    void refreshUi() {
        myAdapter = new MyAdapter();
        listview.setAdapter(myAdapter);
        if (cultivationDetail != null && cultivationDetail.cultivation != null && cultivationDetail.cultivation.flag == 1) {
            rl_right.setVisibility(View.VISIBLE);
            rl_publish.setVisibility(View.GONE);
            flag = 1;
            iv_right_button.setVisibility(View.VISIBLE);
            iv_right_button.setImageResource(R.drawable.more_menu);

        } else if (cultivationDetail != null && cultivationDetail.cultivation != null && cultivationDetail.cultivation.flag == 0) {
            iv_right_button.setVisibility(View.GONE);
            rl_right.setVisibility(View.VISIBLE);
            save.setVisibility(View.VISIBLE);
            flag = 0;
            rl_publish.setVisibility(View.VISIBLE);
            save.setText("编辑");
        }
    }

    /**
     * With flag 1, a tap opens the more menu. Otherwise it builds an intent for the add/edit
     * screen. If the record was not loaded, it shows a toast and returns without starting
     * anything.
     */
    @Click
    void rl_right() {
        if (cultivationDetail != null && cultivationDetail.cultivation != null && cultivationDetail.cultivation.flag == 1) {
            moreMenuPop();
        } else {
            Intent intent = new Intent(EducationDetailActivity.this, AddEducationActivity_.class);
            // `selectData` is a `HashMap` or null, so the cast only changes which `putExtra`
            // overload is used.
            intent.putExtra("labelData", (Serializable) selectData);
            intent.putExtra("labelNames", labelNames);
            if (cultivationDetail != null && cultivationDetail.cultivation != null && cultivationDetail.cultivation.flag == 1) {
                MobclickAgent.onEvent(EducationDetailActivity.this, "com_cybenia_sc_jxgy_swipe_copy");
                // For a copy, the class list is rebuilt with just the first class, and only when
                // exactly one class is attached. With two classes the copy gets an empty list.
                cultivationDetail.cultivation.clazzs = new ArrayList<>();
                if (cultivationDetail != null && cultivationDetail.hcs != null && cultivationDetail.hcs.length == 1) {
                    cultivationDetail.cultivation.clazzs.add(cultivationDetail.hcs[0]);
                }
                cultivationDetail.cultivation.files = files;
                intent.putExtra("raweducation", cultivationDetail.cultivation);
                intent.putExtra("type", "copy");
            } else if (cultivationDetail != null && cultivationDetail.cultivation != null && cultivationDetail.cultivation.flag == 0) {
                // For an edit, the record is sent with the current class and file lists and with
                // `workid`, so the editor updates the same record.
                cultivationDetail.cultivation.clazzs = cultivationClazzs;
                cultivationDetail.cultivation.files = files;
                intent.putExtra("raweducation", cultivationDetail.cultivation);
                intent.putExtra("type", "edit");
                intent.putExtra("workid", workid);
            } else {
                util.toast("获取数据失败，请重试", -1);
                return;

            }
            startActivity(intent);

        }
    }

    /**
     * Builds the full-screen menu shown under the title bar. The class-ring and recommend rows are
     * hidden, leaving copy and class-card push. It reads `cultivationDetail.cultivation` without a
     * null check, so it relies on `rl_right` having seen flag 1.
     */
    void moreMenuPop() {
        MobclickAgent.onEvent(EducationDetailActivity.this, "com_cybenia_sc_classbehavior_share");
        View popview = View.inflate(this, com.cybenia.sc.R.layout.popupwindow_share_classring, null);
        RelativeLayout classring = (RelativeLayout) popview.findViewById(R.id.rl_classring);
        RelativeLayout rl_copy = (RelativeLayout) popview.findViewById(R.id.rl_copy);
        RelativeLayout commend = (RelativeLayout) popview.findViewById(R.id.rl_commend);
        RelativeLayout rl_pushclasscard = (RelativeLayout) popview.findViewById(R.id.rl_Pushclasscard);

        rl_copy.setVisibility(View.VISIBLE);
        ImageView iv_result = (ImageView) popview.findViewById(R.id.iv_result);
        TextView tv_result = (TextView) popview.findViewById(R.id.tv_result);
        TextView tv_copy = (TextView) popview.findViewById(R.id.tv_copy);
        tv_pushclasscard = (TextView) popview.findViewById(R.id.tv_Pushclasscard);


        classring.setVisibility(View.GONE);
        commend.setVisibility(View.GONE);
        // With `cardPush` at 1 the row offers to cancel the push, otherwise to push.
        if (cultivationDetail.cultivation.cardPush == 1) {
            tv_pushclasscard.setText("取消推送");
        } else {
            tv_pushclasscard.setText("推送到班牌");
        }
        // The menu only opens for flag 1, so in practice this row shows the copy label.
        if (flag == 1) {
            tv_copy.setText("复制");
        } else {
            tv_copy.setText("编辑");
        }


        // Toggles the class-card push, but only if the user holds the matching permission. The
        // local `cardPush` is flipped as soon as the request is started, without waiting for the
        // server's answer.
        rl_pushclasscard.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (cultivationDetail.cultivation.cardPush == 0) {
                    if (push) {
                        pushWindowCard("1");
                        cultivationDetail.cultivation.cardPush = 1;
                    } else {
                        util.toast("您没有推送权限", -1);
                    }
                } else {
                    if (pushCancle) {
                        pushWindowCard("0");
                        cultivationDetail.cultivation.cardPush = 0;
                        tv_pushclasscard.setText("推送到班牌");
                    } else {
                        util.toast("您没有取消推送权限", -1);
                    }
                }
                pop.dismiss();
            }
        });
        // Same intent building as the edit path of `rl_right`. From this menu the record has flag
        // 1, so this leads to the copy branch.
        rl_copy.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();

                Intent intent = new Intent(EducationDetailActivity.this, AddEducationActivity_.class);
                intent.putExtra("labelData", (Serializable) selectData);
                intent.putExtra("labelNames", labelNames);
                if (cultivationDetail != null && cultivationDetail.cultivation != null && cultivationDetail.cultivation.flag == 1) {
                    MobclickAgent.onEvent(EducationDetailActivity.this, "com_cybenia_sc_jxgy_swipe_copy");
                    cultivationDetail.cultivation.clazzs = new ArrayList<>();
                    if (cultivationDetail != null && cultivationDetail.hcs != null && cultivationDetail.hcs.length == 1) {
                        cultivationDetail.cultivation.clazzs.add(cultivationDetail.hcs[0]);
                    }
                    cultivationDetail.cultivation.files = files;
                    intent.putExtra("raweducation", cultivationDetail.cultivation);
                    intent.putExtra("type", "copy");
                } else if (cultivationDetail != null && cultivationDetail.cultivation != null && cultivationDetail.cultivation.flag == 0) {
                    cultivationDetail.cultivation.clazzs = cultivationClazzs;
                    cultivationDetail.cultivation.files = files;
                    intent.putExtra("raweducation", cultivationDetail.cultivation);
                    intent.putExtra("type", "edit");
                    intent.putExtra("workid", workid);
                } else {
                    util.toast("获取数据失败，请重试", -1);
                    return;
                }
                startActivity(intent);
            }
        });
        // The popup fills the screen, so a tap on its own background closes it.
        popview.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });
        // `pop` is an inherited field, and it is reassigned each time a menu or dialog is shown.
        // It is focusable and a background drawable is set, so outside touches and the back key
        // can dismiss it.
        pop = new PopupWindow(popview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setAnimationStyle(com.cybenia.sc.R.style.AnimationFadePop);
        pop.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        pop.setTouchable(true);
        pop.showAsDropDown(titlebar);
    }

    /**
     * Confirmation dialog for withdrawing a class-card push. Confirming sends "0", clears
     * `cardPush` and resets the push label. It writes to `tv_pushclasscard`, so it needs
     * `moreMenuPop` to have run first.
     */
    void commentHintPop() {

        View view = View.inflate(this,
                com.cybenia.sc.R.layout.popwindow_comment_hint, null);

        final PopupWindow popupWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        TextView save = (TextView) view.findViewById(com.cybenia.sc.R.id.save);
        TextView cancel = (TextView) view.findViewById(com.cybenia.sc.R.id.cancel);

        TextView tv_title = (TextView) view.findViewById(com.cybenia.sc.R.id.tv_title);
        tv_title.setText("确定撤销班牌推送？");

        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();

            }

        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                pushWindowCard("0");
                cultivationDetail.cultivation.cardPush = 0;
                tv_pushclasscard.setText("推送到班牌");

            }
        });

        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(com.cybenia.sc.R.style.AnimationFadePop);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.showAsDropDown(titlebar);


    }

    void closePage() {
        finish();
    }

    /**
     * Posts the push state for this record and class on a background thread. A body with `result`
     * 1 gives a success toast for push or cancel. A null body or any other result gives a failure
     * toast, and any exception gives a network-error toast.
     */
    @Background
    void pushWindowCard(String push) {
        // `LinkedMultiValueMap.add` appends, so without this clear a second call would send two
        // values for each key.
        params.clear();
        params.add("cultivationIds", workid + "");
        params.add("classId", classid + "");
        params.add("cardPush", push);

        try {
            ResponseEntity<Result> response = classRingService.sendCardcultivation(params);
            Result result = response.getBody();
            if (result != null && result.result == 1) {
                if (push.equals("1")) {
                    util.toast("推送成功", -1);
                } else {
                    util.toast("取消推送成功", -1);
                }
            } else {
                util.toast("推送失败", -1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            util.toast("网络异常，请重试", -1);
        }
    }

    /**
     * Publishing needs at least one class on the record. Without one the user gets a toast instead
     * of the confirmation dialog.
     */
    @Click
    void tv_publish() {
        if (cultivationClazzs != null && cultivationClazzs.size() != 0) {
            setPopWindow();
        } else {
            util.toast("请输入班级", -1);
        }

    }

    /**
     * Centered confirm dialog warning that a published record can no longer be edited. Its text is
     * sized to 36 design units through `AutoUtils`. Confirming calls `publish`, cancelling only
     * dismisses.
     */
    void setPopWindow() {
        View view = LayoutInflater.from(this).inflate(R.layout.popwindow_complete_askforleave, null);
        TextView update = (TextView) view.findViewById(R.id.update);
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        TextView tv_updateDescri = (TextView) view.findViewById(R.id.tv_updateDescri);
        int addWight = AutoUtils.getPercentWidthSize(36);
        update.setText("确定");
        cancel.setText("取消");
        tv_updateDescri.setTextSize(TypedValue.COMPLEX_UNIT_PX, addWight);
        update.setTextSize(TypedValue.COMPLEX_UNIT_PX, addWight);
        cancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, addWight);
        tv_updateDescri.setText("发布就不能修改了呦~");

        pop = new PopupWindow(view, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.showAtLocation(rl_back, Gravity.CENTER, 0, 0);
        // Hides the progress overlay so it does not cover the dialog.
        rl_progress_tm.setVisibility(View.GONE);
        update.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                publish();
            }
        });
        cancel.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });

    }

    /**
     * Publishes the record for the stored school on a background thread, with `ifNotify` fixed to
     * "0". On `result` 1 it toasts and calls `iv_back`. Otherwise it shows the server's reason if
     * present, or a generic failure. The overlay is always hidden in `finally`.
     */
    @Background
    void publish() {
        showProgress(true);
        try {
            LinkedMultiValueMap<String, String> map = new LinkedMultiValueMap<String, String>();
            map.add("school", prefs.schoolid().get());
            map.add("id", String.valueOf(workid));
            map.add("ifNotify", "0");
            ResponseEntity<CommonResult> response = service.publish(map);
            CommonResult result = response.getBody();
            if (result != null && result.result == 1) {
                util.toast("发布成功~", -1);
                iv_back();
            } else if (result != null && result.reason != null) {
                util.toast(result.reason, -1);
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Opens the student list for this record with the class id, the static `workId` and, when
     * present, the single class's name and the title.
     */
    void jumpClassList() {
        Intent intent = new Intent(this, StudentListForEducationActivity_.class);
        intent.putExtra("classid", classid);
        if (cultivationDetail != null && cultivationDetail.hcs != null && cultivationDetail.hcs.length == 1) {
            intent.putExtra("classname", cultivationDetail.hcs[0].clazzName);
        }
        intent.putExtra("workid", workId);
        if (cultivationDetail != null && cultivationDetail.cultivation != null && cultivationDetail.cultivation.title != null) {
            intent.putExtra("workname", cultivationDetail.cultivation.title);
        }
        // Passes the first file whose URL contains neither marker as `firstPicUrl`. For example,
        // with "x?type=file" and then "y.jpg", it passes "y.jpg". If every URL has a marker, no
        // extra is added.
        if (files != null && files.size() != 0) {
            for (int i = 0; i < files.size(); i++) {
                if (files.get(i).url.contains("?time=") || files.get(i).url.contains("?type=file")) {

                } else {
                    intent.putExtra("firstPicUrl", files.get(i).url);
                    break;
                }
            }
        }
        startActivity(intent);
    }

    /**
     * Reloads the record, rebuilding the lists and the adapter.
     */
    void updateStatues() {
        getData(workid);
    }

    /**
     * Background fetch of the detail. The headers are applied again before the request. On success
     * `setData` runs here, and then `refreshUi` is queued on the UI thread. Any exception shows
     * the network-error view. The overlay is hidden in `finally` either way.
     */
    @Background
    void getData(int workid) {
        showProgress(true);
        myApp.initService(service);
        service.setHeader("user", prefs.userid().get());
        service.setHeader("session", prefs.session().get());
        service.setHeader("app-version", "1.0");
        try {
            ResponseEntity<ClassBehaviorDetail> response = service.getEducationDetail(workid, classid, prefs.schoolid().get());
            cultivationDetail = response.getBody();
            setData();
            refreshUi();
        } catch (Exception e) {
            showNetBreakView();
            e.printStackTrace();
        } finally {
            showProgress(false);
        }
    }

    /**
     * Derives all view state from `cultivationDetail`. The lists are cleared first, so a reload
     * does not duplicate rows.
     */
    private void setData() {
        files.clear();
        cultivationClazzs.clear();
        if (cultivationDetail != null && cultivationDetail.cultivation != null && (!TextUtils.isEmpty(cultivationDetail.cultivation.filePath) && !TextUtils.isEmpty(cultivationDetail.cultivation.fileName))) {
            String[] urls = cultivationDetail.cultivation.filePath.split(",");
            String[] names = cultivationDetail.cultivation.fileName.split(",");
            // filePath and fileName are split on commas and paired by position. For example,
            // "a.jpg,b.jpg" with "A,B" gives two files. A path without a name gets an empty name.
            for (int i = 0; i < urls.length; i++) {
                File file = new File();
                file.url = urls[i];
                file.name = i < names.length ? names[i] : "";
                files.add(file);
            }
        }
        // The class rows are taken only for flag 0. The feedback text always uses the first class.
        // For example, `submitCount` 12 and `stuCount` 40 give "反馈 12/40". With no classes,
        // `readcount` keeps its earlier value.
        if (cultivationDetail != null && cultivationDetail.hcs != null) {
            if (cultivationDetail.cultivation.flag == 0) {
                for (int i = 0; i < cultivationDetail.hcs.length; i++) {
                    cultivationClazzs.add(cultivationDetail.hcs[i]);
                }
            }
            if (cultivationDetail.hcs.length != 0) {
                readcount = "反馈 " + cultivationDetail.hcs[0].submitCount + "/" + cultivationDetail.hcs[0].stuCount;
            }

        }
        // One names builder serves both label lists. Names [A] and [B, C] give "A,B,C" in
        // `labelNames`.
        StringBuilder tempNames = new StringBuilder();
        if (cultivationDetail != null && cultivationDetail.zhcpFormId != null && cultivationDetail.zhcpFormId.length != 0) {
            // Created only when needed and never reset, so a key set by an earlier load stays in
            // the map.
            if (selectData == null) {
                selectData = new HashMap<String, String>();
            }
            StringBuilder tempIds = new StringBuilder();
            for (int i = 0; i < cultivationDetail.zhcpFormId.length; i++) {
                tempIds.append(cultivationDetail.zhcpFormId[i].id).append(",");
                tempNames.append(cultivationDetail.zhcpFormId[i].name).append(",");
            }
            String ids = tempIds.toString();
            // Drops the trailing comma from the loop. Ids 3 and 7 build "3,7,", which becomes
            // "3,7".
            if (ids.endsWith(",")) {
                ids = ids.substring(0, ids.length() - 1);
            }
            if (ids.length() != 0) {
                selectData.put("zhcp", ids);
            }
        }
        if (cultivationDetail != null && cultivationDetail.labelFormId != null && cultivationDetail.labelFormId.length != 0) {
            if (selectData == null) {
                selectData = new HashMap<String, String>();
            }
            StringBuilder tempIds = new StringBuilder();
            for (int i = 0; i < cultivationDetail.labelFormId.length; i++) {
                tempIds.append(cultivationDetail.labelFormId[i].id).append(",");
                tempNames.append(cultivationDetail.labelFormId[i].name).append(",");
            }
            String ids = tempIds.toString();
            if (ids.endsWith(",")) {
                ids = ids.substring(0, ids.length() - 1);
            }
            if (ids.length() != 0) {
                selectData.put("appOther", ids);
            }
        }
        // Same trailing-comma trim for the joined names.
        String temp = tempNames.toString();
        if (temp.endsWith(",")) {
            temp = temp.substring(0, temp.length() - 1);
        }

        if (temp.length() != 0) {
            labelNames = temp;
        }
    }

    /**
     * Hides the content and progress views and shows the no-data view after a failed fetch.
     */
    @UiThread
    void showNetBreakView() {
        rl_sleep.setVisibility(View.GONE);
        ll_listview.setVisibility(View.GONE);
        rl_nodata.setVisibility(View.VISIBLE);
        rl_progress_tm.setVisibility(View.GONE);
    }

    @UiThread
    void showProgress(boolean show) {
        if (show) {
            rl_progress_tm.setVisibility(View.VISIBLE);
        } else {
            rl_progress_tm.setVisibility(View.GONE);
        }
    }

    /**
     * Row layout: position 0 is the record header (type 0). When there are files, position 1 is
     * the attachment grid (type 1). Every later position is a class row (type 2).
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getViewTypeCount() {
            return 3;
        }

        /**
         * One header row, plus one row if there are files, plus one per class. Two files and three
         * classes give 5 rows.
         */
        @Override
        public int getCount() {
            if (files.size() == 0) {
                return cultivationClazzs.size() + 1;
            } else {
                return cultivationClazzs.size() + 2;
            }
        }

        @Override
        public int getItemViewType(int position) {
            if (files.size() == 0) {
                if (position == 0) {
                    return 0;
                } else {
                    return 2;
                }
            } else if (files.size() != 0) {
                if (position == 0) {
                    return 0;
                } else if (position == 1) {
                    return 1;
                } else {
                    return 2;
                }
            }
            return -1;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        /**
         * Turns a list position into an index into `cultivationClazzs` for class rows. With files,
         * position 4 maps to 2. Without files, position 3 maps to 2. For the header and file rows
         * the value is not used.
         */
        @Override
        public long getItemId(int position) {
            if (files.size() == 0) {
                if (position > 0) {
                    return position - 1;
                }
                return position;
            } else {
                if (files.size() != 0) {
                    if (position == 0) {
                        return position;
                    } else if (position != 1) {
                        return position - 2;
                    } else {
                        return position - 1;
                    }
                }
                return position;
            }
        }

        /**
         * Recycled views arrive per view type because `getViewTypeCount` is 3. `AutoUtils` scaling
         * is only applied to newly built views.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);
            int tempPos = (int) getItemId(position);

            if (convertView == null) {
                convertView = getViewByType(type);
                AutoUtils.auto(convertView);
            }
            switch (type) {
                case 0:
                    Holder0 holder0 = (Holder0) convertView;
                    holder0.show(cultivationDetail.cultivation, labelNames);
                    break;

                case 1:
                    Holder2 holder2 = (Holder2) convertView;
                    // The file row's `Holder_File` was added as the first child of the container
                    // in `getViewByType`, so it is fetched back from index 0.
                    Holder_File holder_file = (Holder_File) holder2.ll_content.getChildAt(0);
                    holder_file.show(files);
                    break;

                case 2:
                    Holder3 holder3 = (Holder3) convertView;
                    holder3.show(cultivationClazzs, tempPos, flag);
                    break;

            }
            return convertView;
        }

        /**
         * Builds rows through the generated `build` factories so their views are injected. The
         * file row wraps a `Holder_File` inside a `Holder2` container.
         */
        private View getViewByType(int type) {
            switch (type) {
                case 0:
                    return EducationDetailActivity_.Holder0_.build(EducationDetailActivity.this);
                case 1:
                    Holder2 holder2 = EducationDetailActivity_.Holder2_.build(EducationDetailActivity.this);
                    BaseGridViewDetailActivity.Holder_File holder_file = BaseGridViewDetailActivity_.Holder_File_.build(EducationDetailActivity.this);
                    holder2.ll_content.addView(holder_file);
                    return holder2;
                case 2:
                    return EducationDetailActivity_.Holder3_.build(EducationDetailActivity.this);
            }
            return null;
        }
    }

    /**
     * Class row. It reads the static `workId` because a static nested class cannot see the
     * activity's fields.
     */
    @EViewGroup(com.cybenia.sc.R.layout.item_feedback_class_educationdetail)
    static class Holder3 extends RelativeLayout {

        @ViewById
        TextView tv_classname;
        @ViewById
        TextView tv_num;
        @ViewById
        LinearLayout ll_linetop;
        @ViewById
        TextView tv_linebottom;
        private Context context;

        public Holder3(Context context) {
            super(context);
            this.context = context;
        }

        /**
         * The first row shows the top divider block, later rows the bottom line. Submission counts
         * and the tap-through to the student list only apply when flag is 1. A new click listener
         * replaces the old one on each bind.
         */
        private void show(ArrayList<ClassBehaviorClazz> cultivationClazzs, final int position, final int flag) {
            final ClassBehaviorClazz clazz = cultivationClazzs.get(position);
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
            if (clazz != null && flag == 1) {
                tv_num.setText(clazz.submitCount + "/" + clazz.stuCount);
            } else {
                tv_num.setText("");
            }
            setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (flag == 1) {
                        Intent intent = new Intent(context, StudentListForEducationActivity_.class);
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
     * Plain container row. Its `ll_content` hosts the attachment grid view.
     */
    @EViewGroup(com.cybenia.sc.R.layout.ll_fill)
    static class Holder2 extends RelativeLayout {
        @ViewById
        public LinearLayout ll_content;

        public Holder2(Context context) {
            super(context);

        }
    }

    /**
     * Header row showing the title, badge, tags, author, time, status and content.
     */
    @EViewGroup(com.cybenia.sc.R.layout.item_creat_class_educationdetail)
    static class Holder0 extends RelativeLayout {
        private Context context;

        public Holder0(Context context) {
            super(context);
            this.context = context;
        }

        @ViewById
        TextView tv_title;

        @ViewById
        ImageView iv_status;
        @ViewById
        TextView tv_promulgator;
        @ViewById
        TextView tv_content;
        @ViewById
        TagLayout tag_text;
        @ViewById
        TextView tv_num;
        @ViewById
        TextView tv_status;
        @ViewById
        TextView tv_time;
        @ViewById
        LinearLayout ll_num;

        /**
         * An excellent status takes priority over a recommend status for the badge. Tags come from
         * the type name followed by the label names, split on commas. For example, type "T" with
         * "A,B" gives three tags, the first orange and the rest green.
         */
        private void show(final ClassBehavior cultivation, String discplineName) {
            if (cultivation != null) {
                tv_title.setText(cultivation.title);
            }
            if (cultivation != null && cultivation.excellentStatus != null && cultivation.excellentStatus == 1) {
                iv_status.setVisibility(View.VISIBLE);
                iv_status.setImageResource(R.drawable.excellent);
            } else if (cultivation != null && cultivation.recommendStatus != null && cultivation.recommendStatus == 1) {
                iv_status.setVisibility(View.VISIBLE);
                iv_status.setImageResource(R.drawable.comment);
            } else {
                iv_status.setVisibility(View.GONE);
            }

            String tagName = "";
            if (cultivation != null && !TextUtils.isEmpty(cultivation.cultivationTypeName)) {
                if (!TextUtils.isEmpty(discplineName)) {
                    tagName = cultivation.cultivationTypeName + "," + discplineName;
                } else {
                    tagName = cultivation.cultivationTypeName;
                }
            }

            int textSize = AutoUtils.getPercentWidthSize(26);
            int padding = AutoUtils.getPercentWidthSize(2);
            int margin = AutoUtils.getPercentWidthSize(5);

            // Clears earlier tags so a recycled header does not add them twice.
            tag_text.removeAllViews();
            if (!TextUtils.isEmpty(tagName)) {
                String[] tagNames = tagName.split(",");
                for (int i = 0; i < tagNames.length; i++) {
                    TextView tv = new TextView(context);
                    if (i == 0) {
                        tv.setBackgroundResource(R.drawable.tag_shape_orange);
                        tv.setTextColor(Color.parseColor("#FF9900"));
                    } else {
                        tv.setBackgroundResource(R.drawable.tag_shape_green);
                        tv.setTextColor(Color.parseColor("#00cc99"));
                    }
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                    // Horizontal padding is nine times the base unit. Each tag gets a right margin
                    // of four units and vertical margins of five units.
                    tv.setPadding(padding * 9, padding, padding * 9, padding);
                    tv.setText(tagNames[i]);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    params.setMargins(0, margin, padding * 4, margin);
                    tv.setLayoutParams(params);
                    tag_text.addView(tv);
                }
            }

            if (cultivation != null && cultivation.userName != null) {
                String tempName = cultivation.userName;
                // Names longer than four characters are cut to three plus "...". A five-character
                // name shows its first three, and a four-character name is kept whole.
                if (cultivation.userName.length() > 4) {
                    tempName = cultivation.userName.substring(0, 3) + "...";
                }
                tv_promulgator.setText("发布：" + tempName);
            }

            // Flag 1 shows the feedback count and the release time with its first five characters
            // dropped, so the string must have at least five characters.
            if (cultivation != null && cultivation.flag == 1) {
                ll_num.setVisibility(View.VISIBLE);
                tv_status.setVisibility(View.GONE);
                if (cultivation.releaseTime != null) {
                    String tempTime = cultivation.releaseTime.substring(5);
                    tv_time.setText(tempTime);

                }

                if (readcount != null) {
                    tv_num.setText(readcount);
                } else {
                    tv_num.setText("");
                }

            } else if (cultivation != null && cultivation.flag == 0) {
                ll_num.setVisibility(View.GONE);
                tv_status.setVisibility(View.VISIBLE);
                if (cultivation.createTime != null) {
                    String tempTime = cultivation.createTime.substring(5);
                    tv_time.setText(tempTime);

                }
                tv_status.setText("等待发布");
            }

            if (cultivation != null && !TextUtils.isEmpty(cultivation.content)) {
                tv_content.setText(cultivation.content);
                tv_content.setVisibility(View.VISIBLE);
            } else {
                tv_content.setText("");
                tv_content.setVisibility(View.GONE);
            }
            // The header holds only a `Context`, so a tap on the count sends a broadcast with this
            // action string instead of calling the activity. It only does so for flag 1.
            ll_num.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cultivation != null && cultivation.flag == 1) {
                        MobclickAgent.onEvent(context, "com_cybenia_sc_jxgy_read_unread");
                        Intent intent = new Intent("cc.cybenia.edu.zksc.jxgy.EducationDetailActivity.jumpClassList");
                        context.sendBroadcast(intent);
                    }
                }
            });
        }
    }
}
