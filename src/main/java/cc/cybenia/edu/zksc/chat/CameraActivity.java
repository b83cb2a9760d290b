/*
 * Shows a photo whose file path comes in the "camera" intent extra, decoded at a size reduced
 * towards the screen size, and lets the user confirm or discard it. Confirming returns that same
 * path to the caller as the "imgUrl" extra with result code 19. Back and cancel finish without
 * setting a result. The decoded bitmap is kept so onDestroy can recycle it, and page start and end
 * are reported to the analytics agent on resume and pause.
 */
package cc.cybenia.edu.zksc.chat;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cc.cybenia.edu.zksc.activity.BaseActivity;

import com.umeng.analytics.MobclickAgent;
import com.cybenia.sc.R;
import com.zhy.autolayout.utils.AutoUtils;

public class CameraActivity extends BaseActivity {
    private final String mPageName = "CameraActivity";
    /**
     * 图片显示
     */
    ImageView camera;
    /**
     * Holds the bitmap shown in camera so onDestroy can free it; stays null when no path was
     * passed.
     */
    private Bitmap bitmap = null;
    /**
     * 图片路径
     */
    private String imgUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        init();
    }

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

    private void init() {
        camera = (ImageView) findViewById(R.id.camera);
        Button back = (Button) findViewById(R.id.btn_back_chat);
        Button cancel = (Button) findViewById(R.id.cancel_camera);
        Button confirm = (Button) findViewById(R.id.confirm_camera);
        TextView title = (TextView) findViewById(R.id.tv_title_name);
        // Sizes are raw pixels from AutoUtils.getPercentWidthSize, so the system font-size setting
        // does not change them.
        back.setTextSize(TypedValue.COMPLEX_UNIT_PX, AutoUtils.getPercentWidthSize(36));
        cancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, AutoUtils.getPercentWidthSize(36));
        confirm.setTextSize(TypedValue.COMPLEX_UNIT_PX, AutoUtils.getPercentWidthSize(36));
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, AutoUtils.getPercentWidthSize(38));
        imgUrl = getIntent().getStringExtra("camera");
        // Without the extra nothing is decoded, and confirming returns a null "imgUrl".
        if (imgUrl != null) {
            scaleLoad(imgUrl.toString(), camera);
        }
    }

    private void scaleLoad(String src, ImageView iv) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // First pass fills only outWidth and outHeight and allocates no pixels.
        opts.inJustDecodeBounds = true;
        Bitmap bm = BitmapFactory.decodeFile(src, opts);
        int w = opts.outWidth;
        int h = opts.outHeight;
        Display dis = getWindowManager().getDefaultDisplay();
        int ww = dis.getWidth(), hh = dis.getHeight();
        // The integer ratio of image to screen per axis, larger one wins: a 4000x3000 photo on a
        // 1080x1920 screen gives ws 3 and hs 1, so inSampleSize is 3; an image smaller than the
        // screen gives 0, which decodes at full size.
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
        this.bitmap = bm;
    }


    public void btnClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back_chat://返回聊天记录
                finish();
                break;
            case R.id.cancel_camera://取消拍照
                finish();
                break;
            case R.id.confirm_camera://返回聊天界面并显示拍的照片
                Intent i=new Intent();
                i.putExtra("imgUrl", imgUrl);
                setResult(19, i);
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //释放bitmap占用的空间
        if (bitmap != null) {
            // Frees the pixel memory at once instead of waiting for the bitmap to be collected.
            bitmap.recycle();
        }
           //调用垃圾回收
        System.gc();
    }


}
