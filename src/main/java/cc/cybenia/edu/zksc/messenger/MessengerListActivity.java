/*
 * Shows a paged, pull-to-refresh list of messenger entries for one class, with a search entry,
 * per-row counts and delete and copy actions. A PullListHelper takes this activity as its data
 * source: readListDataWithString fetches the raw JSON body through getData, and string2Object
 * parses it into Messenger items, updates the total and the next page, and chooses between the
 * empty view and the content view. Rows are built by MySwipeAdapter from Holder views. A tap on a
 * row is sent as a broadcast, and jump receives it to open the detail screen. Delete and copy also
 * arrive as broadcasts; delete asks for confirmation in a popup, calls the server, then removes
 * the row and reloads.
 */
package cc.cybenia.edu.zksc.messenger;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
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
import cc.cybenia.edu.zksc.entity.Messenger;
import cc.cybenia.edu.zksc.entity.Messengers;
import cc.cybenia.edu.zksc.entity.Result;
import cc.cybenia.edu.zksc.homework.MySwipeAdapter;
import cc.cybenia.edu.zksc.http.MessengerService;
import cc.cybenia.edu.zksc.utils.JsonUtils;

import com.daimajia.swipe.SwipeLayout;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.cybenia.sc.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.Receiver;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.rest.RestService;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * Implements the string form of the pull-list callbacks, so readListDataWithString and
 * string2Object carry the data and readListData only returns null.
 */
@EActivity(resName = "activity_messenger_list")
public class MessengerListActivity extends BaseActivity implements PullListWithString<Messenger> {
    private final String mPageName = "MessengerListActivity";

    @App
    MyApplication myApp;

    /**
     * Static, so every instance and method here reads the same injected preferences for user,
     * session and school ids.
     */
    @Pref
    static MyPrefs_ prefs;

    @Bean
    AndroidUtil util;

    @RestService
    MessengerService service;

    @ViewById
    TextView tv_num;

    @ViewById
    TextView tv_title_name;

    @ViewById
    RelativeLayout rl_sleep;

    @ViewById
    LinearLayout ll_content;

    @ViewById
    RelativeLayout rl_nodata;

    @ViewById
    TextView tv_msg_tip;

    @ViewById
    PullToRefreshListView pullListView;

    @ViewById
    LinearLayout ll_bg;

    /**
     * Static, so getCachedKey, search, delete, copy and jump all read the class id from the most
     * recent launch of this screen.
     */
    @Extra
    static int classid;

    @Extra
    String classname;

    @Extra
    String electron_submit;

    @Extra
    String stuCount;

    /**
     * The student count as text, forwarded to the search screen; it is "0" when no stuCount extra
     * arrived.
     */
    private static String stunum;

    /**
     * The items from the last parse; string2Object sets it to null before parsing each reply.
     */
    private Messenger[] messengers = null;
    /**
     * The raw body from the last getData call, which readListDataWithString returns to the helper.
     */
    private String messengersData = null;

    private PullListHelper<Messenger> listHelper;

    @AfterViews
    void afterView() {
        tv_msg_tip.setText("搜索");
        // Reset on every view setup because the field is static and would otherwise keep the count
        // from an earlier launch.
        stunum = "0";
        if (stuCount != null) {
            stunum = stuCount;
        }
        if (classname != null) {
            tv_title_name.setText(classname);
        }

        // 初始化PullListHelper
        listHelper = new PullListHelper<>(pullListView, this, null, true);
        // Set through the class, so the value is shared by every PullListHelper that reads this
        // static field, not only this list.
        PullListHelper.DEFAULT_REFRESH_TIME = -1;
        // 设置适配器
        mySwipeAdapter = new MySwipeAdapter<>(MessengerListActivity.this
                , new ArrayList<Messenger>(), new MySwipeAdapter.SwipeEvent() {

            @Override
            public View getView() {
                return MessengerListActivity_.Holder_.build(MessengerListActivity.this);
            }

            @Override
            public void fillData(int position, View view) {

                // Positions at or past the helper's data size are left as built, without data.
                if (position < listHelper.getData().size()) {
                    String text = "回复";
                    // When electron_submit is "-1" the label word is 浏览 instead of 回复; Holder.show
                    // puts this word in front of the counts.
                    if (electron_submit.equals("-1")) {
                        text = "浏览";
                    }
                    ((Holder) view).show(
                            listHelper.getData(), position, text);
                }
            }
        });
        listHelper.setAdapter(mySwipeAdapter);
        // Only pulling from the top is enabled; currentPage is still advanced by string2Object
        // from the server's reply.
        listHelper.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // 加载第一页数据
        listHelper.refresh();

    }

    @Click(R.id.rl_search)
    void rl_search_button() {
        // Search gets the same class id and the student count text prepared in afterView.
        Intent intent = new Intent(MessengerListActivity.this, SearchMessengerActivity_.class);
        intent.putExtra("classid", classid);
        intent.putExtra("stunum", stunum);
        startActivity(intent);

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Tracks the page under a literal name equal to mPageName; onPause ends the same name.
        MobclickAgent.onPageStart("MessengerListActivity"); //手动统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MessengerListActivity");
        MobclickAgent.onPause(this);
    }

    private int currentPage = 1;

    @Override
    public String readListDataWithString(boolean pullToRefresh, String resultMD5) {
        if (pullToRefresh) {
            currentPage = 1;
        }

        getData(classid, currentPage, resultMD5);
        return messengersData;
    }
    @Override
    public Messenger[] string2Object(boolean pullToRefresh, String string) {
        // If parsing yields null, nothing changes and null is returned.
        Messengers retdata = JsonUtils.fromJson(string, new TypeToken<Messengers>() {
        });
        // Cleared before parsing, so a reply that does not parse returns null and never the
        // previous page's items.
        messengers = null;
        if (retdata != null) {
            messengers = retdata.data;
            showNum(retdata.amount);
            // The next page is one past the page the server reports; a reply with currentPage 3
            // makes the next load use 4.
            currentPage = retdata.currentPage + 1;
            // Only a refresh that returns an empty array shows the empty view; a null data array,
            // or any load-more result, shows the content view.
            if (pullToRefresh) {
                if (messengers != null && messengers.length == 0) {
                    setSleepView(true);
                } else {
                    setSleepView(false);
                }
            } else {
                setSleepView(false);
            }
        }

        return messengers;
    }
    @Override
    public Messenger[] readListData(boolean pullToRefresh) {
        //never use me
        return null;
    }
    /**
     * Shows the server's total, not the number of rows loaded; amount 12 gives "共12个".
     */
    void showNum(int amount){
        tv_num.setText("共" + amount + "个");
    }

    /**
     * Builds a key that differs per user, class and app version. User "42", class 7 and version V
     * give the class name followed by "42_7_V_List", with no separator between class name and user
     * id.
     */
    @Override
    public String getCachedKey() {
        // 缓存的key,请注意此处要根据系统进行区分
        return this.getClass().getName() + prefs.userid().get() + "_" + classid + "_" + util.getVersion(myApp) + "_List";
    }

    /**
     * After a failed network load, ends the pull refresh and chooses the view from the cached
     * list: a null cache shows the network error view, an empty one shows the empty view, and
     * anything else keeps the content.
     */
    @Override
    public void getNetDataErr() {
        pullListView.onRefreshComplete(true, false);
        // 重新读取一次缓存,判断缓存是不是为空
        if (listHelper != null) {
            ArrayList<Messenger> messengers = listHelper.getCacheDataByKey();
            if (messengers == null) {
                showNetBreakView();
            } else if (messengers.size() == 0) {
                setSleepView(true);
            } else {
                setSleepView(false);
            }
        }
    }

    @Override
    public Cache.CachePolicy getListCachePolicy() {
        // 缓存刷新选择接口
        return new Cache.CacheFirstPolicy();
    }

    @Override
    public View getItemView(int position, View view) {
        // 列表项由MySwipeAdapter创建
        return view;
    }


    // 切换空数据界面与内容界面
    void setSleepView(boolean isSleep) {
        // Both branches hide rl_nodata, so calling this also clears the network error view that
        // showNetBreakView shows.
        if (isSleep) {
            rl_sleep.setVisibility(View.VISIBLE);
            ll_content.setVisibility(View.GONE);
            rl_nodata.setVisibility(View.GONE);//没有数据界面
        } else {
            rl_sleep.setVisibility(View.GONE);
            ll_content.setVisibility(View.VISIBLE);
            rl_nodata.setVisibility(View.GONE);//没有数据界面

        }
    }

    // 同步数据
    private void getData(int classId, int pageIndex, String resultMD5) {
        // The shared service is re-initialised and its headers set on every call, using the
        // current user and session from preferences.
        myApp.initService(service);
        service.setHeader("user", prefs.userid().get());
        service.setHeader("session", prefs.session().get());
        service.setHeader("ResultMD5", resultMD5);
        service.setHeader("app-version", "1.0");

        // Any exception from the request is not caught here and leaves this method; a null body
        // becomes the string readListDataWithString returns.
        ResponseEntity<String> reponse = service.getLetterClassList(classId);
        messengersData = reponse.getBody();
    }

    /**
     * 显示网络错误界面
     */
    void showNetBreakView() {
        // Hides both list states and leaves only rl_nodata visible.
        rl_sleep.setVisibility(View.GONE);
        ll_content.setVisibility(View.GONE);
        rl_nodata.setVisibility(View.VISIBLE);//没有数据界面
    }

    /**
     * Runs the helper's UI step first, then pushes the helper's data into the swipe adapter and
     * redraws; without this the adapter keeps the empty list it was built with.
     */
    @Override
    public void runInUIThread(Runnable runnable) {
        // 这里的回调是运行在UI线程,和AsyncTask的处理类似
        runnable.run();
        if (null != listHelper) {
            if (null != mySwipeAdapter) {
                mySwipeAdapter.setData(listHelper.getData());
                mySwipeAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void runInBackgroundThread(Runnable runnable) {
        // 运行在子线程中
        runnable.run();
    }


    /**
     * Assigned in afterView; runInUIThread, del, edit and refresh check it for null before use.
     */
    private MySwipeAdapter<Messenger> mySwipeAdapter;

    /**
     * Row view inflated from lsv_item_messenger. Swiping is turned off in show, and a tap on
     * rl_content is reported by broadcast with the row position.
     */
    @EViewGroup(resName = "lsv_item_messenger")
    static class Holder extends RelativeLayout {
        private Context context;

        //头部
        @ViewById
        ImageView iv_eye_left;
        @ViewById
        ImageView iv_eye;
        @ViewById
        TextView tv_time;
        @ViewById
        TextView tv_classbehaviorname;
        @ViewById
        TextView tv_yulan;
        @ViewById
        TextView tv_readnum;

        //滑动模块
        @ViewById
        LinearLayout trash;
        @ViewById
        RelativeLayout rl_content;

        //内部容器
        @ViewById
        SwipeLayout swipe;

        public Holder(Context context) {
            super(context);
            this.context = context;
        }

        /**
         * 填充数据, 在业务Adapter中的getView中调用
         * @param messengers 列表数据
         * @param position 位置
         * @param text 文本备注
         */
        public void show(List<Messenger> messengers, final int position,String text) {

            //关闭滑动功能
            swipe.setSwipeEnabled(false);

            final Messenger messenger = messengers.get(position);
            ViewGroup.LayoutParams params = trash.getLayoutParams();
            params.width = AutoUtils.getPercentWidthSize(172);
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;

            trash.setLayoutParams(params);

            // When read_count is also present, the next block overwrites this text and icon, so
            // read counts win. Label 回复, submit 3, read 5 and 20 students give "回复  5/20".
            if (messenger != null
                    && messenger.stu_count != null
                    && messenger.  submit_count != null){
                tv_yulan.setText(text + "  " + messenger.  submit_count
                        + "/"  + messenger.stu_count);
                iv_eye_left.setImageResource(R.mipmap.ic_huifu);
            }
            if (messenger != null
                    && messenger.stu_count != null
                    && messenger.  read_count != null){
                tv_yulan.setText(text + "  " + messenger.  read_count
                        + "/"  + messenger.stu_count);
                iv_eye_left.setImageResource(R.mipmap.ic_yanjing);
            }

            if (messenger != null && messenger.class_name != null) {
                tv_classbehaviorname.setText(messenger.class_name);
            } else {
                tv_classbehaviorname.setText("");
            }


            if (messenger != null && messenger.voTime != null) {
                tv_time.setText(messenger.voTime);
            } else {
                tv_time.setText("");
            }

            // The listener captures this bind's position, and the receiver looks the item up again
            // in the helper's data by that index.
            rl_content.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The action string must match the @Receiver on jump, or taps do nothing.
                    Intent it = new Intent("cc.cybenia.edu.zksc.messenger.MessengerListActivity.jumpMessengerDetail");
                    it.putExtra("position", position);
                    context.sendBroadcast(it);

                }
            });
        }

    }
    //跳往详情页面
    @Receiver(actions = "cc.cybenia.edu.zksc.messenger.MessengerListActivity.jumpMessengerDetail")
    void jump(Intent intent) {
        // Opens the detail screen with this screen's classid as workid and the tapped item's
        // class_id text parsed to an int as classid; the position is -1 when the broadcast lacks
        // it.
        int position =intent.getIntExtra("position", -1);
        Intent it = new Intent(this, MessengerDetailActivity_.class);
        it.putExtra("workid", classid);
        it.putExtra("classid",  Integer.parseInt(listHelper.getData().get(position).class_id));
        startActivity(it);
    }

    /**
     * 删除记录
     */
    @Receiver(actions = "cc.cybenia.edu.zksc.messenger.MessengerListActivity.DeleteMessengerForClass")
    void del(Intent intent) {
        // Closes any open swipe rows before the popup; id and position are -1 when the broadcast
        // lacks them.
        MobclickAgent.onEvent(this, "com_cybenia_sc_messenger_swipe_delete");
        if (mySwipeAdapter != null) {
            mySwipeAdapter.closeAllItems();
        }
        setPopWindow(intent.getIntExtra("id", -1),
                intent.getIntExtra("position", -1));
    }

    /**
     * Kept in a field so both button listeners can dismiss the popup they belong to.
     */
    private PopupWindow pop = null;

    /**
     * Shows a full-screen confirmation popup over ll_bg. 确定 dismisses it and then runs delete with
     * the id and position; 取消 only dismisses. All three texts use the AutoUtils size for 36.
     */
    void setPopWindow(final int id, final int position) {
        // 利用layoutInflater获得View
        LayoutInflater inflater = LayoutInflater.from(MessengerListActivity.this);
        View view = inflater.inflate(R.layout.popwindow_complete_askforleave, null);
        TextView tv_cancel = (TextView) view.findViewById(R.id.cancel);
        TextView tv_update = (TextView) view.findViewById(R.id.update);
        TextView tv_updateDescri = (TextView) view.findViewById(R.id.tv_updateDescri);
        int px = AutoUtils.getPercentWidthSize(36);
        tv_update.setText("确定");
        tv_cancel.setText("取消");
        tv_updateDescri.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
        tv_update.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
        tv_cancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
        tv_updateDescri.setText("是否要删除内容?");

        pop = new PopupWindow(view, FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.showAtLocation(ll_bg, Gravity.CENTER | Gravity.CENTER, 0, 0);
        // 确定按钮
        tv_update.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 销毁弹出框
                pop.dismiss();
                delete(id, position);
            }
        });
        // 取消按钮
        tv_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 销毁弹出框
                pop.dismiss();
            }
        });
    }


    @Receiver(actions = "cc.cybenia.edu.zksc.messenger.MessengerListActivity.CopyMessengerForClass")
    void edit(Intent intent) {
        // Opens the add screen in copy mode, with the broadcast id as workid (-1 when absent) and
        // this screen's classid.
        MobclickAgent.onEvent(this, "com_cybenia_sc_messenger_swipe_copy");
        if (mySwipeAdapter != null) {
            mySwipeAdapter.closeAllItems();
        }
        int workId = intent.getIntExtra("id", -1);

        Intent jump = new Intent(MessengerListActivity.this,AddMessengerActivity_.class);
        jump.putExtra("flag", "listjump");
        jump.putExtra("type", "copy");
        jump.putExtra("workid", workId);
        jump.putExtra("classid", classid);
        startActivity(jump);

    }

    /**
     * Sends school, record id, user id and class id as a form body, without a ResultMD5 header.
     */
    void delete(int id, final int position) {

        myApp.initService(service);
        service.setHeader("user", prefs.userid().get());
        service.setHeader("session", prefs.session().get());
        service.setHeader("app-version", "1.0");

        try {
            LinkedMultiValueMap<String, String> requestBody = new LinkedMultiValueMap<String, String>();
            requestBody.add("school", prefs.schoolid().get());
            requestBody.add("id", String.valueOf(id));
            requestBody.add("userId", prefs.userid().get());
            requestBody.add("classId", String.valueOf(classid));
            ResponseEntity<Result> response = service
                    .deleteMessengerForClass(requestBody);
            Result result = response.getBody();
            // Only status 1 counts as success; other replies show the server's reason if present,
            // else a retry message, and any exception shows the network message.
            if (result != null && result.status == 1) {
                util.toast("删除成功", -1);
                refresh(position);
            } else {
                if (result != null && result.reason != null) {
                    util.toast(result.reason, -1);
                } else {
                    util.toast("删除失败，请重试", -1);
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
            util.toast("网络异常，请重试", -1);
        }
    }

    /**
     * @param position 被删除项的位置
     */
    void refresh(final int position) {
        // Both exist only after afterView. The row is dropped from the adapter first, then the
        // helper reloads the list.
        if (null != listHelper && null != mySwipeAdapter) {
            // 移除对应位置的数据
            mySwipeAdapter.removeItemData(position);
            // 刷新数据.
            listHelper.refresh();

        }
    }


    @Click(R.id.iv_back)
    void iv_back() {
        finish();
    }

    /**
     * Runs finish on the UI thread, so callers on other threads can close the page.
     */
    @UiThread
    void closePage() {
        finish();
    }
}
