/*
 * Opens a full-screen image viewer from intent extras. It takes a list of photo beans, a start
 * position, a parent position, title text and two flags. It builds the path list from the beans,
 * hands both lists to ImageUi, and shows or hides the delete and edit buttons. While registered on
 * EventBus from onCreate until onDestroy, it forwards each EditPagerEvent to ImageUi so that a
 * confirmed rename reaches the label.
 */
package cc.cybenia.edu.zksc.image;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.cybenia.edu.zksc.activity.BaseActivity;
import cc.cybenia.edu.zksc.entity.ClassalbumBean;
import cc.cybenia.edu.zksc.entity.EditPagerEvent;

import com.cybenia.sc.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ScaleImageActivity extends BaseActivity {

    private ImageUi imageUi;
    /**
     * Filled in the same order as the beans, so index i in both lists refers to the same photo.
     */
    private List<String> listStr = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scale_image);
        EventBus.getDefault().register(this);
        // The "list" extra must be present, because the loop below calls size on it.
        List<ClassalbumBean.PhotoBean> listPic = (List<ClassalbumBean.PhotoBean>) getIntent().getSerializableExtra("list");
        int possion = getIntent().getIntExtra("position", 0);
        // Both flags default to true, so the delete and edit buttons stay visible unless the
        // caller passes false.
        boolean isDelete = getIntent().getBooleanExtra("isDelete", true);
        boolean isupData = getIntent().getBooleanExtra("isupData", true);
        int parentpossion = getIntent().getIntExtra("parentPossion", 0);
        for (int i = 0; i < listPic.size(); i++) {
            listStr.add(listPic.get(i).getFile_path());
        }
        // Created after setContentView because ImageUi looks up this layout's views by id.
        imageUi = new ImageUi(this, listStr, possion, listPic, parentpossion);
        TextView tv_title_name = findViewById(R.id.tv_title_name);
        TextView tv_time = findViewById(R.id.tv_time);
        ImageView iv_delete = findViewById(R.id.iv_delete);
        ImageView iv_edit = findViewById(R.id.iv_edit);
        tv_title_name.setText(getIntent().getStringExtra("titlename"));
        tv_time.setText(getIntent().getStringExtra("titletime"));
        if (isDelete == true) {
            iv_delete.setVisibility(View.VISIBLE);
        } else {
            iv_delete.setVisibility(View.GONE);
        }
        if (isupData == true) {
            iv_edit.setVisibility(View.VISIBLE);
        } else {
            iv_edit.setVisibility(View.GONE);
        }
    }

    /**
     * Delivered on the main thread because the handler updates a TextView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EditPagerEvent event) {
        imageUi.setTv_name(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
