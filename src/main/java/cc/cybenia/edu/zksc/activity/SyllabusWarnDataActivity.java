/*
 * Displays a fixed list of Holiday records passed in through the intent extra "courseList".
 * Pull-to-refresh is switched off and nothing is read from the network or a cache. afterView
 * copies the extra into the holidays array, and PullListHelper reads that array back through
 * PullListClassImpl.readListData on its single refresh. PullListClassImpl hands the helper's
 * thread switches to the activity's @Background and @UiThread methods and builds each row as a
 * Holder. Holder.show picks a row's three text lines from the record's type string, so a new type
 * needs its own case there.
 */
package cc.cybenia.edu.zksc.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cybenia.android.cache.Cache;
import cc.cybenia.android.pull.PullListClass;
import cc.cybenia.android.pull.PullListHelper;
import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zksc.common.MyApplication;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.Holiday;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.cybenia.sc.R;
import com.zhy.autolayout.utils.AutoUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

import java.util.List;

@EActivity(R.layout.activity_systusdata)
public class SyllabusWarnDataActivity extends BaseActivity{
    /**
     * Page name reported to MobclickAgent in onResume and onPause; both calls must use the same
     * string so that page start and page end pair up.
     */
    private final String mPageName = "SyllabusWarnDataActivity";
    @ViewById
    protected PullToRefreshListView pullListView;

    /**
     * rl_nodata and rl_sleep share the screen with pullListView; setSleepView and showNetBreakView
     * each leave exactly one of the three visible.
     */
    @ViewById
    protected RelativeLayout rl_nodata,rl_sleep;

    @Bean
    AndroidUtil util;

    @ViewById
    TextView tv_title_name;

    @Pref
    MyPrefs_ prefs;

    @App
    MyApplication myApp;

    /**
     * Optional title extra; when it is absent, the layout's own title text stays in place.
     */
    @Extra
    String title;

    private PullListHelper<Holiday> listHelper;

    /**
     * Array copy of the "courseList" extra, filled once in afterView and returned unchanged by
     * every readListData call, so every refresh shows the same rows.
     */
    private Holiday[] holidays = null;

    @AfterViews
    void afterView() {
        if(title != null){
            tv_title_name.setText(title);
        }

        // The extra has to be present because its size is read at once; a list of 3 entries gives
        // a 3-slot array that toArray fills in order.
        List<Holiday> courseList = (List<Holiday>) getIntent().getSerializableExtra("courseList");
        holidays = new Holiday[courseList.size()];
        courseList.toArray(holidays);

        // The helper is built only after holidays is filled, because refresh asks readListData for
        // the rows. Mode DISABLED stops the user from pulling for a reload, so this refresh is the
        // only load.
        listHelper = new PullListHelper<>(pullListView, new PullListClassImpl());
        listHelper.setMode(PullToRefreshBase.Mode.DISABLED);
        listHelper.refresh();

    }

    protected void onResume()
    {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(this);
    }

    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    }

    /**
     * Connects PullListHelper to this activity: it supplies the rows, builds the item views and
     * reports load failures, and it passes thread switching on to the outer activity.
     */
    class PullListClassImpl extends PullListClass<Holiday>
    {
        @Override
        public void runInBackgroundThread(Runnable r)
        {
            // Qualified with SyllabusWarnDataActivity.this so the call reaches the outer
            // @Background method; an unqualified call would resolve to this override and call
            // itself.
            SyllabusWarnDataActivity.this.runInBackgroundThread(r);
        }

        @Override
        public void runInUIThread(Runnable r)
        {
            SyllabusWarnDataActivity.this.runInUIThread(r);
        }

        @Override
        public Holiday[] readListData(boolean isRefresh)
        {
            return holidays;
        }

        @Override
        public View getItemView(int position, View convertView)
        {
            if (convertView == null)
            {
                // Holder_ is the generated subclass that inflates item_syllabus_warn_data and
                // binds its views; autoSize runs only on new views, so recycled rows are not
                // scaled a second time.
                convertView = SyllabusWarnDataActivity_.Holder_.build(SyllabusWarnDataActivity.this);
                AutoUtils.autoSize(convertView);
            }
            ((Holder) convertView).show(listHelper.getData(), position);
            return convertView;
        }

        @Override
        public String getCachedKey()
        {
            // No cache key, which matches the OnlyNetPolicy below: the rows come from the intent
            // and are never looked up in a cache.
            return null;
        }

        @Override
        public Cache.CachePolicy getListCachePolicy()
        {
            return new Cache.OnlyNetPolicy();
        }

        @Override
        public void getNetDataErr()
        {
            // Ends the refresh indicator first, then replaces the list with rl_nodata through
            // showNetBreakView.
            pullListView.onRefreshComplete(true, false);
            showNetBreakView();
        }
    }

    /**
     * Shows the rl_sleep panel when is is true and the list when it is false; rl_nodata is hidden
     * in both cases.
     */
    void setSleepView(boolean is){
        if(is){
            rl_sleep.setVisibility(View.VISIBLE);
            pullListView.setVisibility(View.GONE);
            rl_nodata.setVisibility(View.GONE);
        }else{
            rl_sleep.setVisibility(View.GONE);
            pullListView.setVisibility(View.VISIBLE);
            rl_nodata.setVisibility(View.GONE);
        }

    }

    void showNetBreakView(){
        rl_sleep.setVisibility(View.GONE);
        pullListView.setVisibility(View.GONE);
        rl_nodata.setVisibility(View.VISIBLE);
    }

    /**
     * Runs r directly; the AndroidAnnotations subclass posts this call to the main thread before r
     * runs.
     */
    @UiThread
    public void runInUIThread(Runnable r)
    {
        r.run();
    }

    /**
     * The generated subclass moves this call onto a background executor, so r runs off the main
     * thread.
     */
    @Background
    public void runInBackgroundThread(Runnable r)
    {
        r.run();
    }

    @Click
    void iv_back()
    {
        finish();
    }


    /**
     * Row view for one record; its three TextViews carry different labels depending on the
     * record's type.
     */
    @EViewGroup(R.layout.item_syllabus_warn_data)
    static class Holder extends RelativeLayout{
        @ViewById
        TextView tv_time,tv_kc,tv_loaction;
        public Holder(Context context) {
            super(context);
        }

        /**
         * Reads the record at position and fills tv_kc, tv_time and tv_loaction. A type outside
         * "1" to "5" sets no text, and neither does type "4" with a subtype other than 1 or 2.
         * Example: a type "1" record with courseName "Maths", an empty teacherName and currentTime
         * "08:00" shows "Maths(教师：)" and "时间：08:00".
         */
        public void show(List<Holiday> courseDate,int position){
            Holiday course = courseDate.get(position);
            switch (course.type){
                // Types "1" and "5" are rendered the same way: course name with the teacher in
                // brackets, then time, then classroom. An empty field still keeps its label, so
                // every line stays visible.
                case "1":
                    StringBuilder sb =new StringBuilder();
                    if(! TextUtils.isEmpty(course.courseName)){
                        sb.append(course.courseName);
                    }

                    sb.append("(教师：");

                    if(!TextUtils.isEmpty(course.teacherName)){
                        sb.append(course.teacherName);
                    }
                    sb.append(")");
                    tv_kc.setText(sb.toString());
                    if(course != null && !TextUtils.isEmpty(course.currentTime)){
                        tv_time.setText("时间：" + course.currentTime);
                    }else{
                        tv_time.setText("时间：");
                    }

                    if(course != null && !TextUtils.isEmpty(course.classroomNumber)){
                        tv_loaction.setText("教室：" + course.classroomNumber);
                    }else{
                        tv_loaction.setText("教室：");
                    }
                    break;
                // Types "2" and "3" show a name with start and end times, and tv_loaction holds
                // the end time.
                case "2":
                case "3":
                    if(course != null && !TextUtils.isEmpty(course.name)){
                        tv_kc.setText("名称：" + course.name);
                    }else{
                        tv_kc.setText("名称：");
                    }
                    if(course != null && !TextUtils.isEmpty(course.startTime)){
                        tv_time.setText("开始：" + course.startTime);
                    }else{
                        tv_time.setText("开始：");
                    }
                    if(course != null && !TextUtils.isEmpty(course.endTime)){
                        tv_loaction.setText("结束：" + course.endTime);
                    }else{
                        tv_loaction.setText("结束：");
                    }
                    break;
                case "4":
                        if(course != null){
                            // Subtype 1 uses the type "1" layout. Subtype 2 shows a name and one
                            // time and blanks the third line, so no text from a recycled row is
                            // left behind.
                            if(course.subtype == 1){
                                StringBuilder sb1 =new StringBuilder();
                                if(! TextUtils.isEmpty(course.courseName)){
                                    sb1.append(course.courseName);
                                }
                                sb1.append("(教师：");

                                if(!TextUtils.isEmpty(course.teacherName)){
                                    sb1.append(course.teacherName);
                                }
                                sb1.append(")");
                                tv_kc.setText(sb1.toString());
                                if(course != null && !TextUtils.isEmpty(course.currentTime)){
                                    tv_time.setText("时间：" + course.currentTime);
                                }else{
                                    tv_time.setText("时间：");
                                }

                                if(course != null && !TextUtils.isEmpty(course.classroomNumber)){
                                    tv_loaction.setText("教室：" + course.classroomNumber);
                                }else{
                                    tv_loaction.setText("教室：");
                                }
                            }else if(course.subtype == 2){

                                if(course != null && !TextUtils.isEmpty(course.name)){
                                    tv_kc.setText("名称：" + course.name);
                                }else{
                                    tv_kc.setText("名称：");
                                }

                                if(course != null && !TextUtils.isEmpty(course.currentTime)){
                                    tv_time.setText("时间：" + course.currentTime);
                                }else{
                                    tv_time.setText("时间：");
                                }

                                tv_loaction.setText("");
                            }
                        }
                    break;
                case "5":
                    StringBuilder sb5 =new StringBuilder();
                    if(! TextUtils.isEmpty(course.courseName)){
                        sb5.append(course.courseName);
                    }
                    sb5.append("(教师：");

                    if(!TextUtils.isEmpty(course.teacherName)){
                        sb5.append(course.teacherName);
                    }
                    sb5.append(")");
                    tv_kc.setText(sb5.toString());
                    if(course != null && !TextUtils.isEmpty(course.currentTime)){
                        tv_time.setText("时间：" + course.currentTime);
                    }else{
                        tv_time.setText("时间：");
                    }

                    if(course != null && !TextUtils.isEmpty(course.classroomNumber)){
                        tv_loaction.setText("教室：" + course.classroomNumber);
                    }else{
                        tv_loaction.setText("教室：");
                    }
                    break;
            }
        }
    }

}
