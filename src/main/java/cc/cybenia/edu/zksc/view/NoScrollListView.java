/*
 * Wraps the pull-to-refresh list view and passes each constructor straight to it, changing only
 * measurement so the view takes the height of all its rows rather than the height its parent
 * offers.
 */
package cc.cybenia.edu.zksc.view;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class NoScrollListView extends PullToRefreshListView {

	public NoScrollListView(Context context) {
		super(context);
	}
	
	public NoScrollListView(Context context, AttributeSet attrs) {
	    super(context, attrs);
	}
	
	public NoScrollListView(Context context, Mode mode) {
	    super(context, mode);
	}

	public NoScrollListView(Context context, Mode mode,
	        AnimationStyle animStyle) {
	    super(context, mode, animStyle);
	}
	
	// Measure with an unbounded height so every row is shown inside a scrolling parent
	@Override  
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {  
	     
	  // The size is shifted right by 2 because the top two bits of a MeasureSpec hold the mode.
	  int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,  
	                                MeasureSpec.AT_MOST);  
	  super.onMeasure(widthMeasureSpec, expandSpec);  
	}
	

}
