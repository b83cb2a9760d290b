/*
 * Lists students whose temperature reading was flagged abnormal, for the check whose id arrives as
 * the "checkTemperatureId" extra. PullListHelper drives the list: it calls readListData to fetch
 * rows, getItemView to draw them and getNetDataErr on failure, while the activity supplies the
 * cache key and policy. loadList sends the user id and session from prefs as headers and asks
 * ask_service for the whole list. It then shows or hides the no-data panel rl_sleep and shows
 * toasts according to the result. Tapping a row opens PersonTemperatureActivity_ for that student.
 * afterView must create listHelper before anything reads it.
 */
package cc.cybenia.edu.zksc.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cybenia.android.cache.Cache;
import cc.cybenia.android.pull.PullList;
import cc.cybenia.android.pull.PullListHelper;
import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zksc.common.MyApplication;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.GetAbnormalDetailListBean;
import cc.cybenia.edu.zksc.http.AskForLeaveService;
import cc.cybenia.edu.zksc.utils.NetworkUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.cybenia.sc.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

import org.springframework.http.ResponseEntity;

public class AbnormalDetailActivity extends BaseActivity implements PullList<GetAbnormalDetailListBean.DataBean>, AdapterView.OnItemClickListener {
    AndroidUtil util;
    PullToRefreshListView listView;
    RelativeLayout rl_sleep;
    TextView tv_sleep_msg;
    TextView tv_title_name;
    ImageView iv_back;
    MyPrefs_ prefs;
    MyApplication myApp;
    AskForLeaveService ask_service;
    RelativeLayout rl_nodata;
    TextView tv_nodata_msg;

    /**
     * The service is initialised before the helper's first refresh, because that refresh reaches
     * loadList and uses ask_service.
     */
    void afterView() {
        tv_title_name.setText("异常学生");
        myApp.initService(ask_service);
        listHelper = new PullListHelper<GetAbnormalDetailListBean.DataBean>(listView, this);
        listHelper.refresh();
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    void iv_back() {
        finish();
    }

    /**
     * Runs the task on the calling thread; no thread switch happens here.
     */
    @Override
    public void runInBackgroundThread(Runnable todo) {
        todo.run();
    }

    @Override
    public void runInUIThread(Runnable todo) {
        todo.run();
    }

    @Override
    public GetAbnormalDetailListBean.DataBean[] readListData(boolean refresh) {
        // Shows or hides the no-network panel before each load.
        setInHaveNetWork();
        GetAbnormalDetailListBean.DataBean lastData = null;
        if (!refresh) {
            lastData = listHelper.getData().get(listHelper.getData().size()
                    - 1);
        }
        return loadList(refresh);
    }

    @Override
    public View getItemView(int position, View convertView) {
        // Holders are built and auto-sized once, then reused for later positions with only their
        // content replaced.
        if (convertView == null) {
            convertView = AbnormalDetailActivity_.Holder_.build(this);
            AutoUtils.autoSize(convertView);
        }
        ((Holder)convertView).show(listHelper.getData().get(position));
        return convertView;
    }

    @Override
    public String getCachedKey() {
        // The class name keys this list's cached data.
        return this.getClass().getName();
    }

    @Override
    public void getNetDataErr() {
        listView.onRefreshComplete(true, false);
        // With no rows yet, the no-data panel takes the place of the empty list; otherwise the old
        // rows stay and a failure toast is shown.
        if (listHelper.getData().size() == 0) {
            setHintView(View.GONE, View.GONE, View.VISIBLE);
        } else {
            util.toast("获取数据失败！", -1);
        }
    }

    @Override
    public Cache.CachePolicy getListCachePolicy() {
        return new Cache.CacheFirstPolicy();
    }

    private PullListHelper<GetAbnormalDetailListBean.DataBean> listHelper;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Passes the tapped row's portrait and student id, with the status marked "ABNORMAL".
        startActivity(new Intent(AbnormalDetailActivity.this, PersonTemperatureActivity_.class).
                putExtra("portrait",listHelper.getData().get(position).getPortrait()).
                putExtra("studentId",listHelper.getData().get(position).getStudentId()).
                putExtra("stau","ABNORMAL"));
    }

    void setInHaveNetWork() {
        if (NetworkUtils.isNetWorkAvailable(AbnormalDetailActivity.this)) {
            rl_nodata.setVisibility(View.GONE);
        } else {
            tv_nodata_msg.setText("暂无网络");
            rl_nodata.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reset to 1 on refresh and advanced by one on each load-more.
     */
    private int pageNum = 1;

    static class Holder extends RelativeLayout {
        Context context;
        ImageView iv_photo;
        TextView tv_name;
        TextView tv_adress;
        TextView tv_class;
        TextView tv_Temperature;
        public Holder(Context context) {
            super(context);
            this.context = context;
        }

        public void show(GetAbnormalDetailListBean.DataBean item) {
            // A null item leaves the row's previous content in place.
            if (item != null) {
                tv_class.setText(item.getClazzName());
                tv_adress.setText(item.getDormName());
                tv_name.setText(item.getStudentName());
                // A temperature of exactly 0.0 is treated as no reading and shown as "--"; a
                // reading of 37.5 shows as "37.5℃".
                if(item.getTemperature()!=0.0){
                    tv_Temperature.setText(item.getTemperature() +"℃");
                }else {
                    tv_Temperature.setText("--");
                }
                ImageLoader.getInstance().displayImage(item.getPortrait(), iv_photo, options);
            }

        }
    }

    /**
     * Fetches one list for the check id, or for 0 if the extra is absent. Status 1 means success:
     * a null data list becomes empty and any rows hide the panel. An empty result shows the
     * no-data hint on refresh, or a "no more data" toast on load-more. Any other status shows the
     * panel and toasts the server's reason. The result is returned as an array, which is empty
     * when nothing came back.
     */
    GetAbnormalDetailListBean.DataBean[] loadList(boolean refresh) {
        if (refresh) {
            clearData();
        }
        // Both headers are read from prefs on each call.
        ask_service.setHeader("user", prefs.userid().get());
        ask_service.setHeader("session", prefs.session().get());

        if (refresh) {
            pageNum = 1;
        } else {
            pageNum = pageNum + 1;
        }
        ResponseEntity<GetAbnormalDetailListBean> response = ask_service
                .getStudentAbnormalTemperatureList(getIntent().getIntExtra("checkTemperatureId",0));
        List<GetAbnormalDetailListBean.DataBean> roomStudenBeanList = new ArrayList<GetAbnormalDetailListBean.DataBean>();
        if (response.getBody().getStatus() == 1) {
            roomStudenBeanList = response.getBody().getData();
            if (roomStudenBeanList == null) {
                roomStudenBeanList = new ArrayList<GetAbnormalDetailListBean.DataBean>();
            }
            if (roomStudenBeanList != null && roomStudenBeanList.size() > 0) {
                setHintView(View.GONE, View.GONE, View.GONE);
            } else {
                if (refresh) {

                        setHintText();

                } else {
                    util.toast("没有更多数据了", -1);

                }
            }
        } else {
            tv_sleep_msg.setText("暂无数据");
            rl_sleep.setVisibility(View.VISIBLE);
            util.toast(response.getBody().getReason(), -1);
        }
        return roomStudenBeanList
                .toArray(new GetAbnormalDetailListBean.DataBean[roomStudenBeanList
                        .size()]);
    }

    void clearData() {
        // A null or empty list needs no clearing; otherwise the list is emptied and the adapter is
        // told, so no stale rows are drawn.
        if (listHelper.getData() == null || listHelper.getData().size() == 0) {

        } else {
            listHelper.getData().clear();
            listHelper.notifyDataSetChanged();

        }
    }

    /**
     * Only the third visibility is applied, to the rl_sleep panel.
     */
    void setHintView(int visibility1, int visibility2, int visibility3) {
        rl_sleep.setVisibility(visibility3);
    }

    void setHintText() {
        tv_sleep_msg.setText("暂无数据");
        rl_sleep.setVisibility(View.VISIBLE);
    }


    /**
     * Shared by every Holder. It shows the default avatar while loading, for an empty URI and on
     * failure, caches in memory and on disk, and decodes with power-of-two downsampling.
     */
    static DisplayImageOptions options = new DisplayImageOptions.Builder()
            .resetViewBeforeLoading(false)
            .cacheInMemory(true).showImageOnLoading(R.drawable.default_avatar_r)
            .showImageForEmptyUri(R.drawable.default_avatar_r)
            .showImageOnFail(R.drawable.default_avatar_r)
            .cacheOnDisk(true)
            .considerExifParams(false)
            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
            .bitmapConfig(Bitmap.Config.ARGB_8888).displayer(new SimpleBitmapDisplayer())
            .build();
}
