/*
 * Wires up the IllegalActivity screen: it fills its fields, reads launch extras, binds views and
 * click handlers, and moves many base-class methods onto the main thread or a worker thread. In
 * onCreate, init_ sets up preferences, helpers, services and extras and registers three broadcast
 * receivers before the base onCreate runs; onDestroy unregisters them. Setting the content view
 * makes the notifier call onViewChanged, which looks up views, attaches listeners, then runs
 * initPicker and initData. Methods that touch views are posted to the main thread, some after a
 * delay; network, file and NFC work goes to a background executor. IntentBuilder_ builds launch
 * intents using the same extra keys that injectExtras_ reads, and Holder2_ and Holder3_ are
 * list-row views that inflate their own layouts on first use.
 */
package cc.cybenia.edu.zksc.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.android.util.PictureUtil_;
import cc.cybenia.edu.zksc.common.MyApplication_;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.dragview.DragGridView;
import cc.cybenia.edu.zksc.entity.File;
import cc.cybenia.edu.zksc.entity.IndentifyType;
import cc.cybenia.edu.zksc.entity.Student;
import cc.cybenia.edu.zksc.http.IndentifyService_;
import cc.cybenia.edu.zksc.http.UpLoadSevice_;
import cc.cybenia.edu.zksc.view.CircleImageView;

import com.cybenia.sc.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that the app starts instead of IllegalActivity; it overrides the base methods so that
 * each call runs on the thread its wrapper picks, and it acts as the view holder and bean holder
 * for the screen.
 */
public final class IllegalActivity_ extends IllegalActivity
        implements BeanHolder, HasViews, OnViewChangedListener {
    /**
     * Extra keys shared by IntentBuilder_ and injectExtras_; if one side changes a key string,
     * that extra is no longer picked up and the field keeps its earlier value.
     */
    public static final String PRIORITY_TYPE_EXTRA = "priorityType";
    public static final String STUDENT_CARD_ID_EXTRA = "studentCardId";
    public static final String LIST_TYPE_EXTRA = "listType";
    public static final String COUNT_EXTRA = "count";
    /**
     * Collects the listeners registered while this instance's notifier is swapped in during
     * onCreate, so that onViewChanged runs each time setContentView is called.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ =
            new OnViewChangedNotifier();
    /**
     * Beans keyed by their class: putBean replaces any earlier bean for the same class, and
     * getBean returns null for a class that was never put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();
    /**
     * Each filter is paired with the receiver declared right after it and gets a single action in
     * init_.
     */
    private final IntentFilter intentFilter1_ = new IntentFilter();
    private final BroadcastReceiver reUploadReceiver_ = new IllegalActivity_.ReUploadReceiver_();
    private final IntentFilter intentFilter2_ = new IntentFilter();
    private final BroadcastReceiver removeFileReceiver_ = new IllegalActivity_.RemoveFileReceiver_();
    private final IntentFilter intentFilter3_ = new IntentFilter();
    private final BroadcastReceiver largePicReceiver_ = new IllegalActivity_.LargePicReceiver_();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier =
                OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_illegal);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * Must run while this activity's notifier is the current one, because
     * registerOnViewChangedListener attaches to whichever notifier is current at that moment.
     */
    private void init_(Bundle savedInstanceState) {
        this.prefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.myApplication = MyApplication_.getInstance();
        this.app = MyApplication_.getInstance();
        // Four helper fields are filled from AndroidUtil_.getInstance_(this); whether they share
        // one object depends on that method.
        this.androidUtils = AndroidUtil_.getInstance_(this);
        this.util = AndroidUtil_.getInstance_(this);
        this.pictureUtil = PictureUtil_.getInstance_(this);
        this.utils = AndroidUtil_.getInstance_(this);
        // Extras are read here, before the base onCreate, so the base class already sees
        // priorityType, studentCardId, listType and count when it runs.
        injectExtras_();
        // These action strings must match the actions the senders broadcast, or the receivers
        // below are never triggered.
        intentFilter1_.addAction("cc.cybenia.edu.zksc.homework.BaseGridViewAddFileActivity.reupload");
        intentFilter2_.addAction("cc.cybenia.edu.zksc.homework.BaseGridViewAddFileActivity.remove");
        intentFilter3_.addAction("cc.cybenia.edu.zksc.homework.BaseGridViewAddFileActivity.large");
        upLoadSevice = new UpLoadSevice_(this);
        service = new IndentifyService_(this);
        // The receivers stay registered for the whole life of the activity and are released in
        // onDestroy; the registered objects are the same final fields that onDestroy passes to
        // unregisterReceiver.
        registerReceiver(reUploadReceiver_, intentFilter1_);
        registerReceiver(removeFileReceiver_, intentFilter2_);
        registerReceiver(largePicReceiver_, intentFilter3_);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Entry points for launching this screen; each returns a builder to which extras can be added
     * before starting.
     */
    public static IllegalActivity_.IntentBuilder_ intent(Context context) {
        return new IllegalActivity_.IntentBuilder_(context);
    }

    public static IllegalActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new IllegalActivity_.IntentBuilder_(fragment);
    }

    public static IllegalActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new IllegalActivity_.IntentBuilder_(fragment);
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        return (T) beans_.get(beanClass);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        gv_file = (DragGridView) hasViews.internalFindViewById(R.id.gv_file);
        rl_background = (RelativeLayout) hasViews.internalFindViewById(R.id.rl_background);
        tv_type = (TextView) hasViews.internalFindViewById(R.id.tv_type);
        tv_name = (TextView) hasViews.internalFindViewById(R.id.tv_name);
        tv_time = (TextView) hasViews.internalFindViewById(R.id.tv_time);
        tv_illegal_person = (TextView) hasViews.internalFindViewById(R.id.tv_illegal_person);
        iv_back = (ImageView) hasViews.internalFindViewById(R.id.iv_back);
        iv_right_button = (ImageView) hasViews.internalFindViewById(R.id.iv_right_button);
        save = (TextView) hasViews.internalFindViewById(R.id.save);
        cancel = (TextView) hasViews.internalFindViewById(R.id.cancel);
        tv_title_name = (TextView) hasViews.internalFindViewById(R.id.tv_title_name);
        tv_type_hint = (TextView) hasViews.internalFindViewById(R.id.tv_type_hint);
        tv_name_hint = (TextView) hasViews.internalFindViewById(R.id.tv_name_hint);
        tv_time_hint = (TextView) hasViews.internalFindViewById(R.id.tv_time_hint);
        tv_illegal_person_hint = (TextView) hasViews.internalFindViewById(R.id.tv_illegal_person_hint);
        rl_name_hint = (RelativeLayout) hasViews.internalFindViewById(R.id.rl_name_hint);
        rl_fen_hint = (RelativeLayout) hasViews.internalFindViewById(R.id.rl_fen_hint);
        et_content_descri = (EditText) hasViews.internalFindViewById(R.id.et_content_descri);
        tv_fen = (EditText) hasViews.internalFindViewById(R.id.tv_fen);
        rl_progress_tm = (RelativeLayout) hasViews.internalFindViewById(R.id.rl_progress_tm);
        checkBox = (CheckBox) hasViews.internalFindViewById(R.id.checkBox);
        listView = (ListView) hasViews.internalFindViewById(R.id.listView);
        tips_tv = (TextView) hasViews.internalFindViewById(R.id.tips_tv);
        View view_rl_type_hint = hasViews.internalFindViewById(R.id.rl_type_hint);
        View view_rl_time_hint = hasViews.internalFindViewById(R.id.rl_time_hint);
        View view_rl_illegal_person_hint = hasViews.internalFindViewById(R.id.rl_illegal_person_hint);
        // Each handler is attached only if its view exists, so a layout without that id simply has
        // no such action and does not crash.
        if (iv_back != null) {
            iv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    IllegalActivity_.this.iv_back();
                }
            });
        }
        if (view_rl_type_hint != null) {
            view_rl_type_hint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    IllegalActivity_.this.rl_type_hint();
                }
            });
        }
        if (rl_name_hint != null) {
            rl_name_hint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    IllegalActivity_.this.rl_name_hint();
                }
            });
        }
        if (view_rl_time_hint != null) {
            view_rl_time_hint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    IllegalActivity_.this.rl_time_hint();
                }
            });
        }
        if (view_rl_illegal_person_hint != null) {
            view_rl_illegal_person_hint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    IllegalActivity_.this.rl_illegal_person_hint();
                }
            });
        }
        if (save != null) {
            save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    IllegalActivity_.this.save();
                }
            });
        }
        // Passes the new checked state to the base method, once for each change whether it comes
        // from the user or from code.
        if (checkBox != null) {
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    IllegalActivity_.this.checkBox(b);
                }
            });
        }
        // Called only after every view field is bound, so initPicker and initData can use the
        // views without getting null.
        initPicker();
        initData();
    }

    /**
     * Only the keys that are present overwrite their fields; a missing key or a null bundle leaves
     * the earlier value. For example, an intent that carries only count=3 sets count to 3 and
     * leaves priorityType, studentCardId and listType unchanged.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(PRIORITY_TYPE_EXTRA)) {
                priorityType = extras_.getInt(PRIORITY_TYPE_EXTRA);
            }
            if (extras_.containsKey(STUDENT_CARD_ID_EXTRA)) {
                studentCardId = extras_.getString(STUDENT_CARD_ID_EXTRA);
            }
            if (extras_.containsKey(LIST_TYPE_EXTRA)) {
                listType = extras_.getString(LIST_TYPE_EXTRA);
            }
            if (extras_.containsKey(COUNT_EXTRA)) {
                count = extras_.getInt(COUNT_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(reUploadReceiver_);
        unregisterReceiver(removeFileReceiver_);
        unregisterReceiver(largePicReceiver_);
        super.onDestroy();
    }

    @Override
    public void setNFC() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                IllegalActivity_.super.setNFC();
            }
        }, 0L);
    }

    @Override
    protected void showRecord() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                IllegalActivity_.super.showRecord();
            }
        }, 300L);
    }

    @Override
    protected void setImageResource() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                IllegalActivity_.super.setImageResource();
            }
        }, 0L);
    }

    @Override
    protected void setTime(final TextView tv_time, final String time) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                IllegalActivity_.super.setTime(tv_time, time);
            }
        }, 0L);
    }

    @Override
    protected void setPop() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                IllegalActivity_.super.setPop();
            }
        }, 500L);
    }

    @Override
    protected void uplaodOtherFile() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                IllegalActivity_.super.uplaodOtherFile();
            }
        }, 0L);
    }

    @Override
    protected void refreshData(final int index, final String imagepath) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                IllegalActivity_.super.refreshData(index, imagepath);
            }
        }, 0L);
    }

    @Override
    protected void refreshData(final int index, final String imagepath, final String url) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                IllegalActivity_.super.refreshData(index, imagepath, url);
            }
        }, 0L);
    }

    @Override
    protected void refreshData(final int index, final String url, final int count2) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                IllegalActivity_.super.refreshData(index, url, count2);
            }
        }, 0L);
    }

    @Override
    protected void showPb(final ImageView largePicture, final ImageView error, final ProgressBar pb) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                IllegalActivity_.super.showPb(largePicture, error, pb);
            }
        }, 0L);
    }

    @Override
    protected void showPic(final ImageView largePicture, final ImageView error, final ProgressBar pb) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                IllegalActivity_.super.showPic(largePicture, error, pb);
            }
        }, 0L);
    }

    @Override
    protected void showErr(final ImageView largePicture, final ImageView error, final ProgressBar pb) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                IllegalActivity_.super.showErr(largePicture, error, pb);
            }
        }, 0L);
    }

    @Override
    protected void selectFile(final String path) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                IllegalActivity_.super.selectFile(path);
            }
        }, 0L);
    }

    @Override
    protected void progressPics() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                IllegalActivity_.super.progressPics();
            }
        }, 100L);
    }

    @Override
    void setData3(final IndentifyType[] array, final int type) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                IllegalActivity_.super.setData3(array, type);
            }
        }, 0L);
    }

    @Override
    void sortReward(final IndentifyType[] array, final int type) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                IllegalActivity_.super.sortReward(array, type);
            }
        }, 0L);
    }

    @Override
    void sortIndentifyType(final IndentifyType[] array, final int type) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                IllegalActivity_.super.sortIndentifyType(array, type);
            }
        }, 0L);
    }

    @Override
    void setData2(final IndentifyType[] att, final int type) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                IllegalActivity_.super.setData2(att, type);
            }
        }, 0L);
    }

    @Override
    void setVisible(final int type, final boolean visible) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                IllegalActivity_.super.setVisible(type, visible);
            }
        }, 0L);
    }

    @Override
    void uploadSucessNotifyView(final int p) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                IllegalActivity_.super.uploadSucessNotifyView(p);
            }
        }, 0L);
    }

    @Override
    void setCountHint(final String tips) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                IllegalActivity_.super.setCountHint(tips);
            }
        }, 0L);
    }

    @Override
    void notifyList(final ArrayList<Student> s) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                IllegalActivity_.super.notifyList(s);
            }
        }, 0L);
    }

    @Override
    protected void initFileDirs() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    IllegalActivity_.super.initFileDirs();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void initNFC() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    IllegalActivity_.super.initNFC();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    protected void getImage(final String url, final ImageView largePicture, final ImageView error, final ProgressBar pb) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    IllegalActivity_.super.getImage(url, largePicture, error, pb);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    protected void getVolumn(final String[] sounds_) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    IllegalActivity_.super.getVolumn(sounds_);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    protected void uploadPic(final String path, final int index) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    IllegalActivity_.super.uploadPic(path, index);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    protected void examineImage(final int position, final String path, final String url) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    IllegalActivity_.super.examineImage(position, path, url);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    protected void examineFile(final String s) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    IllegalActivity_.super.examineFile(s);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    protected void uploadRecord(final String recordpath, final int index) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    IllegalActivity_.super.uploadRecord(recordpath, index);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    protected void uploadFile(final String filepath, final int index) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    IllegalActivity_.super.uploadFile(filepath, index);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void getLabel(final int reqType, final int type) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    IllegalActivity_.super.getLabel(reqType, type);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void getRewardType(final int type) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    IllegalActivity_.super.getRewardType(type);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void getIllegalType(final int type) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    IllegalActivity_.super.getIllegalType(type);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void submitReward() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    IllegalActivity_.super.submitReward();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void submitIllegal() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    IllegalActivity_.super.submitIllegal();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void uploadPicIllegal() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("illegal_upload_pic", 0L, "") {
            @Override
            public void execute() {
                try {
                    IllegalActivity_.super.uploadPicIllegal();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void reqUploadPic(final File f) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    IllegalActivity_.super.reqUploadPic(f);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void notifyView() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    IllegalActivity_.super.notifyView();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Fluent builder for the launch intent; the four setters store extras under the same keys
     * injectExtras_ reads.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<IllegalActivity_.IntentBuilder_> {
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, IllegalActivity_.class);
        }

        /**
         * Takes its context from fragment.getActivity(), so the fragment must be attached to an
         * activity when the builder is created.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), IllegalActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), IllegalActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else if (fragment_ != null) {
                fragment_.startActivityForResult(intent, requestCode, lastOptions);
            } else if (context instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

        /**
         * Stored as an int; injectExtras_ reads it with getInt, so it must stay an int on both
         * sides.
         */
        public IllegalActivity_.IntentBuilder_ priorityType(int priorityType) {
            return super.extra(PRIORITY_TYPE_EXTRA, priorityType);
        }

        public IllegalActivity_.IntentBuilder_ studentCardId(String studentCardId) {
            return super.extra(STUDENT_CARD_ID_EXTRA, studentCardId);
        }

        public IllegalActivity_.IntentBuilder_ listType(String listType) {
            return super.extra(LIST_TYPE_EXTRA, listType);
        }

        public IllegalActivity_.IntentBuilder_ count(int count) {
            return super.extra(COUNT_EXTRA, count);
        }
    }

    /**
     * List row that inflates its own layout and binds portrait, name, class name and grid views
     * into the base holder's fields.
     */
    public static final class Holder3_ extends Holder3
            implements HasViews, OnViewChangedListener {
        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ =
                new OnViewChangedNotifier();

        public Holder3_(Context context) {
            super(context);
            init_();
        }

        public static Holder3 build(Context context) {
            // The view is built in code rather than from XML, so onFinishInflate is called
            // directly here to inflate the layout and bind the views.
            Holder3_ instance = new Holder3_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            // The flag makes the layout inflate only once, even if onFinishInflate is called
            // again, for example by build and then by an XML inflater.
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                inflate(getContext(), R.layout.list_item_illegal_select_student, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        private void init_() {
            // This holder's notifier is swapped in only long enough to register the listener on
            // it, then the previous one is restored, so the listener does not attach to the
            // activity's notifier.
            OnViewChangedNotifier previousNotifier =
                    OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        @Override
        public <T extends View> T internalFindViewById(int id) {
            return findViewById(id);
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
            portrait = (CircleImageView) hasViews.internalFindViewById(R.id.portrait);
            tv_name = (TextView) hasViews.internalFindViewById(R.id.tv_name);
            tv_class_name = (TextView) hasViews.internalFindViewById(R.id.tv_class_name);
            dragGridView = (GridView) hasViews.internalFindViewById(R.id.dragGridView);
        }
    }

    public static final class Holder2_ extends Holder2
            implements HasViews, OnViewChangedListener {
        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ =
                new OnViewChangedNotifier();

        public Holder2_(Context context) {
            super(context);
            init_();
        }

        /**
         * Same building pattern as Holder3_, but with the file-grid item layout.
         */
        public static Holder2 build(Context context) {
            Holder2_ instance = new Holder2_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                inflate(getContext(), R.layout.list_item_homeworkfile, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        private void init_() {
            OnViewChangedNotifier previousNotifier =
                    OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            // The helper is set during construction, before inflation, so it is already available
            // when onViewChanged attaches the click handlers.
            this.utils = AndroidUtil_.getInstance_(getContext());
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        @Override
        public <T extends View> T internalFindViewById(int id) {
            return findViewById(id);
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
            iv_pic = (ImageView) hasViews.internalFindViewById(R.id.iv_pic);
            iv_del = (ImageView) hasViews.internalFindViewById(R.id.iv_del);
            reupload = (ImageView) hasViews.internalFindViewById(R.id.reupload);
            rl_pic = (RelativeLayout) hasViews.internalFindViewById(R.id.rl_pic);
            rl_add = (RelativeLayout) hasViews.internalFindViewById(R.id.rl_add);
            progress = (ProgressBar) hasViews.internalFindViewById(R.id.progress);
            if (iv_del != null) {
                iv_del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Holder2_.this.iv_del();
                    }
                });
            }
            if (reupload != null) {
                reupload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Holder2_.this.reupload();
                    }
                });
            }
            if (rl_add != null) {
                rl_add.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Holder2_.this.rl_add();
                    }
                });
            }
            if (rl_pic != null) {
                rl_pic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Holder2_.this.rl_pic();
                    }
                });
            }
        }
    }

    /**
     * Registered with no Handler, so onReceive runs on the main thread; it passes the whole
     * broadcast intent to the base method.
     */
    private class ReUploadReceiver_ extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            reUpload(intent);
        }
    }

    /**
     * Passes the remove broadcast's intent to removeFile on the main thread.
     */
    private class RemoveFileReceiver_ extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            removeFile(intent);
        }
    }

    /**
     * Passes the large-picture broadcast's intent to largePic on the main thread.
     */
    private class LargePicReceiver_ extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            largePic(intent);
        }
    }
}
