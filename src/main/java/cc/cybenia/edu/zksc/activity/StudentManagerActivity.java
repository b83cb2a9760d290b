/*
 * Shows classes or dorms as an expandable list with pinned headers, where each group loads its
 * students only when needed, and adds a keyword search that shows students in a flat list. On
 * start, classOrDormCacheHelper fetches the group list. Its refreshUi fills parent, adds one empty
 * child list per group and builds the adapter in initView. Expanding a group or switching the sort
 * type sets id and groupPosition, then runs studentCacheHelper. Its cache key carries the group
 * index and a refresh bit, so the callback knows which child slot to fill. The fields flag, id,
 * groupPosition, sorttype and isSortRefresh are shared between these callbacks and must be set
 * before each helper run.
 */
package cc.cybenia.edu.zksc.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cybenia.android.pull.CommonCacheHelper;
import cc.cybenia.android.pull.ICache;
import cc.cybenia.android.pull.ICommonCache;
import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zksc.common.MyApplication;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.Data;
import cc.cybenia.edu.zksc.entity.Permission;
import cc.cybenia.edu.zksc.entity.Student;
import cc.cybenia.edu.zksc.entity.Team;
import cc.cybenia.edu.zksc.http.StudentService;
import cc.cybenia.edu.zksc.utils.JsonUtils;
import cc.cybenia.edu.zksc.view.CallPhoneDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;
import com.cybenia.sc.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.androidannotations.rest.spring.annotations.RestService;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * AndroidAnnotations generates StudentManagerActivity_, which injects the annotated fields and
 * views and then calls init; the ICache methods at the end run each action on the calling thread.
 */
@EActivity(R.layout.activity_student_manager)
public class StudentManagerActivity extends BaseActivity implements ICache {

	@Bean
	AndroidUtil util;
	@Pref
	MyPrefs_ myPrefs;
	@App
	MyApplication app;
	@RestService
	StudentService services;
	@ViewById(R.id.tv_title_name)
	TextView tv_title_name;
	@ViewById(R.id.rl_title)
	RelativeLayout rl_title;
    @ViewById(R.id.explistview)
	PinnedHeaderExpandableListView explistview;	
    @ViewById(R.id.ll_search_students)
	ListView listView;
	@ViewById(R.id.rl_sleep)
	RelativeLayout rl_sleep;
	@ViewById(R.id.tv_sleep_msg)
	TextView tv_sleep_msg;
	@ViewById(R.id.rl_progress_tm)
	RelativeLayout rl_progress_tm;
	@ViewById(R.id.rl_nodata)
	RelativeLayout rl_nodata;
	@ViewById(R.id.search)
	EditText search;
	@ViewById(R.id.tv_show_type)
	TextView tv_show_type;
	
	/**
	 * Page name reported to MobclickAgent in onResume and onPause.
	 */
	private final String mPageName = "StudentManagerActivity";

	private PopupWindow popupWindow;
	private CommonCacheHelper classOrDormCacheHelper;
	/**
	 * Callbacks for loading the class or dorm group list; getCachedKey scopes the cached copy to
	 * the current user id.
	 */
	private ICommonCache classOrDormCache = new ICommonCache() {
		@Override
		public void showProgress(boolean state) {
			initProgress(state);
		}
		@Override
		public void refreshUi(String content, boolean isFromCache, String cacheKey) {
			// Both lists are emptied first so a repeated delivery replaces the groups rather than
			// appending; child must be cleared too because sendChildRequest appends one list per
			// parent entry.
			if (child != null && child.size() != 0) {
				child.clear();
			}
			if (parent != null && parent.size() != 0) {
				parent.clear();
			}

			Team team = new Gson().fromJson(content,Team.class);
			// Classes win over dorms: if both arrays have entries, datas takes the classes and
			// flag becomes "1". If neither has entries, datas keeps whatever it held before.
			if ((team != null && team.classes != null) || (team != null && team.dorms != null)) {
				if (team.classes != null && team.classes.length != 0) {
					datas = team.classes;
					flag = "1";
				} else if (team.dorms != null && team.dorms.length != 0) {
					datas = team.dorms;
					flag = "0";
				}
			}
			// Example: three classes put three entries in parent, then sendChildRequest adds three
			// empty child lists and builds the adapter.
			if (datas != null && datas.length != 0) {
				for (int k = 0; k < datas.length; k++) {
					parent.add(datas[k]);
				}
				sendChildRequest(sorttype);
			} else {
				util.toast("暂时没有数据", -1);
			}
		}
		@Override
		public String readListData(String cacheKey) {
			// The user and session headers are attached only when a user config exists.
			app.initService(services);
			if (app.getUserConfig() != null) {
				services.setHeader("user", app.getUserConfig().user);
				services.setHeader("session", myPrefs.session().get());
			}
			MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
			params.add("keyword", "");
			return services.queryClazzAndDormWithString(params).getBody();
		}
		@Override
		public void getNetDataErr(int errType) {
			// Error 601 and any unrecognised code also swap the list for the no-data view; 602
			// only shows a toast.
			if (errType == 601) {
				showNetBreakView();
				util.toast("网络未打开", -1);
			} else if (errType == 602) {
				util.toast("网络未打开", -1);
			} else {
				showNetBreakView();
				util.toast("请求数据出错", -1);
			}
		}
		@Override
		public String getCachedKey() {
			return StudentManagerActivity.class.getName() + myPrefs.userid().get() + "_List";
		}
	};

	private CommonCacheHelper studentCacheHelper;
	/**
	 * True while a sort switch is reloading expanded groups one after another; it is encoded into
	 * the student cache key as 1 or 0.
	 */
	private boolean isSortRefresh;
	/**
	 * Callbacks for loading the students of a single group, the one named by the id and
	 * groupPosition fields at the time of the run.
	 */
	private ICommonCache studentCache = new ICommonCache() {

		@Override
		public void showProgress(boolean state) {
			initTmProgress(state);
		}

		@Override
		public void refreshUi(String content, boolean isFromCache, String cacheKey) {

			int groupPosition = -1;
			boolean isRefresh = false;
			try {
				if (cacheKey != null) {
					// The group index and refresh bit come back out of the cache key. Example: a
					// key ending "_List_88,##3,##1" splits into three parts, giving groupPosition
					// 3 and isRefresh true.
					String[] t = cacheKey.split(",##");
					if (t.length > 2) {
						groupPosition = Integer.parseInt(t[1]);
						isRefresh = "1".equals(t[2]);
					}
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}

			// A key that cannot be parsed, or an index past the current group count, discards the
			// response.
			if (groupPosition == -1) {
				return;
			} else if (groupPosition >= child.size()) {
				return;
			}
			// A null parse result stores an empty list for the group.
			Student[] cls = JsonUtils.fromJson(content, new TypeToken<Student[]>(){});
			List<cc.cybenia.edu.zksc.entity.Student>mData = new ArrayList<cc.cybenia.edu.zksc.entity.Student>();
			if(cls != null){
				for(int k = 0;k<cls.length;k++){
					mData.add(cls[k]);
				}
			}
			// The result is stored even if the user has moved on to another group, but only the
			// current group updates the screen.
			child.set(groupPosition, mData);
			if (groupPosition == StudentManagerActivity.this.groupPosition) {
				// During a sort refresh the group is already open, so a notify is enough; on a
				// first load explist marks the group and expands it.
				if (isRefresh) {
					adapter.notifyDataSetChanged();
				} else {
					explist(groupPosition);
				}

				// This chains the sort refresh: each response for the current group pops the next
				// queued index until the queue is empty.
				if (indexs.size() != 0) {
					int position = indexs.get(0);
					indexs.remove(0);
					getSortStudent(position);
				} else {
					isSortRefresh = false;
				}
			}
		}

		@Override
		public String readListData(String cacheKey) {
			app.initService(services);
			if (app.getUserConfig() != null) {
				services.setHeader("user", app.getUserConfig().user);
				services.setHeader("session", myPrefs.session().get());
			}
			MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
			ResponseEntity<String> result = null;
			// flag selects the endpoint. Class queries send clazz with hasdorm "0"; dorm queries
			// send dormid. Both pass the current sorttype.
			if (FLAG_CLASS.equals(flag)) { // 班级查询
				params.add("clazz", id);
				params.add("hasdorm", "0");
				params.add("sorttype", sorttype);
				result = services.queryAllStudentWithString(params);
			} else if (FLAG_DORM.equals(flag)) {
				params.add("dormid", id);
				params.add("sorttype", sorttype);
				result = services.queryStudentByDormWithString(params);
			}
			return result.getBody();
		}
		
		@Override
		public void getNetDataErr(int errType) {
			if (errType == 601) {
				util.toast("网络未打开", -1);
			} else if (errType == 602) {
				util.toast("网络未打开", -1);
			} else {
				util.toast("请求数据出错", -1);
			}
		}
		
		@Override
		public String getCachedKey() {
			// Flag, sort type and id give each group and ordering its own cache entry. The
			// ",##"-separated group index and refresh bit are placed last so refreshUi finds them
			// at split indexes 1 and 2.
			return StudentManagerActivity.class.getName() + myPrefs.userid().get() + flag + "_" + sorttype + "_List_" + id + ",##" + groupPosition + ",##" + (isSortRefresh ? 1 : 0);
		}
	};
	/**
	 * 班级或者宿舍Flag
	 */
	public static final String FLAG_CLASS = "1";
	public static final String FLAG_DORM = "0";
	/**
	 * Static, so it outlives an instance and is read by the static ViewHolder; init resets it to
	 * "-1".
	 */
	private static String flag = "-1";
	/**
	 * Written by the scroll listener in init with the number of visible rows.
	 */
	public static int visibleItemCount;

    private Data[] datas;
	private List<Data> parent = new ArrayList<Data>();
	/**
	 * Parallel to parent: child.get(i) holds the students of parent.get(i), and an empty list
	 * means that group is not loaded yet.
	 */
	private List<List<Student>>child = new ArrayList<List<Student>>();
	private StudentManagerExpandableAdapter adapter;
	private int expandFlag = -1;
    /**
     * 搜索学生
     */
    private List<Student> students_search;
    private StudentAdapter studentAdapter;
    /**
     * The list StudentAdapter and the item click read. It is replaced by a copy of students_search
     * on the UI thread, so the background search never changes rows that are on screen.
     */
    private List<Student> students;
	public static final int SELECT_STUDENT_RESULT_CODE = 15;
	/**
	 * The last trimmed keyword submitted; refreshUi drops results for any other keyword.
	 */
	private String rawKey;
	
	/**
	 * Sort code "1" or "2", toggled by tv_show_type and stored on each Data entry when its
	 * students are loaded.
	 */
	private String sorttype = "1";
	private int groupPosition = -1;
	/**
	 * Queue of expanded group indexes still waiting to be reloaded in the new sort order.
	 */
	private List<Integer> indexs = new ArrayList<Integer>();
	private String id;
	

	@AfterViews
	void init(){
		tv_sleep_msg.setText("未搜索到内容~");
		tv_title_name.setText("学生管理");
		// Resets the static flag so a value left by an earlier instance is not reused.
		flag = "-1";
        initStudentSearch();
		classOrDormCacheHelper = new CommonCacheHelper(this, classOrDormCache, this);
		studentCacheHelper = new CommonCacheHelper(this, studentCache, this);
		explistview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int i) {
			}

			@Override
			public void onScroll(AbsListView absListView, int i, int i1, int i2) {
				visibleItemCount = i1;
			}
		});
		// Loads the group list first; studentCacheHelper only runs once groups exist.
		classOrDormCacheHelper.run(0);
	}

	@Override
	protected void onResume() {
		super.onResume();
	    MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}

    private void initStudentSearch() {
        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView arg0, int actionId, KeyEvent arg2) {
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    String temp = search.getText().toString();
                    String key = temp.trim();
                    rawKey = key;
                    util.hideSoftInput(StudentManagerActivity.this);
                    // Text made only of spaces does nothing. Empty text returns to the grouped
                    // view. rawKey is set before the search starts so its result can be matched.
                    if(temp != null && temp.length() > 0) {
                        if(key.length() == 0){
                            return  true;
                        }
                    	getStus(key);
                    }else if(temp == null || temp.length() == 0){
                    	showView(3);
                    }
                    return true;
                }
                return false;
            }
        });
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String temp = search.getText().toString();
                if(temp != null && temp.length() == 0){
                	showView(3);
                }
                // Input over 50 characters is cut to 50 with the cursor at the end; the setText
                // call fires this listener again with 50 characters, so it stops there.
                if(temp != null && temp.length() > 50){
                    util.toast("只能输入50个字符~", -1);
                    search.setText(temp.substring(0, 50));
                    search.setSelection(50);
                }
            }
        });
        students_search = new ArrayList<Student>();
        studentAdapter = new StudentAdapter();
        students = new ArrayList<Student>(students_search);
        listView.setAdapter(studentAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(StudentManagerActivity.this,WebViewActivity_.class);
				String url = myPrefs.APP_ROOT_URL().get();
				// Reads from students, the list being shown, so the position matches the tapped
				// row.
				intent.putExtra("url", url + "/zksc/app/page/student/studentDetail.html?studId=" + students.get(position).id);
				startActivity(intent);

			}
		});
    }

    @Background
	void getStus(String key){
		// Runs on a background thread and refills students_search with the query results.
		if(students_search != null && students_search.size() != 0){
			students_search.clear();
		}
		try{
			app.initService(services);
			if (app.getUserConfig() != null) {
				services.setHeader("user", app.getUserConfig().user);
				services.setHeader("session", myPrefs.session().get());
			}
			MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
			params.add("keyword", key);
			params.add("addrule", "0");
			Student[] students = services.queryStudent(params).getBody();
			if(students == null || students.length == 0){
			} else {
				for(int j = 0;j<students.length;j++){
					students_search.add(students[j]);
				}
			}
		}catch (Exception e){
			e.printStackTrace();
			util.toast("网络异常，请稍后重试", -1);
		} finally {
			// The finally block always posts refreshUi, so even a failed query switches to the
			// no-match view.
			refreshUi(key);
		}
	}


	@UiThread
	void refreshUi(String key){
		// Example: a search for "wang" whose result arrives after "li" was submitted fails this
		// check and is ignored.
		if(rawKey.equals(key)){
			if(students_search == null || students_search.size() == 0){
				showView(1);
			}else{
				students = new ArrayList<Student>(students_search);
				showView(2);
				studentAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 1-------搜索无匹配数据
	 * 2-------有数据
	 * 3-------无数据，或者点击返回按钮
	 */
	private void showView(int type){
		// Type 1 shows the no-match panel, 2 the search list, 3 the grouped list; any other value
		// changes nothing.
		if(type == 1){
			tv_show_type.setClickable(false);
			rl_progress_tm.setVisibility(View.GONE);
			explistview.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
			rl_sleep.setVisibility(View.VISIBLE);
		} else if(type == 2){
			tv_show_type.setClickable(false);
			rl_progress_tm.setVisibility(View.GONE);
			explistview.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			rl_sleep.setVisibility(View.GONE);
		} else if(type == 3){
			tv_show_type.setClickable(true);
			rl_progress_tm.setVisibility(View.GONE);
			explistview.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			rl_sleep.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Progress for the group-list load; it hides every list while loading and locks search and the
	 * sort toggle.
	 */
	private void initProgress(boolean state){
		if(state){
			tv_show_type.setClickable(false);
			search.setEnabled(false);
			rl_progress_tm.setVisibility(View.VISIBLE);
			explistview.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
			rl_sleep.setVisibility(View.GONE);
		}else{
			tv_show_type.setClickable(true);
			search.setEnabled(true);
			explistview.setVisibility(View.VISIBLE);
			rl_progress_tm.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
			rl_sleep.setVisibility(View.GONE);
		}
	}

	/**
	 * Progress for a single group's students; unlike initProgress it keeps the expandable list
	 * visible under the overlay.
	 */
	private void initTmProgress(boolean state){
		if(state){
			tv_show_type.setClickable(false);
			search.setEnabled(false);
			rl_progress_tm.setVisibility(View.VISIBLE);
			explistview.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			rl_sleep.setVisibility(View.GONE);
		}else{
			tv_show_type.setClickable(true);
			search.setEnabled(true);
			explistview.setVisibility(View.VISIBLE);
			rl_progress_tm.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
			rl_sleep.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 头部返回按钮的点击回调
	 */
	@Click(R.id.iv_back)
	void iv_back() {
		// The first press leaves search mode by clearing the text and showing the groups;
		// otherwise it dismisses the popup if it is showing, or finishes.
		String key = search.getText().toString();
		if((key != null && key.length() != 0) || (listView.getVisibility() == View.VISIBLE)){
			search.setText("");
			util.hideSoftInput(StudentManagerActivity.this);
			rawKey = "";
			showView(3);
		}else{
	        if(popupWindow != null && popupWindow.isShowing()){
	            popupWindow.dismiss();
	            popupWindow = null;
	            return;
	        }
			finish();
		}
	}

	/**
	 * 右上角的点击回调 切换姓 座号
	 */
    @Click(R.id.tv_show_type)
    void tv_show_type() {
		// Set before the switch so every student request it triggers is keyed as a refresh.
		isSortRefresh = true;
    	if("1".equals(sorttype)){
    		tv_show_type.setText("姓");
    		sorttype = "2";
    	} else if("2".equals(sorttype)){
    		tv_show_type.setText("座");
    		sorttype = "1";
    	}
    	// With no class or dorm list loaded there is no adapter and nothing to reload.
    	if (adapter == null) {
    		isSortRefresh = false;
    		return;
    	}
    	adapter.setSortType(sorttype);
    	
		// 判断是否需要刷新数据
    	LinkedList<Integer> curParentIndexs = adapter.getCurParentIndexs();
		indexs.clear();
    	boolean flag = false;
        if (explistview != null && adapter != null) {
            for (int i = 0; i < parent.size(); i++) {
                // The reload only goes ahead if some group has click status 1, which expanding a
                // group sets.
                if (adapter.getGroupClickStatus(i) == 1) {
                	flag = true;
                	break;
                }
            }
        }
        if (flag == false) {
        	isSortRefresh = false;
        	return;
        }
		// Duplicate indexes are removed while order is kept. Example: [2,0,2] becomes [2,0], so
		// group 2 is requested now and group 0 after group 2's response.
		for (int k = 0; k < curParentIndexs.size(); k++) {
			if (!indexs.contains(curParentIndexs.get(k))) {
				indexs.add(curParentIndexs.get(k));
			}
		}
		
    	if (indexs.size() != 0) {
			int position = indexs.get(0);
			indexs.remove(0);
			getSortStudent(position);
		} else {
			isSortRefresh = false;
		}
    }
    
    private void getSortStudent(int index) {
		// A group already loaded in the current sort type is skipped. Its sorttype is recorded
		// before the request so it will not be queued again.
		if (!sorttype.equals(parent.get(index).sorttype)) {
			parent.get(index).sorttype = sorttype;
			String id = parent.get(index).id;
			if (id != null) {
				this.id = id;
				this.groupPosition = index;
				studentCacheHelper.run(0);
			}
		}
    }
    
    /**
     * Re-sorts one group named by the intent's groupPosition extra and marks the request as a
     * refresh, so the callback only notifies the adapter.
     */
    @UiThread
    void runGetSortStudent(Intent it) {
    	int groupPosition = it.getIntExtra("groupPosition", -1);
		isSortRefresh = true;
    	getSortStudent(groupPosition);
    }

	void initView(){
		String png_Url = myPrefs.APP_ROOT_URL().get();
		// The adapter shares the parent and child lists, so child.set followed by a notify is
		// enough to show new students.
		adapter = new StudentManagerExpandableAdapter(child, parent, this, explistview, png_Url);
		adapter.setOnItemClickListener(new StudentManagerExpandableAdapter.OnItemClickListener() {
			@Override
			public void onClick(View v, String name, String num) {
				ShowCallPop(name, num);
			}
		});
		explistview.setAdapter(adapter);
		explistview.setExpandGroupListener(new PinnedHeaderExpandableListView.ExpandGroupListener() {
			@Override
			public void expandGroup(int groupPosition) {
				List<cc.cybenia.edu.zksc.entity.Student>mData = child.get(groupPosition);

				// A group with no students gets a first load through run(1). A loaded group in
				// another sort type is reloaded through run(0). Otherwise it is only marked and
				// expanded.
				if (mData == null || mData.size() == 0) {
					parent.get(groupPosition).sorttype = sorttype;
					String id = parent.get(groupPosition).id;
					if (id != null) {
						StudentManagerActivity.this.id = id;
						StudentManagerActivity.this.groupPosition = groupPosition;
						studentCacheHelper.run(1);
					}
				} else {
					// 判断是否需要刷新
					if (!sorttype.equals(parent.get(groupPosition).sorttype)) {
						parent.get(groupPosition).sorttype = sorttype;
						String id = parent.get(groupPosition).id;
						if (id != null) {
							StudentManagerActivity.this.id = id;
							StudentManagerActivity.this.groupPosition = groupPosition;
							studentCacheHelper.run(0);
						}
					} else {
						if (explistview != null) {
							explistview.getExpandAdapter().setGroupClickStatus(groupPosition, 1);
							explistview.expandGroup(groupPosition);
						}
					}
				}
			}

			@Override
			public void closeGroup(int groupPosition) {
			}
		});
		// Shows the list, then asks whether extra student information may be shown.
		initProgress(false);
		hasPermission();
	}

	/**
	 * Replaces the list and progress with the no-data panel after a failed group-list load.
	 */
	void showNetBreakView(){
		explistview.setVisibility(View.GONE);
		rl_progress_tm.setVisibility(View.GONE);
		rl_nodata.setVisibility(View.VISIBLE);
	}
	
	void sendChildRequest(String sorttype) {
		// One empty list per group keeps the child indexes lined up with parent.
		for (int i = 0; i < parent.size(); i++) {
			List<cc.cybenia.edu.zksc.entity.Student>mData = new ArrayList<cc.cybenia.edu.zksc.entity.Student>();
			child.add(mData);
		}
		initView();
	}

	/**
	 * Sets the adapter's message flag from the server's app_student_masterinfo answer; any
	 * exception leaves the adapter unchanged.
	 */
	@UiThread
	void hasPermission() {
		try {
			ResponseEntity<Permission> mResult = services.isSeeBehavior("app_student_masterinfo");
			if (mResult.getBody() != null) {
				if (Boolean.valueOf(mResult.getBody().app_student_masterinfo)) {
					adapter.setIsShowMessage(true);
				} else {
					adapter.setIsShowMessage(false);
				}
				adapterNotify();
			}
		} catch (Exception e) {
		}
	}

	@UiThread
	void adapterNotify(){
		adapter.notifyDataSetChanged();
	}

    /**
     * Tapping a number in the dialog opens the dialer through ACTION_DIAL with the number filled
     * in; the user still has to place the call.
     */
    void ShowCallPop(String name, String phone){
        CallPhoneDialog dialog = new CallPhoneDialog();
        dialog.showCentreDialog(this, name, phone);
        dialog.setOnItemClickListener(new CallPhoneDialog.OnItemClickListener() {
            @Override
            public void onClick(View v, String phone) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                startActivity(intent);
            }
        });
    }
    
	/**
	 * Marks status 1 before expanding so the sort toggle's check sees the group as open.
	 */
	void explist(int p) {
		if (explistview != null) {
			explistview.getExpandAdapter().setGroupClickStatus(p, 1);
			explistview.expandGroup(p);
		}
	}
	
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Works like iv_back but returns true to consume the key; when neither case applies, the
		// default handling runs and finishes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			String key = search.getText().toString();
			if((key != null && key.length() != 0) ||(listView.getVisibility() == View.VISIBLE)){
				search.setText("");
				util.hideSoftInput(StudentManagerActivity.this);
				rawKey = "";
				showView(3);
				return true;
			}
            if(popupWindow != null && popupWindow.isShowing()){
                popupWindow.dismiss();
                popupWindow = null;
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

	/**
	 * Runs the action inline on the current thread.
	 */
	@Override
    public void runInUIThread(Runnable action) {
        action.run();
    }
  
    @Override
    public void runInBackgroundThread(Runnable action) {
        action.run();
    }

    /**
     * Adapter for the flat search results, reading the students snapshot.
     */
    class StudentAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return students == null ? 0 : students.size();
        }

        @Override
        public Object getItem(int position) {
            if (students != null && position < students.size())
                return students.get(position);
            else
                return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                // New rows are built through the generated ViewHolder_ and scaled once by
                // AutoUtils; recycled rows are cast back and refilled.
                holder = StudentManagerActivity_.ViewHolder_.build(StudentManagerActivity.this);
                AutoUtils.autoSize(holder);
                convertView = holder;
            } else {
                holder = (ViewHolder) convertView;
            }
            holder.show(StudentManagerActivity.this, (Student)getItem(position));
            return convertView;
        }
    }

    /**
     * Shared avatar options: the default avatar appears while loading, for an empty uri and on
     * failure, and images are cached in memory and on disk.
     */
    static DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_avatar).showImageForEmptyUri(R.drawable.default_avatar)
			.showImageOnFail(R.drawable.default_avatar).cacheInMemory(true).cacheOnDisk(true).considerExifParams(false)
			.bitmapConfig(Bitmap.Config.ARGB_8888).displayer(new SimpleBitmapDisplayer()).build();


    /**
     * The row view itself, inflated from item_student_search by the generated subclass.
     */
    @EViewGroup(R.layout.item_student_search)
    static class ViewHolder extends LinearLayout {
        @ViewById(R.id.name)
        TextView name;
        @ViewById(R.id.portrait)
        ImageView portrait;
        @ViewById(R.id.clazzname)
        TextView clazzname;
        @ViewById(R.id.dormname)
        TextView dormname;
        @ViewById(R.id.assistant)
        TextView assistant;
        @ViewById(R.id.view_top)
        View view_top;
        @ViewById(R.id.view_bottom)
        View view_bottom;
        @ViewById(R.id.violation)
        TextView violation;
        @ViewById(R.id.violation_num)
        TextView violation_num;
        @ViewById(R.id.tv_weigui_num)
        TextView tv_weigui_num;
        @ViewById(R.id.liu)
        ImageView liu;

        public ViewHolder(Context context) {
            super(context);
        }

        public void show(Context context, Student student) {
               view_top.setVisibility(View.VISIBLE);
                view_bottom.setVisibility(View.GONE);

            if(student.name != null){
     			name.setText(student.name);
     		}
     		ImageLoader.getInstance().displayImage(student.portrait, portrait, options);
    		if(student.clazz != null && student.clazz.name != null){
    			clazzname.setText(student.clazz.name);
    		}else{
    			clazzname.setText("");
    		}
            if (student.dorm != null && student.dorm.name != null) {
                dormname.setText(student.dorm.name);
            } else {
                dormname.setText("");
            }
            if (student.assistant != null) {
                assistant.setText("(" + student.assistant + ")");
            } else {
                assistant.setText("");
            }
            violation.setText(student.interfacciami  + "");
			violation_num.setText(student.outofLineScore  + "");

			// TextUtils.isEmpty covers both null and "", so the score and its label are hidden
			// together.
			if (TextUtils.isEmpty(student.outofLineScore) ){
				violation_num.setVisibility(View.GONE);
				tv_weigui_num.setVisibility(View.GONE);
			} else {
				violation_num.setVisibility(View.VISIBLE);
				tv_weigui_num.setVisibility(View.VISIBLE);
			}

			// The stay icon appears only in dorm mode, read from the static flag, and only for
			// students with hasstay.
			if(FLAG_DORM.equals(flag) && student.hasstay){
				liu.setVisibility(View.VISIBLE);
			}else{
				liu.setVisibility(View.GONE);
			}
        }
    }
}
