/*
 * Popup that shows a rotating loading image from layout_popupwindowloading; the rotation starts
 * once, in the constructor.
 */
package cc.cybenia.edu.zksc.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.cybenia.sc.R;

/**
 * 加载菊花PopupWindow
 */

public class LoadingPopupWindow extends ZPopupWindow implements PopupWindow.OnDismissListener {

    private View view;

    public LoadingPopupWindow(Context context) {
        super(context);

        // view is assigned only in generateCustomView, so reading it here relies on super(context)
        // having called that method; the field has no initializer, which keeps that assignment
        // from being cleared once super returns.
        ImageView loading = (ImageView) view.findViewById(R.id.iv_loading);
        Animation loadAnimation = AnimationUtils.loadAnimation(context, R.anim.loading_rotate);
        loading.startAnimation(loadAnimation);
    }

    @Override
    protected View generateCustomView(Context context) {
        view = LayoutInflater.from(context).inflate(R.layout.layout_popupwindowloading, null, false);
        return view;
    }

    @Override
    public void onDismiss() {

    }
}
