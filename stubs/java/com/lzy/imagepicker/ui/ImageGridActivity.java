/*
 * Stand-in for the ImagePicker library's com.lzy.imagepicker.ui.ImageGridActivity (no Maven registry
 * serves that library). Written from the app's calls: a grid of the device's pictures (MediaStore),
 * newest first, with a 拍照 cell first when ImagePicker says so. In multi mode taps pick up to the
 * select limit and 完成 answers ImagePicker.RESULT_CODE_ITEMS with the picked items in
 * ImagePicker.EXTRA_RESULT_ITEMS; in single mode a tap answers at once. A photo taken is saved to
 * the app's pictures folder and answered with the items picked so far.
 */
package com.lzy.imagepicker.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class ImageGridActivity extends Activity {

    private static final int REQUEST_CAMERA = 1001;

    private final ImagePicker picker = ImagePicker.getInstance();
    private final ArrayList<ImageItem> images = new ArrayList<>();
    private final ArrayList<ImageItem> selected = new ArrayList<>();
    private TextView btnOk;
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setBackgroundColor(Color.parseColor("#303135"));
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        TextView back = barButton("返回", pad);
        TextView title = barButton("图片", pad);
        title.setGravity(Gravity.CENTER);
        btnOk = barButton("", pad);
        bar.addView(back);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(btnOk);
        root.addView(bar);
        final GridView grid = new GridView(this);
        grid.setNumColumns(picker.getRawNum());
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!selected.isEmpty()) {
                    answer();
                }
            }
        });
        btnOk.setVisibility(picker.isMultiMode() ? View.VISIBLE : View.GONE);
        // This stub queries MediaStore at once and offers no folder list, only all pictures. The
        // library's grid first asks for storage permission and lets the user switch between
        // folders.
        loadImages();
        adapter = new GridAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int camera = picker.isShowCamera() ? 1 : 0;
                if (position < camera) {
                    takePicture();
                    return;
                }
                // In multi mode a tap on an image toggles its pick. The library opens its preview
                // screen on an image tap and picks by the check box.
                ImageItem item = images.get(position - camera);
                // In single mode this answers at once even when crop was set, since the
                // ImagePicker stub drops that setting. The library opens its crop screen first
                // when crop is on.
                if (!picker.isMultiMode()) {
                    selected.clear();
                    selected.add(item);
                    answer();
                } else if (selected.contains(item)) {
                    selected.remove(item);
                } else if (selected.size() >= picker.getSelectLimit()) {
                    Toast.makeText(ImageGridActivity.this, "最多选择" + picker.getSelectLimit() + "张图片",
                            Toast.LENGTH_SHORT).show();
                } else {
                    selected.add(item);
                }
                updateOk();
                adapter.notifyDataSetChanged();
            }
        });
        updateOk();
    }

    private TextView barButton(String text, int pad) {
        TextView tv = new TextView(this);
        tv.setText(text);
        tv.setTextColor(Color.WHITE);
        tv.setPadding(pad, pad, pad, pad);
        return tv;
    }

    private void updateOk() {
        btnOk.setText("完成(" + selected.size() + "/" + picker.getSelectLimit() + ")");
        btnOk.setEnabled(!selected.isEmpty());
        btnOk.setTextColor(selected.isEmpty() ? Color.GRAY : Color.WHITE);
    }

    private void loadImages() {
        String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE};
        Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (c == null) {
            return;
        }
        try {
            while (c.moveToNext()) {
                ImageItem item = new ImageItem();
                item.path = c.getString(0);
                item.size = c.getLong(1);
                if (item.path != null && new File(item.path).exists()) {
                    images.add(item);
                }
            }
        } finally {
            c.close();
        }
    }

    private void takePicture() {
        try {
            // The camera intent carries no output file, so the result brings back only the small
            // thumbnail Bitmap in the "data" extra. The ImagePicker library instead gives the
            // camera a file and keeps the full-size photo.
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "没有可用的相机", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAMERA || resultCode != RESULT_OK || data == null) {
            return;
        }
        Bitmap photo = (Bitmap) data.getParcelableExtra("data");
        if (photo == null) {
            return;
        }
        File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                "IMG_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Toast.makeText(this, "照片保存失败", Toast.LENGTH_SHORT).show();
            return;
        }
        ImageItem item = new ImageItem();
        item.path = file.getAbsolutePath();
        item.size = file.length();
        if (!picker.isMultiMode()) {
            selected.clear();
        }
        selected.add(item);
        answer();
    }

    private void answer() {
        Intent data = new Intent();
        data.putExtra(ImagePicker.EXTRA_RESULT_ITEMS, new ArrayList<>(selected));
        setResult(ImagePicker.RESULT_CODE_ITEMS, data);
        finish();
    }

    private class GridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return images.size() + (picker.isShowCamera() ? 1 : 0);
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int size = parent.getWidth() / Math.max(1, picker.getRawNum());
            int camera = picker.isShowCamera() ? 1 : 0;
            if (position < camera) {
                TextView tv = new TextView(ImageGridActivity.this);
                tv.setText("拍照");
                tv.setGravity(Gravity.CENTER);
                tv.setTextColor(Color.WHITE);
                tv.setBackgroundColor(Color.DKGRAY);
                tv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.max(size, 1)));
                return tv;
            }
            ImageItem item = images.get(position - camera);
            ImageView iv = new ImageView(ImageGridActivity.this);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.max(size, 1)));
            boolean isSelected = selected.contains(item);
            int border = isSelected ? (int) (4 * getResources().getDisplayMetrics().density) : 0;
            iv.setPadding(border, border, border, border);
            iv.setBackgroundColor(isSelected ? Color.parseColor("#1E88E5") : Color.TRANSPARENT);
            if (picker.getImageLoader() != null && size > 0) {
                picker.getImageLoader().displayImage(ImageGridActivity.this, item.path, iv, size, size);
            } else {
                iv.setImageURI(Uri.fromFile(new File(item.path)));
            }
            return iv;
        }
    }
}
