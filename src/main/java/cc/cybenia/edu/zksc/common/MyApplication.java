package cc.cybenia.edu.zksc.common;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;

import cc.cybenia.android.im.AppConfig_;
import cc.cybenia.android.im.IMApplication;
import cc.cybenia.android.im.MessageSender;
import cc.cybenia.android.im.service.IMService;
import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.edu.zksc.activity.MainActivity_;
import cc.cybenia.edu.zksc.activity.WebViewActivity_;
import cc.cybenia.edu.zksc.activity.WelcomeActivity_;
import cc.cybenia.edu.zksc.chat.ChatActivity_;
import cc.cybenia.edu.zksc.messenger.MessengerDetailActivity_;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import org.androidannotations.annotations.EApplication;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.web.client.RestTemplate;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The app: keeps the logged-in teacher, and hands every REST service the school server's root URL
 * (the url the login answered with) and the session headers.
 */
@EApplication
public class MyApplication extends IMApplication {
    private static MyApplication instance;
    private AppConfig_ config;
    private MessageSender sender;
    private MyPrefs_ myPrefs;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        myPrefs = new MyPrefs_(this);
        config = new AppConfig_(this);
        if (TextUtils.isEmpty(APP_URL)) {
            APP_URL = myPrefs.APP_ROOT_URL().get();
        }
        // A teacher who logged in before and did not log out goes on with the stored session.
        String userid = myPrefs.userid().get();
        String session = myPrefs.session().get();
        if (!TextUtils.isEmpty(userid) && !TextUtils.isEmpty(session)) {
            login(Integer.parseInt(userid), session);
            Constant.session = session;
        }
        if (myPrefs.fristlogin().get()) {
            initApp();
            initImageLoader();
            initUmengSDK();
            setEnscanner();
            initFileDir();
        }
    }

    /** Starts what the app needs once the user has accepted the agreement: the chat service. */
    public void initApp() {
        bindService(new Intent(this, IMService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                sender = (MessageSender) service;
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                sender = null;
            }
        }, Context.BIND_AUTO_CREATE);
    }

    public void initImageLoader() {
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        }
    }

    /** Analytics and push are outside services that are not rebuilt here; nothing to start. */
    public void initUmengSDK() {
    }

    /** The card scanner is a device that this build has not; nothing to start. */
    public void setEnscanner() {
    }

    /** The folders that downloads, pictures and voice messages are saved in. */
    public void initFileDir() {
        for (String dir : new String[]{"apk", "image", "voice", "file"}) {
            new File(getExternalFilesDir(null), dir).mkdirs();
        }
    }

    public void initService(Object service) {
        initService(service, 0, null);
    }

    public void initService(Object service, String url) {
        initService(service, 0, url);
    }

    public void initService(Object service, int timeout) {
        initService(service, timeout, null);
    }

    /**
     * Gives a REST service (a generated Foo_) its root URL, the session headers and, when timeout > 0,
     * its connect and read timeouts (ms). Without url the root is the server the login answered with.
     */
    public void initService(Object service, int timeout, String url) {
        if (url == null) {
            url = rootUrl();
        }
        try {
            Field root = service.getClass().getDeclaredField("rootUrl");
            root.setAccessible(true);
            root.set(service, url);
            if (timeout > 0) {
                Field template = service.getClass().getDeclaredField("restTemplate");
                template.setAccessible(true);
                SimpleClientHttpRequestFactory factory = new SimpleClientHttpRequestFactory();
                factory.setConnectTimeout(timeout);
                factory.setReadTimeout(timeout);
                ((RestTemplate) template.get(service)).setRequestFactory(factory);
            }
            Method setHeader = service.getClass().getMethod("setHeader", String.class, String.class);
            setHeader.invoke(service, "session", myPrefs.session().get());
            setHeader.invoke(service, "user", myPrefs.userid().get());
        } catch (NoSuchMethodException e) {
            // a service without headers
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("not a REST service: " + service.getClass().getName(), e);
        }
    }

    /** The server the login answered with; after a restart, the one stored then. */
    private String rootUrl() {
        return TextUtils.isEmpty(APP_URL) ? myPrefs.APP_ROOT_URL().get() : APP_URL;
    }

    /** A Retrofit service on the server the login answered with. */
    public Object initRetrofitService(Class<?> service) {
        String url = rootUrl();
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        return new Retrofit.Builder()
                .baseUrl(url.endsWith("/") ? url : url + "/")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(service);
    }

    @Override
    public Intent getSafetyActivity() {
        return new Intent(this, MainActivity_.class);
    }

    @Override
    public Intent getChatActivity() {
        return new Intent(this, ChatActivity_.class);
    }

    @Override
    public Intent getWebViewActivity() {
        return new Intent(this, WebViewActivity_.class);
    }

    @Override
    public Intent getMessengerDetailActivity() {
        return new Intent(this, MessengerDetailActivity_.class);
    }

    @Override
    public Intent getMainActivity() {
        return new Intent(this, MainActivity_.class);
    }

    @Override
    public MessageSender getSender() {
        return sender;
    }

    @Override
    public AppConfig_ getConfig() {
        return config;
    }

    @Override
    public AndroidUtil getUtil() {
        return AndroidUtil_.getInstance_(this);
    }

    /** Starts the app again from its first screen. */
    @Override
    public void restartApp(Activity activity) {
        Intent intent = new Intent(activity, WelcomeActivity_.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }
}
