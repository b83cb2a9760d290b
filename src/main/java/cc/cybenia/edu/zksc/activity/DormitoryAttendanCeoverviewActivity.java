/*
 * Shows a pull-to-refresh list of attendance summary rows for one rule day, grouped either by
 * class (type 0) or by building and dormitory (type 1), and opens a detail screen for a tapped
 * row. Two popups narrow the list. A two-level picker (grade then class, or building then
 * dormitory) sets listId or dormId, and a status picker sets status; most picks end in
 * listHelper.refresh(). PullListHelper drives loading through readListData, which works out the
 * lastId cursor and calls loadList, where addListParmar turns the current filter fields into
 * request parameters. Picker entries are fetched on background threads, and the popups are
 * notified on the UI thread.
 */
package cc.cybenia.edu.zksc.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cybenia.android.cache.Cache;
import cc.cybenia.android.pull.PullList;
import cc.cybenia.android.pull.PullListHelper;
import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zksc.common.MyApplication;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.GetClassSigninList;
import cc.cybenia.edu.zksc.entity.GetClassSigninListBean;
import cc.cybenia.edu.zksc.entity.GetStudentGradeData;
import cc.cybenia.edu.zksc.http.AskForLeaveService;
import cc.cybenia.edu.zksc.utils.NetworkUtils;
import cc.cybenia.edu.zksc.view.GradePopupWindow;
import cc.cybenia.edu.zksc.view.ProjectPopupWindow;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cybenia.sc.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.rest.RestService;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.web.client.RestClientException;

@EActivity(R.layout.activity_dormitoryattendancesituation_item)
public class DormitoryAttendanCeoverviewActivity extends  BaseActivity implements
		PullList<GetClassSigninListBean>, AdapterView.OnItemClickListener {

	@Extra
	String statisticsDate;
	/**
	 * type picks the grouping (0 by class, 1 by dormitory) and is sent as the "type" parameter;
	 * classdormType decides whether the user may switch grouping (0) or is fixed to dormitory (1)
	 * or class (2).
	 */
	@Extra
	int  ruleDayId,type,classdormType,ruleId;
	/**
	 * Holds "0", "1", "2" or null for no filter; re_state sets it from the popup position minus
	 * one.
	 */
	@Extra
	String status; //考勤状态
	@Extra
	String checkCampusName;
	@App
	MyApplication myApp;
	@Pref
	MyPrefs_ prefs;
	@ViewById
	PullToRefreshListView listView;
	@Bean
	AndroidUtil util;
	
	@ViewById
	ImageView iv_loading,iv_lablestate;
	@ViewById
	RelativeLayout re_loading,re_allgrade;
	@ViewById
	RelativeLayout rl_sleep,rl_nodata,re_state,titlebar;
	@ViewById
	TextView tv_sleep_msg, tv_nodata_msg,tv_seetoclass, tv_seetodormitory, tv_title_name, tv_building,tv_state,
			tv_all, tv_allnormal, tv_allabnormal,tv_allno;
	@ViewById
	LinearLayout ll_topChoose;
	@ViewById
	ImageView iv_class,iv_back;
	@RestService
	AskForLeaveService ask_service;

	/**
	 * Built in afterView; readListData, getItemView and every refresh read its data list, so
	 * nothing may refresh before afterView has run.
	 */
	private PullListHelper<GetClassSigninListBean> listHelper;
	/**
	 * Reset to 1 on refresh and incremented on each load-more.
	 */
	private int pageNum = 1; // 当前的页码
	private GetClassSigninListBean[] pageRows;//获取学生签到列表数据集合
	private LinkedMultiValueMap params;
	private GetStudentGradeData.DataBean dataBean;
	/**
	 * Paging cursor: null on refresh, else the dorm_id or class_id of the last loaded row, sent as
	 * lastId.
	 */
	private String listlastId = null;

	/**
	 * Class-side picker lists; the plain lists hold the parsed server data, and the lists ending
	 * in 1 are the ones shown by projectPopupWindow, with a "全部" entry at index 0 ahead of the
	 * server rows.
	 */
	List<GetStudentGradeData.DataBean> getStudentClassList = new ArrayList<GetStudentGradeData.DataBean>();
	List<GetStudentGradeData.DataBean> getStudentClassList1 = new ArrayList<GetStudentGradeData.DataBean>();
	List<GetStudentGradeData.DataBean> getStudentGradeList = new ArrayList<GetStudentGradeData.DataBean>();
	List<GetStudentGradeData.DataBean> getStudentGradeList1 = new ArrayList<GetStudentGradeData.DataBean>();


	/**
	 * Created lazily on the first class-side tap of re_allgrade and kept, so its lists must be
	 * cleared in place rather than replaced.
	 */
	private ProjectPopupWindow projectPopupWindow; //年级或班级的弹出窗口
	/**
	 * Index in getStudentGradeList1B of the last building picked; used when the dormitory "全部" row
	 * is chosen so dormId becomes that building's id.
	 */
	private int pw;
	/**
	 * Same role as pw for the class side: the grade whose id becomes listId when the class "全部"
	 * row is chosen.
	 */
	private int pb;

	/**
	 * Status popup entries; index 0 is "全部" and index n stands for status n-1, matching the labels
	 * in initState.
	 */
	List<GetStudentGradeData.DataBean> listState = new ArrayList<GetStudentGradeData.DataBean>();
	private GradePopupWindow statePopupWindow;  //考勤状态弹出框
	
	
	@AfterViews
	void afterView() {
		// initTitle runs first because it may force type, which addListParmar reads on the first
		// refresh below.
		initTitle();
		// Registers the REST client with the application before any request here uses it.
		myApp.initService(ask_service);
		this.listHelper = new PullListHelper<>(listView, this);
		ImageView iv_loading=(ImageView)findViewById(R.id.iv_loading);
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.loading_rotate);  
		iv_loading.startAnimation(animation);
		// Fills listState once; re_state reads it every time it builds a new status popup.
		initstateListDate();
		initState();
		if (listHelper!=null){
			listHelper.refresh();
		}
	}

	private void initTitle() {
		// With classdormType 0 both grouping tabs show and the incoming type picks the highlighted
		// one; with 1 or 2 the grouping is fixed and type is overwritten to match.
		if (classdormType==0){
			tv_seetoclass.setVisibility(View.VISIBLE);
			tv_seetodormitory.setVisibility(View.VISIBLE);
			tv_title_name.setVisibility(View.GONE);
			if (type==1){
				chooseDormitory();
			}else if (type==0){
				chooseClass();
			}
		}else if (classdormType==1){
			tv_seetoclass.setVisibility(View.GONE);
			tv_seetodormitory.setVisibility(View.GONE);
			tv_title_name.setVisibility(View.VISIBLE);
			tv_title_name.setText("按宿舍查看");
			tv_building.setText("楼栋/宿舍");
			type = 1;
		}else if (classdormType==2){
			tv_seetoclass.setVisibility(View.GONE);
			tv_seetodormitory.setVisibility(View.GONE);
			tv_title_name.setVisibility(View.VISIBLE);
			tv_title_name.setText("按班级查看");
			tv_building.setText("年级/班级");
			type = 0;
		}
	}

	private void initState() {
		// Maps the incoming status to its label; for null or any other value the layout's default
		// text stays.
		if(status!=null&&status.equals("0")){
			tv_state.setText("全员已考勤");
		}else{
			if(status!=null&&status.equals("1")){
				tv_state.setText("部分未考勤");
			}else{
				if(status!=null&&status.equals("2")){
					tv_state.setText("全员未考勤");
				}
			}
		}
	}

	/**
	 * Only changes type and tab styling; callers must refresh the list themselves, as PDissmiss
	 * does.
	 */
	public void chooseClass() {
		tv_building.setText("年级/班级");
		type=0;
		tv_seetoclass.setSelected(true);
		tv_seetoclass
				.setTextColor(getResources().getColor(R.color.white));
		tv_seetodormitory.setSelected(false);
		tv_seetodormitory.setTextColor(getResources()
				.getColor(R.color.greenstatistics));
	}

	public void chooseDormitory(){
		type=1;
		tv_building.setText("楼栋/宿舍");
		tv_seetodormitory.setSelected(true);
		tv_seetodormitory.setTextColor(getResources()
				.getColor(R.color.white));
		tv_seetoclass.setSelected(false);
		tv_seetoclass.setTextColor(getResources()
				.getColor(R.color.greenstatistics));
	}

	/**
	 * Switching to dormitory grouping empties the building and dormitory lists in place (the popup
	 * keeps references to them) and resets the selection memory, so the next open of re_allgrade
	 * fetches buildings again.
	 */
	@Click
	void tv_seetodormitory(){
		getStudentGradeListB.clear();
		getStudentGradeList1B.clear();
		getStudentClassList1B.clear();
		getStudentClassListB.clear();
		gradleSelect = 0;
		lastGradleSelect = 0;
		isFristClickClass = true;
		chooseDormitory();
		PDissmiss();
	}

	/**
	 * Switching to class grouping clears the class-side lists in place; re_allgrade refetches
	 * grades because getStudentGradeList is then empty.
	 */
	@Click
	void tv_seetoclass(){
		getStudentGradeList.clear();
		getStudentGradeList1.clear();
		getStudentClassList1.clear();
		getStudentClassList.clear();
		chooseClass();
		PDissmiss();
	}

	/**
	 * Closes whichever picker is open, clears both place filters and reloads, so after a grouping
	 * switch the list shows every row for the new type.
	 */
	void PDissmiss(){
		if (projectPopupWindow!=null){
			if (projectPopupWindow.isShowing()){
				projectPopupWindow.dismiss();
			}
		}
		if (projectPopupWindowB!=null){
			if (projectPopupWindowB.isShowing()){
				projectPopupWindowB.dismiss();
			}
		}
		re_loading.setVisibility(View.VISIBLE);
		tv_building.setTextColor(getResources()
				.getColor(R.color.color_1a1a1a));
		dormId=null;
		listId=null;
		listHelper.refresh();
	}

	@Click
	void re_state(){
		// A new popup is built on each tap but shares listState, so the checked row persists
		// between opens. Example: pos 2 sets status to "1" and the label to "部分未考勤"; pos 0 clears
		// the filter and shows the generic label.
		statePopupWindow = new GradePopupWindow(this, listState,
				new GradePopupWindow.OnItemClickListener() {
					@Override
					public void onClick(int pos) {
						if (pos!=0){
							status=""+(pos-1);
						}else{
							status = null;
						}
						listHelper.refresh();
						statePopupWindow.dismiss();
						if (pos==0){
							tv_state.setText("考勤状态");
						}else{
							tv_state.setText(listState.get(pos).getName());
						}
						// Selection is matched by name, so every entry sharing the picked name is
						// marked; the four names here are distinct.
						for (int j=0;j<listState.size();j++){
							if (listState.get(j).getName().equals(listState.get(pos).getName())){
								listState.get(j).setIsSelect(1);
							}else{
								listState.get(j).setIsSelect(0);
							}
						}
						statePopupWindow.adapterNotify();
					}
				});
		// The arrow is flipped while the popup is open and turned back in the dismiss listener.
		iv_lablestate.setRotation(180);
		statePopupWindow.showViewBottom(re_allgrade, 0);
		statePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				iv_lablestate.setRotation(-360);
			}
		});
	}

	/**
	 * Order matters: position in this list minus one is the status code sent to the server.
	 */
	private void initstateListDate() {
		GetStudentGradeData.DataBean g = new GetStudentGradeData.DataBean();
		g.setName("全部");
		g.setIsSelect(1);
		listState.add(g);

		GetStudentGradeData.DataBean g1 = new GetStudentGradeData.DataBean();
		g1.setName("全员已考勤");
		listState.add(g1);

		GetStudentGradeData.DataBean g2 = new GetStudentGradeData.DataBean();
		g2.setName("部分未考勤");
		listState.add(g2);

		GetStudentGradeData.DataBean g3 = new GetStudentGradeData.DataBean();
		g3.setName("全员未考勤");
		listState.add(g3);
	}

	@Click
	void re_allgrade(){
		// Dormitory grouping uses the B lists and projectPopupWindowB; the else branch does the
		// same for class grouping with its own lists and popup.
		if (type==1){
			// Buildings are fetched only when none are cached; the fetch completes after this
			// handler, by which time the popup below exists.
			if (getStudentGradeListB==null||getStudentGradeListB.size()==0){
				getGradeDate();
			}
			if (projectPopupWindowB==null){
				projectPopupWindowB = new ProjectPopupWindow(this, getStudentGradeList1B,getStudentClassList1B,
						new ProjectPopupWindow.OnItemClickListener() {
							@Override
							public void onClick(int pos) {
								for (int j = 0; j < getStudentGradeList1B.size(); j++) {
									if (j == pos) {
										getStudentGradeList1B.get(j).setIsSelect(1);
									} else {
										getStudentGradeList1B.get(j).setIsSelect(0);
									}
								}
								// Picking the building "全部" drops the dorm filter, reloads at once
								// and closes the popup; the selection memory is reset so a reopen
								// shows nothing restored.
								if (getStudentGradeList1B.get(pos).getName().equals("全部")) {
									tv_building.setText("楼栋/宿舍");
									dormId = null;
									listlastId = null;
									if (listHelper != null) {
										listHelper.refresh();
									}
									getStudentClassList1B.clear();
									projectPopupWindowB.dismiss();
									isFristClickClass=true;
									lastGradleSelect=0;
								}else {
									// Picking a building only loads its dormitories with none
									// highlighted (-1) and sets dormId; the list is not reloaded
									// until a dormitory row is picked.
									getClassDate(getStudentGradeList1B.get(pos).getId(),false,-1);
									// On the first building tap since a dormitory was last chosen,
									// the previous building and dormitory indexes are saved so a
									// reopen can restore them if the user leaves without choosing.
									if (isFristClickClass){
										lastGradleSelect = gradleSelect;
										isFristClickClass=false;
										lastClassleSelect = ClassSelect;
									}
									dormId = "" + getStudentGradeList1B.get(pos).getId();
									pw=pos;
								}
								gradleSelect=pos;
								projectPopupWindowB.adapterNotify();
								isClickGrade=false;
							}
						},
						new ProjectPopupWindow.OnItemClickListenerClass() {
							@Override
							public void onClick(int pos) {
								isFristClickClass = true;
								for (int j = 0; j < getStudentClassList1B.size(); j++) {
									if (j == pos) {
										getStudentClassList1B.get(j).setIsSelect(1);
									} else {
										getStudentClassList1B.get(j).setIsSelect(0);
									}
								}
								// Row 0 of the second level is the "全部" placeholder, meaning the
								// whole building picked at pw, so dormId becomes the building's
								// id.
								if (pos==0) {
									dormId = "" + getStudentGradeList1B.get(pw).getId();
									tv_building.setText(getStudentGradeList1B.get(gradleSelect).getName());
								}else {
									tv_building.setText(getStudentClassList1B.get(pos).getName());
									dormId = "" + getStudentClassList1B.get(pos).getId();
								}
								ClassSelect=pos;
								listlastId = null;
								projectPopupWindowB.adapterClassNotify();
								// Marks that the picker ended on a real choice, so the next reopen
								// keeps the current selection instead of restoring the saved one.
								isClickGrade=true;
								listId=null;
								projectPopupWindowB.dismiss();
								if (listHelper != null) {
									listHelper.refresh();
								}
							}
						}
				);
				// Not focusable and not outside-touchable, so a tap on the header dismisses it
				// through the isShowing branch below.
				projectPopupWindowB.setFocusable(false);
				projectPopupWindowB.setOutsideTouchable(false);
				projectPopupWindowB.showViewBottom(ll_topChoose, 0);
				iv_class.setRotation(180);
				tv_building.setTextColor(getResources()
						.getColor(R.color.text_green));
			}else{
				if (projectPopupWindowB.isShowing()) {
					projectPopupWindowB.dismiss();
				} else {
					iv_class.setRotation(180);
					projectPopupWindowB.showViewBottom(ll_topChoose, 0);
					tv_building.setTextColor(getResources()
							.getColor(R.color.text_green));
					// With "全部" or nothing chosen there is no selection to restore.
					if (gradleSelect==0){
						return;
					}
					// The user last browsed a building without choosing a dormitory, so the
					// highlighted building is reset to lastGradleSelect; for a real building its
					// dormitory list is reloaded with lastClassleSelect highlighted, for index 0
					// the dormitory column is emptied.
					if (!isClickGrade){
						//在未点击二级界面的情况，一级界面切换选中
						if (lastGradleSelect!=0){
							for (int j = 0; j < getStudentGradeList1B.size(); j++) {
								if (j == lastGradleSelect) {
									getStudentGradeList1B.get(j).setIsSelect(1);
								} else {
									getStudentGradeList1B.get(j).setIsSelect(0);
								}
							}
							getClassDate(getStudentGradeList1B.get(lastGradleSelect).getId(),false,lastClassleSelect);
						}else{
							for (int j = 0; j < getStudentGradeList1B.size(); j++) {
								if (j == lastGradleSelect) {
									getStudentGradeList1B.get(j).setIsSelect(1);
								} else {
									getStudentGradeList1B.get(j).setIsSelect(0);
								}
							}
							getStudentClassList1B.clear();
						}
					}
					projectPopupWindowB.adapterNotify();
					projectPopupWindowB.adapterClassNotify();
				}
			}
			// Reassigned on every tap so the arrow and title colour always reset when the popup
			// closes.
			projectPopupWindowB.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					iv_class.setRotation(-360);
					tv_building.setTextColor(getResources()
							.getColor(R.color.color_1a1a1a));
				}
			});
		}else{
			// isLoadingGrade stops a second grade request while the first is still in flight.
			if ((getStudentGradeList==null||getStudentGradeList.size()==0)&&!isLoadingGrade){
				getGradeDate(0);
			}
			if (projectPopupWindow==null){
				projectPopupWindow = new ProjectPopupWindow(this, getStudentGradeList1,getStudentClassList1,
						new ProjectPopupWindow.OnItemClickListener() {
							@Override
							public void onClick(int pos) {
								for (int j = 0; j < getStudentGradeList1.size(); j++) {
									if (j == pos) {
										getStudentGradeList1.get(j).setIsSelect(1);
									} else {
										getStudentGradeList1.get(j).setIsSelect(0);
									}
								}
								// Same flow as the building picker: "全部" clears listId, reloads
								// and closes; any other grade sets listId to the grade and loads
								// its classes without reloading the list.
								if (getStudentGradeList1.get(pos).getName().equals("全部")) {
									tv_building.setText("年级/班级");
									listId = null;
									listlastId = null;
									if (listHelper != null) {
										listHelper.refresh();
									}
									getStudentClassList1.clear();
									projectPopupWindow.dismiss();
								}else {
									listId = "" + getStudentGradeList1.get(pos).getId();
									getClassDate(getStudentGradeList1.get(pos).getId(),false);
									pb = pos;
								}
								gradleSelect=pos;
								projectPopupWindow.adapterNotify();
							}
						},
						new ProjectPopupWindow.OnItemClickListenerClass() {
							@Override
							public void onClick(int pos) {
								for (int j = 0; j < getStudentClassList1.size(); j++) {
									if (j == pos) {
										getStudentClassList1.get(j).setIsSelect(1);
									} else {
										getStudentClassList1.get(j).setIsSelect(0);
									}
								}
								// Class row 0 means the whole grade at pb; the title falls back to
								// the generic label when the grade is "全部".
								if (pos==0) {
									if (gradleSelect==0){
										tv_building.setText("年级/班级");
									}else {
										tv_building.setText(getStudentGradeList1.get(gradleSelect).getName());
									}
									listId = "" + getStudentGradeList1.get(pb).getId();
								}else {
									listId = "" + getStudentClassList1.get(pos).getId();
									tv_building.setText(getStudentClassList1.get(pos).getName());
								}
								// Class and dormitory filters are exclusive, so dormId is cleared
								// before reloading.
								dormId=null;
								listlastId = null;
								projectPopupWindow.adapterClassNotify();
								projectPopupWindow.dismiss();
								if (listHelper != null) {
									listHelper.refresh();
								}
							}
						}
				);
				projectPopupWindow.setFocusable(false);
				projectPopupWindow.setOutsideTouchable(false);
				projectPopupWindow.setAnimationStyle(android.R.style.Animation_Toast);
				projectPopupWindow.showViewBottom(re_allgrade, 0);
				projectPopupWindow.adapterClassNotify();
				tv_building.setTextColor(getResources()
						.getColor(R.color.text_green));
				iv_class.setRotation(180);
			}else{
				if (projectPopupWindow.isShowing()) {
					projectPopupWindow.dismiss();
				} else {
					iv_class.setRotation(180);
					projectPopupWindow.showViewBottom(re_allgrade, 0);
					tv_building.setTextColor(getResources()
							.getColor(R.color.text_green));
				}
			}
			projectPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					iv_class.setRotation(-360);
					tv_building.setTextColor(getResources()
							.getColor(R.color.color_1a1a1a));
				}
			});
		}
	}

	private void getClassDate(final int parentId, final boolean isAll) {
		if (!NetworkUtils.isNetWorkAvailable(this)) {
			return;
		}
		// The class list is reset to just the "全部" placeholder before the request, so rows from an
		// earlier grade are not kept.
		getStudentClassList1.clear();
		GetStudentGradeData.DataBean g2 = new GetStudentGradeData.DataBean();
		g2.setName("全部");
		g2.setIsSelect(0);
		getStudentClassList1.add(g2);
		new Thread(new Runnable() {
			@Override
			public void run() {
				ask_service.setHeader("user", prefs.userid().get());
				ask_service.setHeader("session", prefs.session().get());
				ResponseEntity<String> re;
				// isAll asks for every class (level 1) regardless of parent; otherwise only those
				// under parentId.
				if (isAll){
					re = ask_service.getListByParent(1);
				}else{
					re = ask_service.getListByParent(1, parentId);
				}
				try {
					JSONObject json = new JSONObject(re.getBody());
					JSONArray array = json.getJSONArray("data");
					Gson gson = new Gson();
					getStudentClassList = gson.fromJson(
							array.toString(),
							new TypeToken<List<GetStudentGradeData.DataBean>>() {
							}.getType());
					getStudentClassList1.addAll(getStudentClassList);
					// Both branches mark the entry unselected, so after a load no class row is
					// highlighted.
					for (int j = 0; j < getStudentClassList1.size(); j++) {
						if (j==0){
							getStudentClassList1.get(j).setIsSelect(0);
						}else{
							getStudentClassList1.get(j).setIsSelect(0);
						}
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The notify is posted even when parsing failed, so the popup then shows just the
				// placeholder.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (projectPopupWindow != null) {
							projectPopupWindow.adapterClassNotify();
						}
					}
				});
			}
		}).start();
	}

	/**
	 * The parentId argument is not read; the request always asks for level 0.
	 */
	private void getGradeDate(final int parentId) {
		isLoadingGrade = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				ask_service.setHeader("user", prefs.userid().get());
				ask_service.setHeader("session", prefs.session().get());
				ResponseEntity<String> re = ask_service.getListByParent(0);
				try {
					JSONObject json = new JSONObject(re.getBody());
					JSONArray array = json.getJSONArray("data");
					Gson gson = new Gson();
					getStudentGradeList = gson.fromJson(
							array.toString(),
							new TypeToken<List<GetStudentGradeData.DataBean>>() {
							}.getType());
					// Puts the selected "全部" entry at index 0 before the server grades, so picker
					// index 0 always means no grade filter.
					initStartData();
					getStudentGradeList1.addAll(getStudentGradeList);
					for (int j = 0; j < getStudentGradeList1.size(); j++) {
						getStudentGradeList1.get(j).setIsSelect(0);
					}
					// Index 0 is the "全部" entry added by initStartData, so the picker opens with
					// no filter highlighted.
					getStudentGradeList1.get(0).setIsSelect(1);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Cleared on the UI thread, the same thread that checks it in re_allgrade.
						isLoadingGrade = false;
						if (projectPopupWindow != null) {
							projectPopupWindow.adapterNotify();
						}
					}
				});
			}
		}).start();
	}


	List<GetStudentGradeData.DataBean> getStudentGradeListB = new ArrayList<GetStudentGradeData.DataBean>();
	List<GetStudentGradeData.DataBean> getStudentGradeList1B = new ArrayList<GetStudentGradeData.DataBean>();
	List<GetStudentGradeData.DataBean> getStudentClassListB = new ArrayList<GetStudentGradeData.DataBean>();
	List<GetStudentGradeData.DataBean> getStudentClassList1B = new ArrayList<GetStudentGradeData.DataBean>();
	private ProjectPopupWindow projectPopupWindowB; //楼栋或宿舍的弹出窗口
	/**
	 * True until a building is tapped after the last dormitory choice; guards the one-time save of
	 * lastGradleSelect and lastClassleSelect.
	 */
	private boolean isFristClickClass = true;

	/**
	 * Building or dormitory id sent as dormId; null means no place filter.
	 */
	private String dormId = null;
	private boolean isClickGrade = false;
	/**
	 * Saved selection restored when the building picker is reopened after browsing without a
	 * choice.
	 */
	private int lastGradleSelect = 0;
	private int lastClassleSelect = 0;
	private int ClassSelect = 0;
	private int  gradleSelect= 0;
	/**
	 * Grade or class id sent as instId; null means no class filter.
	 */
	private String listId=null;
	private boolean isLoadingGrade = false;
	/**
	 * Sequence number of the latest dormitory request; replies whose number no longer matches are
	 * dropped.
	 */
	private int classRequestB = 0;

	private void getGradeDate() {
		if (!NetworkUtils.isNetWorkAvailable(this)) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// listByParent(0) fetches buildings; a JSON or REST failure is only logged and
					// leaves the picker as it was.
					ResponseEntity<String> re = ask_service.listByParent(0);
					JSONObject json = new JSONObject(re.getBody());
					JSONArray array = json.getJSONArray("data");
					Gson gson = new Gson();
					final List<GetStudentGradeData.DataBean> parsed = gson.fromJson(
							array.toString(),
							new TypeToken<List<GetStudentGradeData.DataBean>>() {
							}.getType());
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Buildings added by an earlier fetch are not added again.
							getStudentGradeListB = parsed;
							// Only an empty display list is rebuilt, with "全部" first and then the
							// parsed buildings.
							if (getStudentGradeList1B.isEmpty()) {
								initStartDataB();
								getStudentGradeList1B.addAll(getStudentGradeListB);
							}
							projectPopupWindowB.adapterNotify();
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (RestClientException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}


	/**
	 * Adds the selected "全部" head entry to the building picker; dataBean is shared with
	 * initStartData and only points at the last entry built.
	 */
	private void initStartDataB() {
		dataBean = new GetStudentGradeData.DataBean();
		dataBean.setName("全部");
		dataBean.setIsSelect(1);
		getStudentGradeList1B.add(dataBean);
	}

	private void initStartData() {
		dataBean = new GetStudentGradeData.DataBean();
		dataBean.setName("全部");
		dataBean.setIsSelect(1);
		getStudentGradeList1.add(dataBean);
	}
	
	@Override
	public void runInBackgroundThread(Runnable runnable) {
		runnable.run();
	}

	@Override
	public void runInUIThread(Runnable runnable) {
		runnable.run();
	}

	@Override
	public GetClassSigninListBean[] readListData(boolean isRefresh) {
		setInHaveNetWork();
		if (isRefresh) {
			listlastId = null;
		} else {
			// 获得上一个分页的id
			GetClassSigninListBean lastRow = listHelper.getData().get(listHelper.getData().size() - 1);
			if (type==1){
				listlastId = lastRow.getDorm_id();
			}else{
				listlastId = lastRow.getClass_id();
			}
		}
		return loadList(isRefresh);
	}

	@Override
	public View getItemView(int position, View convertView) {
		Holder h;
		if (convertView == null) {
			h = DormitoryAttendanCeoverviewActivity_.Holder_.build(this);
			AutoUtils.autoSize(h);
		} else {
			h = (Holder) convertView;
		}
		h.show(listHelper.getData().get(position));
		return h;
	}

	@Override
	public String getCachedKey() {
		// The key is the class name only, so every filter and grouping shares one cache entry.
		return getClass().getName();
	}

	@Override
	public void getNetDataErr() {
		listView.onRefreshComplete(true, false);
		if (0 == listHelper.getData().size()) {
			setHintView(View.GONE, View.GONE, View.VISIBLE);
		} else {
			util.toast("获取数据失败！", -1);
		}
	}

	@Override
	public Cache.CachePolicy getListCachePolicy() {
		return new Cache.CacheFirstPolicy();
	}

	@ItemClick
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String ByTypeId;
		String classname;
		String dataidType;
		// A row with an empty dorm_id is a class row; otherwise it is a dormitory row named
		// building plus room. The id must be numeric, as Integer.parseInt throws on anything else.
		if (listHelper.getData().get(position).getDorm_id()==null||listHelper.getData().get(position).getDorm_id().length()==0){
			ByTypeId=listHelper.getData().get(position).getClass_id();
			classname = listHelper.getData().get(position).getClass_name();
			dataidType = "classId";
		}else{
			ByTypeId=listHelper.getData().get(position).getDorm_id();
			classname = listHelper.getData().get(position).getBuilding_name()+listHelper.getData().get(position).getDorm_name();
			dataidType = "dormId";
		}
		startActivity(new Intent(DormitoryAttendanCeoverviewActivity.this,
				DormitoryAtendanceActivity_.class)
				.putExtra("classname", classname)
				.putExtra("dataidType", dataidType)
				.putExtra("dataid", Integer.parseInt(ByTypeId))
				.putExtra("ruledayId", ruleDayId)
				.putExtra("checkCampusName", checkCampusName)
				.putExtra("statisticsDate", statisticsDate)
				.putExtra("type",type)
				.putExtra("ruleId", ruleId));
	}

	// 返回
	@Click
	void iv_back() {
		finish();
	}

	// for ui thread
	@UiThread
	void setInHaveNetWork() {
		// Shows the spinner when online, or the "暂无网络" panel otherwise; the load that follows
		// still runs either way.
		if (NetworkUtils.isNetWorkAvailable(this)) {
			re_loading.setVisibility(View.VISIBLE);
			rl_nodata.setVisibility(View.GONE);
		} else {
			tv_nodata_msg.setText("暂无网络");
			rl_nodata.setVisibility(View.VISIBLE);
			re_loading.setVisibility(View.GONE);
		}
	}

	/**
	 * Called from readListData. Returns the page rows, an empty array for no data, or null when
	 * the server status is not 1; in every case the loading spinner is hidden at the end.
	 */
	GetClassSigninListBean[] loadList(boolean isRefresh) {
		if (isRefresh) {
			clearData();
		}
		ask_service.setHeader("user", prefs.userid().get());
		ask_service.setHeader("session", prefs.session().get());
		addListParmar();
		if (isRefresh) {
			pageNum = 1;
		} else {
			pageNum = pageNum + 1;
		}
		ResponseEntity<GetClassSigninList> re = ask_service
				.getDClassSigninList(params);
		pageRows = null;
		// Status 1 is success; with no rows, a refresh shows the "暂无数据" panel and a load-more
		// shows a toast.
		if (1 == re.getBody().status) {
			pageRows = re.getBody().data;
			if ((null != pageRows)
					&& (pageRows.length > 0)) {
				// 显示UI
				setHintView(View.GONE, View.GONE, View.GONE);
			} else {
				if (isRefresh) {
					setHintText();
				} else {
					util.toast("没有更多数据了", -1);
				}
			}
		} else {
			tv_sleep_msg.setText("暂无数据");
			rl_sleep.setVisibility(View.VISIBLE);
			util.toast(re.getBody().reason, -1);
		}
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				re_loading.setVisibility(View.GONE);
			}
		});
		return pageRows;
		
	}
	
	//params参数
	private void addListParmar() {
		// A fresh map per request, so filters cleared since the last load are not sent. Example:
		// class grouping, grade 5, status "1", refresh gives instId=5, status=1, ruledayId and
		// type=0.
		params = new LinkedMultiValueMap<String, Object>();
		params.clear();
		if(listId!=null)
		params.set("instId", listId);
		if(dormId!=null){
			params.set("dormId", dormId);
		}
		if(status!=null){
			params.add("status", status);
		}
		// Skips the cursor when it is null or the text "null", which is what a missing id
		// concatenated into a string turns into.
		if (listlastId!=null&&!listlastId.equals("null")) {
			params.set("lastId", listlastId);
		}
		params.set("ruledayId", ""+ruleDayId);
		params.set("type", ""+type);
	}

	// for ui thread
	@UiThread
	void clearData() {
		// Runs on the UI thread; loadList continues without waiting for it.
		if ((null != listHelper.getData())
				&& (0 != listHelper.getData().size())) {
			listHelper.getData().clear();
			listHelper.notifyDataSetChanged();
		}
	}

	// for ui thread
	@UiThread
	void setHintView(int no, int net, int loading) {
		// Only hides the no-data panel; the three visibility arguments are not read.
		rl_sleep.setVisibility(View.GONE);
	}
	
	// for ui thread
	@UiThread
	void setHintText() {
		tv_sleep_msg.setText("暂无数据");
		rl_sleep.setVisibility(View.VISIBLE);
	}

	/**
	 * Building-side variant: possion is the dormitory index to highlight after loading, or -1 for
	 * none. The list is cut to the "全部" placeholder and shown at once, so stale dormitories never
	 * appear while waiting.
	 */
	private void getClassDate(final int parentId, final boolean isAll, final int possion) {
		if (!NetworkUtils.isNetWorkAvailable(this)) {
			return;
		}
		getStudentClassList1B.clear();
		GetStudentGradeData.DataBean g2 = new GetStudentGradeData.DataBean();
		g2.setName("全部");
		g2.setIsSelect(0);
		getStudentClassList1B.add(g2);
		if (projectPopupWindowB != null) {
			projectPopupWindowB.adapterClassNotify();
		}
		// Example: building A sends request 1, then building B sends request 2; if A's reply
		// arrives last, 1 != 2 and it is ignored, so B's dormitories stay.
		final int request = ++classRequestB;
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<GetStudentGradeData.DataBean> parsed = null;
				try {
					ResponseEntity<String> re;
					if (isAll){
						re = ask_service.listByParent(1);
					}else{
						re = ask_service.listByParent(1, parentId);
					}
					JSONObject json = new JSONObject(re.getBody());
					JSONArray array = json.getJSONArray("data");
					Gson gson = new Gson();
					parsed = gson.fromJson(
							array.toString(),
							new TypeToken<List<GetStudentGradeData.DataBean>>() {
							}.getType());
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (RestClientException e) {
					e.printStackTrace();
				}
				final List<GetStudentGradeData.DataBean> result = parsed;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (request != classRequestB) {
							return;
						}
						// On failure result is null and only the placeholder remains.
						if (result != null) {
							getStudentClassListB = result;
							getStudentClassList1B.addAll(getStudentClassListB);
							for (int j = 0; j < getStudentClassList1B.size(); j++) {
								if (j==possion){
									getStudentClassList1B.get(j).setIsSelect(1);
								}else{
									getStudentClassList1B.get(j).setIsSelect(0);
								}
							}
						}
						if (projectPopupWindowB != null) {
							projectPopupWindowB.adapterClassNotify();
						}
					}
				});
			}
		}).start();
	}
	
	/**
	 * A list row built by the generated Holder_; getItemView reuses one Holder per recycled view.
	 */
	@org.androidannotations.annotations.EViewGroup(R.layout.item_dormitoryattendance)
	static class Holder extends RelativeLayout {
		public Holder(Context context) {
			super(context);
			this.context = context;
		}

		Context context;

		@ViewById
		TextView tv_className,tv_normalNum,tv_abnormalNum,tv_noNum,tv_late;

		/**
		 * A null row leaves the view unchanged; a row with neither dorm nor class name keeps
		 * whatever name the recycled view showed before.
		 */
		public void show(GetClassSigninListBean row) {
			if (row != null) {
				if (row.getDorm_name()==null||row.getDorm_name().length()==0){
					if (row.getClass_name()==null||row.getClass_name().length()==0){
					}else{
						tv_className.setText(row.getClass_name());
					}
				}else{
					tv_className.setText(row.getBuilding_name()+row.getDorm_name());
				}
				tv_normalNum.setText(row.getSignin_count());
				tv_abnormalNum.setText(row.getAskforleave_count());
				tv_noNum.setText(row.getNosignin_count());
				tv_late.setText(row.getLater_count());
			}
		}
	}

	@Override
	public void finish() {
		Intent data=new Intent();
		data.putExtra("result","200");
		setResult(RESULT_OK,data);
		super.finish();
	}
}
