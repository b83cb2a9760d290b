/*
 * Shows the students of one class who have or have not opened one messenger item, with a tab for
 * each group and a count on each tab. When the views are ready a PullListHelper is created over
 * the list view and refreshed; it calls back into this activity for the raw JSON
 * (readListDataWithString, which does the REST call in getData) and then for parsed rows
 * (string2Object). The shared flag field picks which of the two parsed lists is returned and how
 * each row is drawn, and clicking a tab changes the flag and refreshes. getNetDataErr falls back
 * on cached data found under getCachedKey to choose between the list, an empty view and a
 * no-network view, and the nested Holder draws one student row.
 */
package cc.cybenia.edu.zksc.messenger;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cybenia.android.cache.Cache;
import cc.cybenia.android.pull.PullListHelper;
import cc.cybenia.android.pull.PullListWithString;
import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zksc.activity.BaseActivity;
import cc.cybenia.edu.zksc.activity.WebViewActivity_;
import cc.cybenia.edu.zksc.common.MyApplication;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.ReadClassBehavior;
import cc.cybenia.edu.zksc.entity.Student;
import cc.cybenia.edu.zksc.http.MessengerService;
import cc.cybenia.edu.zksc.utils.JsonUtils;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;
import com.cybenia.sc.R;
import com.zhy.autolayout.utils.AutoUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.androidannotations.rest.spring.annotations.RestService;
import org.springframework.http.ResponseEntity;

import java.util.ArrayList;

@EActivity(R.layout.activity_student_list)
public class StudentListForMessengerReadActivity
        extends BaseActivity implements PullListWithString<Student> {

    /**
     * Shared by every row: the default avatar is used while loading, for an empty URI and on
     * failure, and images are cached in memory and on disk. resetViewBeforeLoading(true) clears a
     * recycled ImageView first, so a row never briefly shows the previous student's portrait.
     */
    static DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.default_avatar_r) // resource or drawable
            .showImageForEmptyUri(R.drawable.default_avatar_r) // resource or drawable
            .showImageOnFail(R.drawable.default_avatar_r) // resource or drawable
            .resetViewBeforeLoading(true)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(false)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .displayer(new SimpleBitmapDisplayer())
            .build();

    @Bean
    MyApplication myApp;

    @Bean
    AndroidUtil util;

    @RestService
    MessengerService service;

    /**
     * Identifies the messenger item; it is sent to the service and is also part of the cache key.
     */
    @Extra
    int workid;
    @Extra
    String workname;
    @Extra
    int classid;
    @Extra
    String classname;

    @ViewById(R.id.tv_title_name)
    TextView tv_title_name;
    @ViewById(R.id.rl_nodata)
    RelativeLayout rl_nodata;
    @ViewById(R.id.rl_sleep)
    RelativeLayout rl_sleep;
    @ViewById(R.id.tv_sleep_msg)
    TextView tv_sleep_msg;
    @ViewById(R.id.pullListView)
    PullToRefreshListView pullListView;

    @Pref
    MyPrefs_ myPrefs;

    private final String mPageName = "StudentListForMessengerReadActivity";

    /**
     * Tab listeners are attached before the first refresh. The flag field starts at 0, so the
     * first load returns the first (read) list.
     */
    @AfterViews
    void afterView() {
        tv_sleep_msg.setText("没有获取到内容哦~");
        tv_title_name.setText("完成情况");
        // The helper drives the list by calling back into this activity through the
        // PullListWithString methods below.
        listHelper = new PullListHelper<Student>(pullListView, this, null, true);
        listHelper.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        initHeader();
        listHelper.refresh();
    }

    /**
     * Header tabs and their underline views, looked up by id in initHeader rather than injected.
     */
    private TextView tv_read, tv_unread, tv_line_read, tv_line_unread;

    private void initHeader() {
        tv_read = (TextView) findViewById(R.id.tv_read);
        tv_unread = (TextView) findViewById(R.id.tv_unread);
        tv_line_read = (TextView) findViewById(R.id.tv_line_read);
        tv_line_unread = (TextView) findViewById(R.id.tv_line_unread);
        // The flag is set before refresh so that string2Object returns the list for the chosen
        // tab; setView then restyles the two tabs.
        tv_read.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flag = 0;
                if (listHelper != null)
                    listHelper.refresh();
                setView(flag);
            }
        });
        tv_unread.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flag = 1;
                if (listHelper != null)
                    listHelper.refresh();
                setView(flag);
            }
        });
    }

    /**
     * 0   查看已读
     * 1   查看未读
     */
    private int flag = 0;

    /**
     * Only 0 and 1 change anything. The chosen tab gets the common colour and a visible underline,
     * and the other turns black with its underline gone; any other value leaves the tabs as they
     * are.
     */
    private void setView(int flag) {
        if (flag == 0) {
            tv_read.setTextColor(getResources().getColor(R.color.commoncolor));
            tv_line_read.setVisibility(View.VISIBLE);
            tv_unread.setTextColor(Color.parseColor("#000000"));
            tv_line_unread.setVisibility(View.GONE);
        } else if (flag == 1) {
            tv_unread.setTextColor(getResources().getColor(R.color.commoncolor));
            tv_line_unread.setVisibility(View.VISIBLE);
            tv_read.setTextColor(Color.parseColor("#000000"));
            tv_line_read.setVisibility(View.GONE);
        }
    }

    /**
     * Called from string2Object on every parse with the lengths of both lists, so both labels stay
     * current whichever tab is active; for example, 12 and 3 give labels ending in "(12)" and
     * "(3)".
     */
    void refreshUi(int readCount, int unreadCount) {
        tv_read.setText("已读(" + readCount + ")");
        tv_unread.setText("未读(" + unreadCount + ")");
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("StudentListForMessengerReadActivity"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("StudentListForMessengerReadActivity");
        MobclickAgent.onPause(this);
    }

    /**
     * The runnable runs at once on the calling thread, so the network call in getData runs on
     * whatever thread the helper uses when it calls back.
     */
    @Override
    public void runInBackgroundThread(Runnable r) {
        r.run();
    }

    @Override
    public void runInUIThread(Runnable r) {
        r.run();
    }

    @Override
    public Student[] readListData(boolean isCacheData) {
        return null;
    }

    /**
     * The Holder_ subclass is built only when there is no recycled view, and AutoUtils scales it
     * to the screen. The current flag is written into the student's type field, which the Holder
     * reads to choose the layout. If listHelper is null, s stays null and show returns without
     * drawing.
     */
    @Override
    public View getItemView(int position, View convertView) {
        if (convertView == null) {
            convertView = StudentListForMessengerReadActivity_.Holder_.build(this);
            AutoUtils.auto(convertView);
        }
        Student s = null;
        if (listHelper != null) {
            s = listHelper.getData().get(position);
            // This changes the shared Student object itself, not a copy.
            s.type = flag;
            convertView.setTag(s);
        }
        ((Holder) convertView).show(s, classid, workname);
        return convertView;
    }

    /**
     * The key is built from the runtime class name, the user id, the class id and the work id. For
     * example, user "42", class 7 and work 9 give a key ending in "42_7_9_List". The flag is not
     * part of the key, so both tabs use the same cache entry.
     */
    @Override
    public String getCachedKey() {
        return (getClass().getName()
                + myPrefs.userid().get()
                + "_" + classid
                + "_" + workid)
                + "_List";
    }

    /**
     * The refresh indicator is stopped first. With no cache at all only the no-network view is
     * shown; an empty cached list shows the empty view, and a non-empty one keeps the list
     * visible.
     */
    @Override
    public void getNetDataErr() {
        pullListView.onRefreshComplete(true, false);
        if (listHelper != null) {
            ArrayList<Student> listCacheData = listHelper.getCacheDataByKey();
            if (listCacheData == null) {
                showNetBreakView();
            } else {
                if (listCacheData.size() == 0)
                    setSleepView(true);
                else
                    setSleepView(false);
            }
        }
    }

    @Override
    public Cache.CachePolicy getListCachePolicy() {
        return new Cache.CacheFirstPolicy();
    }

    /**
     * resultCache is sent as the ResultMD5 header. The response body lands in the studentsData
     * field, and that field is returned here as the raw JSON for string2Object.
     */
    @Override
    public String readListDataWithString(boolean isCacheData, String resultCache) {
        getData(classid, resultCache);
        return studentsData;
    }

    /**
     * Written by getData and read right after it by readListDataWithString; it holds the last
     * response body, which may be null.
     */
    private String studentsData;

    /**
     * The local variable hides the field of the same name. A null result from parsing, or a null
     * list, counts as 0 for the header. A null parse result, or a flag other than 0 or 1, returns
     * null.
     */
    @Override
    public Student[] string2Object(boolean isCacheData, String data) {
        ReadClassBehavior studentsData = JsonUtils.fromJson(data, new TypeToken<ReadClassBehavior>() {
        });
        refreshUi(studentsData != null && studentsData.readsList != null ? studentsData.readsList.length : 0
                , studentsData != null && studentsData.unReadList != null ? studentsData.unReadList.length : 0);
        if (flag == 0) {
            if (studentsData != null)
                return studentsData.readsList;
        } else if (flag == 1) {
            if (studentsData != null)
                return studentsData.unReadList;
        }
        return null;
    }

    /**
     * initService and the four headers must be set on the service before the request, which is
     * made synchronously.
     */
    private void getData(int classId, String resultCache) {
        myApp.initService(service);
        service.setHeader("user", myPrefs.userid().get());
        service.setHeader("session", myPrefs.session().get());
        service.setHeader("ResultMD5", resultCache);
        service.setHeader("app-version", "1.0");
        // The school id preference is parsed with Integer.parseInt, so a missing or non-numeric
        // value throws NumberFormatException before any request is sent.
        ResponseEntity<String> rcr = service.getStudentForMessengerByRead(workid, classId, Integer.parseInt(myPrefs.schoolid().get()));
        studentsData = rcr.getBody();
    }

    private PullListHelper<Student> listHelper;

    /**
     * Of the three panels, only the no-network panel stays visible.
     */
    void showNetBreakView() {
        rl_sleep.setVisibility(View.GONE);
        pullListView.setVisibility(View.GONE);
        rl_nodata.setVisibility(View.VISIBLE);
    }

    /**
     * true shows only the empty panel; false shows only the list.
     */
    void setSleepView(boolean isShow) {
        if (isShow) {
            rl_sleep.setVisibility(View.VISIBLE);
            pullListView.setVisibility(View.GONE);
            rl_nodata.setVisibility(View.GONE);
        } else {
            rl_sleep.setVisibility(View.GONE);
            pullListView.setVisibility(View.VISIBLE);
            rl_nodata.setVisibility(View.GONE);
        }
    }

    void iv_back() {
        finish();
    }

    @EViewGroup(R.layout.item_student_for_messenger_group)
    static class Holder extends LinearLayout {

        @ViewById(R.id.ll_name_code)
        LinearLayout ll_name_code;
        @ViewById(R.id.tv_name)
        TextView tv_name;
        @ViewById(R.id.tv_code)
        TextView tv_code;
        @ViewById(R.id.tv_classname)
        TextView tv_classname;
        @ViewById(R.id.tv_time)
        TextView tv_time;
        @ViewById(R.id.portrait)
        ImageView portrait;
        @ViewById(R.id.rl_equipment)
        RelativeLayout rl_equipment;
        @ViewById(R.id.iv_mobile)
        ImageView iv_mobile;
        @ViewById(R.id.iv_mobile_model)
        TextView iv_mobile_model;

        /**
         * Kept so that the portrait click can start the detail activity.
         */
        private Context context;

        public Holder(Context context) {
            super(context);
            this.context = context;
        }

        @Pref
        MyPrefs_ myPrefs;

        /**
         * A type of 1 (the second tab) hides the device block, clears the time and widens the name
         * block to 580. Any other type shows the device model, the icon and the read time with a
         * width of 410. Portrait, name, code, class name and the click handler are then set for
         * both cases.
         */
        private void show(final Student student, int classid, String workname) {
            if (student == null) {
                return;
            }
            if (student.type == 1) {
                rl_equipment.setVisibility(View.GONE);
                ViewGroup.LayoutParams params = ll_name_code.getLayoutParams();
                tv_time.setText("");
                // The design-width value is turned into a pixel width for the current screen by
                // AutoUtils.
                params.width = AutoUtils.getPercentWidthSize(580);
                ll_name_code.setLayoutParams(params);
            } else {
                rl_equipment.setVisibility(View.GONE);
                rl_equipment.setVisibility(View.VISIBLE);
                if (null != student && !TextUtils.isEmpty(student.phoneModel)) {
                    iv_mobile_model.setText(student.phoneModel);
                } else {
                    iv_mobile_model.setText("");
                }
                // Platform "1" gets the Android icon. Platform "2" gets the iPad icon when the
                // model name contains "iPad" and the iPhone icon otherwise; any other shows none.
                iv_mobile.setImageDrawable(null);
                if (null != student && "1".equals(student.mobilePlatform)) {
                    iv_mobile.setImageResource(R.drawable.equipment_android);
                } else if (null != student && "2".equals(student.mobilePlatform)) {
                    if (null != student && !TextUtils.isEmpty(student.phoneModel)) {
                        if (student.phoneModel.contains("iPad")) {
                            iv_mobile.setImageResource(R.drawable.equipment_ipad);
                        } else {
                            iv_mobile.setImageResource(R.drawable.equipment_iphone);
                        }
                    }
                }
                ViewGroup.LayoutParams params = ll_name_code.getLayoutParams();
                params.width = AutoUtils.getPercentWidthSize(410);
                ll_name_code.setLayoutParams(params);
                if (null != student && !TextUtils.isEmpty(student.readTime)) {
                    tv_time.setText(student.readTime);
                } else {
                    tv_time.setText("");
                }
            }
            // Only values starting with "http" are loaded through ImageLoader, which includes
            // "https" URLs; anything else, null included, shows the default avatar.
            if (null != student && student.portrait != null && student.portrait.startsWith("http")) {
                ImageLoader.getInstance().displayImage(student.portrait,
                        portrait, options);
            } else {
                portrait.setImageResource(R.drawable.default_avatar_r);
            }
            if (null != student && !TextUtils.isEmpty(student.name)) {
                tv_name.setText(student.name);
            } else {
                tv_name.setText("");
            }
            // The assistant value is preferred over code, shown in parentheses; with assistant
            // empty and code "S01" the text becomes "(S01)".
            if (null != student && !TextUtils.isEmpty(student.assistant)) {
                tv_code.setText("(" + student.assistant + ")");
            } else if (null != student && !TextUtils.isEmpty(student.code)) {
                tv_code.setText("(" + student.code + ")");
            } else {
                tv_code.setText("");
            }
            // When className is null the text view is left unchanged.
            if (null != student && null != student.className) {
                tv_classname.setText(student.className);
            }

            // A new listener replaces the previous one on each bind, and it captures this row's
            // student. It opens WebViewActivity_ with a URL made from the APP_ROOT_URL preference
            // plus the student detail path and the student's id.
            portrait.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent it = new Intent(context, WebViewActivity_.class);
                    it.putExtra("url", myPrefs.APP_ROOT_URL().get()+"/zksc/app/page/student/studentDetail.html?studId=" + student.id);
                    context.startActivity(it);
                }
            });

        }

    }


}
