/*
 * Crops each loaded bitmap to a circle of the requested output size with Glide's circleCrop,
 * drawing from the pool's reusable bitmaps. All instances compare equal and share one cache key
 * built from ID, so Glide's memory and disk caches treat any two of them as the same
 * transformation.
 */
package cc.cybenia.edu.zksc.view;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide transformation that crops a loaded image to a circle.
 */
public class GlideCircleTransform extends BitmapTransformation {

    private static final String ID = "cc.cybenia.edu.zksc.view.GlideCircleTransform";

    public GlideCircleTransform(Context context) {
        super();
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideCircleTransform;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Changing ID makes earlier cached results no longer match this transformation.
        messageDigest.update(ID.getBytes(Charset.forName("UTF-8")));
    }
}
