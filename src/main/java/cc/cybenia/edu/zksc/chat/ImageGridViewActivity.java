/*
 * Lets the user pick images from the device's media store in a grid of 150x150 thumbnails and
 * hands the chosen entries back to the caller. File paths are queried once, then background
 * threads decode pages of 30 rows, append thumbnails to bitmapList and record each path in the
 * static map under the same index. Each decoded image posts message 1 so the main-thread handler
 * refreshes the adapter; the end of a page posts message 2, which re-arms flag so scrolling near
 * the bottom can start the next page. Sending returns the selection with result code 21, and
 * preview opens PicturesShowActivity with request 22, whose result 23 is forwarded the same way.
 */
package cc.cybenia.edu.zksc.chat;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.GestureDetector;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import cc.cybenia.edu.zksc.activity.BaseActivity;

import com.umeng.analytics.MobclickAgent;
import com.cybenia.sc.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageGridViewActivity extends BaseActivity implements OnScrollListener {
    private final String mPageName = "ImageGridViewActivity";
    /**
     * 1-based page number; page n starts at cursor row (n - 1) * pageCount, so page 1 starts at
     * row 0.
     */
    int IndexPposition = 1;
    int pageCount = 30;
    Context mContext = this;
    /**
     * Total rows of the query, used to stop a page at the last row: with 45 images, page 2 reads
     * rows 30 to 44 and skips its last 15 iterations.
     */
    int counter = 0;
    private GridView gridview;
    Cursor cursor = null;

    /**
     * Counts only images that decoded, so each map key matches the position of that image's
     * thumbnail in bitmapList.
     */
    int getImgCounter = 0;
    List<Bitmap> bitmapList = Collections.synchronizedList(new ArrayList<Bitmap>());

    /**
     * Static, so it is shared by every instance and reachable without an activity reference; keys
     * come from getImgCounter.
     */
    public static Map<Integer, String> map = Collections.synchronizedMap(new HashMap<Integer, String>());
    private int visibleLastIndex = 0;
    private int visibleItemCount;
    /**
     * Starts false, so scrolling cannot start a page load before the first page from OperateSdcard
     * posts message 2.
     */
    boolean flag = false;
    private Toast toast = null;

    /**
     * Reuses one Toast so repeated calls replace the text instead of queuing new toasts; a null or
     * blank message shows nothing.
     */
    public void toast(String msg) {
        if (toast == null) {
            toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        }

        if (msg == null || msg.trim().length() == 0) {
            return;
        }

        toast.setText(msg);
        toast.show();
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

    /**
     * Called when the activity is first created.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activiy_takephoto_image_grid);
        OperateSdcard();
        init();
    }

    public void init() {
        imageAdapter = new ImageAdapter(this);
        gridview = (GridView) findViewById(R.id.gridview);
        TextView tv_title = (TextView) findViewById(R.id.tv_title_name);
        tv_title.setText("图片选择");
        tv_title.setTextColor(getResources().getColor(R.color.white));
        imageAdapter.setImgMap(bitmapList);
        gridview.setAdapter(imageAdapter);
        gridview.setOnScrollListener(this);
        gridview.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the clicked grid position to the adapter, then redraws so the change
                // appears.
                imageAdapter.add(position);
                imageAdapter.notifyDataSetChanged();
            }
        });
    }

    public void btnClick(View v) {
        switch (v.getId()) {
            case R.id.rel_btn_back://返回
                finish();
                // The selection list is static and shared, so clearing it here makes the next
                // opening of this screen start with nothing selected.
                ImageAdapter.ClickList.clear();
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_rigth);
                break;
            case R.id.btn_clear_select://清空选择状态
                ImageAdapter.ClickList.clear();
                imageAdapter.notifyDataSetChanged();
                break;
            case R.id.btn_preview://预览
                if (ImageAdapter.ClickList.size() > 0) {
                    Intent intent = new Intent(ImageGridViewActivity.this,
                            PicturesShowActivity.class);
                    // Only the array of selected entries travels in the intent; the selection is
                    // cleared right after, so the grid shows none selected on return.
                    intent.putExtra("selectPicture", imageAdapter.getClickList().toArray());
                    startActivityForResult(intent, 22);
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    ImageAdapter.ClickList.clear();
                    imageAdapter.notifyDataSetChanged();
                } else {
                    toast("请选择图片");
                }
                break;
            case R.id.btn_send_picture://发送
                Log.d("TAG", "发送选择的图片");
                if (ImageAdapter.ClickList.size() > 0) {
                    Intent i = new Intent();
                    // Uses the same "selectPicture" extra and result 21 as onActivityResult, so
                    // the caller reads a direct send and a confirmed preview alike.
                    Object[] selectPic = imageAdapter.getClickList().toArray();
                    i.putExtra("selectPicture", selectPic);
                    Log.d("TAG", "发送选择的图片sc" + selectPic.toString());
                    setResult(21, i);
                    finish();
                    overridePendingTransition(R.anim.in_from_left, R.anim.out_to_rigth);
                    ImageAdapter.ClickList.clear();
                } else {
                    toast("请选择图片");
                }
                break;
        }
    }

    public void OperateSdcard() {
        // 从sdcard中查询文件信息
        String[] projection = {MediaStore.Images.Media.DATA};
        // managedQuery ties the cursor to the activity lifecycle; only the file path column is
        // requested, with no filter or sort order.
        cursor = managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null,
                null, null);
        counter = cursor.getCount();
        // Loads the first page off the main thread; each step checks counter before reading so a
        // short result set stops early, and moveToNext runs every iteration so the cursor row
        // stays in step with i.
        new Thread() {
            public void run() {
                try {
                    cursor.moveToPosition((IndexPposition - 1) * pageCount);
                    for (int i = 0; i < pageCount; i++) {
                        if (cursor != null) {
                            if (counter > (IndexPposition - 1) * pageCount + i) {
                                int column_index = cursor
                                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                                String path = cursor.getString(column_index);
                                BitmapFactory.Options opts = new BitmapFactory.Options();
                                opts.inSampleSize = 4;
                                bm = BitmapFactory.decodeFile(path, opts);
                                if (bm != null) {
                                    map.put(getImgCounter, path);
                                    getImgCounter++;
                                    // Decoded at a quarter of each side (inSampleSize 4) to limit
                                    // memory, then stretched to 150x150 without keeping the aspect
                                    // ratio.
                                    Bitmap b = Bitmap.createScaledBitmap(bm, 150, 150, false);
                                    bitmapList.add(b);
                                    // Views may only be touched on the main thread, so the adapter
                                    // update goes through the handler.
                                    myHandler.sendEmptyMessage(1);
                                }
                            }
                            cursor.moveToNext();
                        }

                    }
                } catch (Exception e) {
                    Log.d("TAG", "查找图片是加载过程中退出，cursor移动异常");
                }
                // Sent even after an exception, so flag is re-armed and later pages can still
                // load.
                myHandler.sendEmptyMessage(2);
            }
        }.start();

    }

    public String getSDPath() {
        File sdDir = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();
        }
        return sdDir.toString();
    }

    ImageAdapter imageAdapter;
    GestureDetector mGestureDetector;

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        // Remembers the last visible position for onScrollStateChanged and the handler; e.g. first
        // visible 12 with 12 items shown gives 23.
        this.visibleItemCount = visibleItemCount;
        visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        int itemsLastIndex = imageAdapter.getCount() - 1; // 数据集最后一项的索引
        // With 30 thumbnails itemsLastIndex is 29 and lastIndex 24, so a load starts once item 24
        // or later is visible.
        int lastIndex = itemsLastIndex - 5;
        // Loads the next page once the last visible item is within 5 of the end. flag blocks
        // another load until message 2 arrives, which the running load sends when it ends, so
        // two loads never share the cursor.
        if (flag && visibleLastIndex >= lastIndex) {
            // 接近末尾时加载下一页
            flag = false;
            // Advanced before the thread starts, because myThread reads IndexPposition to find its
            // start row.
            ++IndexPposition;
            Log.d("TAG", "IndexPposition.." + IndexPposition);
            mt = new myThread();
            mt.start();
        }
    }

    myThread mt;

    Bitmap bm;
    /**
     * Created on the main thread, so handleMessage runs there while messages 1 and 2 come from the
     * loader threads.
     */
    private Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    imageAdapter.addData(bitmapList);
                    // Reselects the first visible item after the refresh so the grid keeps its
                    // place; e.g. visibleLastIndex 23 with 12 visible items gives position 12.
                    gridview.setSelection(visibleLastIndex - visibleItemCount + 1);
                    break;
                case 2:
                    // A page load has ended, so the next scroll near the end may start another.
                    flag = true;
                    if (mt != null) {
                        mt.interrupted();
                        Log.d("TAG", "线程关闭");
                    }
                    break;
            }
        }
    };

    /**
     * Loads the page IndexPposition points to, with the same decode and message steps as the first
     * page in OperateSdcard.
     */
    class myThread extends Thread {
        @Override
        public void run() {
            Log.d("TAG", "线程开始");
            try {
                cursor.moveToPosition((IndexPposition - 1) * pageCount);
                // Later pages read pageCount rows from the page start, so page 2 covers rows 30 to 59.
                for (int i = 0; i < pageCount; i++) {
                    if (counter > (IndexPposition - 1) * pageCount + i) {
                        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        String path = cursor.getString(column_index);
                        BitmapFactory.Options opts = new BitmapFactory.Options();
                        opts.inSampleSize = 4;
                        bm = BitmapFactory.decodeFile(path, opts);
                        if (bm != null) {
                            map.put(getImgCounter, path);
                            getImgCounter++;
                            Bitmap b = Bitmap.createScaledBitmap(bm, 150, 150, false);
                            bitmapList.add(b);
                            myHandler.sendEmptyMessage(1);
                        }
                    }
                    cursor.moveToNext();

                }
            } catch (Exception e) {
                Log.d("TAG", "查找图片是加载过程中退出，cursor移动异常");
            }
            myHandler.sendEmptyMessage(2);
            Log.d("TAG", "加载30条完成");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 23 from the preview screen means it confirmed; the selection it returns is forwarded as
        // result 21 under the same extra and the selection list is cleared.
        if (requestCode == 22 && resultCode == 23) {
            Bundle extras = data.getExtras();
            Object[] selectPic = (Object[]) extras.get("selectPicture");
            Intent i = new Intent();
            i.putExtra("selectPicture", selectPic);
            Log.d("TAG", "发送选择的图片sc" + selectPic.toString());
            setResult(21, i);
            finish();
            overridePendingTransition(R.anim.in_from_left, R.anim.out_to_rigth);
            ImageAdapter.ClickList.clear();
        }
    }
}
