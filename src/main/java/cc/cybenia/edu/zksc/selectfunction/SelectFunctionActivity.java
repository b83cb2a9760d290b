/*
 * Shows the user's frequently used functions and the remaining ones in two grids, both filled from
 * lists passed in the launching Intent. Outside edit mode a tap opens the function through
 * HomepageJumpUtil, together with the class list and the current date. In edit mode a tap moves a
 * function to the other grid, animating a bitmap snapshot across a temporary overlay, and dragging
 * reorders the frequent grid. Entering edit mode copies both adapter lists so cancel can put them
 * back. Save sends the frequent IDs to the server and sends a local broadcast on success.
 */
package cc.cybenia.edu.zksc.selectfunction;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zksc.activity.BaseActivity;
import cc.cybenia.edu.zksc.common.MyApplication;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.Clazz;
import cc.cybenia.edu.zksc.entity.Result;
import cc.cybenia.edu.zksc.http.FunctionsServices;
import cc.cybenia.edu.zksc.http.SyllabusService;
import cc.cybenia.edu.zksc.utils.HomepageJumpUtil;

import com.umeng.analytics.MobclickAgent;
import com.cybenia.sc.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.UiThread.Propagation;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.rest.RestService;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * 选择功能
 */
@EActivity(R.layout.activity_selectfunction)
public class SelectFunctionActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, DragGrid.DragStopListener {

	/**
	 * Anchor view for the full-screen confirmation popup shown by cancel.
	 */
	@ViewById
	RelativeLayout root_view;
	@App
	MyApplication app;
	@Pref
	MyPrefs_ prefs;
	public static String TAG = "SelectFunctionActivity";
	@Bean
	AndroidUtil utils;
	@ViewById
	TextView tv_title_name;
	@ViewById
	ImageView iv_back, iv_right_button;
	@ViewById
	TextView save;

	@Bean
	HomepageJumpUtil homepageJumpUtil;
	// 常用功能列表
	ArrayList<Result> tempUserChannelList;
	@ViewById
	TextView my_category_tip_text;
	/**
	 * Set while a move runs, from the tap until its animation ends.
	 */
	boolean isMove = false;// 是否在移动,只有不移动才可以点击
	/**
	 * Adapter for the frequent-function grid; its list is what submit sends and what drag
	 * exchanges reorder.
	 */
	DragAdapter userAdapter;
	// 其它功能列表
	ArrayList<Result> tempOtherChannelList;
	/**
	 * Grid of functions not in the frequent list; tapping one in edit mode moves it into
	 * userGridView.
	 */
	private OtherGridView otherGridView;
	OtherAdapter otherAdapter;
	/**
	 * Replaced by a new popup each time cancel runs; both popup buttons dismiss it.
	 */
	private PopupWindow pop;
	@ViewById
	ImageView iv_edit;
	@ViewById
	TextView cancel;
	@RestService
	FunctionsServices functionsServices;
	@RestService
	SyllabusService timeservice;
	private DragGrid userGridView;
	
	/**
	 * Cleared when a navigation tap is handled, so a second quick tap opens nothing; setGridClick
	 * or onResume sets it again.
	 */
	private boolean isClick=true;
	/**
	 * Chooses between navigating and moving items on tap, and sends back presses through the
	 * discard confirmation instead of finishing.
	 */
	private boolean isEdit=false;
	
	/**
	 * These starting empty lists are replaced in init by the Intent extras.
	 */
	private List<Result> oftenFunctions=new ArrayList<Result>();
	private List<Result> unOftenFunctions=new ArrayList<Result>();
	private List<Clazz> classList=new ArrayList<Clazz>();
	
	/**
	 * Local yyyy-MM-dd date, overwritten by the server date when that request succeeds; passed to
	 * every navigation.
	 */
	private String currentDate=null;
	/**
	 * Page name reported to the analytics page start and end calls.
	 */
	private final String mPageName = "SelectFunctionActivity";


	/**
	 * The trailing entry is removed before initGridView runs, because grid heights are computed
	 * from the list sizes at that moment.
	 */
	@AfterViews
	void init() {
		tv_title_name.setText("功能列表");
		iv_right_button.setVisibility(View.GONE);
		save.setVisibility(View.GONE);
		save.setText("确定");
		Intent intent = getIntent();
		oftenFunctions = (List<Result>) intent
				.getSerializableExtra("oftenFunctions");
		unOftenFunctions = (List<Result>) intent
				.getSerializableExtra("unOftenFunctions");
		classList = (List<Clazz>) intent
				.getSerializableExtra("classList");
		
		if (oftenFunctions != null && oftenFunctions.size() != 0) {
			// Only the last entry is checked; if its key matches, it is dropped so it is not shown
			// as a normal function.
			if ("app_teacher_manager_more"
					.equals(oftenFunctions.get(oftenFunctions.size() - 1).key)) {// 删除最后一个（更多）
				oftenFunctions.remove(oftenFunctions.size() - 1);
			}
		}
		initGridView();
		userAdapter = new DragAdapter(SelectFunctionActivity.this,
				oftenFunctions);
		userGridView.setAdapter(userAdapter);
		userGridView.setOnDragStopListener(this);
		otherAdapter = new OtherAdapter(SelectFunctionActivity.this,
				unOftenFunctions);
		otherGridView.setAdapter(otherAdapter);
		otherGridView.setOnItemClickListener(this);
		userGridView.setOnItemClickListener(this);
		getDate();
	}


	/**
	 * Each grid gets a fixed height of ceil(size / 4) rows times 149 scaled units, and a column
	 * width of 187. For example, 10 items give 10/4 = 2 plus 1 for the remainder, so 3 rows and
	 * getPercentWidthSize(447). An empty list gives height 0. The heights are set once here and
	 * are not recomputed when items move later.
	 */
	private void initGridView() {
		userGridView = (DragGrid) findViewById(R.id.userGridView);
		userGridView.setSelector(android.R.color.transparent);
		userGridView.setGravity(Gravity.CENTER);
		userGridView.setStretchMode(GridView.STRETCH_SPACING);
		userGridView.setColumnWidth(AutoUtils.getPercentWidthSize(187));
		ViewGroup.LayoutParams oftenFunctions_layoutParams = userGridView.getLayoutParams();
		int oftenFunction_rows=oftenFunctions.size()/4+(oftenFunctions.size()%4==0?0:1);
		oftenFunctions_layoutParams.height = AutoUtils.getPercentWidthSize(149*oftenFunction_rows);
		userGridView.setLayoutParams(oftenFunctions_layoutParams);

		otherGridView = (OtherGridView) findViewById(R.id.otherGridView);
		otherGridView.setSelector(android.R.color.transparent);
		otherGridView.setGravity(Gravity.CENTER);
		otherGridView.setStretchMode(GridView.STRETCH_SPACING);
		otherGridView.setColumnWidth(AutoUtils.getPercentWidthSize(187));
		ViewGroup.LayoutParams unOftenFunctions_layoutParams = otherGridView.getLayoutParams();
		int unOftenFunctions_rows=unOftenFunctions.size()/4+(unOftenFunctions.size()%4==0?0:1);
		unOftenFunctions_layoutParams.height = AutoUtils.getPercentWidthSize(149*unOftenFunctions_rows);
		otherGridView.setLayoutParams(unOftenFunctions_layoutParams);
	}
	
	/**
	 * The local date is stored first so currentDate has a value even if the server request fails
	 * or returns no date.
	 */
	private void getDate(){
		Date d = Calendar.getInstance().getTime();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		currentDate = df.format(d);;
		
		getCurrentDate();
	}
	
	/**
	 * With REUSE propagation the request runs at once when already on the UI thread. Session
	 * headers come from prefs. Any exception is swallowed and the local date stays.
	 */
	@UiThread(propagation = Propagation.REUSE)
	void getCurrentDate() {
		app.initService(timeservice);
		timeservice.setHeader("user", prefs.userid().get());
		timeservice.setHeader("session", prefs.session().get());
		try {
			cc.cybenia.edu.zksc.entity.Date dates = timeservice.getCurrentDate()
					.getBody();
			if (dates != null && dates.current != null) {
				currentDate = dates.current;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 进入编辑状态
	 */
	@Click
	void iv_edit() {
		isEdit=true;
		if(userGridView!=null){
			userGridView.setIsEdit(true);
		}
		if(userAdapter!=null){
			userAdapter.setIsEdit(true);
			tempUserChannelList=new ArrayList<Result>(userAdapter.getChannnelLst());
			userAdapter.notifyDataSetChanged();
		}
		if(otherAdapter!=null){
			otherAdapter.setIsEdit(true);
			tempOtherChannelList=new ArrayList<Result>(otherAdapter.getChannnelLst());
			otherAdapter.notifyDataSetChanged();
		}
		cancel.setVisibility(View.VISIBLE);
		save.setVisibility(View.VISIBLE);
		tv_title_name.setText("编辑");
		iv_back.setVisibility(View.GONE);
		my_category_tip_text.setVisibility(View.VISIBLE);
		iv_edit.setVisibility(View.GONE);
	}
	
	/**
	 * 取消按钮
	 */
	@Click
	void cancel() {
		// Edits are not dropped at once; the user must confirm in the popup first.
		setDelPopWindow();
	}
	
	/**
	 * The popup has two buttons. Confirm dismisses it and calls runCancel. The other button only
	 * dismisses it, so the user stays in edit mode. All three text views use the same scaled size
	 * of 36.
	 */
	private void setDelPopWindow() {
		LayoutInflater inflater = LayoutInflater.from(this);
		View view_del = inflater.inflate(R.layout.popwindow_complete_askforleave, null);
		TextView update = (TextView) view_del.findViewById(R.id.update);
		TextView cancel = (TextView) view_del.findViewById(R.id.cancel);
		int textSize = AutoUtils.getPercentWidthSize(36);
		update.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		cancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		((TextView) view_del.findViewById(R.id.tv_updateDescri)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);//设置文案大小
		update.setText("确定");
		cancel.setText("取消");
		((TextView) view_del.findViewById(R.id.tv_updateDescri)).setText("数据未保存，确定返回吗？");//修改文案
		pop = new PopupWindow(view_del, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.showAtLocation(root_view, Gravity.CENTER, 0, 0);
		update.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
				runCancel();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});
	}
	
	/**
	 * Leaves edit mode and gives each adapter back the list copied in iv_edit. If edit mode was
	 * never entered, the copies are null and the lists are left as they are.
	 */
	private void runCancel(){
		isEdit=false;
		if(userGridView!=null){
			userGridView.setIsEdit(false);
		}
		cancel.setVisibility(View.GONE);
		save.setVisibility(View.GONE);
		tv_title_name.setText("功能列表");
		iv_back.setVisibility(View.VISIBLE);
		my_category_tip_text.setVisibility(View.GONE);
		iv_edit.setVisibility(View.VISIBLE);
		if(userAdapter!=null){
			userAdapter.setIsEdit(false);
			if(tempUserChannelList!=null){
				userAdapter.setListDate(tempUserChannelList);
			}
			userAdapter.notifyDataSetChanged();
		}
		if(otherAdapter!=null){
			otherAdapter.setIsEdit(false);
			if(tempOtherChannelList!=null){
				otherAdapter.setListDate(tempOtherChannelList);
			}
			otherAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 保存按钮
	 */
	@Click
	void save() {
		submit();
	}

	/**
	 * 提交
	 */
	@UiThread(propagation = Propagation.REUSE)
	void submit() {

		app.initService(functionsServices);
		functionsServices.setHeader("user", prefs.userid().get());
		functionsServices.setHeader("session", prefs.session().get());

		MultiValueMap<String, String> functionList = new LinkedMultiValueMap<String, String>();
		StringBuilder sb = new StringBuilder();
		
		if(userAdapter!=null){
			List<Result> tempUserList = userAdapter.getChannnelLst();
			// A comma goes after every ID except the last.
			for (int i = 0; i < tempUserList.size(); i++) {
				if (i != tempUserList.size()-1) {
					sb.append(tempUserList.get(i).id + ",");
				} else {
					sb.append(tempUserList.get(i).id);
				}
			}
		}
		
		if (sb.toString().length() == 0) {
			functionList.add("functionids", "#####");
		} else {
			functionList.add("functionids", sb.toString());
		}
		try {
			Result result = functionsServices
					.submitFunctions(functionList).getBody();
			if (result.status == 1) {
				refresh();
			} else {
				if (result.reason != null) {
					utils.toast(result.reason,-1);
				} else {
					utils.toast("提交失败",-1);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			utils.toast("提交失败",-1);
		}

	}
	
	/**
	 * 恢复状态
	 */
	void refresh() {
		isEdit=false;
		if(userGridView!=null){
			userGridView.setIsEdit(false);
		}
		cancel.setVisibility(View.GONE);
		save.setVisibility(View.GONE);
		tv_title_name.setText("功能列表");
		iv_back.setVisibility(View.VISIBLE);
		my_category_tip_text.setVisibility(View.GONE);
		iv_edit.setVisibility(View.VISIBLE);
		if(userAdapter!=null){
			userAdapter.setIsEdit(false);
			userAdapter.notifyDataSetChanged();
		}
		if(otherAdapter!=null){
			otherAdapter.setIsEdit(false);
			otherAdapter.notifyDataSetChanged();
		}
		Intent intent = new Intent("cc.cybenia.edu.zksc.utils.HomepageJumpUtil.selectSuccess");
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}
	
	/**
	 * Taps are allowed again on return, so coming back from an opened function is not blocked
	 * until the delay ends.
	 */
	@Override
	public void onResume() {
		super.onResume();
		isClick=true;
		MobclickAgent.onPageStart(mPageName); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}
	
	/**
	 * 返回按钮
	 */
	@Click
	void iv_back() {
		if(isEdit){
			cancel();
		}else{
			finish();
		}
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(isEdit){
				cancel();
			}else{
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * In edit mode, taps are ignored while isMove is set. A tap in the frequent grid moves that
	 * item out, and a tap in the other grid moves an item in. Outside edit mode, isClick lets only
	 * one tap through until setGridClick runs 1500 ms later.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, final View view,
			final int position, long id) {

		if (isEdit) {
			if (isMove) {
				return;
			}
			switch (parent.getId()) {
			case R.id.userGridView:
				MobclickAgent.onEvent(this, "com_cybenia_sc_more_button_del");
				// The badge is hidden first, so it is gone before getView snapshots the cell.
				ImageView iv_del_add=(ImageView)view.findViewById(R.id.iv_del);
				iv_del_add.setVisibility(View.GONE);
				DragAdapter adapter = (DragAdapter) parent.getAdapter();
				final Result channel = adapter.getItem(position);
				runRemove(channel, position, view);
				break;
			case R.id.otherGridView:
				MobclickAgent.onEvent(this, "com_cybenia_sc_more_button_add");
				//限制启用功能范围
				if(userAdapter.getCount()==11){
					utils.toast("最多只能添加11个常用功能哦！",-1);
					return;
				}
				ImageView iv_del_add2 = (ImageView) view.findViewById(R.id.iv_del);
				iv_del_add2.setVisibility(View.GONE);
				OtherAdapter adapter2 = (OtherAdapter) parent.getAdapter();
				Result channel2 = adapter2.getItem(position);
				runAdd(channel2,position,view);
				break;
			default:
				break;
			}
		} else {
			if(isClick){
				isClick=false;
				Result mChannel;
				switch (parent.getId()) {
				case R.id.userGridView:
					DragAdapter adapter=(DragAdapter)parent.getAdapter();
					mChannel=adapter.getItem(position);
					//实现跳转
					homepageJumpUtil.setToNext(mChannel, SelectFunctionActivity.this, classList, currentDate);
					break;
				case R.id.otherGridView:
					OtherAdapter otherAdapter=(OtherAdapter)parent.getAdapter();
					mChannel = otherAdapter.getItem(position);
					homepageJumpUtil.setToNext(mChannel, SelectFunctionActivity.this, classList, currentDate);
					break;
				}
				setGridClick();
			}
		}
	}
	
	/**
	 * Re-enables navigation taps 1500 ms after one was handled.
	 */
	@UiThread(delay=1500)
	void setGridClick(){
		isClick=true;
	}
	
	/**
	 * 添加频道列表
	 * 
	 * @param channel
	 * @param position
	 * @param view
	 */
	void runAdd(final Result channel, final int position, final View view) {
		final ImageView moveImageView=getView(view);
		if (moveImageView != null) {
			final int[] startLocation = new int[2];
			view.getLocationInWindow(startLocation);
			isMove = true;
			userAdapter.setVisible(false);
			userAdapter.addItem(channel);
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					try {
						int[] endLocation = new int[2];
						userGridView.getChildAt(0)
								.getLocationInWindow(endLocation);
						MoveAnim(moveImageView, startLocation, endLocation, channel, otherGridView);
						otherAdapter.setRemove(position);
					} catch (Exception e) {
						isMove = false;
					}
				}
			}, 50L);
		}
	}

	/**
	 * 移动到其它频道列表
	 * 
	 * @param channel
	 * @param position
	 * @param view
	 */
	void runRemove(final Result channel, final int position, final View view) {
		final ImageView moveImageView = getView(view);
		if (moveImageView != null) {
			final int[] startLocation = new int[2];
			view.getLocationInWindow(startLocation);
			isMove = true;
			otherAdapter.setVisible(false);
			otherAdapter.addItem(channel);
			new Handler().postDelayed(new Runnable() {
				public void run() {
					try {
						int[] endLocation = new int[2];
						otherGridView.getChildAt(otherGridView
								.getLastVisiblePosition()).getLocationInWindow(
								endLocation);
						MoveAnim(moveImageView, startLocation, endLocation,
								channel, userGridView);
						userAdapter.setRemove(position);
					} catch (Exception e) {
						isMove = false;
					}
				}
			}, 50L);
		}
	}

	/**
	 * The snapshot is placed on a new overlay covering the window and moved from the tapped cell
	 * to the target cell in 300 ms. When the animation ends, the copy is hidden and the overlay
	 * removal is scheduled. Then the destination adapter becomes visible again and remove() is
	 * called on the source adapter.
	 */
	private void MoveAnim(View moveView, int[] startLocation,
			int[] endLocation, final Result channel,
			final GridView clickGridView) {
		int[] initLocation = new int[2];

		moveView.getLocationInWindow(initLocation);
		final ViewGroup moveViewGroup = getMoveViewGroup();
		View mView = getMoveView(moveViewGroup, moveView, initLocation);
		TranslateAnimation translateAnimation = new TranslateAnimation(
				startLocation[0], endLocation[0], startLocation[1],
				endLocation[1]);
		translateAnimation.setDuration(300L);
		AnimationSet animationSet = new AnimationSet(true);
		animationSet.setFillAfter(false);
		animationSet.addAnimation(translateAnimation);
		final View mMoveView = mView;
		mView.startAnimation(animationSet);
		animationSet
				.setAnimationListener(new Animation.AnimationListener() {

					public void onAnimationEnd(Animation animation) {
						mMoveView.setVisibility(View.INVISIBLE);
						removeView((ViewGroup) getWindow().getDecorView(), moveViewGroup);
						// clickGridView is the grid the item left; a DragGrid means it came from
						// the frequent grid, so otherAdapter is the destination.
						if (clickGridView instanceof DragGrid) {
							otherAdapter.setVisible(true);
							otherAdapter.notifyDataSetChanged();
							userAdapter.remove();
						} else {
							userAdapter.setVisible(true);
							userAdapter.notifyDataSetChanged();
							otherAdapter.remove();
						}
						isMove = false;
					}

					public void onAnimationRepeat(Animation animation) {
					}

					public void onAnimationStart(Animation animation) {
						// Set again at start because the delayed runnable runs after the tap
						// handler has returned.
						isMove = true;
					}
				});
	}

	/**
	 * Runs on the UI thread 350 ms later and takes the overlay added by getMoveViewGroup out of
	 * the decor view.
	 */
	@UiThread(delay=350)
	void removeView(ViewGroup mViewGroup, View mMoveView){
		mViewGroup.removeView(mMoveView);
	}
	
	/**
	 * Adds the view to the overlay, then places it with margins equal to the given window
	 * coordinates.
	 */
	private View getMoveView(ViewGroup viewGroup, View view,
			int[] location) {
		int x = location[0];
		int y = location[1];
		viewGroup.addView(view);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.leftMargin = x;
		layoutParams.topMargin = y;
		view.setLayoutParams(layoutParams);
		return view;
	}

	/**
	 * 在窗口根视图上添加一个全屏的容器，用于承载移动动画的视图
	 * 
	 * @return 新添加的容器
	 */
	private ViewGroup getMoveViewGroup() {
		ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
		LinearLayout moveLinearLayout = new LinearLayout(this);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		moveLinearLayout.setLayoutParams(layoutParams);
		decorView.addView(moveLinearLayout);
		return moveLinearLayout;
	}

	/**
	 * 获取绑定图像
	 * 
	 * @param view
	 * @return
	 */
	private ImageView getView(View view) {
		view.destroyDrawingCache();
		view.setDrawingCacheEnabled(true);
		Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
		view.setDrawingCacheEnabled(false);
		ImageView iv = new ImageView(this);
		iv.setImageBitmap(bitmap);
		return iv;
	}

	@Override
	public void onDragStop(int fromNum, int toNum) {
		runExchange(fromNum, toNum);
	}
	
	/**
	 * 进行交换
	 * 
	 * @param fromNum
	 * @param toNum
	 */
	void runExchange(int fromNum,int toNum) {
		MobclickAgent.onEvent(this, "com_cybenia_sc_more_button_exchange");
		userAdapter.exchange(fromNum, toNum);
	}

}
