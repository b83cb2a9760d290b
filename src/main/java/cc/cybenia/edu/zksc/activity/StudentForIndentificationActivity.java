/*
 * Lets the user pick students from one class or one dormitory and hands the picks back to the
 * calling screen; the "flag" extra chooses which. initData reads the extras and starts a
 * PullListHelper load. readListData supplies either the list passed in or a server query, and
 * setData marks entries that appear in the "sellist" extra. Row holders, the select-all control
 * and update() share the static list, listHelper, flag and header views, so each checkbox change
 * rewrites one entry's isSelected flag and then recounts. save returns the whole list with its
 * flags, plus the position extras, under a result code that depends on the flag.
 */
package cc.cybenia.edu.zksc.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cybenia.android.cache.Cache;
import cc.cybenia.android.pull.PullList;
import cc.cybenia.android.pull.PullListHelper;
import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zksc.common.MyApplication;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.Student;
import cc.cybenia.edu.zksc.http.StudentService;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;
import com.cybenia.sc.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.rest.RestService;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * Implements the PullList callbacks; the activity passes itself as `this` to PullListHelper, which
 * calls readListData, getItemView, getCachedKey and the thread hooks below.
 */
public class StudentForIndentificationActivity extends BaseActivity
        implements PullList<Student>{

    @ViewById
    RelativeLayout rl_progress;
    @Bean
    AndroidUtil util;
    @RestService
    StudentService studentService;

    @ViewById
    TextView tv_back_name;
    @ViewById
    TextView tv_title_name;
    @ViewById
    PullToRefreshListView pullListView;
    /**
     * Static so the static Holder can read the root URL and the static-context code can read user
     * id and session.
     */
    @Pref
    static MyPrefs_ myPrefs;

    @AfterViews
    void initData() {
        // Kept in static fields so the static update() and Holder can reach them; onDestroy
        // releases them.
        select = (ImageView) findViewById(R.id.select);
        tv_select_num = (TextView) findViewById(R.id.tv_select_num);
        iv_back.setVisibility(View.GONE);
        cancel.setVisibility(View.VISIBLE);
        iv_right_button.setVisibility(View.GONE);
        save.setVisibility(View.VISIBLE);
        save.setText("确定");
        // Clears a flag left over from an earlier screen, since flag is static; if the intent
        // carries no "flag", getStringExtra leaves it null and neither mode branch below runs.
        flag = "";
        students = null;
        Intent intent = getIntent();
        flag = intent.getStringExtra("flag");
        list = (List<Student>) intent.getSerializableExtra("students");
        title = intent.getStringExtra("title");
        sellist = (List<Student>) intent.getSerializableExtra("sellist");

        if ("class".equals(flag)) {
            // Each missing int extra falls back to -1, and that value is then echoed back by save
            // and used in the cache key.
            parentPosition = intent.getIntExtra("parentPosition", -1);
            childPosition = intent.getIntExtra("childPosition", -1);
            classid = intent.getIntExtra("classid",-1);
        } else if ("dorm".equals(flag)) {
            dormid = intent.getIntExtra("dormid", -1);
            position = intent.getIntExtra("position", -1);

        }

        if (title != null) {
            tv_title_name.setText(title);
        }
        rl_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Select-all toggle: it flips the shared state, sets every entry's flag to match,
                // and shows either the full size or 0.
                isSelectAll = !isSelectAll;
                setCheck(isSelectAll);

                int selectid = 0;
                if (list != null && list.size() != 0) {
                    for (int i = 0; i < list.size(); i++) {
                        (list.get(i)).isSelected = isSelectAll;
                    }
                    // The cast requires list to be an ArrayList at runtime, or a
                    // ClassCastException is thrown.
                    listHelper.setData((ArrayList<Student>) list);

                }
                // For example, a list of 8 students shows "8" after selecting all and "0" after
                // clearing.
                if (isSelectAll) {
                    if (list != null) {
                        selectid = list.size();
                    }
                }
                tv_select_num.setText(String.valueOf(selectid));
            }
        });

        listHelper = new PullListHelper<Student>(pullListView,
                this, setCache);
        // DISABLED turns off the pull gestures, so loading happens only through the refresh() call
        // below.
        listHelper.setMode(PullToRefreshBase.Mode.DISABLED);
        // This assigns a static field, so the value also applies to every other PullListHelper
        // user after this screen opens.
        PullListHelper.DEFAULT_REFRESH_TIME = -1;

        listHelper.refresh();

    }

    private static boolean isSelectAll;

    /**
     * Both the cached and the network results go through setData, so either source gets the same
     * preselection from sellist.
     */
    private PullListHelper.SetCache<Student> setCache = new PullListHelper.SetCache<Student>() {

        @Override
        public ArrayList<Student> setCache(ArrayList<Student> cach) {

            return setData(cach);
        }

        @Override
        public ArrayList<Student> setNet(ArrayList<Student> cach) {

            return setData(cach);

        }

    };

    /** Marks the entries that are already in the passed-in selection. */
    private ArrayList<Student> setData(
            ArrayList<Student> cach) {
        // With no preselection, entries keep whatever flags they already carry. Example: sellist
        // ids {3, 5} and cached ids {1, 3, 4} give flags false, true, false.
        if (sellist != null && sellist.size() != 0) {
            if (cach != null && cach.size() != 0) {
                for (int i = 0; i < cach.size(); i++) {

                    // Reset first so an entry dropped from sellist does not stay marked from a
                    // previous load.
                    cach.get(i).isSelected = false;
                    for (int j = 0; j < sellist.size(); j++) {
                        if (cach.get(i).id == sellist.get(j).id) {
                            cach.get(i).isSelected = true;
                            break;
                        }
                    }
                }
            }
        }
        return cach;

    }

    static ImageView select ;
    @ViewById
    RelativeLayout rl_select;
    static TextView tv_select_num;
    /**
     * flag and list are static so Holder and update() can read them, and each new instance of this
     * screen overwrites them.
     */
    private static String flag;
    private static List<Student> list;
    private int position;
    private int dormid;
    private int parentPosition;
    private int childPosition;
    private int classid;
    private String title;

    private List<Student> sellist;

    /**
     * Swaps the select-all icon only; it changes neither the entries nor isSelectAll.
     */
    void setCheck(boolean b) {
        if (b) {
            select.setImageResource(R.drawable.xuanzhong_round);
        } else {
            select.setImageResource(R.drawable.weixuan_round);
        }
    }

    @Click
    void cancel() {
        finish();
    }

    @Click
    void save() {
        Intent intent = new Intent();
        if (listHelper != null) {
            // The whole list goes back, selected and unselected entries alike, so the caller must
            // filter on isSelected.
            intent.putExtra("students", (Serializable) listHelper.getData());
        }
        if ("class".equals(flag)) {
            intent.putExtra("parentPosition", parentPosition);
            intent.putExtra("childPosition", childPosition);
            intent.putExtra("classid", classid);
            setResult(ClazzHierarchyNewActivity.GET_STUDENT_RESULT_CODE, intent);
        } else if ("dorm".equals(flag)) {
            intent.putExtra("dormid", dormid);
            intent.putExtra("position", position);
            setResult(DormListActivity.GET_STUDENT_RESULT_CODE_DORM, intent);
        }
        finish();
    }

    private final String mPageName = "StudentForIndentificationActivity";

    public void onResume() {
        super.onResume();
        // mPageName identifies this screen in the Umeng page-start and page-end events.
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        // Clears the shared statics only if they still hold this instance's view, so closing an
        // older instance does not null the fields a newer one set.
        if (select == findViewById(R.id.select)) {
            listHelper = null;
            select = null;
            tv_select_num = null;
        }
        super.onDestroy();
    }

    @ViewById
    TextView save;
    @ViewById
    TextView cancel;
    @ViewById
    ImageView iv_back;

    @ViewById
    ImageView iv_right_button;
    @Bean
    MyApplication app;

    void showProgress(boolean show) {
        if (show) {
            rl_progress.setVisibility(View.VISIBLE);
        } else {
            rl_progress.setVisibility(View.GONE);
        }

    }

    @Override
    public void runInBackgroundThread(Runnable runnable) {
        // Runs the work inline on the calling thread rather than starting a new one.
        runnable.run();

    }

    private static PullListHelper<Student> listHelper;
    private Student[] students;
    @ViewById
    RelativeLayout rl_empty;

    /**
     * Shared by every row: the default avatar appears while loading and on an empty URI or a
     * failure, and images are cached in memory and on disk.
     */
    static       DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.default_avatar_r)
            .showImageForEmptyUri(R.drawable.default_avatar_r)
            .showImageOnFail(R.drawable.default_avatar_r)
            .resetViewBeforeLoading(true)
            .cacheInMemory(true).cacheOnDisk(true).considerExifParams(false)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .displayer(new SimpleBitmapDisplayer()).build();
    @Override
    public void runInUIThread(Runnable runnable) {
        // update() after each posted runnable keeps the selected count and the select-all icon in
        // step with the newly loaded data.
        runnable.run();
        update();

    }

    @Override
    public Student[] readListData(boolean remote) {
        // A list passed in through the intent wins, and the server is queried only when none was
        // given or it was empty.
        if (list != null && list.size() != 0) {
            students = new Student[list.size()];
            for (int i = 0; i < list.size(); i++) {
                students[i] = list.get(i);
            }
        } else {
            app.initService(studentService);
            // The user and session headers are set only when a user config exists; otherwise the
            // request goes out without them.
            if (app.getUserConfig() != null) {
                studentService.setHeader("user", app.getUserConfig().user);
                studentService.setHeader("session", myPrefs.session().get());
            }

            if ("class".equals(flag)) {
                // Class mode queries by class id with hasdorm=0 and sorttype=1; dorm mode queries
                // by dorm id with sorttype=3.
                MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
                params.add("clazz", String.valueOf(classid));

                params.add("hasdorm", "0");
                params.add("sorttype", "1");

                students = studentService.queryAllStudent(params).getBody();

            } else if ("dorm".equals(flag)) {
                MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
                params.add("dormid", String.valueOf(dormid));

                params.add("sorttype", "3");
                students = studentService.queryStudentByDorm(params).getBody();

            }

        }

        // Returns null when no list was passed in and flag matches neither mode, because students
        // was cleared in initData.
        return students;
    }

    @Override
    public View getItemView(final int position, View convertView) {

        if (convertView == null) {
            convertView = StudentForIndentificationActivity_.Holder_.build(this);
            AutoUtils.autoSize(convertView);
        }

        Holder holder = (Holder) convertView;
        CheckBox select = (CheckBox) holder
                .findViewById(R.id.select);
        // Detaches the previous row's listener before show() calls setChecked, so rebinding a
        // recycled row does not write its old position's flag.
        select.setOnCheckedChangeListener(null);
        // Re-points the shared list at the helper's data so the row listeners and save act on the
        // same entries.
        list = listHelper.getData();
        if (position < list.size()) {
            holder.show(list.get(position), position);
        }

        return convertView;
    }

    @Override
    public String getCachedKey() {

        // The key includes user and class so cached lists do not mix. Example: user id "7" and
        // class 12 give the class name + "7_12_List". Dorm mode keys under DormListActivity's name
        // with the dorm id instead.
        if ("class".equals(flag)) {
            return                      StudentForIndentificationActivity.class.getName() + myPrefs.userid().get()
                    + "_" + classid + "_List";
        } else   if ("dorm".equals(flag)) {
            return DormListActivity.class.getName() + myPrefs.userid().get() + "_"
                    + dormid + "_List";
        }
        return null;
    }

    @Override
    public void getNetDataErr() {
        // Ends the refresh indicator after a failed network load.
        pullListView.onRefreshComplete(true, false);

        if (listHelper != null) {
           ArrayList<Student> cacheDatas= listHelper.getCacheDataByKey();
            if(cacheDatas!=null){
                cacheDatas.size();
            }

        }

    }

    @Override
    public Cache.CachePolicy getListCachePolicy() {
        // A new Cache.CacheFirstPolicy instance is returned on each call.
        return new Cache.CacheFirstPolicy();
    }

    /** Refreshes the selected count and the select-all indicator. */
    private static void update() {
        // A load that ends after the screen was destroyed finds the views already released.
        if (tv_select_num == null) {
            return;
        }
        List<Student> list = null;
        // Counts selected entries; it stays 0 when the helper or its data is missing.
        int selectid = 0;
        if (listHelper != null) {
            list = listHelper.getData();

            if (list != null && list.size() != 0) {
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).isSelected) {
                        selectid++;
                    }
                }
            }
        }
        tv_select_num.setText("" + selectid);

        // Select-all shows as on only when every entry is selected. For example, 5 of 5 selected
        // sets it on, and 4 of 5 or an empty list sets it off.
        if (list != null && list.size() != 0) {
            if (selectid == list.size()) {
                select.setImageResource(R.drawable.xuanzhong_round);

                isSelectAll = true;
            } else {
                select.setImageResource(R.drawable.weixuan_round);

                isSelectAll = false;
            }
        } else {
            select.setImageResource(R.drawable.weixuan_round);
            isSelectAll = false;

        }

        // Redraws the rows so their checkboxes reflect the flags just counted.
        if(listHelper!=null){
            listHelper.notifyDataSetChanged();
        }
    }

    /**
     * A row view whose layout is inflated by the generated Holder_ class. show() binds one student
     * and wires its row listeners to that position.
     */
    @EViewGroup(R.layout.user_item)
    static class Holder extends RelativeLayout {

        @ViewById
        RelativeLayout rl_student;
        @ViewById
        ImageView portrait;
        @ViewById
        TextView name, clazzordormname;
        @ViewById
        CheckBox select;
        @ViewById
        TextView assistant;
        @ViewById
        TextView num;
        @ViewById
        RelativeLayout rl_select;
        private Context context;

        public Holder(Context context) {
            super(context);

            this.context = context;
        }

        public void show(final Student user, final int position) {

            // A null field shows as blank rather than keeping the text from the recycled row's
            // previous student.
            if (user.name != null) {
                name.setText(user.name);

            } else {
                name.setText("");
            }
            // The assistant field shows the student's assistant in class mode and the bed number
            // with "床" in dorm mode.
            if ("class".equals(flag)) {
                if (user.assistant != null) {
                    assistant.setText(user.assistant);

                } else {
                    assistant.setText("");
                }
            } else if ("dorm".equals(flag)) {
                if ( user.dorm!=null&&user.dorm.bed != null) {
                    assistant.setText(user.dorm.bed + "床");

                } else {
                    assistant.setText("");
                }
            }
            if (user.isSelected) {
                select.setChecked(true);
            } else {
                select.setChecked(false);
            }
            // Only URLs that start with "http" go to the image loader; any other value shows the
            // default avatar.
            if (user.portrait != null && user.portrait.startsWith("http")) {
                ImageLoader.getInstance().displayImage(user.portrait, portrait, options);

            } else {

                portrait.setImageResource(R.drawable.default_avatar_r);
            }
            // The second label shows the other grouping: the dorm name in class mode and the class
            // name in dorm mode.
            if ("class".equals(flag)) {
                if (user.dorm != null && user.dorm.name != null) {
                    clazzordormname.setText(user.dorm.name);

                } else {
                    clazzordormname.setText("");
                }
            } else if ("dorm".equals(flag)) {
                if (user.clazz !=null&&user.clazz.name != null) {
                    clazzordormname.setText(user.clazz.name);

                } else {
                    clazzordormname.setText("");
                }
            }

            if (user != null) {
                num.setText(String.valueOf(user.interfacciami));
            }
            // The listener captures this row's position. When the checkbox changes, it writes the
            // flag into the shared list and the helper, then recounts.
            select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {

                    if (list != null && position < list.size()) {
                        if (isChecked) {
                            list.get(position).isSelected = true;
                        } else {
                            list.get(position).isSelected = false;
                        }
                        if (listHelper != null) {
                            listHelper.setItemData(position,
                                    list.get(position));
                        }
                        update();
                    }
                }
            });

            rl_select.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (list != null && position < list.size()) {
                        // Tapping the row's select area inverts the flag from the checkbox's
                        // current state. The checkbox then follows through the
                        // notifyDataSetChanged call in update().
                        if (!select.isChecked()) {
                            list.get(position).isSelected = true;
                        } else {
                            list.get(position).isSelected = false;
                        }
                        if (listHelper != null) {
                            listHelper.setItemData(position,
                                    list.get(position));
                        }
                        update();
                    }
                }
            });

            // Tapping the student opens a WebViewActivity_ on a detail URL built from the stored
            // root URL and this row's student id.
            rl_student.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, WebViewActivity_.class);
                    intent.putExtra("url",
                            myPrefs.APP_ROOT_URL().get() + "/zksc/app/page/student/studentDetail.html?studId="
                                    + list.get(position).id);
                    context.startActivity(intent);

                }
            });

        }

    }
}
