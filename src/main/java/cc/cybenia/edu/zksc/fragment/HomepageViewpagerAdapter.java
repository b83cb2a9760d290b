/*
 * Splits a list of Result entries into ViewPager pages that each hold a four-column GridView of up
 * to 12 entries, and opens a screen chosen by an entry's key when it is tapped. instantiateItem
 * picks out the slice for a page, showGridView binds the inner MyAdapter and a click listener, and
 * setGridViewHeight sizes the grid and the shared header view. Only page 0 measures its rows; the
 * result is kept in the height field and reused by later pages. Page 0 must therefore be
 * instantiated first, or other pages get height 0. The context is cast to MainActivity and
 * Activity, so it must be a MainActivity.
 */
package cc.cybenia.edu.zksc.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import cc.cybenia.edu.zksc.activity.ClazzHierarchyActivity_;
import cc.cybenia.edu.zksc.activity.ClazzListActivity_;
import cc.cybenia.edu.zksc.activity.MainActivity;
import cc.cybenia.edu.zksc.activity.SecondLevelActivity;
import cc.cybenia.edu.zksc.activity.SecondLevelActivity_;
import cc.cybenia.edu.zksc.activity.SyllabusActivity_;
import cc.cybenia.edu.zksc.activity.SyllabusDayActivity_;
import cc.cybenia.edu.zksc.activity.WebViewActivity_;
import cc.cybenia.edu.zksc.classbehavior.ClassBehaviorClassListActivity_;
import cc.cybenia.edu.zksc.entity.Clazz;
import cc.cybenia.edu.zksc.entity.Result;
import cc.cybenia.edu.zksc.homework.HomeWorkClassListActivity_;
import cc.cybenia.edu.zksc.jxgy.EducationClassListActivity_;
import cc.cybenia.edu.zksc.transcript.TranscriptActivity_;

import com.umeng.analytics.MobclickAgent;
import com.cybenia.sc.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

public class HomepageViewpagerAdapter extends PagerAdapter implements
        ViewPager.OnPageChangeListener {

    /**
     * Replaced each time showGridView runs, so it refers only to the most recently built page
     * adapter.
     */
    private MyAdapter adapter;
    /**
     * One view per page, supplied by the caller; getCount uses its size, not the entry count.
     */
    private List<View> mImageViewList;
    /**
     * The initializer is discarded because the constructor assigns the caller's list.
     */
    private List<Result> mNewsList2 = new ArrayList<Result>(); // 首页列表
    /**
     * Base address that setToNext prefixes to the contacts page path.
     */
    private String url;
    /**
     * Its height is set to match the grid each time a grid is sized.
     */
    private LinearLayout headerView;

    /**
     * Grid height measured on page 0, reused by every other page.
     */
    private int height;

    /**
     * Optional; onPageSelected calls it only when it has been set.
     */
    private OnPageSelectListener listener;

    /**
     * Each instance uses the context passed to its own constructor.
     */
    Context mContext;

    int num = 0;

    /**
     * Stores the references as given; the lists are not copied here.
     */
    public HomepageViewpagerAdapter(List<View> imageViewList, Context context,
                                    List<Result> list, String url, LinearLayout headerView) {
        this.mImageViewList = imageViewList;
        this.mContext = context;
        this.mNewsList2 = list;
        this.url = url;
        this.headerView = headerView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view stays in mImageViewList, so instantiateItem can add it again later.
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        // mImageViewList needs at least getCount views, since position indexes it directly.
        View view = mImageViewList.get(position);

        // 将view从父容器中移除，因为以后我们需要添加到viewpager中，而在viewpager中假如
        // 出现一个child已经有父容器，则会出现异常
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }

        int num = mNewsList2.size();
        // Rounds up to whole pages: 25 entries give 2 + 1 = 3 pages, and 24 entries give exactly
        // 2.
        int pageCount = num / 12 + (num % 12 == 0 ? 0 : 1);

        // 设置第position个的gridview
        if (position <= pageCount - 1) {
            GridView gv_guide = (GridView) view.findViewById(R.id.gv_guide);
            List<Result> newList = new ArrayList<Result>(); // 12个

            // Takes up to 12 entries for this page; position 1 reads indices 12 to 23, and it
            // stops early at the list end.
            for (int i = position * 12; i < mNewsList2.size()
                    && i < (position + 1) * 12; i++) {
                newList.add(mNewsList2.get(i));
            }

            showGridView(gv_guide, newList, position);

        }

        // Added at child index 0 regardless of page position.
        container.addView(view, 0);// 将View添加到ViewPager

        return view;
    }


    /**
     * 根据每个item的高度不同而显示不同的gridview
     *
     * @param gv_guide
     * @param list
     * @param position
     */
    private void showGridView(final GridView gv_guide, List<Result> list,
                              final int position) {
        // 给gridview加载数据
        adapter = new MyAdapter(list);
        // The adapter must be set before setGridViewHeight, because page 0 measures rows through
        // it.
        gv_guide.setAdapter(adapter);
        gv_guide.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The Result comes from the tag that MyAdapter.getView sets on each item view, not
                // from the click position.
                Result r = (Result) view.getTag();
                String key = r.key;

                setToNext(key);
            }

        });

        setGridViewHeight(gv_guide, position);
    }

    /**
     * 点击跳转
     *
     * @param key
     */
    private void setToNext(String key) {

        // Each branch logs a MobclickAgent event, then starts an activity; keys that match no
        // branch do nothing.
        if (key.equals("app_teacher_manager_1")) {      // 幼儿点名
            MobclickAgent.onEvent(mContext, "com_cybenia_sc_rollcall");
            Intent intent = new Intent(mContext, ClazzListActivity_.class);
            mContext.startActivity(intent);
        } else if (key.equals("app_teacher_manager_2")) {   //  行为管理
            MobclickAgent.onEvent(mContext, "com_cybenia_sc_action_management");
            Intent intent = new Intent(mContext, SecondLevelActivity_.class);
            intent.putExtra("type", SecondLevelActivity.BEHAVIOR);
            // The following slide transition requires mContext to be an Activity.
            mContext.startActivity(intent);
            ((Activity) mContext).overridePendingTransition(R.anim.slide_bottom_in, 0);
        } else if (key.equals("app_teacher_manager_3")) {   // 请假管理
            MobclickAgent.onEvent(mContext, "com_cybenia_sc_leave_management");
            Intent intent = new Intent(mContext, SecondLevelActivity_.class);
            intent.putExtra("type", SecondLevelActivity.ASKFORLEAVE);
            mContext.startActivity(intent);
            ((Activity) mContext).overridePendingTransition(R.anim.slide_bottom_in, 0);
        } else if (key.equals("app_teacher_manager_4")) {   // 学生管理
            MobclickAgent.onEvent(mContext, "com_cybenia_sc_student_manage");
            Intent intent = new Intent(mContext, SecondLevelActivity_.class);
            intent.putExtra("type", SecondLevelActivity.STUMANAGER);
            mContext.startActivity(intent);
            ((Activity) mContext).overridePendingTransition(R.anim.slide_bottom_in, 0);
        } else if (key.equals("app_teacher_manager_5")) {   // 我的课表
            MobclickAgent.onEvent(mContext, "com_cybenia_sc_my_schedule");
            Intent intent = new Intent(mContext, SyllabusDayActivity_.class);
            mContext.startActivity(intent);
        } else if (key.equals("app_teacher_manager_6")) {   // 班级课表
            MobclickAgent.onEvent(mContext, "com_cybenia_sc_clazz_course");
            Intent intent = new Intent(mContext, SyllabusActivity_.class);
            intent.putExtra("type", "syllabus");
            mContext.startActivity(intent);
        } else if (key.equals("app_teacher_manager_7")) {   // 通讯录
            MobclickAgent.onEvent(mContext, "com_cybenia_sc_contacts");
            Intent intent = new Intent(mContext, WebViewActivity_.class);
            // The contacts page is a web page under the constructor's url.
            intent.putExtra("url", url + "/zksc/app/page/teacher/teacherList.html");
            mContext.startActivity(intent);
        } else if (key.equals("app_teacher_manager_10")) {  // 班级作业
            MobclickAgent.onEvent(mContext, "com_cybenia_sc_homework");
            Intent intent = new Intent(mContext, HomeWorkClassListActivity_.class);
            mContext.startActivity(intent);
        } else if (key.equals("app_teacher_manager_9")) {   //  成绩管理
            MobclickAgent.onEvent(mContext, "com_cybenia_sc_score");
            MainActivity main = (MainActivity) mContext;
            List<Clazz> list = main.getClazzs();
            // A null list or more than one class goes to the hierarchy picker. Exactly one class
            // goes straight to the transcript, and so does an empty list.
            if (list == null || list.size() > 1) {
                Intent intent = new Intent(mContext, ClazzHierarchyActivity_.class);
                intent.putExtra("type", "classstudent");
                intent.putExtra("flag", "transcript");
                mContext.startActivity(intent);
            } else {
                Intent i = new Intent(mContext, TranscriptActivity_.class);
                // With an empty list, the transcript starts without class extras.
                if (list.size() != 0) {
                    i.putExtra("classid", list.get(0).id);
                    i.putExtra("classname", list.get(0).name);
                }
                mContext.startActivity(i);
            }
        } else if (key.equals("app_teacher_manager_11")) {  // 学生评价
            MobclickAgent.onEvent(mContext, "com_cybenia_sc_zhcp");
            MainActivity main = (MainActivity) mContext;
            List<Clazz> list = main.getClazzs();
            Intent intent = new Intent(mContext, SecondLevelActivity_.class);
            intent.putExtra("type", "student_assessment");
            // A class is preselected only when exactly one exists; its id is sent as a String.
            if (list != null && list.size() == 1) {
                intent.putExtra("clazzId", list.get(0).id + "");
                intent.putExtra("clazzName", list.get(0).name);
            }
            mContext.startActivity(intent);
            ((Activity) mContext).overridePendingTransition(R.anim.slide_bottom_in, 0);
        } else if (key.equals("app_teacher_manager_12")) {  //  班级行为
            MobclickAgent.onEvent(mContext, "com_cybenia_sc_classbehavior");
            Intent intent = new Intent(mContext, ClassBehaviorClassListActivity_.class);
            mContext.startActivity(intent);
        } else if (key.equals("app_teacher_manager_13")) {
            MobclickAgent.onEvent(mContext, "com_cybenia_sc_jxgy");
            Intent intent = new Intent(mContext, EducationClassListActivity_.class);
            mContext.startActivity(intent);
        }


    }

    /**
     * 设置gridview的高度
     */
    private void setGridViewHeight(GridView gridView, int position) {
        // Example: 10 entries with 4 columns measure items 0, 4 and 8. That is one item per row,
        // so three row heights are summed.
        int totalHeight = 0;
        // 如果当前position为0，则求出该gridview的高度
        if (position == 0) {
            // 获取gridview的adapter
            ListAdapter listAdapter = gridView.getAdapter();
            if (listAdapter == null) {
                return;
            }
            // Must match the column count that the grid layout uses, or the row count comes out
            // wrong.
            int col = 4;// gridview的列数

            // 固定列宽，有多少行
            for (int i = 0; i < listAdapter.getCount(); i += col) {
                // 获取gridview中每一项
                View listItem = listAdapter.getView(i, null, gridView);
                // measure(0, 0) passes UNSPECIFIED specs, so each item reports its natural size.
                listItem.measure(0, 0);// 计算子项高度、宽度
                totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
            }
        }
        // 否则该高度的值为设置好的值
        else {
            // Pages after the first reuse page 0's measured height, so all pages share one height.
            totalHeight = height;
        }
        // Assumes the grid is already attached with layout params; the value is written back via
        // setLayoutParams to take effect.
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.height = totalHeight;// 设置gridview的总高度
        gridView.setLayoutParams(params);

        ViewGroup.LayoutParams params2 = headerView.getLayoutParams();
        // The header is resized along with the grid, so it matches the current page.
        params2.height = totalHeight;// 设置headerView的高度
        headerView.setLayoutParams(params2);

        // Stored for later pages; on a non-zero page this just rewrites the same value.
        height = totalHeight; // 留待下面来用。

    }

    /**
     * Backs one page's grid with at most 12 entries sliced out by instantiateItem.
     */
    class MyAdapter extends BaseAdapter {
        List<Result> ll = new ArrayList<Result>();

        public MyAdapter(List<Result> ll) {
            super();
            this.ll = ll;
        }

        @Override
        public int getCount() {

            return ll.size();

        }

        @Override
        public Object getItem(int position) {
            // Returns null for an index beyond the list instead of throwing.
            return position < ll.size() ? ll.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (null == v) {
                // A new item view is built only when there is no convertView to recycle; the cast
                // needs a MainActivity.
                v = HomePageFragment_.Holder_
                        .build((MainActivity) mContext);
                AutoUtils.autoSize(v); //解决该Item下的所有控件的适配
            }

            ((HomePageFragment.Holder) v).show(ll, position); //适配每个Item的数据
            // The click listener in showGridView reads this tag to find the tapped entry's key.
            v.setTag(ll.get(position));
            return v;
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE marks every page as changed, so notifyDataSetChanged destroys and
        // re-instantiates them all with fresh grid data.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        // A null page list is treated as zero pages.
        return mImageViewList == null ? 0 : mImageViewList.size();

    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key object is the view itself, as returned by instantiateItem.
        return view == (View) object;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Forwards the selected page index to the listener only when one is set.
        if (null != listener)
            listener.select(position);
    }

    public void setOnPageSelectListener(OnPageSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Callback that receives the index of each newly selected page.
     */
    public interface OnPageSelectListener {
        public void select(int position);
    }
}
