/*
 * Shows a list of dorms loaded through StudentService and lets the user pick either students per
 * dorm ("dormstudent") or whole dorms ("dormlist"), depending on the static type extra.
 * Preselections arrive as the "stumap" and "clslist" extras, are marked selected in afterView, and
 * are merged into each loaded list by setData through the SetCache callbacks. Rows (Holder) never
 * call the activity directly: they flip a Clazz flag and send broadcasts that the @Receiver
 * methods handle. Those handlers keep the running total num, the per-dorm students map and the
 * counter text in step. save returns the chosen students or dorms as a result, while cancel and
 * the back key finish and may broadcast a close action.
 */
package cc.cybenia.edu.zksc.activity;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cybenia.android.cache.ACache;
import cc.cybenia.android.cache.Cache;
import cc.cybenia.android.pull.PullList;
import cc.cybenia.android.pull.PullListHelper;
import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zksc.common.MyApplication;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.Clazz;
import cc.cybenia.edu.zksc.entity.Student;
import cc.cybenia.edu.zksc.http.StudentService;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.cybenia.sc.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.Receiver;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.rest.RestService;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

@EActivity(R.layout.page_select_list)
public class DormListActivity extends BaseActivity implements PullList<Clazz>{

	/**
	 * Page name handed to MobclickAgent in onResume and onPause, so the start and end of the page
	 * are reported under the same key.
	 */
	private final String mPageName = "DormListActivity";

	@App MyApplication app;
	@RestService StudentService studentService;
	@Bean AndroidUtil util;

	@Pref MyPrefs_ myPrefs;
	@Pref MyPrefs_ prefs;

	@ViewById ImageView iv_back;
	@ViewById TextView tv_title_name;

	@ViewById(R.id.tvsave) TextView save;
	@ViewById(R.id.tvcancel) TextView cancel;
	@ViewById(R.id.pullListView) PullToRefreshListView pullListView;
	@ViewById RelativeLayout rl_nodata;
	@ViewById RelativeLayout rl_sleep;
	@ViewById RelativeLayout rl_select;

	@ViewById(R.id.tv_suffix) TextView tv_suffix;
	@ViewById(R.id.tv_select_num) TextView tv_select_num;
	@ViewById (R.id.iv_right_button)
	ImageView iv_right_button;
	@ViewById(R.id.select) ImageView select;

	@Extra
	String source_type;

	/**
	 * Filled by getData with the response body and handed back from readListData.
	 */
	private Clazz[] clazzs;

	/**
	 * Mode string, static so the nested static Holder can branch on it too; "dormstudent" and
	 * "dormlist" are the only values any branch here tests for.
	 */
	@Extra
	static String type;
	/**
	 * Static so rows, receivers and select-all all reach the same loaded list through getData().
	 */
	private static PullListHelper<Clazz> listHelper;
	/**
	 * Running total of selected students in dormstudent mode: seeded by setData from the
	 * preselected map, then adjusted by onActivityResult, setData(Intent) and setClassStudent.
	 */
	private int num;
	/**
	 * Students fetched or edited during this session, keyed by String.valueOf(dorm id); save reads
	 * selected students from here and from map.
	 */
	private Map<String, List<Student>> students = new HashMap<String, List<Student>>();
	/**
	 * Preselected students passed in, with the same keys; an entry is replaced by an empty list
	 * once its dorm is edited, so save takes that dorm's students from students only and does not
	 * add them twice.
	 */
	private Map<String, List<Student>> map;
	private List<Clazz> claList;
	/**
	 * Request code used when opening StudentForIndentificationActivity_; onActivityResult acts
	 * only when it gets back this code together with result code 25.
	 */
	public static final int GET_STUDENT_REQUEST_CODE_DORM = 24;
	public static final int GET_STUDENT_RESULT_CODE_DORM = 25;

	@AfterViews
	 void afterView(){
		iv_back.setVisibility(View.GONE);
		cancel.setVisibility(View.VISIBLE);
		iv_right_button.setVisibility(View.GONE);
		save.setVisibility(View.VISIBLE);
		save.setText("确定");

		Intent intent = this.getIntent();
		// Either extra may be missing; the null cases below are swapped for empty containers so
		// later map.put and loops can run without checks.
		map = (Map<String, List<Student>>) intent.getSerializableExtra("stumap");
		claList = (List<Clazz>) intent.getSerializableExtra("clslist");

		if(map == null){
			map = new HashMap<>();
		}else{
			// Every passed-in student is marked selected because save keeps only entries whose
			// isSelected is true.
			for(String key:map.keySet()){
				List<Student> list = map.get(key);
				for(int i = 0;i < list.size();i++){
					list.get(i).isSelected = true;
				}
			}
		}

		if(claList == null){
			claList = new ArrayList<>();
		}else{
			for(int i = 0;i < claList.size();i++){
				claList.get(i).isSelected = true;
			}
		}
		if("dormstudent".equals(type)){
			tv_title_name.setText("宿舍学生");
			tv_suffix.setText("人");
			rl_select.setVisibility(View.GONE);
		}else if("dormlist".equals(type)){
			tv_title_name.setText("宿舍列表");
			tv_suffix.setText("个宿舍");
			rl_select.setVisibility(View.VISIBLE);
		}

		// Select-all flips the flag and icon, sets isSelected on every loaded row, and shows the
		// row count or 0; for example, 5 loaded rows make the counter "5" when turning on.
		rl_select.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isSelectAll = !isSelectAll;
				setCheck(isSelectAll);
				int count = 0;
				List<Clazz> list = null;
				if(listHelper != null ){
					list = listHelper.getData();
				}
				if(list != null){
					for(int i = 0;i < list.size();i++){
						list.get(i).isSelected = isSelectAll;
						count ++;
					}
				}
				if(listHelper != null ){
					listHelper.notifyDataSetChanged();
				}
				if(isSelectAll){
					tv_select_num.setText(String.valueOf(count));
				}else{
					tv_select_num.setText("0");
				}
			}
		});


		// The helper gets this activity as the PullList and setCache, so whatever it loads passes
		// through setData before it is shown.
		listHelper = new PullListHelper<Clazz>(pullListView, this, setCache);
		// Pull gestures are off; the list is only loaded by the refresh call below.
		listHelper.setMode(PullToRefreshBase.Mode.DISABLED);
		// A static assignment, so it applies to every PullListHelper, not just this one.
		PullListHelper.DEFAULT_REFRESH_TIME = -1;

		listHelper.refresh();
	}

	private boolean isSelectAll;

	/**
	 * Cached and network results both go through setData, so preselections are applied whichever
	 * one arrives.
	 */
	private PullListHelper.SetCache<Clazz> setCache = new PullListHelper.SetCache<Clazz>() {
		@Override
		public ArrayList<Clazz> setCache(ArrayList<Clazz> classes) {
			return setData(classes);
		}

		@Override
		public ArrayList<Clazz> setNet(ArrayList<Clazz> classes) {

			return setData(classes);
		}
	};

	/**
	 * Merges preselections into freshly loaded rows. In dormstudent mode, a dorm with used 4 and 4
	 * preselected students gets selectedNum 4 and is ticked; with 2 it gets selectedNum 2 and
	 * keeps its loaded flag. The per-dorm counts are summed into num. In dormlist mode, rows whose
	 * id matches a claList entry are ticked; with 3 rows and 2 matches the counter shows 2 and the
	 * select-all icon is off.
	 */
	private ArrayList<Clazz> setData(ArrayList<Clazz> classes) {

		// Null or empty input is returned unchanged and leaves the counter alone.
		if(classes == null || classes.size() == 0){
			return classes;
		}

		if("dormstudent".equals(type)){
			// With no preselected students, num stays as it was and the rows keep their loaded
			// flags.
			if(map == null || map.size() == 0){
				return classes;
			}
			int count = 0;
			for(int i = 0;i < classes.size();i++){
				Clazz clazz = classes.get(i);
				List<Student> list = map.get(String.valueOf(clazz.id));
				if(list != null && list.size() != 0){
					count += list.size();
					clazz.selectedNum = list.size();
					if(clazz.used == list.size()){
						clazz.isSelected = true;
					}
				}else{
					clazz.selectedNum = 0;
					clazz.isSelected = false;
				}
			}
			setNum(count);
			num = count;
		}

		if("dormlist".equals(type)){
			if(claList == null || claList.size() == 0){
				return classes;
			}
			int count = 0;
			for(int i = 0;i < classes.size();i++){
				Clazz clazz = classes.get(i);
				if(claList != null && claList.size() != 0){
					for(int j = 0;j < claList.size();j++){
						if(claList.get(j) != null){
							if(claList.get(j).id == clazz.id){
								clazz.isSelected = true;
								count ++;
							}
						}
					}
				}
			}
			// The select-all icon and flag turn on only when every loaded row matched a
			// preselected dorm.
			if(count != 0 && count == classes.size()){
				setSelectImage(true);
				isSelectAll = true;
			}else{
				setSelectImage(false);
				isSelectAll = false;
			}
			setNum(count);
		}

		return classes;
	}

	/**
	 * Draws the same two images as setSelectImage, chosen by the flag.
	 */
	void setCheck(boolean isT){
		if(isT){
			select.setImageResource(R.drawable.xuanzhong_round);
		}else{
			select.setImageResource(R.drawable.weixuan_round);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}

	@Override
	public String getCachedKey() {
		// Includes the user id and the mode, so each user and each mode keeps its own cached list.
		return getClass().getName() + prefs.userid().get() + "_" + type + "_DormList";
	}

	@Override
	public View getItemView(final int position, View convertView) {
		if (convertView == null) {
			convertView = DormListActivity_.Holder_.build(this);
			AutoUtils.autoSize(convertView);
		}
		((CheckBox)convertView.findViewById(R.id.select)).setOnCheckedChangeListener(null);
		((Holder) convertView).show(listHelper.getData().get(position),position);
		return convertView;
	}

	@Override
	public void getNetDataErr() {
		pullListView.onRefreshComplete(true, false);

		if(listHelper != null){
			ArrayList<Clazz> data = listHelper.getCacheDataByKey();
			if (data == null) {
				showNetBreakView();
			} else if (data.size() == 0) {
				setSleepView(true);
			} else {
				setSleepView(false);
			}
		}

	}

	@Override
	public Clazz[] readListData(boolean isRefresh) {
		getData();
		return clazzs;
	}

	/**
	 * Adds the user and session headers when a user config exists, and sends an addrule value that
	 * depends on the mode plus a fixed querytype.
	 */
	private void getData() {
		app.initService(studentService);
		if(app.getUserConfig()!=null){
			studentService.setHeader("user", app.getUserConfig().user);
			studentService.setHeader("session", myPrefs.session().get());
		}

		MultiValueMap<String, String> mp = new LinkedMultiValueMap<>();
		if("dormstudent".equals(type)){
			mp.add("addrule", "0");
		}else if("dormlist".equals(type)){
			mp.add("addrule", "1");
		}
		mp.add("querytype", "3");
		clazzs = studentService.getDorms(mp).getBody();
	}

	void setNum(int num){
		tv_select_num.setText(String.valueOf(num));
	}

	void setSelectImage(boolean is){
		if(is){
			select.setImageResource(R.drawable.xuanzhong_round);
		}else{
			select.setImageResource(R.drawable.weixuan_round);
		}
	}



	void setSleepView(boolean isShow) {
		if (isShow) {
			rl_sleep.setVisibility(View.VISIBLE);
			pullListView.setVisibility(View.GONE);
			rl_nodata.setVisibility(View.GONE);
		} else {
			rl_sleep.setVisibility(View.GONE);
			pullListView.setVisibility(View.VISIBLE);
			rl_nodata.setVisibility(View.GONE);
		}
	}

	void showNetBreakView() {
		rl_sleep.setVisibility(View.GONE);
		pullListView.setVisibility(View.GONE);
		rl_nodata.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent result) {
		if (requestCode == GET_STUDENT_REQUEST_CODE_DORM) {
			if (resultCode == GET_STUDENT_RESULT_CODE_DORM) {
				int dormid = result.getIntExtra("dormid",-1);
				int position = result.getIntExtra("position", -1);
				List<Student> stus = (List<Student>)result.getSerializableExtra("students");
				List<Student> list = students.get(String.valueOf(dormid));
				if(list == null){
					list = map.get(String.valueOf(dormid));
				}
				if (list != null && list.size() != 0) {
					int cou = 0;
					for (int i = 0; i < list.size(); i++) {
						if(list.get(i).isSelected){
							cou++;
						}
					}
					num = num - cou;
				}

				// Empties the preselected entry so save reads this dorm only from students.
				map.put(String.valueOf(dormid),new ArrayList<Student>());

				int count = 0;
				if (stus != null && stus.size() != 0) {
					for (int i = 0; i < stus.size(); i++) {
						if(stus.get(i).isSelected){
							count++;
						}
					}
					num = num + count;
				}

				students.put(String.valueOf(dormid),stus);

				// The row is updated only for a valid position, and is ticked only when every
				// returned student is selected.
				Clazz clazz = getItemAt(position);
				if(clazz != null) {
					clazz.selectedNum = count;
					if(count == stus.size()){
						clazz.isSelected = true;
					}else{
						clazz.isSelected = false;
					}
					tv_select_num.setText(String.valueOf(num));

					if(listHelper != null){
						listHelper.notifyDataSetChanged();
					}
				}
			}
		}
		// super is called for every request code, handled or not.
		super.onActivityResult(requestCode, resultCode, result);
	}

	@Override
	public void runInUIThread(Runnable r) {
		r.run();
	}

	@Override
	public void runInBackgroundThread(Runnable r) {
		r.run();
	}

	@Receiver(actions = "cc.cybenia.edu.zksc.DormListActivity.jumpStudentList")
	void jumpStudentList(Intent intent) {
		if (intent != null) {
			int classid = intent.getIntExtra("classid",-1);
			int position = intent.getIntExtra("position",-1);
			String title = intent.getStringExtra("title");

			Intent i = new Intent(this,StudentForIndentificationActivity_.class);
			i.putExtra("flag","dorm");
			i.putExtra("dormid",classid);
			i.putExtra("position",position);
			i.putExtra("title", title);
			List<Student> liststu = students.get(String.valueOf(classid));
			if (liststu != null && liststu.size() != 0) {
				i.putExtra("students", (Serializable)liststu);
			}
			if(map != null && map.size() != 0){
				List<Student> list = map.get(String.valueOf(classid));
				if (list != null && list.size() != 0) {
					i.putExtra("sellist", (Serializable)list);
				}
			}

			startActivityForResult(i, GET_STUDENT_REQUEST_CODE_DORM);
		}
	}

	@Receiver(actions = "cc.cybenia.edu.zksc.DormListActivity.selectOneClassStudent")
	void setData(Intent intent) {
		if (intent != null) {
			int position = intent.getIntExtra("position", -1);
			Clazz clazz = getItemAt(position);
			if(clazz != null){

				// The preselected entry is cleared in both branches, so from now on this dorm's
				// selection comes only from students.
				map.put(String.valueOf(clazz.id),new ArrayList<Student>());

				List<Student> stuList = students.get(String.valueOf(clazz.id));
				if (clazz.isSelected) {
					if (stuList == null || stuList.size() == 0) {
						getStudentData(clazz.id, position);
					}else{
						setClassStudent(clazz.id, position, stuList);
					}
				} else {
					num = num - clazz.selectedNum;
					clazz.selectedNum = 0;
					if(stuList != null && stuList.size() != 0) {
						for (int i = 0; i < stuList.size(); i++) {
							stuList.get(i).isSelected = false;
						}
						students.put(String.valueOf(clazz.id), stuList);
					}
					tv_select_num.setText(String.valueOf(num));

					if(listHelper != null){
						listHelper.notifyDataSetChanged();
					}
				}
			}
		}
	}

	/**
	 * Returns null when the helper or its data is missing, or when the position is out of range;
	 * this includes the -1 default used by the intent readers.
	 */
	private Clazz getItemAt(int position) {
		List<Clazz> data = listHelper == null ? null : listHelper.getData();
		if (data == null || position < 0 || position >= data.size()) {
			return null;
		}
		return data.get(position);
	}

	/**
	 * Selects every student of a dorm. It removes the count previously stored for the dorm, then
	 * adds clazz.used rather than stuList.size(); for example, num 7, 2 previously selected and
	 * used 6 gives 11.
	 */
	void setClassStudent(int classid,int position,List<Student> stuList){
		List<Student> list = students.get(String.valueOf(classid));
		if(list != null && list.size() != 0){
			int cou = 0;
			for (int i = 0; i < list.size(); i++) {
				if(list.get(i).isSelected){
					cou ++;
				}
			}
			num = num - cou;
		}
		for(int i = 0;i < stuList.size();i++){
			stuList.get(i).isSelected = true;
		}

		Clazz clazz = listHelper.getData().get(position);
		num = num + clazz.used;
		clazz.selectedNum = clazz.used;

		students.put(String.valueOf(classid),stuList);
		tv_select_num.setText(String.valueOf(num));

		if(listHelper != null){
			listHelper.notifyDataSetChanged();
		}
	}

	@Receiver(actions = "cc.cybenia.edu.zksc.DormListActivity.dormlistchanged")
	void setTextAndRefresh(){
		List<Clazz> list = null;
		if(listHelper != null ){
			list = listHelper.getData();
		}
		int count = 0;
		if(list != null){
			for(int i = 0;i < list.size();i++){
				if(list.get(i).isSelected){
					count ++;
				}
			}
		}
		tv_select_num.setText(String.valueOf(count));
		if(listHelper != null ){
			listHelper.notifyDataSetChanged();
		}

		if(count != 0 && list != null && count == list.size()){
			isSelectAll = true;
		}else{
			isSelectAll = false;
		}
		setCheck(isSelectAll);
	}

	/**
	 * Applies cached students first when present, then requests the list from the network; both
	 * paths call setClassStudent, and the second call removes the count the first one stored. This
	 * method only reads the cache. A failed request shows a toast and leaves any cached result in
	 * place.
	 */
	void getStudentData(final int classid,final int position) {
		app.initService(studentService);
		if(app.getUserConfig()!=null){
			studentService.setHeader("user", app.getUserConfig().user);
			studentService.setHeader("session", myPrefs.session().get());
		}

		String cache_key = getClass().getName() + myPrefs.userid().get() + "_" + classid + "_List";
		ACache cache = ACache.get(this);
		Student[] ss = (Student[]) cache.getAsObject(cache_key);
		if (ss != null && ss.length != 0 ) {
			List<Student> stulist = new ArrayList<>();
			if (ss != null) {
				for (int i = 0; i < ss.length; i++) {
					stulist.add(ss[i]);
				}
			}
			setClassStudent(classid, position, stulist);
		}
		try {
			MultiValueMap<String, String> mp = new LinkedMultiValueMap<>();
			mp.add("dormid", String.valueOf(classid));
			Student[] stus = studentService.queryStudentByDorm(mp).getBody();
			List<Student> stulist = new ArrayList<>();
			if (stus != null) {
				for (int i = 0; i < stus.length; i++) {
					stulist.add(stus[i]);
				}
			}

			setClassStudent(classid, position, stulist);

		} catch (Exception e) {
			e.printStackTrace();
			util.toast("请求失败，请重试", -1);
		}
	}

	@Override
	public Cache.CachePolicy getListCachePolicy() {
		// Returns a new CacheFirstPolicy for the list each time it is asked.
		return new Cache.CacheFirstPolicy();
	}

	@Click(R.id.tvcancel)
	void cancel() {
		if ("type_dorm_student".equals(source_type) || "type_dorm".equals(source_type)) {
			sendBroadcast(new Intent("cc.cybenia.edu.zksc.activity.IndentificationActivity.closeIndentificationActivity"));
		}
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			cancel();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Click(R.id.tvsave)
	void save() {

		if("dormstudent".equals(type)){
			List<Student> stulist = new ArrayList<>();
			for (String key : students.keySet()) {
				List<Student> list = students.get(key);
				if (list != null && list.size() != 0) {
					for (int i = 0; i < list.size(); i++) {
						if (list.get(i).isSelected) {
							stulist.add(list.get(i));
						}
					}
				}
			}
			for (String key : map.keySet()) {
				List<Student> list = map.get(key);
				if (list != null && list.size() != 0) {
					for (int i = 0; i < list.size(); i++) {
						if (list.get(i).isSelected) {
							stulist.add(list.get(i));
						}
					}
				}
			}
			Intent i = new Intent();
			if(stulist.size()== 0){
				util.toast("请至少选择一个学生",-1);
				return ;
			}
			i.putExtra("studs", (Serializable) stulist);
			setResult(IndentificationActivity.RESULT_SELECT_DORMTUDENT, i);

		}else if("dormlist".equals(type)){

			List<Clazz> list = null;
			if(listHelper != null){
				list = listHelper.getData();
			}
			ArrayList<Clazz> cls = new ArrayList<>();
			if(list != null){
				for(int i = 0;i < list.size();i++){
					if(list.get(i).isSelected){
						cls.add(list.get(i));
					}
				}
			}
			// keep previously chosen dorms that are not in the loaded list
			if(list != null && claList != null && claList.size() != 0) {
				for (int i = 0; i < claList.size(); i++) {
					boolean isTr = false;
					for (int j = 0; j < list.size(); j++) {
						if (list.get(j).id == claList.get(i).id) {
							isTr = true;
							break;
						}
					}
					if (!isTr) {
						cls.add(claList.get(i));
					}
				}
			}
			Intent i = new Intent();
			if(cls.size() == 0){
				util.toast("请至少选择一个宿舍",-1);
				return;
			}
			// cls is an ArrayList, which is Serializable, so it can be put as an extra directly.
			i.putExtra("dorms", cls);
			setResult(IndentificationActivity.RESULT_SELECT_DORM, i);
		}
		finish();
	}


	@EViewGroup(R.layout.item_select)
	static class Holder extends LinearLayout {


		@ViewById(R.id.tv_clazzname) TextView tv_clazzname;
		@ViewById (R.id.iv_arrow) ImageView iv_arrow;
		@ViewById(R.id.tv_num) TextView tv_num;
		@ViewById(R.id.rl_check) RelativeLayout rl_check;

		/**
		 * Kept for sendBroadcast in the click and check listeners.
		 */
		private Context context;

		public Holder(Context context) {
			super(context);
			this.context = context;
		}


		/**
		 * Binds a row. The count label reads "(selected/used)", for example "(2/6)", and shows
		 * "(0/0)" when used is 0.
		 */
		public void show(final Clazz clazz,final int position) {

			if("dormstudent".equals(type)){
				iv_arrow.setVisibility(View.VISIBLE);
				tv_num.setVisibility(View.VISIBLE);
			}else if("dormlist".equals(type)){
				iv_arrow.setVisibility(View.GONE);
				tv_num.setVisibility(View.GONE);
			}

			final CheckBox select = (CheckBox)this.findViewById(R.id.select);

			if(clazz.name != null){
				tv_clazzname.setText(clazz.name);
			}else{
				tv_clazzname.setText("");
			}
			if(clazz.used != 0){
				tv_num.setText("("+clazz.selectedNum+"/"+clazz.used+")");
			}else{
				tv_num.setText("(0/0)");
			}
			if(clazz.isSelected){
				select.setChecked(true);
			}else{
				select.setChecked(false);
			}
			// Sets the flag from the new checked state, then broadcasts; dormstudent sends the
			// position so the receiver can find the row, while dormlist only triggers a recount.
			select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if(isChecked){
						clazz.isSelected = true;
					}else{
						clazz.isSelected = false;
					}
					if("dormstudent".equals(type)){
						Intent intent = new Intent("cc.cybenia.edu.zksc.DormListActivity.selectOneClassStudent");
						intent.putExtra("position",position);
						context.sendBroadcast(intent);
					}else if("dormlist".equals(type)){
						Intent intent = new Intent("cc.cybenia.edu.zksc.DormListActivity.dormlistchanged");
						context.sendBroadcast(intent);
					}
				}
			});
			if("dormstudent".equals(type)){
				// The tap sets the flag opposite to the box's current state and broadcasts, but
				// does not toggle the box itself; the box follows isSelected the next time the row
				// is bound.
				rl_check.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(!select.isChecked()){
							clazz.isSelected = true;
						}else{
							clazz.isSelected = false;
						}

						Intent intent = new Intent("cc.cybenia.edu.zksc.DormListActivity.selectOneClassStudent");
						intent.putExtra("position",position);
						context.sendBroadcast(intent);
					}
				});
			}else if("dormlist".equals(type)){

			}

			// A row tap opens the student picker in dormstudent mode; in dormlist mode it toggles
			// the flag and broadcasts so the counter is recounted and the list is redrawn.
			this.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if("dormstudent".equals(type)){
						Intent intent = new Intent("cc.cybenia.edu.zksc.DormListActivity.jumpStudentList");
						intent.putExtra("classid",clazz.id);
						intent.putExtra("title", clazz.name);
						intent.putExtra("position",position);
						context.sendBroadcast(intent);
					}else if("dormlist".equals(type)){
						if(!select.isChecked()){
							clazz.isSelected = true;
						}else{
							clazz.isSelected = false;
						}

						Intent intent = new Intent("cc.cybenia.edu.zksc.DormListActivity.dormlistchanged");
						context.sendBroadcast(intent);
					}
				}
			});


		}

	}

}
