/*
 * Shows a list of image paths as swipeable pages, one zoomable image view per entry, loaded
 * through ImageLoaderUtils.
 */
package cc.cybenia.edu.zksc.image;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import cc.cybenia.edu.zksc.utils.ImageLoaderUtils;

import java.util.List;

public class ImageAdapter extends PagerAdapter {
    private Context mContext;

    private List<String> mList;

    public ImageAdapter(Context context, List<String> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PinchImageView page = new PinchImageView(mContext);
        // Tags each page with its index in the list.
        page.setTag(position);
        // An empty path still produces a page, but no load is started, so that page stays blank.
        if (!TextUtils.isEmpty(mList.get(position))) {
            ImageLoaderUtils.displayImage(mList.get(position),page);
        }
        container.addView(page);
        return page;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast relies on object being the view that instantiateItem returned and added to the
        // container.
        container.removeView((PinchImageView) object);
    }

    @Override
    public int getCount() {
        // A null list yields zero pages rather than throwing.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Forces pages to be recreated after the list changes
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page view is its own key object, so a plain reference check is enough.
        return view == object;
    }

}
