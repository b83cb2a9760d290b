/*
 * Shows the detail of one submitted piece of work, fetched by work id, student id and school id,
 * with its title, release time, status, text and a grid of attached files. Each file is either an
 * image or a voice clip, and a clip is marked by a "?time=" value in its URL. Tapping a grid cell
 * opens a full-screen popup pager in which images can be zoomed and saved. In the same pager,
 * voice clips are downloaded on a worker thread and then played on the main thread by the
 * fragment's single MediaPlayer, while a Timer counts down the seconds label. The adapters share
 * resultFiles, player, positionVoice, pop and the timer fields, and the popup's dismissal, paging
 * away from a clip and onDestroy each stop playback and the timer.
 */
package cc.cybenia.edu.zksc.jxgy;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.android.util.PictureUtil;
import cc.cybenia.android.view.ShowPicViewPager;
import cc.cybenia.edu.zksc.common.MyApplication;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.ClassBehavior;
import cc.cybenia.edu.zksc.entity.ClassBehaviorDetail;
import cc.cybenia.edu.zksc.entity.Data;
import cc.cybenia.edu.zksc.http.JXGYService;
import cc.cybenia.edu.zksc.utils.Downloader;
import cc.cybenia.edu.zksc.view.CustomGridView;

import com.bm.library.PhotoView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.cybenia.sc.R;
import com.zhy.autolayout.utils.AutoUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import org.springframework.http.ResponseEntity;

/**
 * Grid taps come back through onItemClick, which opens the popup at the tapped index.
 */
public class PatriarchSubmitEducationDetailFragment  extends Fragment implements AdapterView.OnItemClickListener {
    String firstPicUrl;
    String studentName;
    String stuId;
    String workid;

    String workname;
    /**
     * Each Data with a non-empty description is treated as a voice clip everywhere below, and one
     * with an empty description as an image. It is set to an empty array rather than left null
     * when there is no file path, so length checks need no null test.
     */
    Data[] resultFiles;

    @ViewById
    TextView tv_time_result_hint;
    @ViewById
    CustomGridView gridView_result;
    @ViewById
    ImageView iv_sigle_pic_result;
    @ViewById
    TextView tv_result_status;
    @ViewById
    RelativeLayout rl_view;
    @ViewById
    TextView tv_commit_content;
    @ViewById
    TextView tv_title;
    @ViewById
    ScrollView sv_content;
    @ViewById
    RelativeLayout rl_progress_tm;
    @ViewById
    RelativeLayout rl_sleep;
    @ViewById
    RelativeLayout rl_nodata;
    @ViewById
    TextView tv_bottom;


    @Bean
    MyApplication app;
    @Pref
    MyPrefs_ prefs;
    @Bean
    JXGYService service;


    /**
     * Filled by casting in onAttach, so the host must be a PatriarchSubmitEducationDetailActivity1
     * or the cast throws ClassCastException.
     */
    PatriarchSubmitEducationDetailActivity1 activity;
    @Bean
    PictureUtil pictureUtil;
    @Bean
    Downloader downloader;
    AndroidUtil util;
    GridViewAapter adpterResult;

    private PopupWindow pop;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments these fields stay null, and an empty default string gives "" instead.
        // In both cases Integer.valueOf in getData throws NumberFormatException, which ends on the
        // no-data view.
        Bundle bundle = getArguments();
        if (bundle != null) {
            firstPicUrl = bundle.getString("firstPicUrl", "");
            studentName = bundle.getString("studentName", "");
            stuId = bundle.getString("stuId", "");
            workid = bundle.getString("workid", "");
            workname = bundle.getString("workname", "");
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (PatriarchSubmitEducationDetailActivity1) activity;
    }

    @AfterViews
    void initData() {
        // getData runs in the background and returns at once, so the touch listener is installed
        // before any data arrives.
        getData();
        //当内容滑动时，设置底部的提示消失和显示
        sv_content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On every touch, the activity's bottom hint is made to mirror tv_bottom's
                // visibility.
                if (tv_bottom.getVisibility() == View.VISIBLE) {
                    activity.setBottomHint(View.VISIBLE);
                } else {
                    activity.setBottomHint(View.GONE);
                }
                // Returning false leaves the touch unconsumed, so the ScrollView still scrolls.
                return false;
            }
        });
    }

    void setProgress(int visible) {
        rl_progress_tm.setVisibility(visible);
    }

    //请求详情数据
    @Background
    void getData() {
        setProgress(View.VISIBLE);
        // The service is initialised and its user, session and version headers are set again on
        // each request, before the call that needs them.
        app.initService(service);
        service.setHeader("user", prefs.userid().get());
        service.setHeader("session", prefs.session().get());
        service.setHeader("app-version", "1.0");
        try {
            Log.i("TAG", workid + "====" + stuId + "=====" + prefs.schoolid().get());
            // workid and stuId must be integer strings; anything else throws here and is handled
            // by the catch below.
            ResponseEntity<ClassBehaviorDetail> result = service.getPatriarchSubmitEducationDetail(Integer.valueOf(workid), Integer.valueOf(stuId), prefs.schoolid().get());
            // A null body throws here and also lands in the catch. Result codes other than 1 and 0
            // leave every view unchanged.
            if (result.getBody().result == 1) {
                ClassBehaviorDetail cultivationDetail1 = result.getBody();
                // The whole response is kept in the public cultivationDetail field before the
                // views are filled.
                cultivationDetail = cultivationDetail1;
                if (cultivationDetail1 != null) {
                    initCommitData(cultivationDetail1.cultivation);
                }
            } else if (result.getBody().result == 0) {
                showNetBreakView();
            }
        } catch (Exception e) {
            showNetBreakView();
            e.printStackTrace();
        } finally {
            // Runs on success, on a failure code and on an exception alike, so the progress
            // overlay never stays up.
            setProgress(View.GONE);
        }
    }

    /**
     * Shared by the result-0 path and every exception path: the waiting view is swapped for the
     * no-data view.
     */
    void showNetBreakView() {
        rl_sleep.setVisibility(View.GONE);
        rl_nodata.setVisibility(View.VISIBLE);
    }

    public ClassBehaviorDetail cultivationDetail;

    //初始化详情数据
    void initCommitData(ClassBehavior cultivation) {
        // 多文件创建数组保存
        if (!TextUtils.isEmpty(cultivation.filePath)) {
            // Example: "a.amr?time=12,b.jpg" gives two entries. The first has description "12" and
            // url "a.amr?time=12"; the second has description "" and url "b.jpg". split("=")[1]
            // takes the text between the first and second '='.
            String result[] = cultivation.filePath.split(",");
            resultFiles = new Data[result.length];
            for (int i = 0; i < result.length; i++) {
                Data data = new Data();
                if (result[i].contains("?time=")) {
                    data.description = result[i].split("=")[1];
                } else {
                    data.description = "";
                }
                data.url = result[i];
                resultFiles[i] = data;
            }
        } else {
            resultFiles = new Data[0];
        }
        //设置内容主题
        tv_title.setText(workname);
        tv_time_result_hint.setText(cultivation.releaseTime);

        //是否是教师所说的优秀作业
        if (cultivation.excellentStatus != null && cultivation.excellentStatus == 1) {
            tv_result_status.setText("已评优");
        } else if (cultivation.recommendStatus != null && cultivation.recommendStatus == 1) {
            tv_result_status.setText("已推荐");
        } else {
            tv_result_status.setText("");
        }
        //设置内容主题
        if (!TextUtils.isEmpty(cultivation.content)) {
            // The content view is only ever made visible here and is never hidden, so it keeps its
            // layout visibility when content is empty.
            tv_commit_content.setVisibility(View.VISIBLE);
            tv_commit_content.setText(cultivation.content);
        }
        //给gridview配置数据
        if (resultFiles.length != 0) {
            // With no files, the grid keeps whatever visibility the layout gives it.
            gridView_result.setVisibility(View.VISIBLE);
            initGrideViewResult();
        }


    }

    //初始化gridview的配置数组，配置适配器
    void initGrideViewResult() {
        adpterResult = new GridViewAapter();
        adpterResult.setData(resultFiles);
        gridView_result.setAdapter(adpterResult);
        gridView_result.setOnItemClickListener(this);
    }

//响应gridview的点击事件，弹出选择的图片内容
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes resultFiles directly, because the grid adapter serves the same
        // array in the same order.
        initPop(position, resultFiles);
    }

    @Click({
            R.id.iv_sigle_pic_result
    })
    void iv_sigle_pic_result() {
        // The single-picture view always opens the pager at the first file.
        initPop(0, resultFiles);
    }

    //初始化弹出框里面的内容
    void initPop(final int position, final Data[] result) {
        // A new popup and pager are built on each call, and pop is overwritten, so pager pages
        // always dismiss the most recent popup.
        View popView = View.inflate(activity, R.layout.popupwindow_zoompic, null);
        ShowPicViewPager viewPager = (ShowPicViewPager) popView.findViewById(R.id.viewPager);
        pop = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        HomeWorkViewPagerAdapter homeWorkViewPagerAdapter = new HomeWorkViewPagerAdapter(result, viewPager, activity);
        viewPager.setAdapter(homeWorkViewPagerAdapter);
        // Passing false jumps straight to the tapped page without a scroll animation.
        viewPager.setCurrentItem(position, false);
        viewPager.setOnPageChangeListener(homeWorkViewPagerAdapter);
        // A background drawable is set together with setOutsideTouchable and setFocusable so that
        // touches outside and the back key can close the popup.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setAnimationStyle(R.style.AnimationFadePop);
        pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);// 控制键盘输入模式
        pop.setClippingEnabled(false);
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        pop.setTouchable(true);
        // Closing the pager stops any clip. stopTimer also puts the play icon and full duration
        // back on the page that was playing.
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                player.stop();
                stopTimer();
            }
        });
        pop.showAtLocation(rl_view, Gravity.CENTER, 0, 0);
    }


    public class GridViewAapter extends BaseAdapter {
        Data[] files;

        void setData(Data[] files) {
            this.files = files;
        }

        @Override
        public int getCount() {
            // A null array gives zero cells instead of throwing.
            return files == null ? 0 : files.length;
        }

        @Override
        public Object getItem(int position) {
            return files[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Row views are created only when none is offered for reuse. The cast below relies
                // on the built view being a Holder.
                convertView = PatriarchSubmitEducationDetailFragment_.Holder_.build(activity);
                AutoUtils.auto(convertView);
            }
            Holder holder = (Holder) convertView;
            holder.show(files, position);
            return convertView;
        }

    }


    static class Holder extends RelativeLayout {
        Context context;
        @ViewById
        ImageView iv_image;
        @ViewById
        TextView tv_voice_time;
        @ViewById
        ImageView progress;


        public Holder(Context context) {
            super(context);
            this.context = context;
        }


        public void show(Data[] n, int position) {
            // A voice row shows its duration followed by a closing quote mark and a fixed voice
            // icon; its URL is not loaded as an image.
            if (!TextUtils.isEmpty(n[position].description)) {
                tv_voice_time.setVisibility(VISIBLE);
                iv_image.setScaleType(ImageView.ScaleType.MATRIX);
                tv_voice_time.setText(n[position].description + "”");
                Glide.with(context).load(R.drawable.voice_start).error(R.drawable.voice_start).diskCacheStrategy(DiskCacheStrategy.NONE).into(iv_image);

            } else {

                //拼接缩略图
                StringBuffer result_buffer = new StringBuffer();
                // With a single file the URL is used as it is; otherwise it is rebuilt from its
                // dot-separated pieces.
                if (n.length == 1) {
                    result_buffer.append(n[position].url);
                } else if (n[position].url != null & n[position].url.contains(".")) {
                    // The limit is the index of the last dot. For "a/b.jpg" that limit is 3, which
                    // gives ["a/b","jpg"], and the loop rejoins them as "a/b.jpg".
                    String[] result = n[position].url.split("\\.", n[position].url.lastIndexOf("."));
                    for (int i = 0; i < result.length; i++) {
                        if (i == result.length - 2) {
                            result_buffer.append(result[i] + ".");
                        } else if (i < result.length - 2) {
                            result_buffer.append(result[i] + ".");
                        } else {
                            result_buffer.append(result[i]);
                        }
                    }
                }
                //加载缩略图
                Glide.with(context).load(R.drawable.loadgif).diskCacheStrategy(DiskCacheStrategy.NONE).into(progress);
                progress.setVisibility(VISIBLE);
                // Thumbnails are cached on disk, and the homework_default drawable is shown if
                // loading fails.
                Glide.with(context).load(result_buffer.toString()).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.homework_default).into(iv_image);
                progress.setVisibility(GONE);
            }
        }
    }


    public class HomeWorkViewPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
        private Data[] files;
        public ShowPicViewPager viewPager;
        TextView tv_hint;
        /**
         * tv_hint, mTime, iv and mfile are written by the download callback and read by the
         * handler when playback starts.
         */
        int mTime;
        PatriarchSubmitEducationDetailActivity1 activity;
        ImageView iv;
        File mfile;
        /**
         * Starts at -1 so that the first setPrimaryItem call, for any page, runs its body.
         */
        int posi = -1;

        /**
         * The Handler binds to the looper of the thread that builds the adapter, which is the main
         * thread in initPop, so setVoice runs there. LOADFAIL from a failed download has no
         * branch and is ignored.
         */
        Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                // isAdded skips playback if the fragment was detached while the download was
                // running.
                if (msg.what == LOADSUCE && isAdded()) {
                    iv.setImageResource(R.drawable.voice_stop);
                    setVoice(tv_hint, mfile.getAbsolutePath(), iv);
                }
                super.handleMessage(msg);
            }
        };

        public HomeWorkViewPagerAdapter(Data[] n, ShowPicViewPager viewPager, PatriarchSubmitEducationDetailActivity1 activity) {
            this.activity = activity;
            this.files = n;
            this.viewPager = viewPager;
        }

        @Override
        public int getCount() {
            return files == null ? 0 : files.length;
        }

        //主要的设置图片的地方
        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            // Each page is inflated anew and not recycled; destroyItem removes it from the
            // container.
            View view = View.inflate(activity, R.layout.education_viewpager_item, null);
            final ImageView progress = (ImageView) view.findViewById(R.id.progress);
            final TextView tv_time_hint = (TextView) view.findViewById(R.id.tv_time_hint);
            final RelativeLayout rl_save = (RelativeLayout) view.findViewById(R.id.rl_save);
            TextView tv_save = (TextView) view.findViewById(R.id.tv_save);
            TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
            final ImageView iv_download_hint = (ImageView) view.findViewById(R.id.iv_download_hint);
            final PhotoView photoView = (PhotoView) view.findViewById(R.id.photoView);
            photoView.enable();
            photoView.setMaxScale(3.0f);
            final TextView tv_page = (TextView) view.findViewById(R.id.tv_page);
            //点击保存区域背景时隐藏保存操作
            rl_save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setTouch(true);
                    rl_save.setVisibility(View.GONE);
                }
            });
            //具体的保存
            tv_save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Saving applies only to image pages; for a voice page the tap does nothing.
                    if (TextUtils.isEmpty(files[position].description)) {
                        viewPager.setTouch(true);
                        rl_save.setVisibility(View.GONE);
                        pictureUtil.saveImageToGallery(files[position].url);
                    }
                }

            });
            //取消保存操作
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setTouch(true);
                    rl_save.setVisibility(View.GONE);
                }
            });
            //当图片长按时候，设置保存操作的显示和隐藏，并禁止viewpage的滑动
            photoView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    if (TextUtils.isEmpty(files[position].description)) {
                        iv_download_hint.setVisibility(View.GONE);
                        rl_save.setVisibility(View.VISIBLE);
                        // Paging is locked while the save panel is open. The background tap, save
                        // and cancel paths each unlock it.
                        viewPager.setTouch(false);
                    }
                    return true;
                }

            });
            if (!TextUtils.isEmpty(files[position].description)) {
                iv_download_hint.setVisibility(View.GONE);
            }
            iv_download_hint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.isEmpty(files[position].description)) {
                        pictureUtil.saveImageToGallery(files[position].url);
                    }
                }
            });
            // The page counter is 1-based: position 0 of three files shows "1/3".
            tv_page.setText((position + 1) + "/" + files.length);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pop != null) {
                        pop.dismiss();
                    }
                }
            });
            // On voice pages the progress image doubles as the play and stop button.
            progress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(files[position].description)) {
                        // isPlaying is checked on the shared player, so a tap stops a clip even if
                        // it was started from another page.
                        if (player.isPlaying()) {
                            progress.setImageResource(R.drawable.voice_start);
                            tv_time_hint.setText(files[position].description + "''");
                            player.stop();
                            stopTimer();
                        } else {
                            // The page that owns playback is recorded so that onPageSelected can
                            // stop it when the user pages away. The download then runs off the
                            // main thread.
                            positionVoice = position;
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    downLoadVoice(files[position].description, files[position].url, progress, tv_time_hint);
                                }
                            }).start();
                        }
                    }
                }
            });
            photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pop != null) {
                        pop.dismiss();
                    }
                }
            });
            progress.setVisibility(View.VISIBLE);
            // Voice pages hide the PhotoView and show the start icon. Image pages show a loading
            // animation in the progress view until the Glide listener hides it on success or on
            // failure.
            if (!TextUtils.isEmpty(files[position].description)) {
                tv_time_hint.setText(files[position].description + "''");
                photoView.setVisibility(View.GONE);
                progress.setImageResource(R.drawable.voice_start);
            } else {
                photoView.setVisibility(View.VISIBLE);
                Glide.with(app).load(R.drawable.loadgif).diskCacheStrategy(DiskCacheStrategy.NONE).into(progress);
                Glide.with(app).load(files[position].url).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        progress.setVisibility(View.GONE);
                        // Returning false in both callbacks lets Glide go on to set the image or
                        // its error handling as usual.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        progress.setVisibility(View.GONE);
                        return false;
                    }
                }).into(photoView);
            }
            AutoUtils.autoSize(view);
            container.addView(view);
            return view;
        }

        //对已销毁的视图进行处理
        @Override
        public void destroyItem(final ViewGroup container, int position, final Object object) {
            // Removes the same view that instantiateItem added and returned as the page key.
            container.removeView((View) object);
        }

        //下载音频并且播放音频
        void downLoadVoice(final String time, final String url, final ImageView progress, final TextView tv_time) {
            //下载音频
            downloader.download(url, "voice_homework", new Downloader.Callback() {
                @Override
                public void afterFinish(File file) {
                    mfile = file;
                    iv = progress;
                    // The description must be an integer string, because parseInt throws
                    // otherwise.
                    mTime = Integer.parseInt(time);
                    tv_hint = tv_time;
                    // LOADSUCE makes the handler start playback of mfile.
                    // The fields are set before sending because handleMessage reads them.
                    handler.obtainMessage(LOADSUCE).sendToTarget();
                }

                @Override
                public void afterFailed() {
                    handler.obtainMessage(LOADFAIL).sendToTarget();
                }
            });
        }

        public static final int LOADSUCE = 0;
        public static final int LOADFAIL = 1;
        /**
         * reset returns the shared player to its idle state so that a new data source can be set
         * after earlier playback. prepare is synchronous, and only IOException is caught here.
         */
        void setVoice(final TextView tv_time_hint, String path, final ImageView progressBar) {
            try {
                player.reset();
                player.setDataSource(path);
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // When a clip ends, stopTimer resets its icon and label to the full
                        // duration.
                        stopTimer();
                    }
                });
                player.prepare();
                player.start();
                startTimer(tv_time_hint, mTime, progressBar);
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself as its key, so identity comparison is
            // enough.
            return arg0 == arg1;
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {
            Log.i("TAG", position + "=====" + positionVoice);
            // -1 means no clip has been started in this fragment yet.
            if (positionVoice != -1) {
                if (position != positionVoice) {
                    // Leaving the page whose clip was started stops playback; returning to that
                    // page does nothing.
                    player.stop();
                    stopTimer();
                }
            }
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            Log.i("TAG", "position====" + position);
            // setPrimaryItem is called repeatedly for the same page, so the body runs only when
            // the primary page changes.
            if (posi != position) {
                if (TextUtils.isEmpty(files[position].description)) {
                    ImageView iv = (ImageView) ((View) object).findViewById(R.id.iv_download_hint);
                    iv.setVisibility(View.VISIBLE);
                    // Image pages pass their download icon through setImageloaderHint, which ends
                    // in setViewHint setting it to GONE.
                    setImageloaderHint(iv);
                }
                posi = position;
            }
        }

    }

    /**
     * One player is shared by every popup and page. It is created with the fragment and released
     * only in onDestroy.
     */
    MediaPlayer player = new MediaPlayer();
    /**
     * Holds the pager position of the last clip started; it is never reset to -1.
     */
    int positionVoice = -1;

    @Override
    public void onDestroy() {
        // The timer is stopped before the player is released, so no countdown runs past the
        // player's lifetime.
        stopTimer();
        player.release();
        super.onDestroy();
    }
    //隐藏下载提示图标
    void setImageloaderHint(ImageView download_hint) {
        setViewHint(download_hint);
    }

    void setViewHint(ImageView view) {
        view.setVisibility(View.GONE);
    }

//控制定时器
    public Timer mTimer = null;
    public TimerTask mTimerTask = null;
    /**
     * mTv and mIv point at the label and icon of the page currently playing, so that stopTimer can
     * restore them.
     */
    TextView mTv;
    public int total_time;
    public int tem_time;
    ImageView mIv;
    //执行播放音频的时候，文字的显示
    void setHintTime(int time) {
        // The null check covers stopTimer running before any startTimer, for example on dismissal
        // or in onDestroy.
        if (mTv != null) {
            mTv.setText(time + "''");
        }
    }

    public void startTimer(TextView hint_tv, int t, ImageView iv) {
        total_time = t;
        mTv = hint_tv;
        tem_time = total_time;
        mIv = iv;
        // An existing timer is reused here. stopTimer nulls both, because a cancelled
        // Timer cannot schedule again and a TimerTask cannot be scheduled twice. A task left
        // from an earlier startTimer is cancelled so a fresh one is scheduled.
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        if (mTimer == null) {
            mTimer = new Timer();
        }
        if (mTimerTask == null) {
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // Each run shows the current value and decrements it after a one-second sleep.
                    // For t = 5 the label reads 5'', then 4'', and so on.
                    setHintTime(tem_time);
                    try {
                        Thread.sleep(1000);
                        tem_time--;
                    } catch (InterruptedException e) {
                    }

                }
            };
        }

        if (mTimer != null && mTimerTask != null)
            mTimer.schedule(mTimerTask, 0, 1000);
    }

    /**
     * Can be called repeatedly, because both fields are nulled after cancelling. It always
     * restores the start icon and the full duration: a 12-second clip stopped at 7'' shows 12''
     * again.
     */
    public void stopTimer() {

        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        if (mIv != null) {
            mIv.setImageResource(R.drawable.voice_start);
        }
        setHintTime(total_time);
    }

}
