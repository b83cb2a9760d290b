package cc.cybenia.edu.zksc.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The picture grid of a parent's submission: a grid as tall as all its cells, inside the scrolling
 * page.
 */
public class CustomGridView extends NestGridView {

	public CustomGridView(Context context) {
		super(context);
	}

	public CustomGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
