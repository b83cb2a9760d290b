/*
 * Stand-in for the ImagePicker library's com.lzy.imagepicker.loader.ImageLoader (no Maven registry
 * serves that library): how the picker shows a picture file.
 */
package com.lzy.imagepicker.loader;

import android.app.Activity;
import android.widget.ImageView;

import java.io.Serializable;

public interface ImageLoader extends Serializable {
    void displayImage(Activity activity, String path, ImageView imageView, int width, int height);
}
