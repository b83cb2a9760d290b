/*
 * Shows one student's submitted cultivation record for the logged-in parent and lets them share it
 * to the class ring or recommend it or revoke the recommendation. getData fetches the record on a
 * background thread into cultivationDetail. refreshUi then rebuilds files from it on the UI thread
 * and binds a list with a header row, plus a file row when the record has files. The menu popup
 * reads the same cultivationDetail. Its recommend action posts the toggled status through
 * reqCommend, which calls getData again so the screen shows the server's new state.
 */
package cc.cybenia.edu.zksc.jxgy;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.ClassBehavior;
import cc.cybenia.edu.zksc.entity.ClassBehaviorDetail;
import cc.cybenia.edu.zksc.entity.File;
import cc.cybenia.edu.zksc.entity.Result;
import cc.cybenia.edu.zksc.homework.BaseGridViewDetailActivity;
import cc.cybenia.edu.zksc.homework.BaseGridViewDetailActivity_;
import cc.cybenia.edu.zksc.http.JXGYService;

import com.umeng.analytics.MobclickAgent;
import com.zhy.autolayout.utils.AutoUtils;
import com.cybenia.sc.R;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.rest.RestService;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;

@EActivity(R.layout.activity_firstscrretimtetable)
public class PatriarchSubmitEducationDetailActivity extends BaseGridViewDetailActivity {
    /**
     * Static so that the static nested Holder0 can read it for the header title, since a static
     * nested class cannot reach instance fields. It is therefore shared by every instance of this
     * screen.
     */
    static String workname;
    /**
     * The record id used for the first load in afterView and for the reload after a successful
     * recommend request.
     */
    int workid;
    int classid;
    String firstPicUrl;
    int teacherWorkId;
    /**
     * Sent with the detail request, the recommend request and the share intent.
     */
    int studentid;
    String studentname;
    int position;
    /**
     * Rebuilt by setData on each load. The adapter reads its size to choose between one and two
     * rows, and the share action reads its first entry to build a summary when the record has no
     * text.
     */
    private ArrayList<File> files = new ArrayList<File>();
    @Pref
    MyPrefs_ prefs;
    @RestService
    JXGYService service;
    /**
     * Null until the first successful response, so the menu button does nothing before the data
     * arrives. It is replaced as a whole on each reload.
     */
    private ClassBehaviorDetail cultivationDetail;

    @ViewById(R.id.tv_title_name)
    TextView tv_title_name;

    @ViewById(R.id.save)
    TextView save;

    @ViewById(R.id.titlebar)
    RelativeLayout titlebar;

    @ViewById(R.id.iv_right_button)
    ImageView iv_right_button;

    @ViewById(R.id.listview)
    protected ListView listview;

    @ViewById(R.id.ll_listview)
    LinearLayout ll_listview;

    @ViewById(R.id.rl_sleep)
    protected RelativeLayout rl_sleep;
    @ViewById(R.id.rl_progress_tm)
    RelativeLayout rl_progress_tm;
    @ViewById(R.id.rl_nodata)
    RelativeLayout rl_nodata;

    /**
     * Passed to both the page-start and page-end analytics calls so the two events pair up for
     * this screen.
     */
    private final String mPageName = "PatriarchSubmitEducationDetailActivity";

    /**
     * Runs once the views are bound. It sets the inherited grid fields (a column width scaled from
     * 231 layout units, 3 columns, single-picture mode) before any file row is built, then starts
     * the first load for workid.
     */
    @AfterViews
    void afterView() {
        MobclickAgent.onEvent(this, "com_cybenia_sc_jxgy_patriarch_detail");
        gvColumnWidth = AutoUtils.getPercentWidthSize(231, this);
        gvColumnNum = 3;
        isUseOnePicType = true;
        if (studentname != null) tv_title_name.setText(studentname);
        // The title bar's save text is hidden and its right icon becomes the menu button that
        // opens the popup.
        save.setVisibility(View.GONE);
        iv_right_button.setVisibility(View.VISIBLE);
        iv_right_button.setImageResource(R.drawable.more_menu);
        getData(workid);
    }

    /**
     * Bound by method name to the view with the same id. It builds a new popup on every tap and
     * stores it in the inherited pop field, which each option's listener dismisses before acting.
     */
    @Click
    void iv_right_button() {
        if (cultivationDetail != null) {
            MobclickAgent.onEvent(this, "com_cybenia_sc_jxgy_share");
            View view = View.inflate(this, R.layout.popupwindow_share_classring, null);
            RelativeLayout rl_classring = (RelativeLayout) view.findViewById(R.id.rl_classring);
            RelativeLayout rl_commend = (RelativeLayout) view.findViewById(R.id.rl_commend);
            ImageView iv_result = (ImageView) view.findViewById(R.id.iv_result);
            TextView tv_result = (TextView) view.findViewById(R.id.tv_result);
            // A cultivation marked excellent (excellentStatus 1) hides the recommend option
            // entirely. Otherwise the option toggles between revoke and recommend based on
            // recommendStatus. A detail with no cultivation or no parent record also hides the
            // recommend option, and one with no parent record hides the share to the class ring.
            if (cultivationDetail.cultivation == null || cultivationDetail.culParent == null || (cultivationDetail.cultivation.excellentStatus != null && cultivationDetail.cultivation.excellentStatus == 1)) {
                rl_commend.setVisibility(View.GONE);
            } else if (cultivationDetail.cultivation.recommendStatus != null && cultivationDetail.cultivation.recommendStatus == 1) {
                rl_commend.setVisibility(View.VISIBLE);
                tv_result.setText("撤消推荐");
                iv_result.setImageResource(R.drawable.result_revoke);
            } else {
                rl_commend.setVisibility(View.VISIBLE);
                tv_result.setText("成果推荐");
                iv_result.setImageResource(R.drawable.result_commend);
            }
            if (cultivationDetail.culParent == null) {
                rl_classring.setVisibility(View.GONE);
            }

            // A tap on the popup's root view, outside both options, only closes it.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pop.dismiss();
                }
            });
            // The share extras come from the parent record (title, id and class id), not from the
            // student's own record.
            rl_classring.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pop.dismiss();
                    Intent intent = new Intent(PatriarchSubmitEducationDetailActivity.this, AddShareActivity_.class);
                    intent.putExtra("title", cultivationDetail.culParent.title);
                    intent.putExtra("teacherWorkId", cultivationDetail.culParent.id);
                    intent.putExtra("studentid", studentid);
                    intent.putExtra("classid", cultivationDetail.culParent.classId);
                    // Uses the first parent path that carries neither the voice marker "?time="
                    // nor the file marker "?type=file", so only an image path is sent. For
                    // example, "a.amr?time=5,b.jpg" gives "b.jpg". When no path qualifies, no pic
                    // extra is added.
                    String[] pics = null;
                    if (cultivationDetail != null && cultivationDetail.culParent != null && !TextUtils.isEmpty(cultivationDetail.culParent.filePath)) {
                        pics = cultivationDetail.culParent.filePath.split(",");
                    }
                    if (pics != null && pics.length != 0) {
                        for (int i = 0; i < pics.length; i++) {
                            if (!pics[i].contains("?time=") && !pics[i].contains("?type=file")) {
                                intent.putExtra("pic", pics[i]);
                                break;
                            }
                        }
                    }
                    // The summary is the record's text when present. Otherwise it is a bracketed
                    // placeholder picked by the marker in the first file's url, or empty when
                    // there are no files. It is sent prefixed with the student name and a
                    // full-width colon.
                    String content = "";
                    if (cultivationDetail != null && cultivationDetail.cultivation != null && !TextUtils.isEmpty(cultivationDetail.cultivation.content)) {
                        content = cultivationDetail.cultivation.content;
                    } else {
                        if (files == null || files.size() == 0) {
                            content = "";
                        } else {
                            File file = files.get(0);
                            if (file.url.contains("?time=")) content = "[语音]";
                            else if (file.url.contains("?type=file")) content = "[文件]";
                            else content = "[图片]";
                        }
                    }
                    intent.putExtra("stucontent", studentname + "：" + content);
                    intent.putExtra("type", "cultivation");
                    startActivity(intent);
                }
            });
            // When the record is already recommended, revoking goes through the confirmation popup
            // first. Recommending is requested at once.
            rl_commend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pop.dismiss();
                    if (cultivationDetail.cultivation.recommendStatus != null && cultivationDetail.cultivation.recommendStatus == 1) {
                        commentHintPop();
                    } else {
                        reqCommend();
                    }
                }
            });
            // The popup fills the screen, takes focus and is anchored below the title bar. A
            // background drawable is set so that outside touches can dismiss it on older Android
            // versions.
            pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            pop.setBackgroundDrawable(new BitmapDrawable());
            pop.setAnimationStyle(R.style.AnimationFadePop);
            pop.setOutsideTouchable(true);
            pop.setFocusable(true);
            pop.setTouchable(true);
            pop.showAsDropDown(titlebar);
        }
    }

    /**
     * Confirmation popup shown before revoking a recommendation. Its local save view shadows the
     * activity's save field. Confirming closes the popup and calls reqCommend, and cancel only
     * closes it.
     */
    void commentHintPop() {
        View view = View.inflate(this, R.layout.popwindow_comment_hint, null);
        final PopupWindow commentPop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        TextView save = (TextView) view.findViewById(R.id.save);
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commentPop.dismiss();
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commentPop.dismiss();
                reqCommend();
            }
        });
        commentPop.setBackgroundDrawable(new BitmapDrawable());
        commentPop.setAnimationStyle(R.style.AnimationFadePop);
        commentPop.setOutsideTouchable(true);
        commentPop.setFocusable(true);
        commentPop.setTouchable(true);
        commentPop.showAsDropDown(titlebar);
    }

    /**
     * Runs on a background thread and asks the server to flip the recommend flag. A status of 1
     * sends "0". Any other value, including null, sends "1". Every path, including an exception,
     * hides the progress overlay again.
     */
    @Background
    void reqCommend() {
        showProgress(true);
        LinkedMultiValueMap<String, String> requestEntity = new LinkedMultiValueMap<String, String>();
        if (cultivationDetail.cultivation.recommendStatus != null) {
            if (cultivationDetail.cultivation.recommendStatus == 1) requestEntity.add("recommendStatus", "0");
            else requestEntity.add("recommendStatus", "1");
        } else requestEntity.add("recommendStatus", "1");

        // The ids are turned into strings by concatenation because the form map holds only String
        // values.
        requestEntity.add("pasteId", "" + cultivationDetail.cultivation.id);
        requestEntity.add("pastePid", "" + cultivationDetail.cultivation.pastePid);
        requestEntity.add("classId", "" + cultivationDetail.culParent.classId);
        requestEntity.add("studentId", "" + studentid);
        requestEntity.add("school", prefs.schoolid().get());
        requestEntity.add("userId", prefs.userid().get());
        try {
            // The service is initialised and its headers are set again on each call, so the
            // current user id and session from preferences are always sent.
            myApp.initService(service);
            service.setHeader("user", prefs.userid().get());
            service.setHeader("session", prefs.session().get());
            service.setHeader("app-version", "1.0");
            ResponseEntity<Result> response = service.recommend(requestEntity);
            // A result of 1 means success. -1 carries a server reason that is shown as is. Any
            // other value gets the generic failure message that matches the direction of the
            // request.
            if (response.getBody().result == 1) {
                showProgress(false);
                // This still reads the status from before the request, because cultivationDetail
                // is replaced only by the getData call that follows. The message therefore
                // reflects the action just taken.
                if (cultivationDetail.cultivation.recommendStatus != null && cultivationDetail.cultivation.recommendStatus == 1) {
                    util.toast("撤消成功！", -1);
                } else {
                    util.toast("提交成功！", -1);
                }
                // Sends a broadcast whose action is this class's name, then reloads, which redraws
                // the status label and menu options from the server's data.
                Intent intent = new Intent("PatriarchSubmitEducationDetailActivity");
                sendBroadcast(intent);
                getData(workid);
            } else if (response.getBody().result == -1) {
                util.toast(response.getBody().reason, -1);
                showProgress(false);
            } else {
                showProgress(false);
                if (cultivationDetail.cultivation.recommendStatus != null && cultivationDetail.cultivation.recommendStatus == 1) {
                    util.toast("撤消失败！", -1);
                } else {
                    util.toast("提交失败！", -1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            showProgress(false);
            util.toast("请求服务器失败！", -1);
        }
    }


    /**
     * Runs on the UI thread. It swaps the no-data view for the list and sets a new adapter on each
     * load instead of notifying the old one.
     */
    @UiThread
    void refreshUi() {
        setData();
        rl_nodata.setVisibility(View.GONE);
        ll_listview.setVisibility(View.VISIBLE);
        myAdapter = new MyAdapter();
        listview.setAdapter(myAdapter);
    }

    /**
     * The analytics page and session calls here are paired with those in onPause.
     */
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

    /**
     * Runs on a background thread. Any exception, including a failed request, leaves the earlier
     * cultivationDetail in place and shows the no-data view. The finally block hides the progress
     * overlay on both outcomes.
     */
    @Background
    void getData(int workId) {
        showProgress(true);
        myApp.initService(service);
        service.setHeader("user", prefs.userid().get());
        service.setHeader("session", prefs.session().get());
        service.setHeader("app-version", "1.0");
        try {
            Log.i("TAG", workId + "====" + studentid + "====" + prefs.schoolid().get());
            ResponseEntity<ClassBehaviorDetail> response = service.getPatriarchSubmitEducationDetail(workId, studentid, prefs.schoolid().get());
            cultivationDetail = response.getBody();
            // refreshUi rebuilds the file list on the UI thread before it creates the adapter,
            // because getCount and getItemViewType read files.
            refreshUi();
        } catch (Exception e) {
            showNetBreakView();
            e.printStackTrace();
        } finally {
            showProgress(false);
        }
    }

    private void setData() {
        // Clearing is needed because a reload after a recommend request calls this again. Without
        // it the files from the earlier load would stay in the list and be counted again.
        files.clear();
        // Paths and names are both split on commas and paired by index; a path without a name gets
        // an empty name. For example, "a.jpg,b.jpg" with "x,y" gives two File entries. Nothing is
        // built when fileName is empty, which leaves files empty and the list
        // at a single row.
        if (cultivationDetail != null && cultivationDetail.cultivation != null && cultivationDetail.cultivation.filePath != null && !TextUtils.isEmpty(cultivationDetail.cultivation.fileName)) {
            String[] filePath = cultivationDetail.cultivation.filePath.split(",");
            String[] fileName = cultivationDetail.cultivation.fileName.split(",");
            for (int i = 0; i < filePath.length; i++) {
                File file = new File();
                file.url = filePath[i];
                file.name = i < fileName.length ? fileName[i] : "";
                files.add(file);
            }
        }
    }

    /**
     * The network-failure state: only the no-data view stays visible, and the loading and progress
     * views are hidden.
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
        if (show) rl_progress_tm.setVisibility(View.VISIBLE);
        else rl_progress_tm.setVisibility(View.GONE);
    }

    int lastX = 0;
    int lastY = 0;

    /**
     * Records the raw touch position on down and up and logs each phase. The event is always
     * passed on to the superclass, so touch handling is otherwise unchanged.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                Log.e("TAG", "LinearLayout onTouchEvent 按住");
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                break;

            case MotionEvent.ACTION_MOVE:
                Log.e("TAG", "LinearLayout onTouchEvent 移动");
                break;


            case MotionEvent.ACTION_UP:
                Log.e("TAG", "LinearLayout onTouchEvent onTouch抬起");
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                break;

            default:

                break;
        }
        return super.onTouchEvent(event);
    }

    private MyAdapter myAdapter;


    /**
     * Row 0 is always the header (type 0). Row 1 (type 1) holds all files in one grid and appears
     * only when files is not empty. For example, three files give a count of 2, with types 0 and
     * 1. No files give a single header row.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            if (files != null && files.size() == 0) {
                return 1;
            }
            if (files != null && files.size() != 0) {
                return 2;
            }
            return 2;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            if (files != null && files.size() == 0) {
                return 0;
            }
            if (files != null && files.size() != 0) {
                if (position == 0) {
                    return 0;
                } else {
                    return 1;
                }
            }
            return -1;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        /**
         * Both rows report id 0 when files exist: position 0 returns 0 and position 1 returns 1 -
         * 1.
         */
        @Override
        public long getItemId(int position) {
            if (files != null && files.size() == 0) {
                return position;
            }
            if (files != null && files.size() != 0) {
                if (position == 0) {
                    return position;
                } else {
                    return position - 1;
                }
            }
            return position;
        }

        /**
         * Because getViewTypeCount returns 2, a recycled convertView always has the same type as
         * the row. The casts below therefore hold, and only newly built views need the AutoUtils
         * scaling.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int itemViewType = getItemViewType(position);
            View view = null;
            if (convertView == null) {
                view = getViewByType(itemViewType);
                AutoUtils.auto(view);
            } else {
                view = convertView;
            }
            switch (itemViewType) {
                case 0:
                    ((Holder0) view).show(cultivationDetail.cultivation);
                    break;
                case 1:
                    Holder2 holder2 = (Holder2) view;
                    // The file holder is the single child that getViewByType added to ll_content,
                    // so a recycled file row reuses it instead of adding a new one.
                    Holder_File holder_file = (Holder_File) holder2.ll_content.getChildAt(0);
                    holder_file.show(files);
                    break;

            }
            return view;
        }

        /**
         * Builds the generated subclasses, which inflate each layout and bind its ViewById fields.
         * For a file row, a grid holder from the base activity is placed inside the Holder2
         * wrapper.
         */
        private View getViewByType(int itemViewType) {
            switch (itemViewType) {
                case 0:
                    return PatriarchSubmitEducationDetailActivity_.Holder0_.build(PatriarchSubmitEducationDetailActivity.this);
                case 1:
                    Holder2 holder2 = PatriarchSubmitEducationDetailActivity_.Holder2_.build(PatriarchSubmitEducationDetailActivity.this);
                    Holder_File holder = BaseGridViewDetailActivity_.Holder_File_.build(PatriarchSubmitEducationDetailActivity.this);
                    holder2.ll_content.addView(holder);
                    return holder2;
            }
            return null;
        }
    }


    /**
     * Wrapper for the file row. Its ll_content receives one file holder when the row is first
     * built.
     */
    @EViewGroup(R.layout.item_behavior_patriarch_photo)
    static class Holder2 extends LinearLayout {

        public Holder2(Context context) {
            super(context);

        }

        @ViewById(R.id.ll_content)
        public LinearLayout ll_content;

    }

    /**
     * Header row with the record's title, release time, text and status label.
     */
    @EViewGroup(R.layout.item_behvior_patriarch_firstview)
    static class Holder0 extends RelativeLayout {

        public Holder0(Context context) {
            super(context);
        }

        @ViewById(R.id.tv_title)
        protected TextView tv_title;

        @ViewById(R.id.tv_status)
        protected TextView tv_status;

        @ViewById(R.id.tv_time)
        TextView tv_time;

        @ViewById(R.id.tv_content)
        protected TextView tv_content;

        /**
         * The title always comes from the static workname. The other fields are filled only when
         * cultivation is not null. Excellent status takes priority over recommended status, and
         * the label is hidden when neither applies. The text view is hidden when the text is
         * empty.
         */
        private void show(ClassBehavior cultivation) {
            tv_title.setText(workname);
            if (cultivation != null) {
                tv_time.setText(cultivation.releaseTime);
                tv_content.setText(cultivation.content);
                if (TextUtils.isEmpty(cultivation.content)) {
                    tv_content.setVisibility(View.GONE);
                } else {
                    tv_content.setVisibility(View.VISIBLE);
                }
                if (cultivation.excellentStatus != null && cultivation.excellentStatus == 1) {
                    tv_status.setVisibility(View.VISIBLE);
                    tv_status.setText("已评优");
                } else if (cultivation.recommendStatus != null && cultivation.recommendStatus == 1) {
                    tv_status.setVisibility(View.VISIBLE);
                    tv_status.setText("已推荐");
                } else {
                    tv_status.setVisibility(View.GONE);
                }
            }
        }
    }

}
