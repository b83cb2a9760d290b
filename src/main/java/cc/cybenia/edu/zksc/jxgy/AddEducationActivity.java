/*
 * Drives a form for creating, copying or editing a home-school cultivation record (type, classes,
 * optional labels, title, text and up to nine attachments) and submits it to the server. Startup
 * either fetches an existing record by id (getData) or goes straight to initView, which builds the
 * shared `cultivation` object from the intent or fetched detail and then calls refreshView.
 * refreshView binds the fields and listeners and starts getTypes, whose cached type list can in
 * turn trigger the class-list cache. Every listener and picker writes into `cultivation`, `files`
 * and `selectData`, and save() validates those, flattens them into a form map and posts it through
 * addClassBehavior or editClassBehavior.
 */
package cc.cybenia.edu.zksc.jxgy;

import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cc.cybenia.android.pull.CommonCacheHelper;
import cc.cybenia.android.pull.ICache;
import cc.cybenia.android.pull.ICommonCache;
import cc.cybenia.edu.zksc.activity.ClazzHierarchyActivity_;
import cc.cybenia.edu.zksc.entity.ClassBehavior;
import cc.cybenia.edu.zksc.entity.ClassBehaviorClazz;
import cc.cybenia.edu.zksc.entity.ClassBehaviorDetail;
import cc.cybenia.edu.zksc.entity.ClassBehaviors;
import cc.cybenia.edu.zksc.entity.Clazz;
import cc.cybenia.edu.zksc.entity.CommonResult;
import cc.cybenia.edu.zksc.entity.Dicts;
import cc.cybenia.edu.zksc.entity.File;
import cc.cybenia.edu.zksc.entity.Grade;
import cc.cybenia.edu.zksc.entity.ProvinceBean;
import cc.cybenia.edu.zksc.entity.Result;
import cc.cybenia.edu.zksc.homework.BaseGridViewAddFileActivity;
import cc.cybenia.edu.zksc.http.DictService;
import cc.cybenia.edu.zksc.http.JXGYService;
import cc.cybenia.edu.zksc.http.StudentService;
import cc.cybenia.edu.zksc.pickerview.bigkoo.pickerview.OptionsPickerView;
import cc.cybenia.edu.zksc.pickerview.bigkoo.pickerview.listener.CustomListener;
import cc.cybenia.edu.zksc.selectlabel.CommonLabelActivity;
import cc.cybenia.edu.zksc.selectlabel.CommonLabelActivity_;
import cc.cybenia.edu.zksc.utils.JsonUtils;

import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.cybenia.sc.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.rest.RestService;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;

/**
 * 新建修改
 */
@EActivity(R.layout.activity_addcultivation)
public class AddEducationActivity extends BaseGridViewAddFileActivity implements  ICache{
	/**
	 * REST clients; each call site first passes them to app.initService and then sets user and
	 * session headers before the request.
	 */
	@RestService
	JXGYService service;
	@RestService
	StudentService studentService;
	@RestService
	DictService dictService;
	@ViewById
    TextView tv_title_name,save,cancel,tv_back_name,tv_subject,tv_clazz,tv_label,tv_characternum;
	@ViewById
    ImageView iv_right_button,iv_back;
	@ViewById
	RelativeLayout rl_nodata,rl_progress_tm,rl_sleep,rl_subject,rl_clazz,rl_label;
	@ViewById
	EditText et_theme,et_content;
	@ViewById
	ScrollView sv_content;

	/**
	 * Request codes matched in onActivityResult to tell the class picker's result from the label
	 * picker's.
	 */
	public static final int SELECTCLAZZREQUEST = 10;		// 班级选择
	public static final int REQUEST_SELECT_CLABEL = 101;	// 标签选择
	/**
	 * Upper bound shown by the remaining-characters counter; refreshView shows CHARACTERNUM minus
	 * the content length, so 120 typed characters display 9880.
	 */
	private final int CHARACTERNUM = 10000;		// 最大字符数

	/**
	 * Server copy of the record, filled only in listjump mode by getData; setData flattens its
	 * files, classes and label ids, and initView falls back to its `cultivation` when the intent
	 * carries none.
	 */
	private ClassBehaviorDetail cultivationDetail;
	private ArrayList<ProvinceBean> options1Items = new ArrayList<>();
	private CommonCacheHelper cacheHelper,cacheHelper_class;
	private OptionsPickerView pvCustomOptions;
	/**
	 * The record under edit; the text watchers, pickers and onActivityResult all write into it,
	 * and save() reads only from it.
	 */
	private ClassBehavior cultivation;
	/**
	 * Guards save() against a second submission; it is reset on every validation or server failure
	 * and stays set after success because the page closes.
	 */
	private boolean clicked = false;
	/**
	 * noType is set when the server returns an empty type list so selectTypes can report it;
	 * hasCacheType records that the cached type result already started the class lookup.
	 */
	private boolean noType,hasCacheType;

	/**
	 * Label ids chosen per group, comma-joined; the key "zhcp" is posted as zhcpFormId and every
	 * other key is merged into labelFormId.
	 */
	private Map<String,String> selectData;
	private String labelNames;

	/**
	 * Only "listjump" triggers loading the record by workid before the form is built.
	 */
	@Extra
	String flag;		// flag为listjump时，为列表点击跳转
	@Extra
	String type;		// edit、copy，否则为新建
	@Extra
	int workid;
	@Extra
	int classid;

	private final String mPageName = "AddEducationActivity";

	// 按类型获取班级列表，只有一个班级时默认选中
	private ICommonCache cache = new ICommonCache() {

		// Flattens every grade's classList into one list and, only when exactly one class results,
		// replaces the selected classes with it and updates the class label; with zero or several
		// classes the current selection is left untouched.
		@Override
		public void refreshUi(String result, boolean isCache, String md5) {
			Grade grade = JsonUtils.fromJson(result, new TypeToken<Grade>() {});
			if (grade != null && grade.list != null && grade.list.length != 0) {
				List<Clazz> clzs = new ArrayList<>();
				for (int i = 0; i < grade.list.length; i++) {
					if (grade.list[i].classList != null) {
						for (int j = 0; j < grade.list[i].classList.size(); j++) {
							clzs.add(grade.list[i].classList.get(j));
						}
					}
				}
				if (clzs.size() == 1) {
					if (cultivation != null && cultivation.clazzs != null) {
						cultivation.clazzs.clear();
					}
					ClassBehaviorClazz clz = new ClassBehaviorClazz();
					clz.clazzName = clzs.get(0).name;
					clz.classId = clzs.get(0).id;
					if (cultivation.clazzs == null) {
						cultivation.clazzs = new ArrayList<>();
					}
					cultivation.clazzs.add(clz);
					if (cultivation != null && cultivation.clazzs != null && cultivation.clazzs.size() != 0) {
						tv_clazz.setText(cultivation.clazzs.get(0).clazzName + (cultivation.clazzs.size() == 1?"":"等"));
					}else{
						tv_clazz.setText("");
					}
				}
			}
		}

		@Override
		public String readListData(String md5) {
			// Runs inside the cache helper; the ResultMD5 header carries the hash of the cached
			// copy so the server can compare it with its own result.
			app.initService(studentService);
			if (app.getUserConfig() != null) {
				studentService.setHeader("user", app.getUserConfig().user);
				studentService.setHeader("session", prefs.session().get());
				studentService.setHeader("app-version", "1.0");
				studentService.setHeader("ResultMD5", md5);
			}
			ResponseEntity<String> js = studentService.getClazzsForClassBehavior(Integer.parseInt(app.getUserConfig().user), Integer.parseInt(prefs.schoolid().get()));
			return js.getBody();
		}

		@Override
		public String getCachedKey() {
			// Unqualified getClass() here is the anonymous cache's class, and the key includes the
			// user and the type id, so each type keeps its own class list; user 7 with type 3
			// gives the class name followed by "7_3_classList".
			return getClass().getName() + prefs.userid().get() + "_" + cultivation.cultivationTypeId + "_classList";
		}

		@Override
		public void getNetDataErr(int errorCode) {
		}

		@Override
		public void showProgress(boolean show) {
		}
	};
	
	@AfterViews
	void initData() {
		// Base-class settings for the attachment grid; FILECOUNT also limits when initView appends
		// the "add" tile.
		imageType = "11";
		FILECOUNT = 9;
		types = new boolean[]{true,true,true};
		iv_right_button.setVisibility(View.GONE);
		save.setVisibility(View.VISIBLE);
		save.setText("保存");
        save.setTextColor(getResources().getColor(R.color.commoncolor));
		// In listjump mode initView runs later, from getData, after the record has arrived.
		if("listjump".equals(flag)){
			getData(workid);
		}else {
			initView();
		}
	}

	@Background
	void getIsShowSelectLabel() {
		showProgress(true);
		app.initService(dictService);
		dictService.setHeader("user", prefs.userid().get());
		dictService.setHeader("session", prefs.session().get());

		// Starts at 0 so a failed request falls through to showLabel(0) and hides the label row,
		// which also makes labels optional in save().
		Result result = new Result();
		result.result = 0;
		try {
			ResponseEntity<Result> jwes = dictService.getIsShowSelectLabel(prefs.schoolid().get(), "cultivation");
			result = jwes.getBody();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			showLabel(result.result);
			showProgress(false);
		}
	}

	@UiThread
	void showLabel(int result) {
		if (result == 1) {
			rl_label.setVisibility(View.VISIBLE);
		} else {
			rl_label.setVisibility(View.GONE);
		}
	}

	void initView(){

		// Runs in the background and returns at once; the label row's visibility is set later on
		// the UI thread.
		getIsShowSelectLabel();

		setData();
		
		// Only "edit" gets the edit title; "copy" reuses an existing record but is titled and
		// saved as new.
		if ("edit".equals(type)) {
			tv_title_name.setText("编辑");
		}else{
			tv_title_name.setText("新建");
		}

		if ("edit".equals(type) || "copy".equals(type)) {
			Intent intent = getIntent();
			// Edit and copy prefer the record passed in the intent; cultivationDetail is consulted
			// only when the intent carries none, which is the listjump path after setData has
			// filled it.
			cultivation = (ClassBehavior) intent.getSerializableExtra("raweducation");
			if (selectData == null) {
				selectData = (Map<String, String>) intent.getSerializableExtra("labelData");
			}
			if (labelNames == null) {
				labelNames = intent.getStringExtra("labelNames");
			}
			if (cultivation == null) {
				cultivation = cultivationDetail.cultivation;
			}
			files = cultivation.files;
			if (files == null) {
				files = new ArrayList<>();
			}
			if (cultivation.clazzs == null) {
				cultivation.clazzs = new ArrayList<>();
			}
		}else {
			cultivation = new ClassBehavior();
			cultivation.content = "";

			files = new ArrayList<>();
			cultivation.clazzs = new ArrayList<>();
		}

		// The last list entry with url "add" is the tile for adding a file; it is skipped once
		// nine files exist and stripped again by save() before posting.
		if (files.size() < FILECOUNT) {
			File fi = new File();
			fi.url = "add";
			files.add(files.size(), fi);
		}

		// Assigns each attachment's display type from URL markers, checked in this order: "?time="
		// for voice, "?type=file", "?type=video", and then any other http URL as a picture;
		// entries like the "add" tile keep their type.
		for (int i = 0; i < files.size(); i++) {
			File fi = files.get(i);
			if (fi != null && fi.url != null && fi.url.contains("?time=")) {
				fi.type = TYPE_VOICE;
			} else if (fi != null && fi.url != null && fi.url.contains("?type=file")) {
				fi.type = TYPE_FILE;
			} else if (fi != null && fi.url != null && fi.url.contains("?type=video")) {
				fi.type = TYPE_VIDEO;
			} else if (fi != null && fi.url != null && fi.url.startsWith("http")) {
				fi.type = TYPE_PIC;
			}
		}

		// For a copy, mode 0 means no classes were copied and getTypes should look them up for the
		// type; mode 1 keeps the copied selection.
		if("copy".equals(type)){
			if(cultivation.clazzs.size() == 0){
				getClazzs(0);
			}else{
				getClazzs(1);
			}
		}else{
			refreshView(1);
		}
	}

	@Background
	void getClazzs(int mode) {
		app.initService(studentService);
		if(app.getUserConfig() != null) {
			studentService.setHeader("user", app.getUserConfig().user);
			studentService.setHeader("session", prefs.session().get());
			studentService.setHeader("app-version", "1.0");
		}
		try {
			ResponseEntity<String> js = studentService.getTeacherClassList
					(Integer.parseInt(app.getUserConfig().user), Integer.parseInt(prefs.schoolid().get()));
			Grade clazzs = JsonUtils.fromJson(js.getBody(), new TypeToken<Grade>() {});
			// A teacher with more than one class loses the copied class selection and has to
			// choose again; on a failed request the selection is cleared as well.
			if (clazzs.classIds != null && clazzs.classIds.length > 1) {
                if (cultivation != null && cultivation.clazzs != null) {
                    cultivation.clazzs.clear();
                }
            }
		} catch (Exception e) {
            e.printStackTrace();
            if (cultivation != null && cultivation.clazzs != null) {
                cultivation.clazzs.clear();
            }
        } finally {
            // Runs on success or failure so the form is always shown.
            refreshView(mode);
        }
	}

	@UiThread
	void refreshView(int mode){

		if (cultivation != null && cultivation.content != null) {
			et_content.setText(cultivation.content);
			et_content.setSelection(cultivation.content.length());
			tv_characternum.setText((CHARACTERNUM - cultivation.content.length()) + "");
		}else {
			et_content.setText("");
			tv_characternum.setText(CHARACTERNUM + "");
		}

		if (selectData != null && selectData.size() != 0) {
			tv_label.setText(labelNames);
		} else {
			tv_label.setText("");
		}

		if (cultivation != null && cultivation.title != null) {
			et_theme.setText(cultivation.title);
			et_theme.setSelection(cultivation.title.length());
		}else{
			et_theme.setText("");
		}

		if (cultivation != null && cultivation.clazzs != null && cultivation.clazzs.size() != 0) {
			tv_clazz.setText(cultivation.clazzs.get(0).clazzName + (cultivation.clazzs.size() == 1?"":"等"));
		}else{
			tv_clazz.setText("");
		}
		
		if (cultivation != null && cultivation.cultivationTypeName != null) {
			tv_subject.setText(cultivation.cultivationTypeName);
		}else{
			tv_subject.setText("");
		}
		
		// Typing past 80 characters truncates the text; setText fires this watcher again with the
		// 80-character text, and that second call stores the title, so pasting 85 characters keeps
		// the first 80.
		et_theme.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence text, int start, int before, int count) {
				String str2 = text.toString();
				if (str2 != null && str2.length() > 80) {
					util.toast("主题只能输入80个字符", -1);
					et_theme.setText(str2.substring(0, 80));
					et_theme.setSelection(80);
				}else if(str2 != null){
					cultivation.title = str2;
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence text, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		rl_subject.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				selectTypes();
			}
		});
		
		rl_clazz.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				selectClass();
			}
		});

		rl_label.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AddEducationActivity.this, CommonLabelActivity_.class);
				intent.putExtra("labelData", (Serializable) selectData);
				intent.putExtra("type", "cultivation");
				startActivityForResult(intent, REQUEST_SELECT_CLABEL);
			}
		});
		
		// Both branches compute CHARACTERNUM minus the length, so the counter goes negative past
		// the limit (10005 characters shows -5); the content is stored on every change.
		et_content.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence text, int start, int before, int count) {
				String str = text.toString();
				int len = CHARACTERNUM;
				if (str != null && str.length() > CHARACTERNUM) {
					len = CHARACTERNUM - str.length();
				}else if(str != null && str.length() <= CHARACTERNUM){
					len = CHARACTERNUM - str.length();
				}
				tv_characternum.setText(len + "");
				cultivation.content = et_content.getText().toString();
			}
			
			@Override
			public void beforeTextChanged(CharSequence text, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});

		initGrid(3,215);

		// Loads the type list after the form is bound, since choosing a type can overwrite the
		// title and starts the class lookup.
		getTypes(mode);

	}

	@Background
	void getData(int workId){
		
		showProgress(true);
		app.initService(service);
		service.setHeader("user", prefs.userid().get());
		service.setHeader("session", prefs.session().get());
		service.setHeader("app-version", "1.0");
		try {
			// classid and the school id go with the record id; on success initView runs on this
			// background thread, and on failure the network-error view replaces the form.
			ResponseEntity<ClassBehaviorDetail> js = service.getEducationDetail(workId,classid,prefs.schoolid().get());
			cultivationDetail = js.getBody();
			initView();
		} catch (Exception e) {
			showNetBreakView();
			e.printStackTrace();
			showProgress(false);
		}
	}

	/**
	 * filePath and fileName are comma lists paired by index. A path without a name gets an empty
	 * name.
	 */
	private void setData(){
		ArrayList<File> fs = new ArrayList<>();
		ArrayList<ClassBehaviorClazz> clazzs = new ArrayList<>();

		if (cultivationDetail != null && cultivationDetail.cultivation != null) {

			if (!TextUtils.isEmpty(cultivationDetail.cultivation.filePath) && !TextUtils.isEmpty(cultivationDetail.cultivation.fileName)) {
				String[] filePath = cultivationDetail.cultivation.filePath.split(",");
				String[] fileName = cultivationDetail.cultivation.fileName.split(",");
				for (int i = 0; i < filePath.length; i++) {
					File file = new File();
					file.url = filePath[i];
					file.name = i < fileName.length ? fileName[i] : "";
					fs.add(file);
				}
			}
		}

		if(cultivationDetail != null && cultivationDetail.hcs != null){
			for (int i = 0; i < cultivationDetail.hcs.length; i++) {
				clazzs.add(cultivationDetail.hcs[i]);
			}
		}

		if(cultivationDetail != null && cultivationDetail.cultivation != null){
			cultivationDetail.cultivation.clazzs = clazzs;
			cultivationDetail.cultivation.files = fs;
		}

		// Collects the names of both label groups into one comma list for the label text, while
		// each group's ids get their own selectData entry; zhcp ids 4 and 5 become "4,5" under
		// "zhcp".
		StringBuilder builder = new StringBuilder();
		if (cultivationDetail != null && cultivationDetail.zhcpFormId != null && cultivationDetail.zhcpFormId.length != 0) {
			if (selectData == null) {
				selectData = new HashMap<>();
			}
			StringBuilder builder1 = new StringBuilder();
			for (int i = 0; i < cultivationDetail.zhcpFormId.length; i++) {
				builder1.append(cultivationDetail.zhcpFormId[i].id);
				builder1.append(",");
				builder.append(cultivationDetail.zhcpFormId[i].name);
				builder.append(",");
			}
			String s = builder1.toString();
			if (s.endsWith(",")) {
				s = s.substring(0, s.length() - 1);
			}
			if (s.length() != 0) {
				selectData.put("zhcp", s);
			}
		}

		if (cultivationDetail != null && cultivationDetail.labelFormId != null && cultivationDetail.labelFormId.length != 0) {
			if (selectData == null) {
				selectData = new HashMap<>();
			}
			StringBuilder builder1 = new StringBuilder();
			for (int i = 0; i < cultivationDetail.labelFormId.length; i++) {
				builder1.append(cultivationDetail.labelFormId[i].id);
				builder1.append(",");
				builder.append(cultivationDetail.labelFormId[i].name);
				builder.append(",");
			}
			String s = builder1.toString();
			if (s.endsWith(",")) {
				s = s.substring(0, s.length() - 1);
			}
			if (s.length() != 0) {
				selectData.put("appOther", s);
			}
		}

		// Trailing comma trimmed; labelNames stays unchanged when neither group had names.
		String s = builder.toString();
		if (s.endsWith(",")) {
			s = s.substring(0, s.length() - 1);
		}
		if (s.length() != 0) {
			labelNames = s;
		}
	}
	
	private void getTypes(int mode){
		// Uses a separate cache key for the type list; the helper may call refreshUi once with
		// cached data and again with network data, which is why the isCache and hasCacheType
		// branches exist.
		ICommonCache cache = new ICommonCache() {
			
			@Override
			public String readListData(String md5) {
				app.initService(dictService);
				dictService.setHeader("user", prefs.userid().get());
				dictService.setHeader("session", prefs.session().get());
				dictService.setHeader("app-version", "1.0");
				ResponseEntity<String> js = dictService.getClassBehaviorTypes(Integer.parseInt(prefs.schoolid().get()), "cultivation");
				return js.getBody();
			}
			
			@Override
			public void getNetDataErr(int errorCode) {
			}
			
			@Override
			public String getCachedKey() {
				return getClass().getName() + prefs.userid().get() + "jxgyType_List";
			}
			
			@Override
			public void refreshUi(String result, boolean isCache, String md5) {
				Dicts types = JsonUtils.fromJson(result, new TypeToken<Dicts>() {});
				if(types != null && types.list != null){

					// Rebuilt on every delivery so a network result replaces the cached list
					// rather than adding to it.
					options1Items.clear();
					if(types.list.length == 0){
						noType = true;
						return;
					}

					for (int i = 0; i < types.list.length; i++) {
						ProvinceBean pb = new ProvinceBean(types.list[i].id,types.list[i].value,"描述部分","其他数据");
						options1Items.add(pb);
					}
					
					// Edit, and a copy that kept its classes, only need the list for the picker
					// and keep their own type, title and classes.
					if(("edit".equals(type) || "copy".equals(type)) && mode != 0){
						return;
					}
					// In mode 1 with several types, the clear and the calls that follow end by
					// selecting the first type, the same as with a single type.
					if (mode == 1) {
						if (options1Items.size() == 1) {
							selectType(0);
						} else {
							selectType(-1);
							if (options1Items == null || options1Items.size() == 0) {
								selectType(-1);
							} else {
								selectType(0);
							}
						}
					}
					// A non-zero type id starts the class lookup that may preselect a lone class;
					// when the cached pass has already done so, the network pass skips it.
					if (isCache) {

						if (cultivation.cultivationTypeId != 0) {
							hasCacheType = true;
							cacheHelper_class = new CommonCacheHelper(AddEducationActivity.this, AddEducationActivity.this.cache, AddEducationActivity.this);
							cacheHelper_class.run(0);
						}
					}else{
						if (cultivation.cultivationTypeId != 0) {
							if (hasCacheType) {
								return;
							}
							cacheHelper_class = new CommonCacheHelper(AddEducationActivity.this, AddEducationActivity.this.cache, AddEducationActivity.this);
							cacheHelper_class.run(0);
						}

					}
				}else{
					// A missing or unparsable list clears the type only for a new record.
					if(!"edit".equals(type) && !"copy".equals(type)){
						selectType(-1);
					}
				}
			}

			@Override
			public void showProgress(boolean show) {

			}
			
		};
		// The same activity serves as the thread runner for the helper.
		cacheHelper = new CommonCacheHelper(this, cache, this);
		cacheHelper.run(0);
	}
	
	private void selectType(int position){
		 // -1 clears the type; otherwise the picked type is stored, and a new record also takes
		 // the type name as its title, replacing anything typed.
		 if (position == -1) {
			cultivation.cultivationTypeName = "";
			cultivation.cultivationTypeId = 0;
		}else{
			 cultivation.cultivationTypeName = options1Items.get(position).getName();
			 cultivation.cultivationTypeId = (int) options1Items.get(position).getId();
			 if (!"edit".equals(type) && !"copy".equals(type)) {
				 cultivation.title = cultivation.cultivationTypeName;
			 }
		 }

		if (cultivation != null && cultivation.cultivationTypeName != null) {
			tv_subject.setText(cultivation.cultivationTypeName);
		}else{
			tv_subject.setText("");
		}

		if (cultivation != null && cultivation.title != null) {
			et_theme.setText(cultivation.title);
			et_theme.setSelection(cultivation.title.length());
		}else{
			et_theme.setText("");
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
	    MobclickAgent.onPause(this);
	}
	
	/**
	 * Runs the task inline on the calling thread instead of switching threads.
	 */
	@Override
	public void runInBackgroundThread(Runnable runnable) {
		runnable.run();
	}

	@Override
	public void runInUIThread(Runnable runnable) {
		runnable.run();
	}

	// 班级选择
	private void selectClass(){
		// Turns the current selection into Clazz objects so the picker opens with those classes
		// already marked.
		Intent intent = new Intent(this, ClazzHierarchyActivity_.class);
		intent.putExtra("type","classlist");
		List<Clazz> clzs = new ArrayList<>();
		if(cultivation != null && cultivation.clazzs != null){
			for(int i = 0;i < cultivation.clazzs.size();i++){
				Clazz clz = new Clazz();
				clz.id = cultivation.clazzs.get(i).classId;
				clz.name = cultivation.clazzs.get(i).clazzName;
				clzs.add(clz);
			}
		}
		intent.putExtra("clslist",(Serializable)clzs);
		intent.putExtra("flag", "addclassbehavior");
		startActivityForResult(intent, SELECTCLAZZREQUEST);
	}

	// 类型选择
	private void selectTypes(){

		// An empty server list and a failed load give different messages; the picker opens only
		// when types are present.
		if(noType){
			util.toast("目前没有家校共育类型！", -1);
			return;
		}

		if(options1Items == null || options1Items.size() == 0){
			util.toast("获取家校共育类型失败，请重试", -1);
			return;
		}
		
		setOptions();
	}
	
	private void setOptions(){
		// Preselects the row whose id equals the current type; with no match, row 0 is used.
		int position = 0;
		if(options1Items != null && options1Items.size() > 0){
			for(int i = 0;i < options1Items.size();i++){
				if (cultivation.cultivationTypeId == (int) options1Items.get(i).getId()) {
					position = i;
				}
			}

		}

		pvCustomOptions = new OptionsPickerView.Builder(this, 
				new OptionsPickerView.OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int option2, int options3, View v) {
				selectType(options1);
			}
		}).setLayoutRes(R.layout.pickerview_custom_options_p, new CustomListener() {

			@Override
			public void customLayout(View v) {
				final TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);
				TextView tvCancel = (TextView) v.findViewById(R.id.tv_cancel);
				tvSubmit.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// returnData passes the wheel position to onOptionsSelect, which calls
						// selectType.
						pvCustomOptions.returnData(tvSubmit);
						pvCustomOptions.dismiss();
					}
				});

				tvCancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						pvCustomOptions.dismiss();
						// Dropped after cancel; setOptions builds a new picker each time it opens.
						pvCustomOptions = null;
					}
				});

			}
		}).setSelectOptions(position).setOutSideCancelable(true)
		.setDividerColor(Color.parseColor("#f1f1f1")).setLineSpacingMultiplier(3)
		.setContentTextSize(16).build();

		pvCustomOptions.setPicker(options1Items);
		pvCustomOptions.show();
	}

	@Click(R.id.save)
	@Background
	void save() {
		// Runs off the UI thread; the flag is set before any check so a second tap during
		// validation or upload is ignored.
		if (clicked || cultivation == null) {
			return;
		}
		clicked = true;

		MobclickAgent.onEvent(this, "com_cybenia_sc_jxgy_add");

		if (cultivation.cultivationTypeId == 0) {
			util.toast("类型不能为空", -1);
			clicked = false;
			return;
		}

		// Labels are required only when the server enabled the label row in showLabel.
		if (rl_label.getVisibility() == View.VISIBLE) {
			if (selectData == null
					|| selectData.size() == 0) {
				util.toast("标签不能为空", -1);
				clicked = false;
				return;
			}
		}
		if (cultivation.clazzs == null || cultivation.clazzs.size() == 0) {
			util.toast("班级不能为空", -1);
			clicked = false;
			return;
		}

		if (TextUtils.isEmpty(cultivation.title)) {
			util.toast("主题不能为空", -1);
			clicked = false;
			return;
		}

		if ("".equals(cultivation.title.trim())) {
			util.toast("主题不能为纯空格", -1);
			clicked = false;
			return;
		}

		// Copied so that removing the "add" tile does not change the grid adapter's list.
		ArrayList<File> data = adapter.getData();
		ArrayList<File> files = new ArrayList<>(data);

		String str = files.get(files.size() - 1).url;
		if("add".equals(str)){
			files.remove(files.size() -1 );
		}
		
		// Title is required, but content may be blank when at least one real attachment is
		// present.
		if(
				(cultivation.content == null || TextUtils.isEmpty(cultivation.content.trim()))
						&& files.size() == 0){
			util.toast("内容不能为空", -1);
			clicked = false;
			return;
		}

		if(!util.isNetworkConnected()){
			util.toast("网络中断!", -1);
			clicked = false;
			return;
		}

		if(files.size() > 0){
			for(int i = 0;i < files.size();i++){				//判断是否有违规图片
				if(files.get(i).isUpload == UPLOAD_VIOLATION){
					util.toast("请删除违规图片", -1);
					clicked = false;
					return;
				}
			}
		}

		if(files.size() > 0){
			for(int i = 0;i < files.size();i++){				//判断文件是否上传完毕
				// Every attachment must report UPLOAD_DONE; the violation check runs first so a
				// flagged picture gets its own message.
				if(files.get(i).isUpload != UPLOAD_DONE){
					util.toast("有文件上传未完成或上传失败，请重试", -1);
					clicked = false;
					return;
				}
			}
		}

		LinkedMultiValueMap<String, String> map = new LinkedMultiValueMap<>();
		StringBuilder sb = new StringBuilder();
		StringBuilder namesb = new StringBuilder();
		StringBuilder clbuilder = new StringBuilder();

		map.add("school", prefs.schoolid().get());
		map.add("createUserId", prefs.userid().get());
		map.add("cultivationTypeId", String.valueOf(cultivation.cultivationTypeId));
		map.add("title", cultivation.title);
		map.add("content", cultivation.content);
		// URLs and names are joined by index with commas so the server can pair them, as setData
		// does when reading them back; urls a and b give filePath "a,b".
		for(int i = 0;i < files.size();i ++){
			if(i == files.size() - 1){
				sb.append(files.get(i).url);
				namesb.append(files.get(i).name);
			}else{
				sb.append(files.get(i).url + ",");
				namesb.append(files.get(i).name + ",");
			}
		}
		map.add("filePath", sb.toString());
		map.add("fileName", namesb.toString());

		if(cultivation.clazzs != null){
			for(int i = 0;i < cultivation.clazzs.size();i ++){
				if(i == cultivation.clazzs.size() - 1){
					clbuilder.append(cultivation.clazzs.get(i).classId);
				}else{
					clbuilder.append(cultivation.clazzs.get(i).classId + ",");
				}
			}
		}

		map.add("classIds",clbuilder.toString());
		// Example: {"zhcp":"4,5","appOther":"9"} posts zhcpFormId "4,5" and labelFormId "9";
		// labelFormId is omitted when only zhcp ids exist.
		if (selectData != null && selectData.size() != 0) {
			StringBuilder builder = new StringBuilder();
			Iterator<Map.Entry<String, String>> iterator = selectData.entrySet().iterator();
			while(iterator.hasNext()){
				Map.Entry<String, String> entry = iterator.next();
				if("zhcp".equals(entry.getKey())) {
					map.add("zhcpFormId", entry.getValue());
				} else {
					builder.append(entry.getValue());
					builder.append(",");
				}
			}
			String labelIds = builder.toString();
			if (labelIds.endsWith(",")) {
				labelIds = labelIds.substring(0, labelIds.length() - 1);
			}
			if (labelIds.length() != 0) {
				map.add("labelFormId", labelIds);
			}
		}
		
		// Only edit posts the record id and calls update; new and copy both create a record.
		if("edit".equals(type)){
			map.add("id", String.valueOf(workid));
			editClassBehavior(map,workid);
		}else{
			addClassBehavior(map);
		}
	}
	
	@Background
	void addClassBehavior(LinkedMultiValueMap<String, String> map){
		showProgress(true);
		app.initService(service);
		service.setHeader("user", prefs.userid().get());
		service.setHeader("session", prefs.session().get());
		service.setHeader("app-version", "1.0");
		try {
			map.add("version","1");
			ResponseEntity<ClassBehaviors> js = service.addEducation(map);
			ClassBehaviors result = js.getBody();
			// On success a broadcast tells other screens to refresh, and the page is replaced by
			// the detail screen for the returned id.
			if(result != null && result.result == 1){				//成功
				util.toast("保存成功",-1);
				Intent intent = new Intent("cc.cybenia.edu.zksc.jxgy.addOrEditSuccess");
				sendBroadcast(intent);
				closePage(result.id);
			}else if(result != null && result.reason != null){
				util.toast(result.reason,-1);
				clicked = false;
			}else{
				util.toast("提交失败~",-1);
				clicked = false;
			}
		}catch (Exception e) {
			e.printStackTrace();
			util.toast("提交失败~",-1);
			clicked = false;
		}finally{
			showProgress(false);
		}
	}
	
	@Background
	void editClassBehavior(LinkedMultiValueMap<String, String> map,int id){
		showProgress(true);
		app.initService(service);
		service.setHeader("user", prefs.userid().get());
		service.setHeader("session", prefs.session().get());
		service.setHeader("app-version", "1.0");
		try {
			map.add("version","1");
			ResponseEntity<CommonResult> js = service.updateEducation(map);
			CommonResult result = js.getBody();
			if(result != null && result.result == 1){				//成功
				util.toast("保存成功",-1);
				Intent intent = new Intent("cc.cybenia.edu.zksc.jxgy.addOrEditSuccess");
				sendBroadcast(intent);
				closePage(id);
			}else if(result != null && result.reason != null){
				clicked = false;
				util.toast(result.reason,-1);
			}else{
				clicked = false;
				util.toast("提交失败~",-1);
				
			}
		} catch (Exception e) {
			e.printStackTrace();
			clicked = false;
			util.toast("提交失败~",-1);
		}finally{
			showProgress(false);
		}
	}

	@UiThread
	void showNetBreakView(){
		rl_sleep.setVisibility(View.GONE);
		sv_content.setVisibility(View.GONE);
		rl_nodata.setVisibility(View.VISIBLE);
		rl_progress_tm.setVisibility(View.GONE);
	}
	
	@UiThread
	void showProgress(boolean shoudShow){
		if(shoudShow){
			rl_progress_tm.setVisibility(View.VISIBLE);
		}else{
			rl_progress_tm.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a class-picker result with code 106 replaces the selection; the list is cleared
		// before the returned classes are added.
		if (requestCode == SELECTCLAZZREQUEST && resultCode == 106) {
			if(cultivation != null && cultivation.clazzs != null){
				cultivation.clazzs.clear();
			}
			ArrayList<Clazz> clasz = (ArrayList<Clazz>)data.getSerializableExtra("classes");
			if (clasz != null && clasz.size() != 0) {
				for(int i = 0;i < clasz.size();i++){
					ClassBehaviorClazz clz = new ClassBehaviorClazz();
					clz.clazzName = clasz.get(i).name;
					clz.classId = clasz.get(i).id;
					cultivation.clazzs.add(clz);
				}

				if (cultivation != null && cultivation.clazzs != null && cultivation.clazzs.size() != 0) {
					tv_clazz.setText(cultivation.clazzs.get(0).clazzName + (cultivation.clazzs.size() == 1?"":"等"));
				}else{
					tv_clazz.setText("");
				}
			}
			
		} else if (requestCode == REQUEST_SELECT_CLABEL && resultCode == CommonLabelActivity.RESULT_SELECT_CLABEL) {     // 标签
			// The picker returns both the id map and the display names, so the label text is taken
			// as given.
			selectData = (Map<String, String>) data.getSerializableExtra("labelData");
			String str = data.getStringExtra("names");
			tv_label.setText(str);

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Click(R.id.iv_back)
	void iv_back(){
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The back key is consumed when closePop reports it closed something; otherwise normal
			// back handling applies.
			if (closePop()) return true;
			return super.onKeyDown(keyCode, event);
		default:
			return super.onKeyDown(keyCode, event);
		}
	}
	
	

	@UiThread
	void closePage(int id){
		// Opens the saved record's detail screen and removes this form from the back stack.
		Intent intent = new Intent(this,EducationDetailActivity_.class);
		intent.putExtra("workid", id);
		startActivity(intent);
		finish();
	}

	@Override
	protected void setSaveStatus(){
		
	}
}
