package cc.cybenia.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.Checkable;
import android.widget.RelativeLayout;

/**
 * A radio button that is a layout, so it can hold its own icon and text and sit anywhere inside a
 * MyRadioGroup (for example in a GridLayout). A tap checks it; the group unchecks the others.
 */
public class MyRadioButton extends RelativeLayout implements Checkable {

	public interface OnCheckedChangeListener {
		void onCheckedChanged(View buttonView, boolean isChecked);
	}

	private boolean mChecked;
	private OnCheckedChangeListener mOnCheckedChangeListener;

	public MyRadioButton(Context context) {
		super(context);
		setClickable(true);
	}

	public MyRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		mOnCheckedChangeListener = listener;
	}

	@Override
	public boolean performClick() {
		if (!mChecked) {
			MyRadioGroup group = findGroup();
			if (group != null) {
				group.check(getId());
			} else {
				setChecked(true);
			}
		}
		return super.performClick();
	}

	private MyRadioGroup findGroup() {
		ViewParent p = getParent();
		while (p != null && !(p instanceof MyRadioGroup)) {
			p = p.getParent();
		}
		return (MyRadioGroup) p;
	}

	@Override
	public void setChecked(boolean checked) {
		if (mChecked != checked) {
			mChecked = checked;
			setSelected(checked);
			if (mOnCheckedChangeListener != null) {
				mOnCheckedChangeListener.onCheckedChanged(this, checked);
			}
		}
	}

	@Override
	public boolean isChecked() {
		return mChecked;
	}

	@Override
	public void toggle() {
		setChecked(!mChecked);
	}
}
