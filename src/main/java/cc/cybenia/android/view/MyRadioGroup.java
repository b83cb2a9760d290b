package cc.cybenia.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A radio group whose MyRadioButtons may be nested at any depth. At most one of them is checked.
 */
public class MyRadioGroup extends LinearLayout {

	private int mCheckedId = View.NO_ID;

	public MyRadioGroup(Context context) {
		super(context);
	}

	public MyRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Checks the button with this id and unchecks the others, as RadioGroup.check does; the id is
	 * kept even when no button of the group has it.
	 */
	public void check(int id) {
		mCheckedId = id;
		setChecked(this, id);
	}

	public int getCheckedRadioButtonId() {
		return mCheckedId;
	}

	private static void setChecked(ViewGroup parent, int id) {
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			if (child instanceof MyRadioButton) {
				((MyRadioButton) child).setChecked(child.getId() == id);
			} else if (child instanceof ViewGroup) {
				setChecked((ViewGroup) child, id);
			}
		}
	}
}
