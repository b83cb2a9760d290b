/*
 * List adapter for swipeable rows. Creating each row view and binding its data are delegated to a
 * SwipeEvent callback. The adapter itself finds the SwipeLayout with id swipe in each row, enables
 * swiping and makes a tap close an open row. Items come from a caller-supplied list that the
 * adapter holds by reference, so removeItemData and setData change what getCount and getItem
 * report. Neither of them refreshes the list view.
 */
package cc.cybenia.edu.zksc.homework;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.cybenia.sc.R;

import java.util.List;

/**
 * 
 * @desc 列表中使用的左滑的Adapter
 * 
 */
public class MySwipeAdapter<T> extends BaseSwipeAdapter {

	/**
	 * Callback that supplies each row: getView creates the row layout, which must contain a view
	 * with id swipe, and fillData binds the item at a position to that view.
	 */
	public interface SwipeEvent {
		/**
		 * 填充数据
		 */
		void fillData(int position, View view);

		View getView();

	}

	public MySwipeAdapter(Context context, List<T> list, SwipeEvent swipeEvent) {
		super();
		this.context = context;
		this.list = list;
		this.swipeEvent = swipeEvent;
	}

	private final String TAG = "MySwipeAdapter";
	private Context context;
	private List<T> list;
	private SwipeEvent swipeEvent;

	/**
	 * Removes by index from the shared list. A position outside 0..size-1 throws
	 * IndexOutOfBoundsException.
	 */
	public void removeItemData(int position) {
		list.remove(position);
	}

	/**
	 * 加载view，返回一个滑动组件所包括的布局。
	 */
	@Override
	public View generateView(final int position, final ViewGroup parent) {
		final View view;
		// A SwipeEvent is required: without one, view stays null and the lookup below fails with a
		// NullPointerException.
		if (swipeEvent != null)
			view = swipeEvent.getView();
		else
			view = null;

		SwipeLayout swipeLayout = (SwipeLayout) view
				.findViewById(getSwipeLayoutResourceId(position));
		swipeLayout.setSwipeEnabled(true);
		swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {
			@Override
			public void onClose(SwipeLayout layout) {
			}

			@Override
			public void onHandRelease(SwipeLayout layout, float pxLeft,
					float pxTop) {

			}

			@Override
			public void onOpen(SwipeLayout layout) {
			}

			@Override
			public void onStartClose(SwipeLayout layout) {
			}

			@Override
			public void onStartOpen(SwipeLayout layout) {

			}

			@Override
			public void onUpdate(SwipeLayout layout, int leftOffset,
					int topOffset) {

			}
		});
		// A tap on an opened row closes it.
		swipeLayout.setClickToClose(true);
		return view;
	}

	/**
	 * 改变线性布局的LayoutX 位置
	 * 
	 * @param view
	 * @param x
	 */
	public void setLinearLayoutLayoutX(View view, int x) {
		// Works on a copy of the params: the left margin becomes x and the right margin becomes
		// width + x. For example, width 200 and x 30 give margins 30 and 230. The result is
		// applied as LinearLayout params, so the view's parent should be a LinearLayout.
		ViewGroup.LayoutParams params = view.getLayoutParams();
		ViewGroup.MarginLayoutParams margin = params instanceof ViewGroup.MarginLayoutParams
				? new ViewGroup.MarginLayoutParams((ViewGroup.MarginLayoutParams) params)
				: new ViewGroup.MarginLayoutParams(params);
		margin.setMargins(x, margin.topMargin, margin.width + x,
				margin.bottomMargin);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				margin);
		view.setLayoutParams(layoutParams);
	}

	/**
	 * 填充已加载组件的数据。
	 */
	@Override
	public void fillValues(int position, View convertView) {
		if (swipeEvent != null)
			swipeEvent.fillData(position, convertView);
	}

	/**
	 * 返回值为滑动组件的id。
	 */
	@Override
	public int getSwipeLayoutResourceId(int position) {
		return R.id.swipe;
	}

	@Override
	public int getCount() {

		return list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	public void setData(List<T> list) {
		this.list = list;
	}

	@Override
	public long getItemId(int position) {

		// The position doubles as the id, so ids shift when items are removed.
		return position;
	}
}
