/*
 * Shows the pictures chosen on the previous screen in a scrolling column under a send button. The
 * chosen keys arrive as an Object[] extra and are looked up in ImageGridViewActivity.map to get
 * file paths. Pressing the button returns the same keys to the caller.
 */
package cc.cybenia.edu.zksc.chat;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import cc.cybenia.edu.zksc.activity.BaseActivity;

/**
 * Preview of the pictures picked in ImageGridViewActivity ("selectPicture": their keys in
 * ImageGridViewActivity.map); "发送" hands them back with result 23.
 */
public class PicturesShowActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent must carry "selectPicture" as an Object[]. Each entry's toString() must parse
        // as an int key of ImageGridViewActivity.map.
        final Object[] selectPicture = (Object[]) getIntent().getExtras().get("selectPicture");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Button send = new Button(this);
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                i.putExtra("selectPicture", selectPicture);
                // The same key array goes back unchanged under the same extra name, with result
                // code 23, so the caller can tell a send from a plain back press.
                setResult(23, i);
                finish();
            }
        });
        root.addView(send);
        ScrollView scroll = new ScrollView(this);
        LinearLayout pictures = new LinearLayout(this);
        pictures.setOrientation(LinearLayout.VERTICAL);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // With a sample size of 4, BitmapFactory decodes at a quarter of the width and height, so
        // 1/16 of the pixels. A 4000x3000 photo becomes 1000x750.
        opts.inSampleSize = 4;
        for (Object key : selectPicture) {
            ImageView image = new ImageView(this);
            image.setAdjustViewBounds(true);
            // The key is converted with Integer.parseInt, so a non-numeric key throws
            // NumberFormatException here.
            image.setImageBitmap(BitmapFactory.decodeFile(ImageGridViewActivity.map.get(Integer.parseInt(key.toString())), opts));
            pictures.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        scroll.addView(pictures);
        root.addView(scroll);
        setContentView(root);
    }
}
