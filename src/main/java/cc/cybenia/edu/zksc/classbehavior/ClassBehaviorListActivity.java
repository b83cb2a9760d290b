/*
 * Shows one class's behavior records as a paged, pull-to-refresh list, with swipe actions to edit
 * or delete a record and a tap to open its details. afterView reads the class id and name from the
 * url extra, then wires a PullListHelper to a MySwipeAdapter whose rows are Holder views. The
 * helper calls back into readListDataWithString, which fetches raw JSON, and string2Object, which
 * parses it; runInUIThread then copies the helper's data into the adapter. Rows never call the
 * activity directly: they send package-scoped broadcasts that the @Receiver methods handle. The
 * static classid, stunum and prefs are shared by the activity, the static Holder and the screens
 * it starts.
 */
package cc.cybenia.edu.zksc.classbehavior;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cybenia.android.cache.Cache;
import cc.cybenia.android.pull.PullListHelper;
import cc.cybenia.android.pull.PullListWithString;
import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zksc.activity.BaseActivity;
import cc.cybenia.edu.zksc.common.MyApplication;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.ClassBehavior;
import cc.cybenia.edu.zksc.entity.ClassBehaviors;
import cc.cybenia.edu.zksc.entity.CommonResult;
import cc.cybenia.edu.zksc.homework.MySwipeAdapter;
import cc.cybenia.edu.zksc.http.ClassBehaviorService;
import cc.cybenia.edu.zksc.utils.JsonUtils;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.cybenia.sc.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.Receiver;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.rest.RestService;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

@EActivity(R.layout.activity_classbehaviorlist)
public class ClassBehaviorListActivity extends BaseActivity implements
        PullListWithString<ClassBehavior> {

    /**
     * Page name reported to MobclickAgent in onResume and onPause.
     */
    private final String mPageName = "ClassBehaviorListActivity";
    String classname;
    @Pref
    static MyPrefs_ prefs;
    @App
    MyApplication myApp;
    @Bean
    AndroidUtil util;
    /**
     * Static, so it is shared by every instance; afterView sets it only when url is non-empty,
     * otherwise the previous value stays.
     */
    static int classid;
    /**
     * Reset to 0 in afterView, then overwritten by Holder.show for each bound row, so it holds the
     * student count of the last row bound.
     */
    private static int stunum;
    @RestService
    ClassBehaviorService service;

    /**
     * Total record count from the latest parsed response, shown by showNum.
     */
    private long num;

    private ClassBehavior[] classbehaviors = null;
    private String classBehaviorsData = null;//列表接口返回的原始数据
    /**
     * Paging cursor: the sort value of the last loaded item, or null when the first page is
     * requested.
     */
    private String lastId = null;

    @Extra
    String url;
    @ViewById
    TextView tv_num;

    @ViewById
    PullToRefreshListView pullListView;

    @ViewById
    RelativeLayout rl_sleep, rl_nodata;

    @ViewById
    LinearLayout ll_bg, ll_content;

    private PopupWindow pop = null;

    @ViewById
    TextView tv_msg_tip;
    @ViewById
    TextView tv_title_name;
    /**
     * 抽象帮助类
     */
    private PullListHelper<ClassBehavior> listHelper;
    //侧滑删除的适配器
    private MySwipeAdapter<ClassBehavior> mySwipeAdapter;

    @AfterViews
    void afterView() {
        tv_msg_tip.setText("搜索");
        // Parsed even for an empty url, but the map is read only inside the check; a missing or
        // non-numeric classId makes Integer.parseInt throw NumberFormatException.
        Map<String, String> map = AndroidUtil.getParameters(this.url);
        if (!TextUtils.isEmpty(url)) {
            classid = Integer.parseInt(map.get("classId"));
            classname = map.get("className");
        }
        // Cleared so a count from an earlier list is not passed to search before rows are bound.
        stunum = 0;
        if (classname != null) {
            tv_title_name.setText(classname);
        }

        // The activity passes itself as the PullListWithString callback that supplies data, cache
        // key and threading.
        listHelper = new PullListHelper<ClassBehavior>(pullListView, this, null, true);

        // Static assignment, so it changes the default for every PullListHelper, not just this
        // one.
        PullListHelper.DEFAULT_REFRESH_TIME = -1;

        // The adapter starts empty; runInUIThread replaces its data after each load.
        mySwipeAdapter = new MySwipeAdapter<>(this, new ArrayList<ClassBehavior>(), new MySwipeAdapter.SwipeEvent() {

            @Override
            public View getView() {
                return ClassBehaviorListActivity_.Holder_.build(ClassBehaviorListActivity.this);
            }

            @Override
            public void fillData(int position, View convertView) {
                // Positions past the helper's data are skipped and the recycled row keeps its old
                // content.
                if (position < listHelper.getData().size())
                    ((Holder) convertView).show(listHelper.getData().get(position), position);
            }
        });
        // The adapter must be set before refresh so the first load has somewhere to go.
        listHelper.setAdapter(mySwipeAdapter);

        //刷新
        listHelper.refresh();
    }

    @Click
    void rl_search_button() {
        Intent intent2 = new Intent(ClassBehaviorListActivity.this, SearchClassBehaviorActivity_.class);
        // The search screen receives the class id and the last bound row's student count.
        intent2.putExtra("classid", classid);
        intent2.putExtra("stunum", stunum);
        startActivity(intent2);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName); // 统计页面
        MobclickAgent.onResume(this);
    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    }

    @Override
    public String getCachedKey() {
        // User id and class id keep cached lists apart; for user "42" and class 7 the key is the
        // class name followed by "42_7_List", with no separator after the class name.
        return this.getClass().getName() + prefs.userid().get() + "_" + classid + "_List";
    }

    @Override
    public void getNetDataErr() {
        pullListView.onRefreshComplete(true, false);//有数据只显示是否还有更多，没数据显示网络异常
        if (listHelper != null) {
            // The cached list decides the view: null shows the network-error view, empty shows the
            // empty view, anything else shows the content.
            ArrayList<ClassBehavior> classBehaviors = listHelper.getCacheDataByKey();
            if (classBehaviors == null) {
                showNetBreakView();
            } else if (classBehaviors.size() == 0) {
                setSleepView(true);
            } else {
                setSleepView(false);
            }
        }
    }

    @Override
    public String readListDataWithString(boolean isReflash, String md5) {
        // A refresh restarts paging; a load-more sends the last item's sort as cursor, and if the
        // list is empty lastId keeps its previous value.
        if (isReflash) {
            lastId = null;
        } else {
            if (listHelper != null) {
                ArrayList<ClassBehavior> classBehaviors = listHelper.getData();
                if (classBehaviors.size() > 0) {
                    lastId = classBehaviors.get(classBehaviors.size() - 1).sort;
                }
            }
        }

        // getData fills classBehaviorsData synchronously, and that shared field is read right
        // after, so two loads must not overlap.
        getData(classid, lastId, md5);

        // A parsed result other than 1 turns into "-1"; if the body cannot be parsed, the raw body
        // is returned unchanged.
        ClassBehaviors result = JsonUtils.fromJson(classBehaviorsData, new TypeToken<ClassBehaviors>() {
        });
        if (result != null && result.result != 1) {
            return "-1";
        }
        return classBehaviorsData;
    }

    @Override
    public ClassBehavior[] string2Object(boolean isReflash, String result) {
        ClassBehaviors classBehaviors = JsonUtils.fromJson(result, new TypeToken<ClassBehaviors>() {
        });
        // Cleared first so an unparseable response returns null instead of the previous page.
        this.classbehaviors = null;
        if (classBehaviors != null) {
            this.classbehaviors = classBehaviors.classPerformances;
            this.num = classBehaviors.total;
            // The empty view appears only on a refresh with an empty array; a null array or any
            // load-more shows the content.
            if (isReflash) {
                if (this.classbehaviors != null && this.classbehaviors.length == 0) {
                    setSleepView(true);
                } else {
                    setSleepView(false);
                }
            } else {
                setSleepView(false);
            }
        }
        // Runs even when parsing failed, in which case num still holds the previous total.
        showNum();
        return this.classbehaviors;
    }

    void showNum() {
        // lastId is null after a refresh, so the total is redrawn then and not on load-more; a
        // total of 25 shows "共25个".
        if (lastId == null) {
            tv_num.setText("共" + num + "个");
        }
    }

    @Override
    public View getItemView(int position, View convertView) {
        // Rows are built and filled by MySwipeAdapter's SwipeEvent, so the view is passed back
        // untouched.
        return convertView;
    }

    /**
     * Headers are set on the shared service before every call; non-numeric school or user id prefs
     * make Integer.parseInt throw, and a null body leaves classBehaviorsData null.
     */
    private void getData(int classId, String lastId, String md5) {
        myApp.initService(service);
        service.setHeader("user", prefs.userid().get());
        service.setHeader("session", prefs.session().get());
        service.setHeader("ResultMD5", md5);
        service.setHeader("app-version", "1.0");

        ResponseEntity<String> result = service.getClassBehaviorlist(classId, Integer.parseInt(prefs.schoolid().get()),
                lastId, Integer.parseInt(prefs.userid().get()), null);

        classBehaviorsData = result.getBody();
    }

    @Override
    public ClassBehavior[] readListData(boolean isReflash) {
        // Returns null because the list is loaded through the string path instead.
        return null;
    }

    /**
     * true shows the empty view, false the content; both hide the network-error view.
     */
    void setSleepView(boolean isSleep) {
        if (isSleep) {
            rl_sleep.setVisibility(View.VISIBLE);
            ll_content.setVisibility(View.GONE);
            rl_nodata.setVisibility(View.GONE);
        } else {
            rl_sleep.setVisibility(View.GONE);
            ll_content.setVisibility(View.VISIBLE);
            rl_nodata.setVisibility(View.GONE);
        }
    }

    /**
     * Shows only the network-error view.
     */
    void showNetBreakView() {
        rl_sleep.setVisibility(View.GONE);
        ll_content.setVisibility(View.GONE);
        rl_nodata.setVisibility(View.VISIBLE);
    }

    @Override
    public void runInUIThread(Runnable r) {
        // Runs the task on the calling thread, then pushes the helper's current data into the
        // adapter and redraws.
        r.run();
        if (listHelper != null && mySwipeAdapter != null) {
            mySwipeAdapter.setData(listHelper.getData());
            mySwipeAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void runInBackgroundThread(Runnable r) {
        // Runs the task synchronously on the caller's thread.
        r.run();
    }

    @Receiver(actions = "cc.cybenia.edu.zksc.classbehavior.ClassBehaviorListActivity.jumpClassBehaviorDetail")
    void jump(Intent intent) {
        //点击进入查看页面
        int position = intent.getIntExtra("position", -1);
        // The broadcast carries only a position, which can be stale if the list changed, so it is
        // checked before use.
        if (!isValidPosition(position)) {
            return;
        }
        Intent intent2 = new Intent(this, ClassBehaviorDetailActivity_.class);
        // The detail screen gets the record id as workid.
        intent2.putExtra("workid", listHelper.getData().get(position).id);
        intent2.putExtra("classid", classid);
        startActivity(intent2);
    }

    @Receiver(actions = "cc.cybenia.edu.zksc.classbehavior.ClassBehaviorListActivity.deleteItem")
    void del(Intent intent) {
        // Open swipe rows are closed before a popup covers the list.
        if (mySwipeAdapter != null) {
            mySwipeAdapter.closeAllItems();
        }
        final int id = intent.getIntExtra("id", -1);
        final int position = intent.getIntExtra("position", -1);
        //删除
        if (isValidPosition(position)) {
            // Records with excellentStatus 1 get a cannot-delete notice; null or any other value
            // gets the confirm dialog.
            if (listHelper.getData().get(position).excellentStatus != null && listHelper.getData().get(position).excellentStatus == 1) {
                setPopWindow2();
            } else {
                setPopWindow(id, position);
            }
        }
    }

    /**
     * True only when data exists and 0 <= position < size; a missing extra gives -1 and fails.
     */
    private boolean isValidPosition(int position) {
        return listHelper != null && listHelper.getData() != null
                && position >= 0 && position < listHelper.getData().size();
    }

    //设置不可删除提示弹出框
    void setPopWindow2() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.popwindow_unable_delete_hint, null);
        TextView tv_update = (TextView) contentView.findViewById(R.id.update);
        TextView tv_updateDescri = (TextView) contentView.findViewById(R.id.tv_updateDescri);
        // 36 design units scaled to screen width in pixels, hence COMPLEX_UNIT_PX below.
        int textsize = AutoUtils.getPercentWidthSize(36);
        tv_update.setText("确定");

        tv_updateDescri.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
        tv_update.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);

        tv_updateDescri.setText("活动已经评优，不可删除~");
        // Full-screen popup; the pop field is replaced each time a dialog opens.
        pop = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.showAtLocation(ll_bg, Gravity.CENTER, 0, 0);
        //屏幕点击事件
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });
        tv_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pop.dismiss();
            }
        });
    }

    //设置删除确认弹出框
    void setPopWindow(final int id, final int position) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.popwindow_complete_askforleave, null);
        TextView tv_update = (TextView) contentView.findViewById(R.id.update);
        TextView tv_cancel = (TextView) contentView.findViewById(R.id.cancel);
        TextView tv_updateDescri = (TextView) contentView.findViewById(R.id.tv_updateDescri);
        int textsize = AutoUtils.getPercentWidthSize(36);
        tv_update.setText("确定");
        tv_cancel.setText("取消");
        tv_updateDescri.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
        tv_update.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
        tv_cancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);

        tv_updateDescri.setText("是否要删除内容?");
        pop = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.showAtLocation(ll_bg, Gravity.CENTER, 0, 0);
        tv_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                // The delete request is made directly from this click handler, after the dialog is
                // dismissed.
                delete(id, position);
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pop.dismiss();
            }
        });
    }


    @Click
    void iv_back() {
        finish();
    }

    /**
     * Opens the add screen in copy mode for the record; the id is -1 if the extra is missing.
     */
    @Receiver(actions = "cc.cybenia.edu.zksc.classbehavior.ClassBehaviorListActivity.editItem")
    void edit(Intent intent) {
        if (mySwipeAdapter != null) {
            mySwipeAdapter.closeAllItems();
        }
        int id = intent.getIntExtra("id", -1);
        Intent intent2 = new Intent(this, AddClassBehaviorActivity_.class);
        intent2.putExtra("flag", "listjump");
        intent2.putExtra("type", "copy");
        intent2.putExtra("workid", id);
        intent2.putExtra("classid", classid);
        startActivity(intent2);
    }

    @Click
    void closePage() {
        finish();
    }

    /**
     * Sends school, id and classId as form values. Result 1 toasts success and refreshes;
     * otherwise the server's reason is shown if present, else a generic failure, and any exception
     * gives the network-error toast.
     */
    void delete(int id, final int position) {
        myApp.initService(service);
        service.setHeader("user", prefs.userid().get());
        service.setHeader("session", prefs.session().get());
        service.setHeader("app-version", "1.0");

        try {
            LinkedMultiValueMap<String, String> params1 = new LinkedMultiValueMap<>();
            params1.add("school", prefs.schoolid().get());
            params1.add("id", String.valueOf(id));
            params1.add("classId", String.valueOf(classid));
            ResponseEntity<CommonResult> result = service.deleteClassBehaviorForClass(params1);
            CommonResult in = result.getBody();
            if (in != null && in.result == 1) {
                util.toast("删除成功", -1);
                refresh(position);
            } else if (in != null && in.reason != null) {
                util.toast(in.reason, -1);
            } else {
                util.toast("删除失败，请重试", -1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            util.toast("网络异常，请重试", -1);
        }
    }


    /**
     * Removes the row from the adapter right away, then reloads the list from the start.
     */
    void refresh(int position) {
        //内存更新列表
        if (listHelper != null && mySwipeAdapter != null) {
            mySwipeAdapter.removeItemData(position);

            listHelper.refresh();
        }
    }

    /**
     * One list row; the generated Holder_ builds it and show binds it to a record and its
     * position.
     */
    @EViewGroup(R.layout.item_classbehavior)
    static class Holder extends RelativeLayout {
        @ViewById
        RelativeLayout rl_content;
        @ViewById
        TextView tv_classbehaviorname;

        @ViewById
        TextView tv_time;

        @ViewById
        TextView tv_readnum;

        @ViewById
        LinearLayout trash;

        @ViewById
        TextView swipe_delete;

        @ViewById
        TextView swipe_edit;

        private Context context;

        ClassBehavior classbehavior;

        int position;

        public Holder(Context context) {
            super(context);
            this.context = context;
        }

        public void show(ClassBehavior classbehavior, int position) {
            this.classbehavior = classbehavior;
            this.position = position;

            ViewGroup.LayoutParams p = trash.getLayoutParams();
            // The creator sees delete and edit at width 345; others see only edit at 345 / 2,
            // which is 172 by integer division. A non-numeric user id makes Integer.parseInt
            // throw.
            if (prefs.userid().get() != null && Integer.parseInt(prefs.userid().get()) == classbehavior.createUserId) {
                swipe_delete.setVisibility(View.VISIBLE);
                p.width = AutoUtils.getPercentWidthSize(345);
            } else {
                swipe_delete.setVisibility(View.GONE);
                p.width = AutoUtils.getPercentWidthSize(345 / 2);
            }
            // Height is forced to fill the row whatever the layout declared.
            p.height = ViewGroup.LayoutParams.MATCH_PARENT;
            trash.setLayoutParams(p);

            if (classbehavior != null) {
                tv_classbehaviorname.setText(classbehavior.title);
                tv_time.setText(classbehavior.voTime);

                // With readCount 20 and stuCount 30 this shows "已阅20  未阅10".
                tv_readnum.setText("已阅" + classbehavior.readCount +
                        "  未阅" + (classbehavior.stuCount - classbehavior.readCount));

                stunum = classbehavior.stuCount;
            } else {
                // With no record, only the read line is cleared; title and time keep the recycled
                // row's text.
                tv_readnum.setText("");
            }
        }

        /**
         * Broadcast limited to this app's package; the activity's del receiver decides between the
         * confirm and the notice dialog.
         */
        @Click
        void swipe_delete() {
            Intent intent = new Intent("cc.cybenia.edu.zksc.classbehavior.ClassBehaviorListActivity.deleteItem");
            intent.setPackage(context.getPackageName());
            intent.putExtra("id", classbehavior.id);
            intent.putExtra("position", position);
            context.sendBroadcast(intent);
        }

        /**
         * Handled by the activity's edit receiver, which needs only the record id.
         */
        @Click
        void swipe_edit() {
            Intent intent = new Intent("cc.cybenia.edu.zksc.classbehavior.ClassBehaviorListActivity.editItem");
            intent.setPackage(context.getPackageName());
            intent.putExtra("id", classbehavior.id);
            context.sendBroadcast(intent);
        }

        /**
         * Only the position is sent; the receiver looks up the record in the helper's data.
         */
        @Click
        void rl_content() {
            Intent intent = new Intent("cc.cybenia.edu.zksc.classbehavior.ClassBehaviorListActivity.jumpClassBehaviorDetail");
            intent.setPackage(context.getPackageName());
            intent.putExtra("position", position);
            context.sendBroadcast(intent);
        }
    }

    @Override
    public Cache.CachePolicy getListCachePolicy() {
        return new Cache.CacheFirstPolicy();
    }
}
