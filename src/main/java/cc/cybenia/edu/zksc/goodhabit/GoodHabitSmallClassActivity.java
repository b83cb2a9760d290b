/*
 * Shows a pull-to-refresh list of habit subtypes for one category and lets the user pick one to
 * add. PullListHelper drives loading: initView calls refresh, readListData(true) calls getTypes,
 * which fills datas from GoodHabitService and returns it. getItemView binds each item to a Holder
 * row and stores the item as the row's tag, and onItemClick reads that tag. Picking a row opens
 * the add screen, and its success result is passed back up to the caller while this screen closes.
 */
package cc.cybenia.edu.zksc.goodhabit;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cybenia.android.cache.Cache;
import cc.cybenia.android.pull.PullList;
import cc.cybenia.android.pull.PullListHelper;
import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zksc.activity.BaseActivity;
import cc.cybenia.edu.zksc.common.MyApplication;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.GoodHabit;
import cc.cybenia.edu.zksc.entity.GoodHabitTypes;
import cc.cybenia.edu.zksc.entity.Result;
import cc.cybenia.edu.zksc.http.GoodHabitService;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.zhy.autolayout.utils.AutoUtils;

import org.springframework.util.LinkedMultiValueMap;

public class GoodHabitSmallClassActivity extends BaseActivity implements PullList<GoodHabit>, AdapterView.OnItemClickListener{

	void iv_back() {
		finish();
	}
	
	/**
	 * REQUESTCODE_CLASS marks the add-screen request in onActivityResult; RESULTCODE_CLASS is the
	 * result code that triggers the pass-up-and-close path there.
	 */
	public static final int REQUESTCODE_CLASS = 30;
	public static final int RESULTCODE_CLASS = 31;
	
	MyPrefs_ myPrefs;
	MyApplication app;
	AndroidUtil util;
	
	TextView tv_title_name;
	RelativeLayout rl_noNet;
    RelativeLayout rl_blankpage;
    PullToRefreshListView listView;
    private PullListHelper<GoodHabit> listHelper;

    /**
     * The same name goes to onPageStart in onResume and onPageEnd in onPause, so each visit is
     * counted as one page span.
     */
    private final String mPageName = "GoodHabitSmallClassActivity";
    
    @Override
	public void onResume() {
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
    
    
	void initView() {
		tv_title_name.setText("添加好习惯");
		// The helper must exist before refresh, and before getItemView or getNetDataErr run,
		// because both read listHelper.
		listHelper = new PullListHelper<GoodHabit>(listView, this);
		listHelper.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		listHelper.refresh();
	}
    
    RelativeLayout rl_progress;
	
	void showProgress(boolean show) {
		if (show) {
			rl_progress.setVisibility(View.VISIBLE);
		} else {
			rl_progress.setVisibility(View.GONE);
		}
	}
    
    GoodHabitService service;
    
    /**
     * Set only when a response with data arrives, so a failed fetch leaves the previous array
     * (null before the first success).
     */
    private GoodHabit[] datas;
    
    private void getTypes() {
        app.initService(service);
        service.setHeader("user", myPrefs.userid().get());
        service.setHeader("session", myPrefs.session().get());
        service.setHeader("app-version", "1.0");
        // Integer.parseInt throws NumberFormatException on a non-numeric user or school id, and
        // nothing here catches it.
        GoodHabitTypes json = service.getSmallTypes("zksc", Integer.parseInt(myPrefs.userid().get()), Integer.parseInt(myPrefs.schoolid().get()), classifyType).getBody();
        if (json != null && json.data != null) {
        	datas = json.data;
        	// Any non-null array, even an empty one, switches to the list rather than the blank
        	// page.
        	setText(2);
        }
    }
    
    /**
     * Flag 1 shows the blank page, 2 the list and 3 the no-network panel; any other value leaves
     * visibility unchanged.
     */
    void setText(int flag) {
        if(flag==1){
            rl_blankpage.setVisibility(View.VISIBLE);
            rl_noNet.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
        }else if(flag==2){
            rl_blankpage.setVisibility(View.GONE);
            rl_noNet.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }else if(flag==3){
            rl_blankpage.setVisibility(View.GONE);
            rl_noNet.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }
    
	String classifyType;
	String studentIds;
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
    		long id) {
    	// The item comes from the tag set in getItemView, not from position; a row without a tag
    	// does nothing.
    	GoodHabit item = (GoodHabit) view.getTag();
    	if (item != null) {
    		Intent intent = new Intent(this, AddGoodHabitActivity_.class);
    		intent.putExtra("studentIds", studentIds);
    		intent.putExtra("classifyId", String.valueOf(item.classifyId));
    		intent.putExtra("id", String.valueOf(item.id));
    		startActivityForResult(intent, REQUESTCODE_CLASS);
    	}
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// RESULTCODE_CLASS from the add screen means a habit was added, so
    	// GoodHabitBigClassActivity.RESULTCODE_CLASS is passed up and this screen closes. super is
    	// still called after finish.
    	if (requestCode == REQUESTCODE_CLASS && resultCode == RESULTCODE_CLASS) {
    		setResult(GoodHabitBigClassActivity.RESULTCODE_CLASS);
    		finish();
    	}
    	super.onActivityResult(requestCode, resultCode, data);
    }
    
	/**
	 * Sends the add request directly; the progress overlay is always hidden in finally. Status 1
	 * closes the screen, status 0 with a reason shows that reason, and anything else, including a
	 * null body, shows a generic failure toast.
	 */
	void add(int id, int classifyId) {
		showProgress(true);
        try {
        	app.initService(service);
            // Without a user config the user and session headers are not set here, and userId
            // below falls back to the stored preference.
            if(app.getUserConfig() != null){
                service.setHeader("user", app.getUserConfig().user);
                service.setHeader("session", myPrefs.session().get());
            }
            LinkedMultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
            params.add("studentIds", studentIds);
            params.add("classifyId", String.valueOf(classifyId));
            params.add("id", String.valueOf(id));
            params.add("from", "zksc");
            params.add("userId", app.getUserConfig() != null ? app.getUserConfig().user : myPrefs.userid().get());
            params.add("schoolId", myPrefs.schoolid().get());
            Result result = service.addGoodHabit(params).getBody();
            if (result != null && result.status == 1) {
            	refreshUi();
            	util.toast("添加成功", -1);
            } else if (result != null && result.status == 0 && result.reason != null) {
            	util.toast(result.reason, -1);
            } else {
            	util.toast("添加失败", -1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            util.toast("网络异常，请稍后重试", -1);
        } finally {
        	showProgress(false);
        }
	}
	
	/**
	 * Nothing is reloaded: it only reports the change to the previous screen and closes this one.
	 */
	void refreshUi() {
		setResult(GoodHabitBigClassActivity.RESULTCODE_CLASS);
		finish();
	}
	
    
    @Override 
	public String getCachedKey() {
		// The parts are joined with "_", so each user, app version and type gets its own
		// cache entry. For example, user 12, version 2.1 and type 3 end in "_12_2.1_3_List".
		return this.getClass().getName() + "_" + myPrefs.userid().get() + "_" + util.getVersion(app) + "_" + classifyType + "_List";
	}
	
	@Override
	public View getItemView(int position, View convertView) {
		if (convertView == null) {
			convertView = GoodHabitSmallClassActivity_.Holder_.build(this);
			AutoUtils.autoSize(convertView);
		}
		// The tag is set before show so onItemClick can read the item from the clicked view.
		convertView.setTag(listHelper.getData().get(position));
		((Holder)convertView).show(listHelper.getData().get(position), position);
	    return convertView;
	}


	@Override
	public Cache.CachePolicy getListCachePolicy() {
		return new Cache.CacheFirstPolicy();
	}

	@Override
	public void getNetDataErr() {
		// The no-network panel appears only when nothing is listed, so cached rows stay visible
		// after a failed refresh.
		listView.onRefreshComplete(true, false);
	   	if(listHelper.getData()==null||listHelper.getData().size()==0){
            setText(3);
        }
	}

	@Override
	public GoodHabit[] readListData(boolean refresh) {
		// Only a refresh makes a request; any other call returns null without fetching.
		if (refresh) {
			getTypes();
			return datas;
		}
		return null;
	}

	@Override
	public void runInUIThread(Runnable r) {
		// Both runners execute the task immediately on the calling thread, so getTypes' network
		// call runs on whatever thread the helper uses.
		r.run();
	}

	@Override
	public void runInBackgroundThread(Runnable r) {
		r.run();
	}
    
    static class Holder extends RelativeLayout {

    	TextView tv_typename;   	

        public Holder(Context context) {
            super(context);
        }

        /**
         * A null item or name sets empty text so a reused row never keeps an earlier name.
         */
        public void show(GoodHabit goodHabit, int position) {
            if(goodHabit!=null && goodHabit.name != null){
                tv_typename.setText(goodHabit.name);
            }else{
                tv_typename.setText("");
            }
        }

    }
    
}
