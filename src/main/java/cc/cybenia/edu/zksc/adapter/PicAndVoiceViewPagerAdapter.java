/*
 * Pages through a list of attachment files, and shows each file either as a zoomable image or,
 * when its URL contains "?time=", as a voice clip with a play button and a countdown label.
 * Tapping a voice page downloads the clip on a background thread. The Downloader callback and the
 * countdown Timer post messages to one Handler, which does every view update on the thread that
 * built the adapter. State that spans pages lives in shared fields: tv_time, positionVoice, mfile,
 * iv, sb, time and allTime. The player and the timers are therefore shared by all pages.
 * setPrimaryItem tracks the visible page, briefly shows the save button on image pages, and lets
 * late download results be dropped once the user has moved on.
 */
package cc.cybenia.edu.zksc.adapter;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.android.util.PictureUtil;
import cc.cybenia.android.view.ShowPicViewPager;
import cc.cybenia.edu.zksc.common.MyApplication;
import cc.cybenia.edu.zksc.utils.Downloader;

import com.bm.library.PhotoView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.cybenia.sc.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class PicAndVoiceViewPagerAdapter extends PagerAdapter implements
        ViewPager.OnPageChangeListener {

    private View mCurrentView;
    /**
     * Starts at -1 so that the first setPrimaryItem call always counts as a change of page.
     */
    private int currentPos = -1;

    private Downloader downloader = null;
    MediaPlayer player = null;
    private ArrayList<cc.cybenia.edu.zksc.entity.File> files = null;
    private MyApplication myApp = null;
    private AndroidUtil util = null;
    // 语音加载成功
    public static final int LOADSUCE = 0;
    /**
     * Message codes handled by the handler below. SETTIME updates the countdown label and
     * HIDESAVEBUTTON hides the save button after the delay.
     */
    public static final int LOADFAIL = 1;
    public static final int SETTIME = 2;
    public static final int HIDESAVEBUTTON = 3;
    /**
     * Seconds left in the clip that is playing. Each timer tick shows this value and then
     * decreases it.
     */
    private int time = 0;
    /**
     * The timer drives the countdown, and saveTimer hides the save button. A cancelled
     * java.util.Timer cannot be scheduled again, so new instances are created before reuse.
     */
    private Timer timer = new Timer();
    private Timer saveTimer = new Timer();
    /**
     * Label of the page whose clip was last started. The countdown writes into it, so it must be
     * set before playback begins.
     */
    private TextView tv_time = null;

    /**
     * Filled on the timer thread and read by the handler for SETTIME. It holds the current
     * countdown text, such as 5''.
     */
    final StringBuilder sb = new StringBuilder();
    /**
     * Total clip length as text, taken from the URL's time parameter. It is used both to start the
     * countdown and to restore the label when playback ends.
     */
    private String allTime;
    private PictureUtil pictureUtil;
    private ShowPicViewPager viewPager;

    public PicAndVoiceViewPagerAdapter(ArrayList<cc.cybenia.edu.zksc.entity.File> files,
                                       MediaPlayer player, Downloader downloader, MyApplication myApp,
                                       AndroidUtil util,PictureUtil pictureUtil,ShowPicViewPager viewPager) {
        this.files = files;
        this.player = player;
        this.downloader = downloader;
        this.myApp = myApp;
        this.util = util;
        this.pictureUtil = pictureUtil;
        this.viewPager = viewPager;
    }

    @Override
    public int getCount() {
        return files == null ? 0 : files.size();
    }

    /**
     * Image pages show the homework_default drawable when the URI is empty or loading fails, and
     * results are cached in memory and on disk.
     */
    DisplayImageOptions options2 = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.homework_default)
            .showImageOnFail(R.drawable.homework_default).cacheInMemory(true)
            .cacheOnDisc(true).displayer(new SimpleBitmapDisplayer()).build();

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Inflated with no parent, so the page is attached to the container only at the end of
        // this method.
        final View view = View.inflate(myApp, R.layout.homework_viewpager_item,
                null);
        final ImageView progressView = view.findViewById(R.id.progress);
        final TextView tv_page = view.findViewById(R.id.tv_page);
        final ImageView voice = view.findViewById(R.id.voice);
        final ImageView iv_save = view.findViewById(R.id.iv_save);
        final RelativeLayout rl_button = view.findViewById(R.id.rl_button);
        final RelativeLayout rl_voice = view.findViewById(R.id.rl_voice);
        final TextView tv_time = view.findViewById(R.id.tv_time);
        TextView tv_save= view.findViewById(R.id.tv_save);
        TextView tv_cancel= view.findViewById(R.id.tv_cancel);
        final cc.cybenia.edu.zksc.entity.File file = files.get(position);
        // These are 38 raw pixels. They are not scaled the way the percent sizes below are.
        tv_cancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, 38);
        tv_save.setTextSize(TypedValue.COMPLEX_UNIT_PX, 38);
        final PhotoView photoView = view.findViewById(R.id.photoView);
        // Zoom gestures on PhotoView are off until enable() is called.
        photoView.enable();//需要调用 PhotoView#enable() 方法后启用缩放功能

        tv_page.setTextSize(TypedValue.COMPLEX_UNIT_PX, AutoUtils.getPercentWidthSize(36));
        tv_time.setTextSize(TypedValue.COMPLEX_UNIT_PX, AutoUtils.getPercentWidthSize(36));
        // The page counter is one-based. For example, position 2 of 5 files shows 3/5.
        tv_page.setText((position + 1) + "/" + files.size());

        // A tap on the page background broadcasts the popDismiss action for whatever screen hosts
        // the pager. It also cancels both timers and clears the countdown, but it does not stop
        // the player.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent dismiss = new Intent(
                        "cc.cybenia.edu.zksc.adapter.PicAndVoiceViewPagerAdapter.popDismiss");
                myApp.sendBroadcast(dismiss);
                if (timer != null) {
                    timer.cancel();
                }
                if (saveTimer != null) {
                    saveTimer.cancel();
                }
                time = 0;
            }
        });

        rl_voice.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reads the file again by position instead of using the outer variable. The result
                // is the same entry.
                final cc.cybenia.edu.zksc.entity.File file = files.get(position);
                if (file != null && file.url != null) {
                    if (file.url.contains("?time=")) {
                        // The player is shared, so isPlaying is true if any page's clip is
                        // playing. The first branch then acts as a stop button.
                        if (player.isPlaying()) {
                            voice.setImageResource(R.drawable.voice_start);
                            player.stop();
                            if (timer != null) {
                                timer.cancel();
                            }
                            if (saveTimer != null) {
                                saveTimer.cancel();
                            }
                            time = 0;
                            Map<String, String> parameters = AndroidUtil
                                    .getParameters(file.url);
                            String T = parameters.get("time");
                            // After a stop, the label shows the full clip length again. For
                            // example, time=8 shows 8''.
                            tv_time.setText(T + "''");
                        } else {
                            // Records which page asked for playback. When the download finishes,
                            // the handler compares this with currentPos and plays only if the user
                            // is still on that page.
                            positionVoice = position;
                            // The local tv_time hides the field of the same name, so the field
                            // must be set here explicitly for the countdown to reach this page's
                            // label.
                            PicAndVoiceViewPagerAdapter.this.tv_time = tv_time;
                            // 得到语音的总时间
                            Map<String, String> parameters = AndroidUtil
                                    .getParameters(file.url);
                            allTime = parameters.get("time");
                            // The download runs off the UI thread, and its callback only posts
                            // messages, never touches views.
                            new Thread() {
                                public void run() {
                                    downLoadVoice(file.url, voice);
                                }
                            }.start();
                        }
                    }
                }
            }
        });

        photoView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent dismiss = new Intent(
                        "cc.cybenia.edu.zksc.adapter.PicAndVoiceViewPagerAdapter.popDismiss");
                myApp.sendBroadcast(dismiss);
                if (timer != null) {
                    timer.cancel();
                }
                if (saveTimer != null) {
                    saveTimer.cancel();
                }
                time = 0;
            }
        });

        photoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View arg0) {
                // Only image pages react to a long press. It freezes pager swiping and shows the
                // save or cancel overlay. Returning true consumes the press, so no click follows
                // it.
                if (file != null && file.url != null && !file.url.contains("?time=")) {
                    if (rl_button != null) {
                        viewPager.setTouch(false);
                        rl_button.setVisibility(View.VISIBLE);
                    }
                }
                return true;
            }
        });

        // Tapping the overlay outside its buttons dismisses it the same way cancel does, and
        // swiping works again.
        rl_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setTouch(true);
                rl_button.setVisibility(View.GONE);
            }
        });

        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pictureUtil.saveImageToGallery(file.url);
                viewPager.setTouch(true);
                rl_button.setVisibility(View.GONE);
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setTouch(true);
                rl_button.setVisibility(View.GONE);
            }
        });

        // The save button hides itself and cancels the pending auto-hide before saving the image
        // through PictureUtil.
        iv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_save.setVisibility(View.GONE);
                if (saveTimer != null) {
                    saveTimer.cancel();
                }
                pictureUtil.saveImageToGallery(file.url);
            }
        });
        progressView.setVisibility(View.VISIBLE);
        rl_voice.setVisibility(View.GONE);
        // The tag marks the page type for setPrimaryItem: 1 for a voice page, which never shows
        // the save button, and 0 for an image page.
        if (file != null && file.url != null && file.url.contains("?time=")) {
            iv_save.setVisibility(View.GONE);
            iv_save.setTag(1);
            progressView.setVisibility(View.GONE);
            rl_voice.setVisibility(View.VISIBLE);
            photoView.setVisibility(View.GONE);
            voice.setImageResource(R.drawable.voice_start);

            // 得到语音的总时间
            Map<String, String> parameters = AndroidUtil.getParameters(file.url);
            String T = parameters.get("time");
            tv_time.setText(T + "''");
        } else {
            iv_save.setVisibility(View.VISIBLE);
            iv_save.setTag(0);
            photoView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(file.url, photoView, options2);
        }

        // Rescales the inflated layout for the screen through AutoUtils, then adds it to the
        // container. The view itself is returned as the page key.
        AutoUtils.autoSize(view);
        container.addView(view);
        return view;
    }

    int positionVoice;
    // 下载语音
    void downLoadVoice(String url,final ImageView voice){
        // The download goes to the URL without its query string. For example, a.amr?time=8
        // downloads a.amr.
        String[] ss = url.split("[?]");
        downloader.download(ss[0], "voice", new Downloader.Callback() {
            @Override
            public void afterFinish(File file) {
                // The downloaded file and the icon are passed to the handler through fields. Only
                // one pending download result is kept at a time.
                mfile = file;
                iv = voice;
                handler.obtainMessage(LOADSUCE).sendToTarget();
            }

            @Override
            public void afterFailed() {
                handler.obtainMessage(LOADFAIL).sendToTarget();
            }
        });

    }

    File mfile;
    ImageView iv;
    /**
     * Built without a looper argument, so it runs on the thread that created the adapter. This
     * lets messages from the timer and download threads update views safely.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOADSUCE:
                    // Drops a download result if the visible page changed after the tap, so audio
                    // for a page the user has left does not start.
                    if (positionVoice != currentPos) {
                        break;
                    }
                    iv.setImageResource(R.drawable.voice_stop);
                    setVoice(mfile.getAbsolutePath(), iv);
                    break;
                case LOADFAIL:
                    util.toast("下载语音失败！", -1);
                    break;
                case SETTIME:
                    setTime(tv_time, sb.toString());
                    break;
                case HIDESAVEBUTTON:
                    // Hides the button only if the current view still carries the current position
                    // as its tag.
                    if ((int) mCurrentView.getTag() == currentPos) {
                        ImageView iv_save = mCurrentView.findViewById(R.id.iv_save);
                        iv_save.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Starts the countdown before preparing the player. prepare() runs synchronously on this
     * thread, so a slow prepare delays playback while the countdown has already begun.
     */
    void setVoice(final String mFile, final ImageView imageView) {
        try {
            // 播放音乐
            time = Integer.parseInt(allTime);

            if (timer != null) {
                timer.cancel();
            }
            timer = new Timer();
            // The first tick runs at once and then every 1000 ms. With allTime 3, the label shows
            // 3'', 2'', 1'', and ticks continue until playback completes, the page changes or a
            // tap cancels the timer.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    sb.delete(0, sb.length());
                    sb.append(time).append("''");
                    time--;
                    handler.obtainMessage(SETTIME).sendToTarget();
                }
            }, 0, 1000);

            // reset() clears whatever source the shared player had, so setDataSource is allowed
            // again.
            player.reset();
            player.setDataSource(mFile);

            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer arg0) {
                    // Glide sets the play icon again once the clip ends. The disk cache is turned
                    // off for this resource.
                    Glide
                            .with(myApp)
                            .load(Integer.valueOf(R.drawable.voice_start))
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .into(imageView);

                    if (timer != null) {
                        timer.cancel();
                    }
                    time = 0;
                    tv_time.setText(allTime + "''");
                }
            });

            player.prepare();
            player.start();

        } catch (IOException e) {
            e.printStackTrace();
            if (timer != null)
                timer.cancel();
            time = 0;
            imageView.setImageResource(R.drawable.voice_start);
            tv_time.setText(allTime + "''");
            util.toast("播放语音失败！", -1);

        }

    }

    private void setTime(TextView time, String timeCount) {

        time.setText(timeCount);

    }

    /**
     * Only detaches the page view. The timers and the player stay as they are.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // 父view和子view脱离关系
        container.removeView((View) object);
    }

    /**
     * 判断view和obj是不是同一个view
     */
    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // instantiateItem returns the page view itself, so a page matches its key by identity.
        return arg0 == arg1;
    }

    @Override
    public void onPageSelected(int position) {
        // Moving away from the page that started playback stops the shared player and the
        // countdown, and resets the last playing icon. Staying on that page keeps it playing.
        if (position != positionVoice) {
            player.stop();
            if (iv != null) {
                iv.setImageResource(R.drawable.voice_start);
            }
            if (timer != null) {
                timer.cancel();
            }
            time = 0;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // ViewPager calls this repeatedly for the same page, so work happens only on a real change
        // of page.
        if (position != currentPos) {
            currentPos = position;
            mCurrentView = (View) object;
            // Tags the view with its position so the delayed HIDESAVEBUTTON can check that it
            // still belongs to the current page. This replaces the type tag set in
            // instantiateItem, so the type check below works only the first time a given view
            // becomes primary.
            mCurrentView.setTag(position);
            if (saveTimer != null)
                saveTimer.cancel();
            ImageView iv_save = mCurrentView.findViewById(R.id.iv_save);
            // On an image page the save button appears and is hidden again 3000 ms later by a
            // message to the handler. On a voice page it stays hidden.
            if ((int) iv_save.getTag() == 0) {
                iv_save.setVisibility(View.VISIBLE);
                saveTimer = new Timer();
                saveTimer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        handler.obtainMessage(HIDESAVEBUTTON)
                                .sendToTarget();
                    }
                }, 3000);
            } else {
                iv_save.setVisibility(View.GONE);
            }
        }
    }

}
