/*
 * Fetches one student's submitted messenger record and shows it as a two-row list: a header row
 * with signature, title, time and text, and a second row with attached files, vote options and the
 * device it was sent from. afterView sets the grid options and calls getData. getData sets the
 * request headers, fetches the record, stores it in messenger, then calls setData to fill files
 * and vote1/vote2, and refreshUi to attach a new adapter. Both row holders read the activity's
 * messenger and files fields when they bind. Any exception swaps the list for the no-data panel,
 * and the progress overlay is hidden either way.
 */
package cc.cybenia.edu.zksc.messenger;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.File;
import cc.cybenia.edu.zksc.entity.Messenger;
import cc.cybenia.edu.zksc.homework.BaseGridViewDetailActivity;
import cc.cybenia.edu.zksc.homework.BaseGridViewDetailActivity_;
import cc.cybenia.edu.zksc.http.MessengerService;

import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;
import com.cybenia.sc.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;

public class PatriarchSubmitMessengerDetailActivity extends BaseGridViewDetailActivity {

    private MyAdapter myAdapter;

    ListView listview;

    TextView tv_title_name;

    int studentid;
    String studentname;
    int workid;
    static String workname;

    private Messenger messenger;

    LinearLayout ll_listview;

    RelativeLayout rl_nodata, rl_progress_tm, rl_sleep;

    MyPrefs_ prefs;

    private ArrayList<File> files = new ArrayList<File>();

    MessengerService service;


    void afterView() {
        MobclickAgent.onEvent(this, "com_cybenia_sc_messenger_patriarch_detail");
        // These grid options are fields inherited from the base activity, and they are set before
        // getData builds the list.
        gvColumnWidth = AutoUtils.getPercentWidthSize(231, this);
        gvColumnNum = 3;
        isUseOnePicType = true;
        if (studentname != null) {
            tv_title_name.setText(studentname);
        }
        // workid is passed as getData's argument, which sends it as the first parameter of the
        // detail request.
        getData(workid);
    }

    /**
     * A new adapter is built on each call, and its rows read messenger and files when they bind,
     * not when the adapter is created.
     */
    void refreshUi() {
        myAdapter = new MyAdapter();
        listview.setAdapter(myAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    }

    private final String mPageName = "PatriarchSubmitMessengerDetailActivity";

    /**
     * The adapter always has two rows, whether or not a record loaded: position 0 is the Holder0
     * header and position 1 is the Holder2 detail row. Both holders accept a null messenger.
     */
    class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return 0;
            } else {
                return 1;
            }
        }

        @Override
        public long getItemId(int arg0) {
            // Position 0 maps to 0 and position 1 maps to 1 - 1 = 0, so both rows report id 0.
            if (arg0 == 0) {
                return arg0;
            } else {
                return arg0 - 1;
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup arg2) {
            int type = getItemViewType(position);
            // There are two view types, so a recycled convertView is always a holder of the type
            // being bound, which keeps the casts below valid. AutoUtils.auto runs only on newly
            // built views, so scaling is applied once per view.
            if (convertView == null) {
                convertView = getViewByType(type);
                AutoUtils.auto(convertView);
            }
            switch (type) {
                case 0: {
                    ((Holder0) convertView).show(messenger);
                }
                break;
                case 1: {
                    // Child 0 of ll_content is the file grid item added in getViewByType. The
                    // block is hidden when no files were parsed.
                    if (files.size() != 0) {
                        ((Holder2) convertView).ll_content.setVisibility(View.VISIBLE);
                        BaseGridViewDetailActivity.Holder_File item = (BaseGridViewDetailActivity.Holder_File) ((Holder2) convertView).ll_content.getChildAt(0);
                        item.show(files);
                    } else {
                        ((Holder2) convertView).ll_content.setVisibility(View.GONE);
                    }
                    // The vote block is shown only when electronSubmit equals 1.
                    if (messenger != null && messenger.electronSubmit == 1) {
                        ((Holder2) convertView).ll_vote.setVisibility(View.VISIBLE);
                    } else {
                        ((Holder2) convertView).ll_vote.setVisibility(View.GONE);
                    }
                    ((Holder2) convertView).show(messenger);
                }
                break;
            }
            return convertView;
        }

        private View getViewByType(int type) {
            View convertView = null;
            Holder2 holder = null;
            switch (type) {
                case 0: {
                    convertView = PatriarchSubmitMessengerDetailActivity_.Holder0_.build(PatriarchSubmitMessengerDetailActivity.this);
                }
                break;
                case 1: {
                    holder = PatriarchSubmitMessengerDetailActivity_.Holder2_.build(PatriarchSubmitMessengerDetailActivity.this);
                    // The file item is added once, when the holder is created, so getChildAt(0)
                    // finds it on recycled views as well.
                    BaseGridViewDetailActivity.Holder_File item0 = BaseGridViewDetailActivity_.Holder_File_.build(PatriarchSubmitMessengerDetailActivity.this);
                    holder.ll_content.addView(item0);
                    convertView = holder;
                }
            }
            return convertView;
        }
    }

    /**
     * The service call returns its body directly, so this method waits for the response. Headers
     * are set again before each request from the current prefs values.
     */
    void getData(int classid) {
        showProgress(true);
        myApp.initService(service);
        service.setHeader("user", prefs.userid().get());
        service.setHeader("session", prefs.session().get());
        service.setHeader("app-version", "1.0");
        try {
            Messenger messenger = service.getPatriarchSubmitMessengerDetail(classid, studentid, prefs.schoolid().get()).getBody();
            this.messenger = messenger;
            // setData must run before refreshUi so that files and vote1/vote2 are filled before
            // the rows bind.
            setData();
            refreshUi();
        } catch (Exception e) {
            showNetBreakView();
            e.printStackTrace();
        } finally {
            // Runs after both success and an exception, so the overlay never stays visible.
            showProgress(false);
        }
    }

    /**
     * filePath and fileName are parallel comma-separated lists paired by index. "a.jpg,b.jpg" with
     * "A,B" gives two files, a.jpg/A and b.jpg/B. A path without a name gets an empty name.
     * Files are appended to the existing list.
     */
    private void setData() {
        if (messenger != null) {
            // Paths are read only when fileName is non-empty. A null or empty fileName adds no
            // files even if filePath has entries.
            if (messenger.filePath != null && !TextUtils.isEmpty(messenger.fileName)) {
                String[] filename = messenger.filePath.split(",");
                String[] name = messenger.fileName.split(",");
                for (int i = 0; i < filename.length; i++) {
                    File f = new File();
                    f.url = filename[i];
                    f.name = i < name.length ? name[i] : "";
                    files.add(f);
                }
            }
            // Vote names split into exactly two parts: "Yes,No" gives vote1 "Yes" and vote2 "No".
            // Any other count leaves vote1 and vote2 unchanged.
            if (!TextUtils.isEmpty(messenger.voteName)) {
                String[] voteName = messenger.voteName.split(",");
                if (voteName.length == 2) {
                    messenger.vote1 = voteName[0];
                    messenger.vote2 = voteName[1];
                }
            }
        }
    }

    /**
     * Shows only the no-data panel and hides the sleep view, the list and the progress overlay.
     */
    void showNetBreakView() {
        rl_sleep.setVisibility(View.GONE);
        ll_listview.setVisibility(View.GONE);
        rl_nodata.setVisibility(View.VISIBLE);
        rl_progress_tm.setVisibility(View.GONE);
    }

    void showProgress(boolean show) {
        if (show) {
            rl_progress_tm.setVisibility(View.VISIBLE);
        } else {
            rl_progress_tm.setVisibility(View.GONE);
        }
    }

    /**
     * Detail row for the second list position. Its ll_content holds the file grid, ll_vote holds
     * the two vote options, and the remaining views show the sender's device.
     */
    static class Holder2 extends LinearLayout {
        TextView iv_mobile_model;

        public LinearLayout ll_content;
        public LinearLayout ll_vote;
        public RelativeLayout rl_equipment;

        ImageView iv_mobile;

        ImageView iv_already_vote0, iv_already_vote1;

        View view_left0, view_right0, view_left1, view_right1;

        TextView tv_name0, tv_name1;

        public Holder2(Context context) {
            super(context);
        }

        private void show(Messenger messenger) {
            // Labels are written only for non-empty values, so otherwise they keep their layout
            // text.
            if (messenger != null && !TextUtils.isEmpty(messenger.vote1)) {
                tv_name0.setText(messenger.vote1);
            }
            if (messenger != null && !TextUtils.isEmpty(messenger.vote2)) {
                tv_name1.setText(messenger.vote2);
            }

            // Spacer widths of both vote rows depend on which option was chosen
            int left0 = 0;
            int right0 = 0;
            int left1 = 0;
            int right1 = 0;
            // Example with voteStatus "1": the first marker is shown and the second is invisible,
            // so view_left0 and view_right1 get 750 while view_right0 and view_left1 stay 0. "2"
            // mirrors this. Any other status leaves the markers as they are and sets all four
            // spacers to 0.
            if (messenger != null && "1".equals(messenger.voteStatus)) {
                iv_already_vote0.setVisibility(View.VISIBLE);
                iv_already_vote1.setVisibility(View.INVISIBLE);
                left0 = 750;
                right1 = 750;
            } else if (messenger != null && "2".equals(messenger.voteStatus)) {
                iv_already_vote0.setVisibility(View.INVISIBLE);
                iv_already_vote1.setVisibility(View.VISIBLE);
                right0 = 750;
                left1 = 750;
            }
            ViewGroup.LayoutParams params0 = view_left0.getLayoutParams();
            // getPercentWidthSize scales a width given in design units to pixels for the current
            // screen width.
            params0.width = AutoUtils.getPercentWidthSize(left0);
            view_left0.setLayoutParams(params0);

            params0 = view_right0.getLayoutParams();
            params0.width = AutoUtils.getPercentWidthSize(right0);
            view_right0.setLayoutParams(params0);

            params0 = view_left1.getLayoutParams();
            params0.width = AutoUtils.getPercentWidthSize(left1);
            view_left1.setLayoutParams(params0);

            params0 = view_right1.getLayoutParams();
            params0.width = AutoUtils.getPercentWidthSize(right1);
            view_right1.setLayoutParams(params0);

            if (messenger != null && !TextUtils.isEmpty(messenger.phoneModel)) {
                iv_mobile_model.setText(messenger.phoneModel);
            }
            // Platform "1" gets the Android icon. Platform "2" gets the iPad icon if phoneModel
            // contains "iPad", and the iPhone icon otherwise, but only when phoneModel is
            // non-empty. In every other case the icon is left unchanged.
            if (messenger != null && "1".equals(messenger.mobilePlatform)) {
                iv_mobile.setImageResource(R.drawable.equipment_android);
            } else if (messenger != null && "2".equals(messenger.mobilePlatform)) {
                if (messenger != null && !TextUtils.isEmpty(messenger.phoneModel)) {
                    if (messenger.phoneModel.contains("iPad")) {
                        iv_mobile.setImageResource(R.drawable.equipment_ipad);
                    } else {
                        iv_mobile.setImageResource(R.drawable.equipment_iphone);
                    }
                }
            }
        }
    }

    /**
     * Header row for list position 0. It keeps the Context so that Glide can load the signature
     * image.
     */
    static class Holder0 extends RelativeLayout {
        ImageView iv_signature;
        TextView tv_title;
        TextView tv_time;
        TextView tv_content;

        private Context context;

        public Holder0(Context context) {
            super(context);
            this.context = context;
        }

        private void show(Messenger messenger) {
            // The signature is loaded only when the URL is non-empty. Otherwise the image view
            // keeps whatever it showed before.
            if (messenger != null && messenger.signature != null && messenger.signature.length() != 0) {
                Glide.with(context)
                        .load(messenger.signature)
                        .into(iv_signature);
            }
            // The title comes from the static workname, which is shared by every instance of this
            // activity, not from the messenger record.
            if (workname != null) {
                tv_title.setText(workname);
            } else {
                tv_title.setText("");
            }
            if (messenger != null && messenger.voTime != null) {
                tv_time.setText(messenger.voTime);
            } else {
                tv_time.setText("");
            }
            // With empty content, the text view is collapsed so it takes no space.
            if (messenger != null && !TextUtils.isEmpty(messenger.content)) {
                tv_content.setText(messenger.content);
                tv_content.setVisibility(View.VISIBLE);
            } else {
                tv_content.setText("");
                tv_content.setVisibility(View.GONE);
            }
        }
    }
}
