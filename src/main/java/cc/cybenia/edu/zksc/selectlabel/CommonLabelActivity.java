/*
 * Lets the user choose labels of one type, grouped into categories shown as scrollable tabs with
 * one LabelFragment each, and hands the choice back to the caller. At start a CommonCacheHelper
 * drives the labelCache callbacks: readListData fetches the JSON, and refreshUi parses it and
 * passes it to setData, which may run first with cached and later with network data. setData
 * restores earlier selections into the Dict tree, copies the categories into labelDatas and lets
 * initView build or refresh the fragments. The fragments own the live selection state, which
 * getSelectData reads back into a map of category type to comma-joined ids. save returns that map
 * and the names only when every category has at least one selected child.
 */
package cc.cybenia.edu.zksc.selectlabel;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cc.cybenia.android.common.BaseActivity;
import cc.cybenia.android.pull.CommonCacheHelper;
import cc.cybenia.android.pull.ICache;
import cc.cybenia.android.pull.ICommonCache;
import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zksc.common.MyApplication;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.Dict;
import cc.cybenia.edu.zksc.entity.Labels;
import cc.cybenia.edu.zksc.http.DictService;
import cc.cybenia.edu.zksc.utils.JsonUtils;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.cybenia.sc.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.androidannotations.rest.spring.annotations.RestService;
import org.springframework.http.ResponseEntity;

@EActivity(R.layout.activity_common_label)
public class CommonLabelActivity extends BaseActivity implements ICache {
    /**
     * Result code passed to setResult by save, so callers must compare against this value.
     */
    public static final int RESULT_SELECT_CLABEL = 1002;
    @App
    MyApplication app;
    @Pref
    MyPrefs_ myPrefs;
    @RestService
    DictService services;
    @Bean
    AndroidUtil util;

    @ViewById
    ViewPager viewPager;
    @ViewById
    TabLayout tabLayout;
    @ViewById
    RelativeLayout rl_progress_tm;
    @ViewById
    LinearLayout ll_content;
    @ViewById
    TextView tv_title_name;
    @ViewById
    RelativeLayout rl_nodata, rl_sleep;
    @ViewById
    ImageView iv_right_button, iv_back;
    @ViewById
    TextView save, cancel;
    @Extra
    String type;// 标签类型

    /**
     * One Dict per category, in the same order as the fragments in list; each selectTotal feeds
     * the tab titles and the save checks. It starts empty so save and setSaveStatus work before
     * any data arrives.
     */
    Dict[] labelDatas = new Dict[0];
    private List<Fragment> list;
    private MyAdapter adapter;
    /**
     * Category that setTitleText writes to, so it must follow the pager through
     * MyPagerChangeListener.
     */
    private int currentPos = 0;
    /**
     * Previous choice as category type to comma-separated child ids, the same shape getSelectData
     * produces.
     */
    private Map<String, String> lastSelectData;
    /**
     * Set once cached data has been applied, so a later network refresh keeps the choices made on
     * the cached fragments instead of the original extra.
     */
    private boolean hasCacheLoad;
    /**
     * Written as a side effect of getSelectData, so it is only current right after that call.
     */
    private String names;
    private CommonCacheHelper labelCacheHelper;
    /**
     * Side margin for each tab in reflex, scaled to screen width in init.
     */
    private int marginLeft;

    @AfterViews
    void init() {
        MobclickAgent.onEvent(CommonLabelActivity.this, "com_cybenia_sc_select_label");
        tv_title_name.setText("选择标签");
        iv_right_button.setVisibility(View.GONE);
        save.setVisibility(View.VISIBLE);
        save.setText("确定");
        iv_back.setVisibility(View.GONE);
        cancel.setVisibility(View.VISIBLE);

        marginLeft = AutoUtils.getPercentWidthSize(30, CommonLabelActivity.this);
        labelCacheHelper = new CommonCacheHelper(CommonLabelActivity.this, labelCache, this);
        // Every fetch, parse and UI step goes through the labelCache callbacks given here.
        labelCacheHelper.run(0);
    }

    /**
     * Enables save only when each category has selectTotal above zero. With three categories and
     * two of them selected, the count is 2 against 3, so save stays disabled and grey. With no
     * categories, both values are 0 and save is enabled.
     */
    public void setSaveStatus() {
        int selectSum = 0;
        for (int i = 0; i < labelDatas.length; i++) {
            if (labelDatas[i].selectTotal > 0) {
                selectSum++;
            }
        }
        if (selectSum == labelDatas.length) {
            save.setClickable(true);
            save.setTextColor(Color.parseColor("#000000"));
        } else {
            save.setClickable(false);
            save.setTextColor(Color.parseColor("#999999"));
        }
    }

    @Click(R.id.cancel)
    void cancel() {
        finish();
    }

    /**
     * Uses the same count as setSaveStatus but explicitly allows zero categories, which returns an
     * empty map and empty names. Otherwise a single category with nothing selected blocks saving
     * and shows a toast.
     */
    @Click(R.id.save)
    void save() {
        int selectSum = 0;
        for (int i = 0; i < labelDatas.length; i++) {
            if (labelDatas[i].selectTotal > 0) {
                selectSum++;
            }
        }
        if (labelDatas.length != 0 && selectSum < labelDatas.length) {
            util.toast("每类至少选一项标签", -1);
        } else {
            Intent intent = new Intent();
            // Must run before names is put in the intent, because getSelectData is what sets
            // names.
            Map<String, String> labels = getSelectData();
            intent.putExtra("labelData", (Serializable) labels);
            intent.putExtra("names", names);
            setResult(RESULT_SELECT_CLABEL, intent);
            finish();
        }
    }

    /**
     * When the category count is unchanged, the existing fragments are kept and given the new
     * data. Otherwise the list is rebuilt so fragment i always matches labelDatas[i]. The adapter
     * and tab setup happen only once; later calls just notify the adapter.
     */
    void initView() {
        if (list == null) {
            list = new ArrayList<>();
            for (int i = 0; i < labelDatas.length; i++) {
                LabelFragment labelFragment = LabelFragment_.builder().build();
                labelFragment.setData(labelDatas[i].labelForms);
                list.add(labelFragment);
            }
        } else {
            if (labelDatas.length == list.size()) {
                for (int i = 0; i < labelDatas.length; i++) {
                    LabelFragment fragment = (LabelFragment) list.get(i);
                    fragment.setData(labelDatas[i].labelForms);
                }
            } else {
                list.clear();
                for (int i = 0; i < labelDatas.length; i++) {
                    LabelFragment labelFragment = LabelFragment_.builder().build();
                    labelFragment.setData(labelDatas[i].labelForms);
                    list.add(labelFragment);
                }
            }
        }
        if (adapter == null) {
            adapter = new MyAdapter(getSupportFragmentManager());
            viewPager.setAdapter(adapter);
            viewPager.setOnPageChangeListener(new MyPagerChangeListener());
            int textSize = AutoUtils.getPercentWidthSize(getResources().getDimensionPixelOffset(R.dimen.common_text_size),
                    CommonLabelActivity.this);
            // The size is written before setupWithViewPager creates the tabs.
            setTextSize(textSize);// 修改tab名称的文字大小

            tabLayout.setupWithViewPager(viewPager);
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Writes TabLayout's private tabTextSize field through reflection as a float. If that field
     * does not exist, the exception is printed and the default size stays.
     */
    private void setTextSize(int textSize) {
        try {
            Field field = TabLayout.class.getDeclaredField("tabTextSize");
            field.setAccessible(true);
            field.set(tabLayout, textSize * 1.f);
        } catch (Exception e) {
            e.printStackTrace();
        }
        tabLayout.invalidate();
    }

    /**
     * Posted so it runs after layout. Each tab is narrowed to the width of its text, measured
     * unconstrained when it has not been laid out yet, with marginLeft on both sides. Only the two
     * reflection exceptions are caught.
     */
    public void reflex(final TabLayout tabLayout) {
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // 拿到tabLayout的mTabStrip属性
                    LinearLayout mTabStrip = (LinearLayout) tabLayout.getChildAt(0);
                    for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                        View tabView = mTabStrip.getChildAt(i);
                        // 拿到tabView的mTextView属性
                        Field mTextViewField = tabView.getClass().getDeclaredField("mTextView");
                        mTextViewField.setAccessible(true);

                        TextView mTextView = (TextView) mTextViewField.get(tabView);
                        tabView.setPadding(0, 0, 0, 0);
                        // 测量mTextView的宽度
                        int width = mTextView.getWidth();
                        if (width == 0) {
                            mTextView.measure(0, 0);
                            width = mTextView.getMeasuredWidth();
                        }
                        // 设置tab左右间距
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                        params.width = width;
                        params.leftMargin = marginLeft;
                        params.rightMargin = marginLeft;
                        tabView.setLayoutParams(params);
                    }
                    tabLayout.invalidate();
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 改变tab上的选中数
     */
    public void setTitleText(int selectTotal) {
        // Sets the count on the tab currently shown. The notify lets the TabLayout, linked by
        // setupWithViewPager, reread getPageTitle.
        labelDatas[currentPos].selectTotal = selectTotal;
        adapter.notifyDataSetChanged();
    }

    private void setData(Dict[] labels, boolean isCache) {
        // Each call starts again from the selection the caller passed in.
        lastSelectData = (Map<String, String>) getIntent().getSerializableExtra("labelData");
        if (isCache) hasCacheLoad = true;
        else {
            if (hasCacheLoad) { // 已用缓存刷过一次了，再用网络刷需要拿缓存保存的标签信息
                // Reads the fragments, which still hold the cached tree with the user's changes,
                // before the new data replaces it.
                lastSelectData = getSelectData();
            }
        }
        // For each category that has ids, every child whose id text equals one of them is marked
        // selected and counted on both its parent and its category. A parent is marked fully
        // selected when its count reaches its child count. For example, ids "3,7" against children
        // 3, 5 and 7 give the parent 2 of 3, not fully selected, and add 2 to the category.
        if (lastSelectData != null && lastSelectData.size() != 0) {
            for (int m = 0; m < labels.length; m++) {
                String type = labels[m].type;
                String ids = lastSelectData.get(type);
                if (ids != null) {
                    String[] idArr = ids.split(",");
                    Dict[] fatherLabels = labels[m].labelForms;
                    for (int i = 0; i < fatherLabels.length; i++) {
                        Dict[] childLabels = fatherLabels[i].childForms;
                        for (int j = 0; j < childLabels.length; j++) {
                            for (int k = 0; k < idArr.length; k++) {
                                if (String.valueOf(childLabels[j].id).equals(idArr[k])) {
                                    childLabels[j].isSelected = true;
                                    fatherLabels[i].selectTotal++;
                                    if (fatherLabels[i].selectTotal == childLabels.length) {
                                        fatherLabels[i].isSelected = true;
                                    }
                                    labels[m].selectTotal++;
                                }
                            }
                        }
                    }
                }
            }

            // 把appOther中的标签在除zhcp外的各类中勾选
            String appOtherLabels = lastSelectData.get("appOther");
            if (appOtherLabels != null) {
                for (int k = 0; k < labels.length; k++) {
                    String type = labels[k].type;
                    if (!"zhcp".equals(type)) {
                        String[] idArr = appOtherLabels.split(",");
                        Dict[] fatherLabels = labels[k].labelForms;
                        for (int i = 0; i < fatherLabels.length; i++) {
                            Dict[] childLabels = fatherLabels[i].childForms;
                            for (int j = 0; j < childLabels.length; j++) {
                                for (int l = 0; l < idArr.length; l++) {
                                    if (String.valueOf(childLabels[j].id).equals(idArr[l])) {
                                        childLabels[j].isSelected = true;
                                        fatherLabels[i].selectTotal++;
                                        if (fatherLabels[i].selectTotal == childLabels.length) {
                                            fatherLabels[i].isSelected = true;
                                        }
                                        labels[k].selectTotal++;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Copied into a new array, so its length matches the new data that initView compares with
        // the fragment count.
        labelDatas = new Dict[labels.length];
        for (int i = 0; i < labels.length; i++) {
            labelDatas[i] = labels[i];
        }
        initView();// 初始化页面
    }

    /**
     * Fragment i is paired with labelDatas[i].type, which relies on initView keeping both in the
     * same order. Categories with no selected child get no entry. For example, selected children 4
     * and 9 give "4,9".
     */
    private Map<String, String> getSelectData() {
        Map<String, String> map = new LinkedHashMap<>();
        StringBuilder labelname = new StringBuilder();
        if (list != null && list.size() != 0) {
            for (int i = 0; i < list.size(); i++) {
                LabelFragment labelFragment = (LabelFragment) list.get(i);
                Dict[] fatherLabels = labelFragment.getData();
                StringBuilder ids = new StringBuilder();
                for (int j = 0; j < fatherLabels.length; j++) {
                    Dict[] childLabels = fatherLabels[j].childForms;
                    for (int k = 0; k < childLabels.length; k++) {
                        if (childLabels[k].isSelected) {
                            ids.append(childLabels[k].id).append(",");
                            labelname.append(childLabels[k].name).append(",");
                        }
                    }
                }
                String idStr = ids.toString();
                if (idStr.endsWith(",")) {
                    idStr = idStr.substring(0, idStr.length() - 1);
                }
                if (idStr.length() != 0) {
                    map.put(labelDatas[i].type, idStr);
                }
            }
        }
        // Names from all categories are joined in order, and the result is empty when nothing is
        // selected.
        names = labelname.toString();
        if (names.endsWith(",")) {
            names = names.substring(0, names.length() - 1);
        }
        return map;
    }

    /**
     * Builds tabs from the list field and the titles from labelDatas, so both must be set before
     * the adapter is created or notified.
     */
    class MyAdapter extends FragmentPagerAdapter {
        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public long getItemId(int position) {
            // A fresh fragment instance gets a new id, so FragmentPagerAdapter does not reattach
            // an old fragment at the same position.
            return System.identityHashCode(list.get(position));
        }

        @Override
        public int getItemPosition(Object object) {
            int index = list.indexOf(object);
            // Fragments removed by a rebuild report POSITION_NONE, so the pager drops them on
            // notifyDataSetChanged.
            return index >= 0 ? index : POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Produces titles such as "Name(2)", with the count taken from selectTotal.
            return labelDatas[position].typeName + "(" + labelDatas[position].selectTotal + ")";
        }
    }

    public class MyPagerChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int i) {
            currentPos = i;
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    }

    /**
     * Shown when the fetched data has no categories; it also hides the network-error view.
     */
    void setSleepView(boolean sleep) {
        if (sleep) {
            rl_sleep.setVisibility(View.VISIBLE);
            ll_content.setVisibility(View.GONE);
            rl_nodata.setVisibility(View.GONE);
        } else {
            rl_sleep.setVisibility(View.GONE);
            rl_nodata.setVisibility(View.GONE);
            ll_content.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Network or request error view; passing false restores the content.
     */
    void setNetBreakView(boolean isNetBreak) {
        if (isNetBreak) {
            rl_sleep.setVisibility(View.GONE);
            ll_content.setVisibility(View.GONE);
            rl_nodata.setVisibility(View.VISIBLE);
        } else {
            rl_sleep.setVisibility(View.GONE);
            rl_nodata.setVisibility(View.GONE);
            ll_content.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    void showProgress(boolean show) {
        if (show) {
            this.rl_progress_tm.setVisibility(View.VISIBLE);
        } else {
            this.rl_progress_tm.setVisibility(View.GONE);
        }
    }

    private ICommonCache labelCache = new ICommonCache() {
        @Override
        public void showProgress(boolean show) {
            CommonLabelActivity.this.showProgress(show);
        }

        @Override
        public void refreshUi(String s, boolean isCache, String info) {
            // Null or empty data only switches to the empty view, and the existing labelDatas and
            // fragments stay as they are.
            Labels labels = JsonUtils.fromJson(s, new TypeToken<Labels>() {
            });
            if (labels == null || labels.list == null || labels.list.length == 0) {
                setSleepView(true);
            } else {
                setSleepView(false);
                setData(labels.list, isCache);
            }
        }

        @Override
        public String readListData(String info) {
            // Session headers are added only when a user config exists.
            app.initService(services);
            if (app.getUserConfig() != null) {
                services.setHeader("user", app.getUserConfig().user);
                services.setHeader("session", myPrefs.session().get());
            }
            ResponseEntity<String> entity = services.getCommonLabelsByType(myPrefs.schoolid().get(), type);
            Labels bean = JsonUtils.fromJson(entity.getBody(), new TypeToken<Labels>() {
            });
            // A result other than success returns "-1" instead of the body. A body that does not
            // parse, leaving bean null, is returned as is.
            if (bean != null && bean.result != bean.RESULTSUCCESS) {
                return "-1";
            } else return entity.getBody();
        }

        @Override
        public void getNetDataErr(int response) {
            // Codes 601 and 602 both toast, but 602 leaves the current view in place, while 601
            // and any other code switch to the error view.
            if (response == 601) {
                util.toast("网络未打开", -1);
                setNetBreakView(true);
            } else if (response == 602) {
                util.toast("网络未打开", -1);
            } else {
                util.toast("请求数据出错", -1);
                setNetBreakView(true);
            }
        }

        @Override
        public String getCachedKey() {
            // The key includes the user id and label type, so each user and type has its own
            // cached list.
            return CommonLabelActivity.class.getName() + myPrefs.userid().get() + "_" + type + "_commonLabelList";
        }
    };

    /**
     * Both thread hooks run the task at once on the calling thread.
     */
    @Override
    public void runInBackgroundThread(Runnable runnable) {
        runnable.run();
    }

    @Override
    public void runInUIThread(Runnable runnable) {
        runnable.run();
    }
}
