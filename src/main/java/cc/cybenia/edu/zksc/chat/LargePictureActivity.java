/*
 * Shows one picture full-screen, taken from a direct path, a local file for sent messages, or a
 * download for received ones. initViews picks the source from the intent extras: "directPath"
 * comes first; otherwise tag "send" uses "localPath" when given and downloads "url" only when it
 * is absent, and tag "receive" always downloads. Downloads run in the background, are saved in the
 * external storage directory under a random name and recorded in ChatActivity.map by url.
 * Progress, picture and error panels are switched so one is visible at a time, and the top bar
 * shows only when isUpload is true.
 */
package cc.cybenia.edu.zksc.chat;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.cybenia.android.util.SdCardUtil;
import cc.cybenia.edu.zksc.activity.BaseActivity;
import cc.cybenia.edu.zksc.common.MyApplication;

import com.umeng.analytics.MobclickAgent;
import com.cybenia.sc.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

@EActivity(R.layout.activity_large_picture)
public class LargePictureActivity extends BaseActivity {
    private final String mPageName = "LargePictureActivity";
    /**
     * Set in initViews, which also creates the folder if missing, before any download writes into
     * it.
     */
    private String dir = null;
    @App
    MyApplication app;
    @ViewById
    ImageView largePicture;
    @ViewById
    TextView tv_nodata_msg;
    @ViewById
    RelativeLayout rl_progress, rl_nodata, rl_top;
    @Extra
    boolean isUpload;

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    }

    @AfterViews
    void initViews() {
        tv_nodata_msg.setText("加载失败，请重试~");
        if (isUpload)
            rl_top.setVisibility(View.VISIBLE);
        else
            rl_top.setVisibility(View.GONE);

        // The progress panel stays until scaleLoad calls showPic or a failure calls showErr.
        showPb();
        dir = SdCardUtil.getExternalSdCardPath(LargePictureActivity.this);
        File fileDir = new File(dir);
        if (!fileDir.exists())
            fileDir.mkdirs();
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        String tag = intent.getStringExtra("tag");
        String directPath = intent.getStringExtra("directPath");
        if (directPath != null)
            scaleLoad(largePicture, directPath);
        else {
            if ("send".equals(tag)) {
                sendLoadImage(intent.getStringExtra("localPath"), url);
            } else if ("receive".equals(tag)) {
                receiveLoadImage(url);
            }
        }
    }

    void showPb() {
        rl_progress.setVisibility(View.VISIBLE);
        largePicture.setVisibility(View.GONE);
        rl_nodata.setVisibility(View.GONE);
    }

    void showPic() {
        rl_progress.setVisibility(View.GONE);
        largePicture.setVisibility(View.VISIBLE);
        rl_nodata.setVisibility(View.GONE);
    }

    @UiThread
    void showErr() {
        rl_progress.setVisibility(View.GONE);
        largePicture.setVisibility(View.GONE);
        rl_nodata.setVisibility(View.VISIBLE);
    }

    private void receiveLoadImage(String url) {
        getImage(url);
    }

    private void sendLoadImage(final String localPath, final String url) {
        if (localPath != null) {
            // A localPath that no longer exists loads nothing and does not fall back to the url.
            if (new File(localPath).exists()) {
                scaleLoad(largePicture, localPath);
            }
        } else
            getImage(url);
    }

    /**
     * Runs on a background thread. Connect and read timeouts are 5000 ms each. A non-200 status or any
     * exception shows the error view.
     */
    @Background
    void getImage(String url) {
        // A new client per call; the finally block shuts down its connection manager.
        HttpClient httpClient = new DefaultHttpClient();
        FileOutputStream fos = null;
        InputStream content = null;
        try {
            HttpGet request = new HttpGet(url);
            HttpParams httpParameters = request.getParams();
            int TIMEOUT = 5 * 1000;
            HttpConnectionParams.setConnectionTimeout(httpParameters, TIMEOUT);
            HttpConnectionParams.setSoTimeout(httpParameters, TIMEOUT);

            HttpResponse response = httpClient.execute(request);
//         得到 HttpResponse 对象
            if (response.getStatusLine().getStatusCode() == 200) {
//           从 HttpResponse 获取数据
                HttpEntity entity = response.getEntity();
                content = entity.getContent();
                // A random UUID name, so repeated downloads of the same url never overwrite each
                // other.
                String path = dir + "/" + UUID.randomUUID() + ".jpg";
                fos = new FileOutputStream(path);
                // Copies the body in 15 KB chunks until read returns -1 at the end of the stream.
                byte[] data = new byte[1024 * 15];
                int len = 0;
                while ((len = content.read(data)) != -1) {
                    fos.write(data, 0, len);
                }
                // scaleLoad is @UiThread, so this call is posted to the main thread rather than
                // run here.
                scaleLoad(largePicture, path);
                // Records which local file holds the downloaded copy of this url.
                ChatActivity.map.put(url, path);
            } else
                showErr();

        } catch (Exception e) {
            e.printStackTrace();
            showErr();
        } finally {
            // Each stream is closed in its own try, so a failure closing one still closes the
            // other.
            if (fos != null)
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            if (content != null)
                try {
                    content.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            httpClient.getConnectionManager().shutdown();
        }
    }

    @UiThread
    void toast(String str) {
        Toast.makeText(LargePictureActivity.this, str, Toast.LENGTH_SHORT).show();
    }

    @UiThread
    void scaleLoad(ImageView iv, String src) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        // This decode returns no bitmap; it only fills outWidth and outHeight.
        Bitmap bm = BitmapFactory.decodeFile(src, opts);
        int w = opts.outWidth;
        int h = opts.outHeight;
        // 按屏幕像素尺寸计算缩放比例
        Display dis = getWindowManager().getDefaultDisplay();
        int ww = dis.getWidth(), hh = dis.getHeight();
        // The larger integer ratio wins: a 3000x4000 image on a 1080x1920 screen gives ws 2 and hs
        // 2, so inSampleSize 2; an image smaller than the screen gives 0, which decodes at full
        // size.
        int ws = w / ww, hs = h / hh;
        int inSampleSize;
        if (ws > hs)
            inSampleSize = ws;
        else
            inSampleSize = hs;
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = inSampleSize;
        bm = BitmapFactory.decodeFile(src, opts);
        iv.setImageBitmap(bm);
        showPic();
    }

    @Click(R.id.ll_close)
    void ll_close() {
        finish();
    }

    @Click(R.id.tv_cancel)
    void tv_cancel() {
        finish();
    }

    @Click(R.id.tv_upload)
    void tv_upload() {

    }

}
