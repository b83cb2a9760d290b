package cc.cybenia.edu.zksc.image;

import android.content.Context;

import com.bm.library.PhotoView;

/**
 * One page of the full-screen viewer: an image that zooms with two fingers, pans while zoomed and
 * zooms in or back on a double tap.
 */
public class PinchImageView extends PhotoView {

    public PinchImageView(Context context) {
        super(context);
        enable();
    }
}
