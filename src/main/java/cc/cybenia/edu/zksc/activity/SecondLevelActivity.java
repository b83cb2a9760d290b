package cc.cybenia.edu.zksc.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zksc.common.MyApplication;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.Data;
import cc.cybenia.edu.zksc.entity.Dict;
import cc.cybenia.edu.zksc.entity.Result;
import cc.cybenia.edu.zksc.http.EvaluateService;
import cc.cybenia.edu.zksc.notstay.NotStayClassList_;

import com.umeng.analytics.MobclickAgent;
import com.cybenia.sc.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;

/**
 * 通用布局的二级界面
 */
@EActivity(R.layout.usertaskcontrol)
public class SecondLevelActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	public static String CLASSCARD = "wisdomclasscard";//班级
	public static String BEHAVIOR= "behavior";//学生行为管理
	public static String ASKFORLEAVE= "askforleave";//学生请假管理
	public static String STUMANAGER= "stumanager";//留宿管理
	private final String mPageName = "SecondLevelActivity";
	
	@ViewById GridView gv_guide;
	@ViewById RelativeLayout rl_secondlevel_main;
	@App MyApplication app;
	@Pref MyPrefs_ myPrefs ;
	@Bean AndroidUtil util ;
	private int[] images={R.drawable.jiangli,R.drawable.weigui,R.drawable.kaoqin,
			R.drawable.shenqing,R.drawable.qingjia,R.drawable.xinzengliusu,R.drawable.liusumingdan,
			R.drawable.xinzengbuliusu,
			R.mipmap.ic_nooovernightstay,
			R.drawable.notstay};
	private String[] names={"奖励","违规","考勤","申请请假",
			"请假列表","周末留宿","留宿名单","周末不留宿",
			"不留宿名单","不留宿管理"};
	private MyAdapter adapter ;
	private List<Dict> data = new ArrayList<Dict>();
	String type;
	private boolean isClick=true;
	@Bean EvaluateService service;
	/***
	 * 考评岗位的key
	 */
	public static final String ZHSZCP = "student_assessment";
	String clazzId,clazzName;
	 private int[] imagesCard;
	 private String[] namesCard;
	 Data[] childs;
	 Data[] taskStats=new Data[2];
	
	/**
	 * Every request re-applies the user and session headers from prefs, so a session refreshed
	 * elsewhere is used on the next call.
	 */
	void initService(String key) {
		app.initService(service);
		service.setHeader("user", myPrefs.userid().get());
		service.setHeader("session", myPrefs.session().get());
		service.setHeader("ResultMD5",key);
		service.setHeader("app-version","1.0");
	}
	
	/**
	 * Runs off the UI thread. Any failure, including a null body or account, is only logged, and
	 * the badge counts keep their previous values.
	 */
	@Background
	void getTeacherId(){
		initService("");
		try {
		 ResponseEntity<Result> entity = service.getTeacherId(1, myPrefs.userid().get(), myPrefs.schoolid().get());
		 Result ret = entity.getBody();
		 int teacherid= ret.account.account;
		 getEvaluateUnreadCount(teacherid);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Background
	void getEvaluateUnreadCount(int teacherId){
		initService("");
		try {
			ResponseEntity<Result> entity = service.getEvaluateUnreadCount(teacherId,"zksc", myPrefs.schoolid().get(), myPrefs.userid().get());
			Result ret = entity.getBody();
			 Data[] datas = ret.list;
			 notifyAdapter(datas);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Slot 0 holds the "usertask2" stat and slot 1 the "appealCheckUsertask" stat; the adapter
	 * redraws from these slots.
	 */
	@UiThread
	void notifyAdapter(Data[] datas ){
		boolean isGetUserTaskCount = false;
		boolean isGetAppealCheckUserTaskCount = false;
		if (datas != null) {
			for (Data data : datas) {
				if ("usertask2".equals(data.statKey)){
					taskStats[0] = data;
					isGetUserTaskCount = true;
				}
				else if ("appealCheckUsertask".equals(data.statKey)) {
					taskStats[1] = data;
					isGetAppealCheckUserTaskCount = true;
				}
			}
		}
		// A stat missing from the latest reply has its old count set to 0, so a stale badge is
		// cleared. A null reply clears both.
		if (!isGetUserTaskCount && taskStats[0] != null) {
			taskStats[0].recordCount = 0;
		}
		
		if (!isGetAppealCheckUserTaskCount && taskStats[1] != null) {
			taskStats[1].recordCount = 0;
		}

		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
	
	
	
	
	
	
	/**
	 * For the class card type, the child entries are appended after the fixed entries. With 10
	 * fixed entries and 3 children the arrays hold 13, and children sit at indexes 10 to 12.
	 */
	@AfterViews
	void init(){
		if(type.equals("wisdomclasscard")){	
			imagesCard = new int[images.length+childs.length];
			namesCard = new String[images.length+childs.length];
			for(int i=0;i<images.length;i++){
				imagesCard[i] = images[i];
				namesCard[i] = names[i];
			}
			for(int i=0;i<childs.length;i++){
				namesCard[images.length+i] = childs[i].name;
				// Must run before images is reassigned, because setImage uses images.length as the
				// offset of the child block.
				setImage(childs[i].name,i);
			}
			images = imagesCard;
			names = namesCard;
	    }
	    // The assessment type builds the grid only after the permission request returns; every
	    // other type builds it right away.
	    if (ZHSZCP.equals(type)) {
	    	getPermission();
	    } else {
	    	initGridview(null);
	    }
	}

	/**
	 * Labels other than the two named ones fall back to the class photo icon.
	 */
	private void setImage(String name,int i) {
		if(name.equals("班级通知")){
			imagesCard[images.length+i] = R.drawable.ic_classnotice;
		}else if(name.equals("班级风采")){
			imagesCard[images.length+i] = R.drawable.ic_classstyle;
		}else{
			imagesCard[images.length+i] = R.drawable.ic_classphoto;
		}
	}
	
	
	
	@UiThread
	void initGridview(Result result){
		gv_guide.setOnItemClickListener(this);
		// Each type shows a fixed index range of the shared arrays: behavior 0 to 2, leave 3 to 4,
		// and class card from 10 up.
		for (int i = 0; i < names.length; i++) {
			if (BEHAVIOR.equals(type) && i <= 2) {
				Dict dict = new Dict();
				dict.id = images[i];
				dict.name = names[i];
				data.add(dict);
			} else if(ASKFORLEAVE.equals(type) && i > 2 && i<=4){
				Dict dict = new Dict();
				dict.id = images[i];
				dict.name = names[i];
				data.add(dict);
			} else if (CLASSCARD.equals(type) && i > 9 && i <= 12) {
				Dict dict = new Dict();
				dict.id = images[i];
				dict.name = names[i];
				data.add(dict);
			}
		}
		// For the stay-in manager, each permitted child key adds its entries: the stay-in list
		// adds indexes 5 and 6, the not-stay list adds 7 and 8, and not-stay management adds 9.
		if (STUMANAGER.equals(type)) {
			Data[] childs = (Data[]) getIntent().getSerializableExtra("childs");
			if (childs != null && childs.length != 0) {
				for (int i = 0; i < childs.length; i++) {
					if (childs[i].key.equals("app_stayin_list")) {
						Dict dict = new Dict();
						dict.id = images[5];
						dict.name = names[5];
						data.add(dict);
						Dict dict1 = new Dict();
						dict1.id = images[6];
						dict1.name = names[6];
						data.add(dict1);
					} else if (childs[i].key.equals("app_not_stayin_list")) {
						Dict dict = new Dict();
						dict.id = images[7];
						dict.name = names[7];
						data.add(dict);
						Dict dict1 = new Dict();
						dict1.id = images[8];
						dict1.name = names[8];
						data.add(dict1);
					} else if (childs[i].key.equals("app_not_stayin_manage")) {
						Dict dict = new Dict();
						dict.id = images[9];
						dict.name = names[9];
						data.add(dict);
					}
				}

			}
		}
		adapter = new MyAdapter(data);
		gv_guide.setAdapter(adapter);
	}
	
	@Background
	void getPermission(){
		initService("");
		 LinkedMultiValueMap<String, String> query;
		 query = new LinkedMultiValueMap<String, String>();
		 // The permission keys are sent as one comma-separated string.
		 query.set("keys", "menu_zhcp_pub_approval_mgr_reviewed"+","
				 +"menu_zhcp_pub_approval_mgr_appealdeal"+","
				 +"menu_zhcp_mult_report_search");
		 query.set("user", myPrefs.userid().get());
		 query.set("session", myPrefs.session().get());
		 try {	
			 ResponseEntity<Result> entity = service.getPerMission(query);
			 // With an empty body the grid is never built, so the page stays blank.
			 if(entity.getBody()!=null){
				 Result result = entity.getBody();
				 initGridview(result);
			 }
		 } catch (Exception e) {
			 util.toast("请求出错请返回重试", -1);
			e.printStackTrace();
		}

	}
	
	/**
	 * Shows the menu as a three-column grid.
	 */
	class MyAdapter extends BaseAdapter{
		List<Dict> items;
		
		public MyAdapter(List<Dict> items){
			this.items  = new ArrayList<Dict>();
			this.items = items;
		}

		@Override
		public int getCount() {
			// 避免行错乱问题
			return (items.size() / 3 + (items.size() % 3 == 0 ? 0 : 1)) * 3;
		}

		@Override
		public Object getItem(int position) {
			if (position < items.size()) {
				return items.get(position);
			} else {
				return null;
			}
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			if (convertView == null) {
				holder = SecondLevelActivity_.Holder_.build(SecondLevelActivity.this);
				AutoUtils.autoSize(holder);
			} else {
				// A recycled cell is reused as it is, so show() must reset every field it depends
				// on.
				holder = (Holder) convertView;
			}
			holder.show(items, position);
			return holder;
		}
	}
	static class Holder extends RelativeLayout{
		ImageView iv_icon ;
		TextView tv_name ;
		@ViewById TextView tv_bottom;
		TextView view_line;
		TextView view_line2;
		@ViewById TextView tv_redpoint;
		public Holder(Context context) {
			super(context);
		}
		
		public void show(List<Dict> items,int position){
			if(position<items.size()){
				tv_name.setText(items.get(position).name);
				iv_icon.setImageResource(items.get(position).id);
				view_line2.setBackgroundColor(Color.parseColor("#e7e7e7"));
				view_line.setBackgroundColor(Color.parseColor("#e7e7e7"));
			}else {
				view_line2.setBackgroundColor(Color.parseColor("#ffffff"));
				view_line.setBackgroundColor(Color.parseColor("#ffffff"));
			}
			// The extra bottom label is shown only on the weekend no-stay entry.
			if(tv_name.getText().equals("周末不留宿")){
				tv_bottom.setVisibility(View.VISIBLE);
			}else {
				tv_bottom.setVisibility(View.GONE);
			}
		}
		
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Ignores further taps until onResume re-arms the flag, so a fast double tap cannot open
		// two pages.
		if(isClick!=true){
			return;
		}
		isClick = false;
	    // Dispatch goes by the visible label text, so labels here must match the names array and
	    // the child names exactly.
	    String name = ((TextView) view.findViewById(R.id.tv_name)).getText().toString();
		Intent intent = null;
		if(name.equals(names[0])){//奖励
			MobclickAgent.onEvent(this,"com_cybenia_sc_action_management_rewards");
		    intent = new Intent(this, WebViewActivity_.class);
		    intent.putExtra("url", myPrefs.APP_ROOT_URL().get()+"/zksc/app/page/reward/reward.html");
		}else if(name.equals(names[1])){//违规
			MobclickAgent.onEvent(this,"com_cybenia_sc_action_management_illegal");
			intent = new Intent(this, WebViewActivity_.class);
		    intent.putExtra("url", myPrefs.APP_ROOT_URL().get()+"/zksc/app/page/violation/violation.html?type=1");
		}else if(name.equals(names[2])){//考勤
			MobclickAgent.onEvent(this,"com_cybenia_sc_action_management_iattendance");
			intent = new Intent(this, WebViewActivity_.class);
		    intent.putExtra("url", myPrefs.APP_ROOT_URL().get()+"/zksc/app/page/violation/violation.html?type=4");
		}else if(name.equals(names[3])){//申请请假
			intent = new Intent(this, AskForLeaveActivity_.class);
		}else if(name.equals(names[4])){//请假列表
			MobclickAgent.onEvent(this,"com_cybenia_sc_leave_management");
			intent = new Intent(this, AskForLeaveListActivity_.class);
		}else if(name.equals(names[5])){//周末留宿
			intent = new Intent(this,AddBestowActivity_.class);
		}else if(name.equals("留宿名单")){
			intent = new Intent(this,BestowListActivity_.class);
		}else if(name.equals("不留宿名单")){
			intent = new Intent(this,BestowNotListActivity_.class);
		}else if(name.equals("班级相册")){
			intent = new Intent(this,ClassActivity_.class);
		}else if(name.equals("班级通知")){
			intent = new Intent(this,ClassNotifyActivity_.class)
			.putExtra("classType", 2);
		}else if(name.equals("班级风采")){
			intent = new Intent(this,ClassNotifyActivity_.class)
			.putExtra("classType", 1);
		}else if(name.equals("周末不留宿")){
			 intent = new Intent(this,AddNoBestowActivity_.class);
			
		}else {
			// Any label not matched above opens the no-stay class list, which is how the no-stay
			// management entry is reached.
			intent = new Intent(this,NotStayClassList_.class);
		}
		startActivity(intent);
	}
	
	/**
	 * 返回
	 */
	@Click(R.id.iv_back)
	void iv_back() {
		// Back only sends the close broadcast; it does not finish this activity itself.
		Intent filter = new Intent("cc.cybenia.edu.zksc.activity.SecondLevelActivity.closeActicity");
		sendBroadcast(filter);
	}

	/**
	 * 返回
	 */
	@Click(R.id.rl_secondlevel_main)
	void rl_secondlevel_main() {
		
		iv_back();
	}
	
	void closePage(){
		finish();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	    MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
		// Unread counts are fetched again each time the page returns to the front.
		if(ZHSZCP.equals(type)){
			getTeacherId();
		}
		isClick = true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent filter = new Intent("cc.cybenia.edu.zksc.activity.SecondLevelActivity.closeActicity");
			sendBroadcast(filter);
			// Returning true consumes the back key, so the default finish does not run.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void finish() {
		super.finish();
		// Plays the slide-out animation when leaving, with no enter animation for the page
		// underneath.
		overridePendingTransition(0,R.anim.silde_bottom_out);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}
}
