/*
 * Searches students, classes or dormitories by keyword, lets the user tick results, and returns
 * the ticked items to the calling activity as a result. The category comes from the label in
 * tv_type, which getType maps to query type "1", "2" or "3". The popup from rl_type changes that
 * label, and the keyboard's search key refreshes the matching PullListHelper. Each refresh calls
 * readListData, which runs getContacts: it posts the keyword to StudentService, parses the reply
 * into the static students or clazzs array, and re-ticks items the caller passed in. Ticked ids
 * live in the static stus_select list, which is shared with the static row classes Holder and
 * Holder_cls; update enables the confirm button only while that list is non-empty, and rl_confirm
 * builds the result intent.
 */
package cc.cybenia.edu.zksc.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cybenia.android.cache.Cache;
import cc.cybenia.android.pull.PullList;
import cc.cybenia.android.pull.PullListHelper;
import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zksc.common.MyApplication;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.Clazz;
import cc.cybenia.edu.zksc.entity.Student;
import cc.cybenia.edu.zksc.fragment.HomePageFragment;
import cc.cybenia.edu.zksc.http.StudentService;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.androidannotations.rest.spring.annotations.RestService;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 *
 * @desc 数据查询（筛选）
 */
@EActivity(R.layout.activity_search)
public class SearchActivity_new extends BaseActivity {
    /**
     * Static so the static row classes can write toggled items back and notify the list;
     * initListView replaces both on every init.
     */
    private static PullListHelper<Student> listHelperForStu;
    private static PullListHelper<Clazz> listHelperForClazzOrDorm;
    @App
    MyApplication app;
    /**
     * Static so the static Holder can read the root URL for the detail page, and the list
     * callbacks can read the user id.
     */
    @Pref
    static MyPrefs_ myPrefs;
    // 学生
    @RestService
    StudentService studentService;

    @ViewById
    EditText search;
    @ViewById
    TextView cancel, tv_type;
    @ViewById
    ImageView iv_arrow;
    @ViewById(R.id.ll_bg)
    LinearLayout ll_bg;
    @ViewById(R.id.ll_title)
    LinearLayout ll_title;

    @Extra
    String webjump;
    /**
     * Compared with HomePageFragment.IDSEARCH in close to decide whether a broadcast is sent
     * before finishing.
     */
    @Extra
    String source;
    @Bean
    AndroidUtil util;

    /**
     * Resets the static search state before anything loads, since static fields outlive an earlier
     * instance of this screen. Nulling students and clazzs also makes rl_confirm treat the new
     * screen as not yet searched.
     */
    @AfterViews
    void init() {
        tv_sleep_msg.setText("查询不到结果~");
        keyString = "";
        Intent intent = getIntent();
        // Items the caller had already chosen; getContacts ticks them in matching results only
        // when rawtype names the same category.
        stuids_select = (ArrayList<Student>) intent.getSerializableExtra("students");//要筛选的学生
        classes_select = (ArrayList<Clazz>) intent.getSerializableExtra("classes");
        dorms_select = (ArrayList<Clazz>) intent.getSerializableExtra("dorms");
        // Defaults to -1 when absent, which matches none of the categories 1 to 3, so nothing is
        // pre-ticked.
        rawtype = intent.getIntExtra("rawtype", -1);
        students = null;
        clazzs = null;
        // stus_select is static and would otherwise still hold ids ticked on an earlier visit.
        if (stus_select != null) {
            stus_select.clear();
        }

        MobclickAgent.onEvent(this, "com_cybenia_sc_communication_search");
        initListView();
        addListener();
        showSoftInput();
    }
    /**
     * SHOW_FORCED asks the input method to open the keyboard right away, so typing can start
     * without tapping the field.
     */
    void showSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        imm.showSoftInput(search, InputMethodManager.SHOW_FORCED);// 显示软键盘
    }
    /**
     * Wires the search key and the 50-character limit to the field, and sets the starting category
     * label.
     */
    private void addListener() {
        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action runs a query. It is consumed even when the
                // trimmed keyword is empty, so blank input does nothing. The trimmed text becomes
                // keyString, which the rows use for highlighting, while readListData sends the
                // field text as typed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    util.hideSoftInput(SearchActivity_new.this);
                    String keyword = search.getText().toString().trim();
                    if (null != keyword && keyword.length() != 0) {
                        keyString = keyword;
                        // getShowType is 1 for classes and dorms, which share one list, and 0 for
                        // students.
                        if (getShowType() == 1) {
                            if (listHelperForClazzOrDorm != null) {
                                listHelperForClazzOrDorm.refresh();
                            }
                        } else {
                            if (listHelperForStu != null) {
                                listHelperForStu.refresh();
                            }
                        }
                    }

                    return true;
                }
                return false;
            }
        });
        // Sets the starting category label, which getType turns into the query type; any other
        // priorityType leaves the label unchanged.
        switch (priorityType) {
            case 1:
                tv_type.setText("学生");
                break;
            case 2:
                tv_type.setText("班级");
                break;
            case 3:
                tv_type.setText("宿舍");
                break;
        }
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String input = s.toString();
                if (input != null) {
                    // Caps input at 50 characters. setText fires this watcher again with exactly
                    // 50 characters, which passes, and the cursor moves to the end. For example,
                    // pasting 60 characters keeps the first 50.
                    if (input.length() > 50) {
                        util.toast("只能输入50个字符~", -1);
                        search.setText(input.substring(0, 50));
                        search.setSelection(50);
                    }
                    // The clear button shows only while the field has text; rl_deltext empties the
                    // field and so hides the button through this branch.
                    if (!TextUtils.isEmpty(input)) {
                        rl_deltext.setVisibility(View.VISIBLE);
                    } else {
                        rl_deltext.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent ev) {
        // Back closes the category popup first if it is open. Otherwise it leaves through close,
        // so the home-page broadcast is sent as well. In both cases the key is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (pop != null && pop.isShowing()) {
                pop.dismiss();
                return true;
            } else {
                close();
                return true;
            }
        }
        return super.onKeyDown(keyCode, ev);
    }

    /**
     * Creates one PullList and one helper for each kind of result; the two kinds never share an
     * adapter.
     */
    private void initListView() {
        // Loads student results. The helper calls readListData for each load.
        // runInBackgroundThread and runInUIThread both run the runnable directly, so getContacts
        // runs on whichever thread the helper calls from.
        pullListForStu = new PullList<Student>() {
            @Override
            public void runInBackgroundThread(Runnable runnable) {
                runInBackground(runnable);
            }

            @Override
            public void runInUIThread(Runnable runnable) {
                runInUiWithStu(runnable);
            }

            @Override
            public Student[] readListData(boolean isFirst) {
                String keyword = search.getText().toString();
                String type = getType();
                // A first load resets lastId to 0; a later load takes the id of the last item the
                // helper already holds.
                if (isFirst) {
                    lastId = 0;
                } else {
                    ArrayList<Student> largers = listHelperForStu.getData();
                    lastId = largers.get(largers.size() - 1).id;
                }
                // The progress overlay is shown and hidden around the synchronous call. The value
                // returned is whatever getContacts left in the static students array.
                showProgress(true);
                getContacts(keyword, type);
                showProgress(false);
                return students;
            }

            @Override
            public View getItemView(int index, View cache) {
                // Builds the generated Holder_ subclass on first use and scales it with AutoUtils;
                // a recycled view is reused as it is.
                if (cache == null) {
                    cache = SearchActivity_new_.Holder_.build(SearchActivity_new.this);
                    AutoUtils.autoSize(cache);
                }
                Holder h = (Holder) cache;
                CheckBox cb = (CheckBox) h.findViewById(R.id.select);
                // Detaches the previous row's listener before show calls setChecked. Otherwise
                // rebinding a recycled view would fire the old listener and toggle the item that
                // view showed before.
                cb.setOnCheckedChangeListener(null);
                // If the index lies beyond the current students array, the recycled view keeps its
                // old content.
                if (index < students.length) {
                    h.show(students[index], index);
                }
                return cache;
            }

            // Both lists build this same key from the current user id, ending in _List1.
            @Override
            public String getCachedKey() {
                //cacheCode,再用id区分
                return "SearchActivity_new" + myPrefs.userid().get() + "_List" + 1;
            }


            // Hides the progress overlay that readListData showed and reports the failure with a
            // toast.
            @Override
            public void getNetDataErr() {
                showProgress(false);
                util.toast("查询失败，请重试", -1);
            }

            @Override
            public Cache.CachePolicy getListCachePolicy() {
                return new Cache.OnlyNetPolicy();
            }
        };
        // Same flow as the student list, but for classes and dorms. These share the clazzs array
        // and the Holder_cls rows, and getType decides which of the two the query asks for.
        pullListForClazzOrDorm = new PullList<Clazz>() {
            @Override
            public void runInBackgroundThread(Runnable runnable) {
                runInBackground(runnable);
            }

            @Override
            public void runInUIThread(Runnable runnable) {
                runInUiWithClaOrDorm(runnable);
            }

            @Override
            public Clazz[] readListData(boolean isFirst) {
                String keyword = search.getText().toString();
                String type = getType();
                if (isFirst) {
                    lastId = 0;
                } else {
                    ArrayList<Clazz> largers = listHelperForClazzOrDorm.getData();
                    lastId = largers.get(largers.size() - 1).id;
                }
                showProgress(true);
                getContacts(keyword, type);
                showProgress(false);
                return clazzs;
            }

            // Same recycling as the student rows: the old checkbox listener is removed before show
            // sets the box.
            @Override
            public View getItemView(int index, View cache) {
                if (cache == null) {
                    cache = SearchActivity_new_.Holder_cls_.build(SearchActivity_new.this);
                    AutoUtils.autoSize(cache);
                }
                Holder_cls h = (Holder_cls) cache;
                CheckBox cb = (CheckBox) h.findViewById(R.id.select);
                cb.setOnCheckedChangeListener(null);
                if (index < clazzs.length) {
                    h.show(clazzs[index], index);
                }
                return cache;
            }

            @Override
            public String getCachedKey() {
                //cacheCode,再用id区分
                return "SearchActivity_new" + myPrefs.userid().get() + "_List" + 1;
            }


            @Override
            public void getNetDataErr() {
                showProgress(false);
                util.toast("查询失败，请重试", -1);
            }

            @Override
            public Cache.CachePolicy getListCachePolicy() {
                return new Cache.OnlyNetPolicy();
            }
        };
        // DISABLED turns off the pull gestures, so these lists load through the refresh calls from
        // the search action.
        listHelperForStu = new PullListHelper<Student>(pullListViewForStu, pullListForStu);
        listHelperForStu.setMode(PullToRefreshBase.Mode.DISABLED);
        listHelperForClazzOrDorm = new PullListHelper<Clazz>(pullListViewForClazzOrDorm, pullListForClazzOrDorm);
        listHelperForClazzOrDorm.setMode(PullToRefreshBase.Mode.DISABLED);
        // DEFAULT_REFRESH_TIME is a static field, so -1 applies to every PullListHelper in the
        // process, not just these two.
        PullListHelper.DEFAULT_REFRESH_TIME = -1;
    }

    /**
     * After the list's UI work runs, updates the confirm button only when results exist, so ids
     * pre-ticked by getContacts enable it.
     */
    void runInUiWithStu(Runnable runnable) {
        runnable.run();
        if (students != null && 0 != students.length) {
            update(this);
        }
    }

    void runInUiWithClaOrDorm(Runnable runnable) {
        runnable.run();
        if (clazzs != null && 0 != clazzs.length) {
            update(this);
        }
    }

    /**
     * Runs the task directly on the calling thread rather than starting a new one.
     */
    void runInBackground(Runnable runnable) {
        runnable.run();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with onPageStart in onResume, so the analytics SDK times this screen under
        // mPageName.
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(this);
    }

    private PullList<Student> pullListForStu;
    private PullList<Clazz> pullListForClazzOrDorm;

    @ViewById
    PullToRefreshListView pullListViewForStu, pullListViewForClazzOrDorm;
    /**
     * Static so the static update method can enable or grey out the confirm button when the row
     * classes call it.
     */
    @ViewById
    static RelativeLayout rl_confirm;
    @ViewById
    static TextView tv_confirm;
    @ViewById
    RelativeLayout rl_deltext,rl_empty,rl_progress,rl_type;
    @ViewById
    LinearLayout ll_list;
    @ViewById
    TextView tv_sleep_msg;
    /**
     * Ids of ticked items, students or classes and dorms alike. It is shared by both row classes
     * and read by rl_confirm, and getContacts clears it on every query.
     */
    private static List<Integer> stus_select = new ArrayList<Integer>();//所有选中id
    private ArrayList<Student> stuids_select;//要筛选的学生,
    private ArrayList<Clazz> classes_select,dorms_select;//要筛选的班级，宿舍
    /**
     * Pre-chosen classes or dorms that the latest query did not return; rl_confirm appends them so
     * the result still contains them.
     */
    private ArrayList<Clazz> classes_select_temp = new ArrayList<>();//筛选的班级，宿舍
    private int rawtype;
    /**
     * Pre-chosen students that the latest query did not return; rl_confirm appends them to the
     * returned list.
     */
    private ArrayList<Student> stuids_select_temp = new ArrayList<>();//筛选的学生

    /**
     * Latest query results, static so rows can update them by position; null until a query of that
     * kind has run on this screen.
     */
    private static Student[] students;
    private static Clazz[] clazzs;
    /**
     * Trimmed keyword of the last search, used by the rows to highlight the match.
     */
    private static String keyString;
    /**
     * These must match the labels written to tv_type, since getType compares against them.
     */
    private final String TYPE_STU = "学生", TYPE_CLAZZ = "班级", TYPE_DORM = "宿舍";
    private final String mPageName = "SearchActivity_new";
    private int lastId = 0;
    /**
     * Shared image options: the default avatar shows while loading, for an empty URL and on
     * failure, and loaded images are cached in memory and on disk.
     */
    static DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.default_avatar_r) // 设置图片加载或解码过程中的默认显示
            .showImageForEmptyUri(R.drawable.default_avatar_r) // 设置图片URL为空时显示
            .showImageOnFail(R.drawable.default_avatar_r) // 设置图片加载或解码失败显示
            .resetViewBeforeLoading(true) // 设置图片加载前重置ImageView
            .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
            .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
            .considerExifParams(false) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .displayer(new SimpleBitmapDisplayer())// 可以在此处修改成圆角或者圆形图片

            .build();

    // 一个itemview
    @EViewGroup(R.layout.lvitem_student)
    static class Holder extends RelativeLayout {
        /**
         * Bound by view id from lvitem_student in the generated Holder_ subclass.
         */
        RelativeLayout rl_select, rl_student,rl_out;
        TextView name, assistant, clazzname, dormname;
        TextView tv_out;
        CheckBox select;
        ImageView portrait;

        private Context context;

        public Holder(Context context) {
            super(context);

            this.context = context;
        }

        /**
         * Binds one student into the row and rewires its click handlers to the given position,
         * which indexes the static students array.
         */
        public void show(final Student student, final int position) {
            rl_out.setVisibility(GONE);
            if (student.name != null) {
                SpannableStringBuilder style = new SpannableStringBuilder(student.name);
                ForegroundColorSpan fcs_color = new ForegroundColorSpan(getResources().getColor(R.color.commoncolor));
                // Highlights the first case-insensitive match of keyString. For example, name "Li
                // Lei" with keyString "lei" gives start 3 and end 6, so the span covers "Lei". An
                // empty keyString gives start 0 and end 0, and a missing match gives -1; the check
                // skips both.
                int start = student.name.toLowerCase().indexOf(keyString.toLowerCase());
                int end = start + keyString.length();
                if (start >= 0 && end >= 0 && start < end) {
                    style.setSpan(fcs_color, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                name.setText(style);
            } else {
                name.setText("");
            }
            // repeat marks a name shared by several results, and the code is then shown so
            // same-named students can be told apart.
            if (student.repeat) {
                assistant.setText(student.code);
            } else {
                assistant.setText("");
            }

            if (student.isSelected) {
                select.setChecked(true);
            } else {
                select.setChecked(false);
            }
            // Only values starting with http are loaded; anything else, null included, shows the
            // default avatar.
            if (student.portrait != null && student.portrait.startsWith("http")) {
                ImageLoader.getInstance().displayImage(student.portrait, portrait, options);
            } else {
                portrait.setImageResource(R.drawable.default_avatar_r);
            }

            if (student.clazz != null && student.clazz.name != null) {
                clazzname.setText(student.clazz.name);
            } else {
                clazzname.setText("");
            }
            if (student.dorm != null && student.dorm.name != null) {
                dormname.setText(student.dorm.name);
            } else {
                dormname.setText("");
           }
            // Keeps isSelected and stus_select in step with the box, then writes the item back to
            // the helper and refreshes the list and the confirm button.
            select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                    if (students != null && position < students.length) {
                        if (isChecked) {
                            students[position].isSelected = true;
                            // The id is boxed with new Integer, so the list's remove works by
                            // value and not by position.
                            stus_select.add(new Integer(students[position].id));
                        } else {
                            students[position].isSelected = false;
                            stus_select.remove(new Integer(students[position].id));
                        }
                        if (listHelperForStu != null) {
                            listHelperForStu.setItemData(position, students[position]);
                            listHelperForStu.notifyDataSetChanged();
                        }
                        update(context);
                    }
                }
            });
            // Tapping the select area flips the state based on the box's current value without
            // calling setChecked. The notify rebinds the row, and show then sets the box from
            // isSelected while its listener is detached.
            rl_select.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (students != null && position < students.length) {
                        if (!select.isChecked()) {
                            students[position].isSelected = true;
                            stus_select.add(new Integer(students[position].id));
                        } else {
                            students[position].isSelected = false;
                            stus_select.remove(new Integer(students[position].id));
                        }
                        if (listHelperForStu != null) {
                            listHelperForStu.setItemData(position, students[position]);
                            listHelperForStu.notifyDataSetChanged();
                        }
                        update(context);
                    }
                }
            });
            // Tapping the rest of the row opens the student's detail page in WebViewActivity_,
            // with a URL built from the stored root URL and the student id.
            rl_student.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, WebViewActivity_.class);
                    intent.putExtra("url", myPrefs.APP_ROOT_URL().get() + "/zksc/app/page/student/studentDetail.html?studId=" + students[position].id);
                    context.startActivity(intent);
                }
            });
        }
    }
    @EViewGroup(R.layout.lvitem_student)
    static class Holder_cls extends RelativeLayout {

        /**
         * Only the name and the box of the shared student row layout are bound for classes and
         * dorms.
         */
        TextView name;
        CheckBox select;

        private Context context;

        public Holder_cls(Context context) {
            super(context);

            this.context = context;
        }

        /**
         * Same highlight and tick logic as Holder.show, applied to the clazzs array.
         */
        public void show(final Clazz clazz, final int position) {
            if (clazz.name != null) {
                SpannableStringBuilder style = new SpannableStringBuilder(clazz.name);
                ForegroundColorSpan fcs_color = new ForegroundColorSpan(getResources().getColor(R.color.commoncolor));
                int start = clazz.name.toLowerCase().indexOf(keyString.toLowerCase());
                int end = start + keyString.length();
                if (start >= 0 && end >= 0 && start < end) {
                    style.setSpan(fcs_color, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                name.setText(style);
            } else {
                name.setText("");
            }

            if (clazz.isSelected) {
                select.setChecked(true);
            } else {
                select.setChecked(false);
            }
            select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    // Ticking writes isSelected on the shared clazzs item and adds or removes its
                    // boxed id, then refreshes the row data and the confirm button.
                    if (isChecked) {
                        clazzs[position].isSelected = true;
                        stus_select.add(new Integer(clazzs[position].id));
                    } else {
                        clazzs[position].isSelected = false;
                        stus_select.remove(new Integer(clazzs[position].id));
                    }
                    if (listHelperForClazzOrDorm != null) {
                        listHelperForClazzOrDorm.setItemData(position, clazzs[position]);
                        listHelperForClazzOrDorm.notifyDataSetChanged();
                    }
                    update(context);
                }
            });
            // A tap anywhere on the row toggles the selection, following the same flow as the
            // student select area.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clazzs != null && position < clazzs.length) {
                        if (!select.isChecked()) {
                            clazzs[position].isSelected = true;
                            stus_select.add(new Integer(clazzs[position].id));
                        } else {
                            clazzs[position].isSelected = false;
                            stus_select.remove(new Integer(clazzs[position].id));
                        }
                        if (listHelperForClazzOrDorm != null) {
                            listHelperForClazzOrDorm.setItemData(position, clazzs[position]);
                            listHelperForClazzOrDorm.notifyDataSetChanged();
                        }
                        update(context);
                    }
                }
            });
        }

    }

    /**
     * Empties the field, which hides this button through the TextWatcher, and clears the list of
     * the current category. keyString keeps its old value until the next search.
     */
    @Click
    void rl_deltext() {
        search.setText("");
        String type = getType();
        if ("1".equals(type)) {
            if (listHelperForStu != null) {
                listHelperForStu.clearAdapter();
            }
        } else if ("2".equals(type) || "3".equals(type)) {
            if (listHelperForClazzOrDorm != null) {
                listHelperForClazzOrDorm.clearAdapter();
            }
        }
    }

    private PopupWindow pop;

    /**
     * Set to false while the popup is open, so repeated taps on rl_type do not stack popups; the
     * dismiss listener sets it back.
     */
    private boolean isClick = true;

    @Click
    void rl_type() {
        if (!isClick) {
            return;
        }
        isClick = false;
        setCategoryPopWindow();
        iv_arrow.setImageResource(R.drawable.xiala_zhan_2);
    }

    /**
     * Shows one of the two list views; classes and dorms share the second one.
     */
    private void showStudentList(boolean isStudent) {
        if (isStudent) {
            pullListViewForStu.setVisibility(View.VISIBLE);
            pullListViewForClazzOrDorm.setVisibility(View.GONE);
        } else {
            pullListViewForStu.setVisibility(View.GONE);
            pullListViewForClazzOrDorm.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Chooses the starting category (1 student, 2 class, 3 dorm) and which options the popup
     * offers.
     */
    @Extra
    int priorityType;

    /**
     * Builds the category popup under the title bar. The layout's dorm-student row is relabelled
     * as the student option, and its class-student row is hidden.
     */
    private void setCategoryPopWindow() {
        View contentView = View.inflate(this, R.layout.popwindow_indentification_category, null);
        TextView tv_class_student = (TextView) contentView.findViewById(R.id.tv_class_student);
        TextView tv_line_class_student = (TextView) contentView.findViewById(R.id.tv_line_class_student);
        TextView tv_dorm_student = (TextView) contentView.findViewById(R.id.tv_dorm_student);
        TextView tv_line_dorm_student = (TextView) contentView.findViewById(R.id.tv_line_dorm_student);
        TextView tv_class = (TextView) contentView.findViewById(R.id.tv_class);
        TextView tv_line_class = (TextView) contentView.findViewById(R.id.tv_line_class);
        TextView tv_dorm = (TextView) contentView.findViewById(R.id.tv_dorm);
        View view_bottom = contentView.findViewById(R.id.view_bottom);

        tv_class_student.setVisibility(View.GONE);
        tv_line_class_student.setVisibility(View.GONE);
        tv_dorm_student.setVisibility(View.VISIBLE);
        tv_line_dorm_student.setVisibility(View.VISIBLE);

        tv_dorm_student.setText("学生");
        tv_class.setText("班级");
        tv_dorm.setText("宿舍");

        tv_dorm_student.setTextColor(Color.parseColor("#8a8a8a"));
        tv_class.setTextColor(Color.parseColor("#8a8a8a"));
        tv_dorm.setTextColor(Color.parseColor("#8a8a8a"));
        // Leaves only the category that priorityType allows: 1 keeps the student option, 2 the
        // class option and 3 the dorm option. Any other value shows all three.
        switch (priorityType) {
            case 1:
                tv_class.setVisibility(View.GONE);
                tv_line_class.setVisibility(View.GONE);
                tv_dorm.setVisibility(View.GONE);
                break;
            case 2:
                tv_class_student.setVisibility(View.GONE);
                tv_line_class_student.setVisibility(View.GONE);
                tv_dorm_student.setVisibility(View.GONE);
                tv_line_dorm_student.setVisibility(View.GONE);
                tv_dorm.setVisibility(View.GONE);
                break;
            case 3:
                tv_class_student.setVisibility(View.GONE);
                tv_line_class_student.setVisibility(View.GONE);
                tv_dorm_student.setVisibility(View.GONE);
                tv_line_dorm_student.setVisibility(View.GONE);
                tv_class.setVisibility(View.GONE);
                tv_line_class.setVisibility(View.GONE);
                break;
        }

        // Each option clears the list of the category being left, empties the field and sets
        // tv_type, which changes what getType returns for the next search. Picking the category
        // already shown clears no list.
        tv_dorm_student.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pop.dismiss();
                String type = getType();
                if ("2".equals(type) || "3".equals(type)) {
                    if (listHelperForClazzOrDorm != null) {
                        listHelperForClazzOrDorm.clearAdapter();
                    }
                }
                search.setText("");
                tv_type.setText("学生");
            }
        });
        tv_class.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pop.dismiss();
                String type = getType();
                if ("1".equals(type)) {
                    if (listHelperForStu != null) {
                        listHelperForStu.clearAdapter();
                    }
                } else if ("3".equals(type)) {
                    if (listHelperForClazzOrDorm != null) {
                        listHelperForClazzOrDorm.clearAdapter();
                    }
                }
                search.setText("");
                tv_type.setText("班级");
            }
        });
        tv_dorm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pop.dismiss();
                String type = getType();
                if ("1".equals(type)) {
                    if (listHelperForStu != null) {
                        listHelperForStu.clearAdapter();
                    }
                } else if ("2".equals(type)) {
                    if (listHelperForClazzOrDorm != null) {
                        listHelperForClazzOrDorm.clearAdapter();
                    }
                }
                search.setText("");
                tv_type.setText("宿舍");
            }
        });
        view_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pop.dismiss();
            }
        });

        // The popup fills the screen below the title. Its height is the screen height minus the
        // title height minus ll_bg's top on screen. For example, screen 1920, ll_bg top 75 and
        // title 120 give height 1725, shown at y 195.
        int Height = ll_title.getHeight();
        int[] location = new int[2];
        ll_bg.getLocationOnScreen(location);
        pop = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, util.getScreamHeight() - Height - location[1]);
        // A background is set so that, with outside touches enabled, a tap outside the popup
        // dismisses it.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setOutsideTouchable(true);
        pop.showAtLocation(ll_bg, Gravity.NO_GRAVITY, 0, location[1] + Height);
        // On any dismiss, whether from an option, the bottom view, back or an outside tap, the
        // arrow resets and rl_type accepts taps again.
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                iv_arrow.setImageResource(R.drawable.xiala_weizhan_2);
                setIsClick();
            }
        });
    }

    void setIsClick() {
        isClick = true;
    }

    /**
     * Returns 1 for classes and dorms, which share one list and helper, and 0 for students.
     */
    private int getShowType() {
        int ret = 0;
        String type = getType();
        if ("2".equals(type) || "3".equals(type)) {
            ret = 1;
        }
        return ret;
    }

    /**
     * Returns the ticked results of the current category, plus the pre-chosen items that the last
     * query did not return.
     */
    @Click
    void rl_confirm() {
        String type = getType();
        // Nothing has been searched for this type yet: no result is set, so the caller keeps its
        // list.
        if ("1".equals(type) ? students == null : clazzs == null) {
            finish();
            return;
        }
        ArrayList<Student> retStudent = new ArrayList<>();
        ArrayList<Clazz> retClazz = new ArrayList<Clazz>();
        if ("2".equals(type) || "3".equals(type)) {
            // Only result items whose id is in stus_select are returned. For example, results with
            // ids 4, 7 and 9, with 7 ticked and one carried-over item, return item 7 and that
            // item.
            for (int i = 0; i < clazzs.length; i++) {
                if (stus_select.contains(new Integer(clazzs[i].id))) {
                    retClazz.add(clazzs[i]);
                }
            }
            if (classes_select_temp != null && classes_select_temp.size() != 0) {
                retClazz.addAll(classes_select_temp);
            }
        } else {
            for (int i = 0; i < students.length; i++) {
                if (stus_select.contains(new Integer(students[i].id))) {
                    retStudent.add(students[i]);
                }
            }
            if (stuids_select_temp != null && stuids_select_temp.size() != 0) {
                retStudent.addAll(stuids_select_temp);
            }
        }
        Intent intent = new Intent();

        // The extra key follows the category and uses the same keys that init reads: classes,
        // dorms or students.
        if ("2".equals(type)) {
            intent.putExtra("classes",retClazz);
        } else if ("3".equals(type)) {
            intent.putExtra("dorms",retClazz);
        } else {
            intent.putExtra("students",retStudent);
        }

        // RESULT_SEARCH is the result code that IndentificationActivity defines for this return.
        setResult(IndentificationActivity.RESULT_SEARCH, intent);
        finish();
    }

    /**
     * Runs one search synchronously and fills the static result arrays. It clears stus_select
     * first, so ticks on earlier results are dropped and only pre-chosen items found again are
     * ticked.
     */
    void getContacts(String keyword, String type) {
        if (stus_select != null) {
            stus_select.clear();
        }

        // The service is initialised through the application first; the user and session headers
        // are set only when a user config exists.
        app.initService(studentService);
        if (app.getUserConfig() != null) {
            studentService.setHeader("user",
                    app.getUserConfig().user);
            studentService.setHeader("session",
                    myPrefs.session().get());
        }
        // The form carries the keyword as typed, the fixed addrule value and the query type from
        // getType.
        MultiValueMap<String, String> formParams = new LinkedMultiValueMap<String, String>();
        formParams.add("keyword", keyword);
        formParams.add("addrule", "1");
        formParams.add("querytype", type);
        String json = studentService.queryStudentForString(
                formParams).getBody();
        if ("1".equals(type)) {
            stuids_select_temp.clear();
            students = JsonUtils.fromJson(json,
                    new TypeToken<Student[]>() {
                    });
            if (null != students && 0 != students.length) {
                // Counts each name across the results so that same-named students get repeat set.
                // For example, names A, B, A give A=2 and B=1, so the first and third results are
                // marked and show their code.
                Map<String, Integer> nameMap = new HashMap<String, Integer>();
                for (int i = 0; i < students.length; i++) {
                    if (nameMap.keySet().contains(students[i].name)) {
                        nameMap.put(students[i].name, new Integer(nameMap.get(students[i].name).intValue() + 1));
                    } else {
                        nameMap.put(students[i].name, new Integer(1));
                    }
                }
                for (int i = 0; i < students.length; i++) {
                    if (nameMap.get(students[i].name).intValue() > 1) {
                        students[i].repeat = true;
                    } else {
                        students[i].repeat = false;
                    }
                }
                int num;
                // Pre-ticks only when the caller's list holds students (rawtype 1). Each
                // pre-chosen student found by id is ticked and its id recorded; one not found goes
                // to stuids_select_temp. For example, pre-chosen ids 5 and 9 against results 5 and
                // 7 tick 5 and carry 9 over.
                if (rawtype == 1 && stuids_select != null && stuids_select.size() != 0) {
                    for (int i = 0; i < stuids_select.size(); i++) {
                        num = 0;
                        for (int j = 0; j < students.length; j++) {
                            if (stuids_select.get(i).id == students[j].id) {
                                students[j].isSelected = true;
                                stus_select.add(new Integer(students[j].id));
                                num = 1;
                                break;
                            }
                        }
                        if (num == 0) {
                            stuids_select_temp.add(stuids_select.get(i));
                        }
                    }
                }
                showNoData(false, type);
            } else {
                showNoData(true, type);
                if (stuids_select != null) {
                    stuids_select_temp = new ArrayList<Student>(stuids_select);
                }
            }
        } else if ("2".equals(type)) {
            // Same pre-ticking for classes, checked against classes_select when rawtype is 2.
            classes_select_temp.clear();
            clazzs = JsonUtils.fromJson(json,
                    new TypeToken<Clazz[]>() {
                    });
            if (null != clazzs && 0 != clazzs.length) {
                int num;
                if (rawtype == 2 && classes_select != null && classes_select.size() != 0) {
                    for (int i = 0; i < classes_select.size(); i++) {
                        num = 0;
                        for (int j = 0; j < clazzs.length; j++) {
                            if (classes_select.get(i).id == clazzs[j].id) {
                                clazzs[j].isSelected = true;
                                stus_select.add(new Integer(clazzs[j].id));
                                num = 1;
                                break;
                            }
                        }
                        if (num == 0) {
                            classes_select_temp.add(classes_select.get(i));
                        }
                    }
                }
                showNoData(false, type);
            } else {
                showNoData(true, type);
                if (classes_select != null) {
                    classes_select_temp = new ArrayList<>(classes_select);
                }
            }
        } else if ("3".equals(type)) {
            // Dorms reuse clazzs and classes_select_temp, checked against dorms_select when
            // rawtype is 3.
            classes_select_temp.clear();
            clazzs = JsonUtils.fromJson(json,
                    new TypeToken<Clazz[]>() {
                    });
            if (null != clazzs && 0 != clazzs.length) {
                int num;
                if (rawtype == 3 && dorms_select != null && dorms_select.size() != 0) {
                    for (int i = 0; i < dorms_select.size(); i++) {
                        num = 0;
                        for (int j = 0; j < clazzs.length; j++) {
                            if (dorms_select.get(i).id == clazzs[j].id) {
                                clazzs[j].isSelected = true;
                                stus_select.add(new Integer(clazzs[j].id));
                                num = 1;
                                break;
                            }
                        }
                        if (num == 0) {
                            classes_select_temp.add(dorms_select.get(i));
                        }
                    }
                }
                showNoData(false, type);
            } else {
                showNoData(true, type);
                if (dorms_select != null) {
                    classes_select_temp = new ArrayList<>(dorms_select);
                }
            }
        }
    }

    /**
     * Maps the tv_type label to the query type; an unknown label falls back to students.
     */
    private String getType() {
        String typeName = tv_type.getText().toString();
        String type = "1";
        if (TYPE_CLAZZ.equals(typeName)) {
            type = "2";
        } else if (TYPE_DORM.equals(typeName)) {
            type = "3";
        } else if (TYPE_STU.equals(typeName)) {
            type = "1";
        }
        return type;
    }


    /**
     * Shows either the empty message or the list; when showing the list, it picks the list view
     * that matches the type.
     */
    void showNoData(boolean isShow, String type) {
        if (isShow) {
            rl_empty.setVisibility(View.VISIBLE);
            ll_list.setVisibility(View.GONE);
        } else {
            rl_empty.setVisibility(View.GONE);
            ll_list.setVisibility(View.VISIBLE);
            if ("1".equals(type)) {//学生
                showStudentList(true);
            } else if ("2".equals(type)) {
                showStudentList(false);
            } else if ("3".equals(type)) {
                showStudentList(false);
            }
        }
    }
    void showProgress(boolean isShow) {
        if (isShow) {
            rl_progress.setVisibility(View.VISIBLE);
        } else {
            rl_progress.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the keyboard before leaving through close.
     */
    @Click
    void cancel() {
        util.hideSoftInput(this);
        close();
    }

    /**
     * Sends this broadcast only when source equals HomePageFragment.IDSEARCH, then finishes in
     * every case.
     */
    void close() {
        if (HomePageFragment.IDSEARCH.equals(source)) {
            Intent intent = new Intent("cc.cybenia.edu.zksc.activity.IndentificationActivity.closeIndentificationActivity");
            sendBroadcast(intent);
        }
        finish();
    }
    /**
     * Enables the confirm button in the common colour while any id is ticked; with none ticked it
     * is unclickable and grey.
     */
    private static void update(Context context) {
        if (stus_select.size() == 0) {
            rl_confirm.setClickable(false);
            rl_confirm.setBackgroundColor(Color.parseColor("#c7c5c5"));
        } else {
            rl_confirm.setClickable(true);
            rl_confirm.setBackgroundColor(context.getResources().getColor(R.color.commoncolor));
        }

    }
}
