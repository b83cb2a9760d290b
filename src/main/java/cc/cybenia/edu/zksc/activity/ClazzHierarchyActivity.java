/*
 * Lets the user pick classes, or students class by class, from a grade-to-class tree, and hands
 * the choice back to the launching activity. init reads the already chosen students ("stumap") and
 * classes ("clslist") from the intent and marks them selected. It then starts a CommonCacheHelper
 * whose ICommonCache callbacks fetch the tree from StudentService according to the type/flag pair,
 * split it into the parallel parent (grades) and child (class lists) lists, and build the adapter.
 * Selection lives in the isSelected flags of Grade, Clazz and Student objects and in the running
 * counter num. Per-class student lists arrive from StudentForIndentificationActivity_ through
 * onActivityResult, or from a second cache helper. save gathers the selection and finishes with
 * result code 104 for students or 106 for classes.
 */
package cc.cybenia.edu.zksc.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cybenia.android.pull.CommonCacheHelper;
import cc.cybenia.android.pull.ICache;
import cc.cybenia.android.pull.ICommonCache;
import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zksc.common.MyApplication;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.Clazz;
import cc.cybenia.edu.zksc.entity.Grade;
import cc.cybenia.edu.zksc.entity.Student;
import cc.cybenia.edu.zksc.http.StudentService;
import cc.cybenia.edu.zksc.transcript.SearchTranscriptActivity_;
import cc.cybenia.edu.zksc.transcript.TranscriptActivity_;
import cc.cybenia.edu.zksc.utils.JsonUtils;

import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.cybenia.sc.R;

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
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

@EActivity
public class ClazzHierarchyActivity extends BaseActivity implements ICache {
	/**
	 * Request code for the per-class student picker opened in itemClick; onActivityResult acts
	 * only when this code comes back together with result code 15.
	 */
	public static final int GET_STUDENT_REQUEST_CODE = 14;
	public static final int GET_STUDENT_RESULT_CODE = 15;

	/**
	 * Built in setAdapter after each successful load and null until the first tree arrives, which
	 * is why callers check it before use.
	 */
	private ClazzHierarchyExpandableAdapter adapter;

	@ViewById
	PinnedHeaderExpandableListView explistview;

	@ViewById
	RelativeLayout rl_mainbackground;

	@ViewById
	RelativeLayout rl_nodata;
	@ViewById
	TextView cancel;
	@ViewById
	TextView save;
	@ViewById
	TextView tv_select_num;
	@ViewById
	TextView tv_suffix;
	@ViewById
	RelativeLayout rl_select;
	@ViewById
	ImageView select;
	@ViewById
	RelativeLayout rl_bottom;
	@ViewById
	RelativeLayout rl_progress_tm;
	@ViewById
	ImageView iv_back;
	@ViewById
	TextView tv_title_name;
	@ViewById
	ImageView iv_right_button;

	@Bean
	StudentService studentService;

	@Bean
	AndroidUtil util;

	/**
	 * source_type decides whether closing the page sends a broadcast; type ("classstudent" or
	 * "classlist") picks the mode; flag picks the request, the title and the transcript path.
	 */
	@Extra
	String source_type;
	@Extra
	String type;
	@Extra
	String flag;
	/**
	 * courseId is sent with the addhomework request and is part of the cache key.
	 */
	@Extra
	int courseId;
	@App
	MyApplication app;
	@Extra
	String titlename;

	/**
	 * parent and child are index-aligned: child.get(i) holds the classes of parent.get(i), and
	 * refreshUi refills both together.
	 */
	private List<Grade> parent = new ArrayList<Grade>();
	private List<List<Clazz>> child = new ArrayList<List<Clazz>>();

	/**
	 * Keyed by class id as a string, this holds student lists fetched or returned during this
	 * session; map holds the ones preselected by the caller, and lookups check students first.
	 */
	private Map<String, List<Student>> students = new HashMap<String, List<Student>>();
	private List<Clazz> claList;
	/**
	 * Page name reported to the analytics agent in onResume and onPause.
	 */
	private final String mPageName = "ClazzHierarchyActivity";
	/**
	 * parentPosition, childPosition and classId name the class whose students
	 * cacheHelperForStudent will load; selectStudentChanged sets them before calling run.
	 */
	private int parentPosition;
	private int childPosition;
	private int classId;
	private boolean isSelectAll;
	/**
	 * Running count of selected students in classstudent mode, adjusted by difference rather than
	 * recounted.
	 */
	private int num;
	private int statusBarHeight;

	@Pref
	MyPrefs_ myPrefs;

	@AfterViews
	void init() {
		iv_right_button.setVisibility(View.GONE);

		save.setVisibility(View.VISIBLE);
		save.setText("确定");
		iv_back.setVisibility(View.GONE);
		cancel.setVisibility(View.VISIBLE);
		Intent intent = getIntent();
		map = (Map<String, List<Student>>) intent.getSerializableExtra("stumap");
		claList = (List<Clazz>) intent.getSerializableExtra("clslist");
		if (map == null) {
			map = new HashMap<String, List<Student>>();
		} else {
			for (String key : map.keySet()) {
				List<Student> sts = map.get(key);
				for (int i = 0; i < sts.size(); i++) {
					// Preselected students are flagged so that save picks them up again if the
					// user leaves their class untouched.
					sts.get(i).isSelected = true;
				}
			}
		}
		if (claList == null) {
			claList = new ArrayList<Clazz>();
		} else {
			for (int i = 0; i < claList.size(); i++) {
				claList.get(i).isSelected = true;
			}
		}
		// Transcript mode swaps confirm for search, shows the back arrow and hides the count bar;
		// the select-all row appears only in classlist mode.
		if ("classstudent".equals(type)) {
			if ("transcript".equals(flag)) {
				tv_title_name.setText("成绩单");
				save.setText("查询");
				cancel.setVisibility(View.GONE);
				iv_back.setVisibility(View.VISIBLE);
				rl_bottom.setVisibility(View.GONE);
			} else {
				tv_title_name.setText("班级学生");
				tv_suffix.setText("人");
				rl_bottom.setVisibility(View.VISIBLE);
			}
			rl_select.setVisibility(View.GONE);

		} else if ("classlist".equals(type)) {
			if (titlename == null || titlename.length() == 0) {
				tv_title_name.setText("班级列表");
			} else {
				tv_title_name.setText("选择班级");
			}

			tv_suffix.setText("个班级");
			rl_bottom.setVisibility(View.VISIBLE);
			rl_select.setVisibility(View.VISIBLE);
		}
		// Toggles select-all across every class and grade. The local num counts all classes, so
		// two grades with 3 and 2 classes show 5 when selected and 0 when cleared; the student
		// counter field is left unchanged.
		rl_select.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isSelectAll = !isSelectAll;
				setCheck(isSelectAll);
				List<List<Clazz>> childList = null;
				List<Grade> grades = null;
				int num = 0;
				if (adapter != null) {
					childList = adapter.getChildData();
					grades = adapter.getParentData();
				}
				if (childList != null) {
					for (int i = 0; i < childList.size(); i++) {
						if (childList.get(i) == null || childList.get(i).size() == 0) {
							continue;
						}
						for (int j = 0; j < childList.get(i).size(); j++) {
							childList.get(i).get(j).isSelected = isSelectAll;
							num++;
						}
					}

				}
				if (grades != null) {
					for (int i = 0; i < grades.size(); i++) {
						grades.get(i).isSelected = isSelectAll;

					}

				}
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				if (isSelectAll) {
					tv_select_num.setText(String.valueOf(num));
				} else {
					tv_select_num.setText("0");
				}
			}
		});
		// Both helpers use this activity as the ICache; the student helper runs only when a class
		// is checked and its students are not yet held.
		cacheHelper = new CommonCacheHelper(this, cache, this);
		cacheHelperForStudent = new CommonCacheHelper(this, cacheForStudent,
				this);
		cacheHelper.run(0);

	}

	/**
	 * Changes only the icon; callers keep isSelectAll in step themselves.
	 */
	void setCheck(boolean isSelect) {
		if (isSelect) {
			select.setImageResource(R.drawable.xuanzhong_round);
		} else {
			select.setImageResource(R.drawable.weixuan_round);
		}
	}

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

	/**
	 * Replaces the class's old selected count in num with the new one: num 10, old list with 4
	 * selected, returned list with 6 of 8 selected gives 10 - 4 + 6 = 12, selectedNum 6, and the
	 * class stays unchecked because 6 differs from 8.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == GET_STUDENT_REQUEST_CODE && GET_STUDENT_RESULT_CODE == resultCode) {
			int parentPosition = data.getIntExtra("parentPosition", -1);
			int childPosition = data.getIntExtra("childPosition", -1);
			int classid = data.getIntExtra("classid", -1);
			List<Student> studs = (List<Student>) data.getSerializableExtra("students");
			List<Student> oldList = students.get(String.valueOf(classid));
			if (oldList == null) {
				oldList = map.get(String.valueOf(classid));
			}
			if (oldList != null && oldList.size() != 0) {
				int num = 0;
				for (int i = 0; i < oldList.size(); i++) {
					if (oldList.get(i).isSelected) {
						num++;

					}
				}
				this.num = (this.num - num);
			}
			// Emptying the preselected entry makes the returned list in students the only source
			// for this class, so save does not count its students twice.
			map.put(String.valueOf(classid), new ArrayList<Student>());
			int realSize = 0;
			if (studs != null && studs.size() != 0) {

				for (int i = 0; i < studs.size(); i++) {
					if (studs.get(i).isSelected) {
						realSize++;

					}
				}
				this.num = (this.num + realSize);
			}
			students.put(String.valueOf(classid), studs);
			Clazz clazz = null;
			// The positions are the ones itemClick sent to the picker, pointing back into the same
			// child list.
			clazz = child.get(parentPosition).get(childPosition);
			if (clazz != null) {
				clazz.selectedNum = realSize;
				if (realSize == studs.size()) {
					clazz.isSelected = true;
				} else {
					clazz.isSelected = false;

				}
				this.tv_select_num.setText(String.valueOf(this.num));
				if (adapter != null) {

					adapter.notifyDataSetChanged();
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * In transcript mode a tap opens the class transcript; otherwise it opens the student picker
	 * with the session list as "students" and the caller's preselection as "sellist", and waits
	 * for a result.
	 */
	void itemClick(Intent data) {
		if (data != null) {
			int parentPosition = data.getIntExtra("parentPosition", -1);
			int childPosition = data.getIntExtra("childPosition", -1);
			List<List<Clazz>> childList = null;

			if (adapter != null) {
				childList = adapter.getChildData();
			}
			Clazz clazz = null;
			if (childList != null && childList.get(parentPosition) != null) {
				clazz = childList.get(parentPosition).get(childPosition);
			}
			if ("transcript".equals(flag)) {
				Intent intent = new Intent(ClazzHierarchyActivity.this, TranscriptActivity_.class);
				intent.putExtra("classid", clazz.id);
				intent.putExtra("instId", clazz.instId);
				intent.putExtra("classname", clazz.name);
				startActivity(intent);
			} else {
				Intent it = new Intent(ClazzHierarchyActivity.this,
						StudentForIndentificationActivity_.class);
				it.putExtra("flag", "class");
				it.putExtra("parentPosition", parentPosition);
				it.putExtra("childPosition", childPosition);
				it.putExtra("classid", clazz.id);
				it.putExtra("title", clazz.name);

				List<Student> allselStus = students.get(String.valueOf(clazz.id));
				if (allselStus != null && allselStus.size() != 0) {
					it.putExtra("students", (Serializable) allselStus);
				}

				if (map != null && map.size() != 0) {
					List<Student> selstudes = map.get(String.valueOf(clazz.id));
					if (selstudes != null && selstudes.size() != 0) {
						it.putExtra("sellist", (Serializable) selstudes);
					}
				}
				startActivityForResult(it, GET_STUDENT_REQUEST_CODE);
			}

		}

	}

	private ICommonCache cache = new ICommonCache() {

		@Override
		public void showProgress(boolean refreshing) {

			initProgress(refreshing);
		}

		// Clears both lists first so that a later call, for example fresh data after cached data,
		// replaces the tree instead of appending to it.
		@Override
		public void refreshUi(String results, boolean isfromCache, String resultMd5) {
			if (child != null && child.size() != 0) {
				child.clear();
			}
			if (parent != null && parent.size() != 0) {
				parent.clear();
			}
			// These four type/flag pairs return one Grade wrapper; addMessenger keeps its grades
			// in data/children and the others in list/classList. Any other pair returns a bare
			// Grade array with clazzs.
			if ("classlist".equals(type) && "addhomework".equals(flag)
					|| "classstudent".equals(type) && "transcript".equals(flag) || "classlist".equals(type)
					&& "addclassbehavior".equals(flag) || "classlist".equals(type) && "addMessenger".equals(flag)) {
				Grade grade = JsonUtils.fromJson(results, new TypeToken<Grade>() {
				});
				if ("addMessenger".equals(flag)) {
					if (grade == null || grade.data == null || grade.data.length == 0) {
						util.toast("暂时没有数据", -1);
					} else {
						for (int i = 0; i < grade.data.length; i++) {
							parent.add(grade.data[i]);
							// A grade without classes adds an empty class list, so parent and
							// child line up by index.
							if (grade.data[i].children != null) {
								child.add(grade.data[i].children);
							} else {
								child.add(new ArrayList<Clazz>());
							}
						}
						// Selection flags are applied before the adapter is built so the first
						// drawing already shows them.
						setOldData();
						setAdapter();
					}

				} else {
					if (grade == null || grade.list == null || grade.list.length == 0) {
						util.toast("暂时没有数据", -1);
					} else {
						for (int i = 0; i < grade.list.length; i++) {
							parent.add(grade.list[i]);
							if (grade.list[i].classList != null) {
								child.add(grade.list[i].classList);
							} else {
								child.add(new ArrayList<Clazz>());
							}
						}
						setOldData();
						setAdapter();
					}
				}

			} else {
				// A grade whose clazzs is null gets an empty list, keeping parent and child
				// aligned by index.
				Grade[] grades = JsonUtils.fromJson(results, new TypeToken<Grade[]>() {
				});
				if (grades == null || grades.length == 0) {
					util.toast("暂时没有数据", -1);
				} else {

					for (int i = 0; i < grades.length; i++) {
						parent.add(grades[i]);
						if (grades[i].clazzs != null) {
							child.add(grades[i].clazzs);
						} else {
							child.add(new ArrayList<Clazz>());
						}
					}
					setOldData();
					setAdapter();
				}
			}
		}

		@Override
		public String readListData(String resultMd5) {
			app.initService(studentService);
			if (app.getUserConfig() != null) {
				studentService.setHeader("user", app.getUserConfig().user);
				studentService.setHeader("session", myPrefs.session().get());
			}
			// The four dedicated requests also send app-version and the previous ResultMD5 header.
			if ("classstudent".equals(type) && "transcript".equals(flag)) {
				if (app.getUserConfig() != null) {
					studentService.setHeader("app-version", "1.0");
					studentService.setHeader("ResultMD5", resultMd5);
				}

				return studentService.getClasses(Integer.parseInt(myPrefs.schoolid().get())).getBody();
			} else if ("classlist".equals(type) && "addhomework".equals(flag)) {

				if (app.getUserConfig() != null) {
					studentService.setHeader("app-version", "1.0");
					studentService.setHeader("ResultMD5", resultMd5);
				}

				return studentService.getClazzsByCourse(
						Integer.parseInt(app.getUserConfig().user), Integer.parseInt(myPrefs.schoolid().get()),
						courseId).getBody();
			} else if ("classlist".equals(type) && "addclassbehavior".equals(flag)) {

				if (app.getUserConfig() != null) {
					studentService.setHeader("app-version", "1.0");
					studentService.setHeader("ResultMD5", resultMd5);
				}

				return studentService.getClazzsForClassBehavior(
						Integer.parseInt(app.getUserConfig().user), Integer.parseInt(myPrefs.schoolid().get()))
						.getBody();
			} else if ("classlist".equals(type) && "addMessenger".equals(flag)) {

				if (app.getUserConfig() != null) {
					studentService.setHeader("app-version", "1.0");
					studentService.setHeader("ResultMD5", resultMd5);
				}

				return studentService.getClassTree(
						Integer.parseInt(app.getUserConfig().user), Integer.parseInt(myPrefs.schoolid().get()), 0)
						.getBody();
			} else {

				// Fallback form query; addrule is 0 for classstudent and 1 for classlist and is
				// left out for any other type.
				MultiValueMap<String, String> params_ = new LinkedMultiValueMap<String, String>();
				params_.add("keyword", "");
				params_.add("hasdorm", "0");
				if (type != null && "classstudent".equals(type)) {
					params_.add("addrule", "0");
				} else if (type != null && "classlist".equals(type)) {
					params_.add("addrule", "1");
				}
				params_.add("querytype", "2");
				return studentService.getHierarchyForString(params_).getBody();
			}
		}

		@Override
		public void getNetDataErr(int e) {
			if (e == 601) {
				showNetBreakView();
				util.toast("网络未打开", -1);
			} else if (e == 602) {
				util.toast("网络未打开", -1);
			} else {
				showNetBreakView();
				util.toast("请求数据出错", -1);
			}

		}

		@Override
		public String getCachedKey() {
			return ClazzHierarchyActivity.class.getName() + myPrefs.userid().get() + type + "_" + flag + "_"
					+ courseId + "_" + "List";
		}
	};

	private CommonCacheHelper cacheHelper;

	private CommonCacheHelper cacheHelperForStudent;
	private Map<String, List<Student>> map;

	/**
	 * Loads every student of classId; refreshUi wraps the array in a list, empty when parsing
	 * yields null, and passes it to setClassStudent with the stored positions.
	 */
	private ICommonCache cacheForStudent = new ICommonCache() {

		@Override
		public void showProgress(boolean refreshing) {

			initProgress(refreshing);
		}

		@Override
		public void refreshUi(String results, boolean isfromCache, String resultMd5) {
			Student[] response = JsonUtils.fromJson(results, new TypeToken<Student[]>() {
			});
			List<Student> studentList = new ArrayList<Student>();
			if (response != null) {
				for (int i = 0; i < response.length; i++) {
					studentList.add(response[i]);
				}
			}
			setClassStudent(classId, parentPosition, childPosition, studentList);
		}

		@Override
		public String readListData(String resultMd5) {
			app.initService(studentService);
			if (app.getUserConfig() != null) {
				studentService.setHeader("user", app.getUserConfig().user);
				studentService.setHeader("session", myPrefs.session().get());
			}
			MultiValueMap<String, String> params_ = new LinkedMultiValueMap<String, String>();
			params_.add("clazz", String.valueOf(classId));
			params_.add("hasdorm", "0");
			return studentService.queryAllStudentWithString(params_).getBody();
		}

		@Override
		public void getNetDataErr(int e) {
			if (e == 601) {
				showNetBreakView();
				util.toast("网络未打开", -1);
			} else if (e == 602) {
				util.toast("网络未打开", -1);
			} else {
				showNetBreakView();
				util.toast("请求数据出错", -1);
			}

		}

		@Override
		public String getCachedKey() {
			// Student cache entries are kept per user and class id.
			return ClazzHierarchyActivity.class.getName() + myPrefs.userid().get() + "_" + classId + "_"
					+ "List";
		}
	};

	/**
	 * Looks up the platform's status_bar_height dimension and returns 0 when the resource is not
	 * found.
	 */
	public int getStatusBarHeight() {
		int result = 0;
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	/**
	 * A new adapter is built on each load; the expand listener marks the group's click status as 1
	 * before expanding it, and collapsing needs no extra step.
	 */
	private void setAdapter() {
		statusBarHeight = getStatusBarHeight();
		adapter = new ClazzHierarchyExpandableAdapter(child, parent, this, explistview, statusBarHeight, type,
				flag);

		explistview.setAdapter(adapter);

		explistview.setExpandGroupListener(new PinnedHeaderExpandableListView.ExpandGroupListener() {

			@Override
			public void expandGroup(int groupPosition) {
				if (explistview != null) {
					explistview.getExpandAdapter().setGroupClickStatus(groupPosition, 1);
					explistview.expandGroup(groupPosition);
				}

			}

			@Override
			public void closeGroup(int groupPosition) {

			}
		});
	}

	/**
	 * Restores the caller's earlier choice onto freshly loaded data. In classstudent mode each
	 * class gets the size of its preselected list, and it is checked only when that size equals
	 * total (12 of 30 gives selectedNum 12, unchecked); num and its label change only when map is
	 * non-empty.
	 */
	private void setOldData() {

		if ("classstudent".equals(type)) {
			int num = 0;
			if (map != null && map.size() != 0) {
				for (int i = 0; i < child.size(); i++) {
					List<Clazz> clas = child.get(i);
					if (clas == null) {
						continue;
					}
					for (int j = 0; j < clas.size(); j++) {
						Clazz c = clas.get(j);
						List<Student> studs = map.get(String.valueOf(c.id));
						if (studs == null || studs.size() == 0) {
							c.selectedNum = 0;
							c.isSelected = false;
							continue;
						} else {
							num = num + studs.size();
							c.selectedNum = studs.size();
							if (c.total == studs.size()) {
								c.isSelected = true;
							}

						}
					}
				}
				tv_select_num.setText(String.valueOf(num));
				this.num = num;
			}

		} else if ("classlist".equals(type)) {
			int num = 0;
			int selNum = 0;
			if (claList != null && claList.size() != 0) {
				for (int i = 0; i < child.size(); i++) {
					List<Clazz> clas = child.get(i);
					if (clas == null) {
						continue;
					}
					int parnumSel = 0;
					for (int j = 0; j < clas.size(); j++) {
						Clazz c = clas.get(j);

						if (claList != null && claList.size() != 0) {
							for (int h = 0; h < claList.size(); h++) {
								if (claList.get(h) == null) {
									continue;
								} else {

									if (claList.get(h).id == c.id) {

										c.isSelected = true;
										parnumSel++;
									} else {
										continue;
									}
								}
							}

						}

					}
					if (child.get(i).size() == parnumSel && parent.get(i) != null) {
						parent.get(i).isSelected = true;
					}

					selNum = selNum + parnumSel;
					num += child.get(i).size();
				}
				if (num == 0 || selNum != num) {
					select.setImageResource(R.drawable.weixuan_round);
					isSelectAll = false;
				} else {
					select.setImageResource(R.drawable.xuanzhong_round);
					isSelectAll = true;
				}
				tv_select_num.setText(String.valueOf(selNum));
			}
		}
	}

	/**
	 * Keeps at most one group open: expandFlag is -1 when none is open, tapping the open group
	 * closes it, and tapping another closes the old one first. Returning true stops the list's own
	 * toggle.
	 */
	class GroupClickListener implements ExpandableListView.OnGroupClickListener {
		@Override
		public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
			if (expandFlag == -1) {
				// 展开被选的group
				explistview.expandGroup(groupPosition);
				// 设置被选中的group置于顶端
				explistview.setSelectedGroup(groupPosition);
				expandFlag = groupPosition;
			} else if (expandFlag == groupPosition) {

				explistview.collapseGroup(expandFlag);
				expandFlag = -1;
			} else {
				explistview.collapseGroup(expandFlag);
				// 展开被选的group
				explistview.expandGroup(groupPosition);
				// 设置被选中的group置于顶端
				explistview.setSelectedGroup(groupPosition);
				expandFlag = groupPosition;
			}
			return true;
		}

	}

	private int expandFlag = -1;

	/**
	 * Recounts checked classes straight from the adapter's flags, then updates the count label and
	 * the select-all icon; all checked with at least one class turns select-all on.
	 */
	void selectStudentChangedWithList(Intent it) {
		List<List<Clazz>> childList = null;
		if (adapter != null) {
			childList = adapter.getChildData();
		}
		int total = 0;
		int selectedNum = 0;
		for (int i = 0; i < childList.size(); i++) {
			if (childList.get(i) == null || childList.get(i).size() == 0) {
				continue;
			}
			for (int j = 0; j < childList.get(i).size(); j++) {
				if (childList.get(i).get(j).isSelected) {
					selectedNum++;

				}
			}
			total += childList.get(i).size();
		}
		tv_select_num.setText(String.valueOf(selectedNum));
		if (total == 0 || selectedNum != total) {
			select.setImageResource(R.drawable.weixuan_round);
			isSelectAll = false;
		} else {
			select.setImageResource(R.drawable.xuanzhong_round);
			isSelectAll = true;
		}
		if (adapter != null) {

			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Handles a class checkbox in student mode. The preselected entry is cleared; a checked class
	 * takes its held students or starts a fetch, and an unchecked class removes its selectedNum
	 * from num and unflags its held students.
	 */
	void selectStudentChanged(Intent it) {
		if (it != null) {
			String id = it.getStringExtra("id");
			int parentPosition = it.getIntExtra("parentPosition", -1);
			int childPosition = it.getIntExtra("childPosition", -1);
			List<List<Clazz>> childList = null;

			if (adapter != null) {
				childList = adapter.getChildData();
			}

			Clazz clazz = null;
			if (childList != null && childList.get(parentPosition) != null) {
				clazz = childList.get(parentPosition).get(childPosition);
			}
			if (clazz != null) {

				map.put(String.valueOf(clazz.id), new ArrayList<Student>());
				// The "id" extra is parsed as an int here and also used directly as the students
				// key.
				this.classId = Integer.parseInt(id);
				this.parentPosition = parentPosition;
				this.childPosition = childPosition;
				List<Student> studs = students.get(String.valueOf(id));
				if (clazz.isSelected) {

					if (studs == null || studs.size() == 0) {
						cacheHelperForStudent.run(0);
					} else {
						setClassStudent(classId, parentPosition, childPosition, studs);
					}
				} else {
					num = num - clazz.selectedNum;
					clazz.selectedNum = 0;
					if (studs != null && studs.size() != 0) {
						for (int i = 0; i < studs.size(); i++) {
							studs.get(i).isSelected = false;
						}
						students.put(id, studs);
					}
					this.tv_select_num.setText(String.valueOf(num));
					if (adapter != null) {

						adapter.notifyDataSetChanged();
					}
				}

			}

		}
	}

	/**
	 * Swaps the class's previous selected count for its full roster. num 5, an old list with 3
	 * selected and total 20 give 5 - 3 + 20 = 22, and every student in the new list is flagged
	 * selected.
	 */
	private void setClassStudent(int id, int parentPosition, int childPosition, List<Student> studentList) {
		List<Student> oldList = this.students.get(String.valueOf(id));
		if (oldList != null && oldList.size() != 0) {
			int num = 0;
			for (int i = 0; i < oldList.size(); i++) {
				if (oldList.get(i).isSelected) {
					num++;
				}
			}
			this.num = (this.num - num);
		}
		for (int i = 0; i < studentList.size(); i++) {
			studentList.get(i).isSelected = true;
		}

		Clazz clazz = null;
		if (this.child != null && this.child.get(parentPosition) != null) {
			clazz = this.child.get(parentPosition).get(childPosition);
		}
		// The added count is clazz.total from the tree, not the size of the fetched list.
		this.num += clazz.total;
		clazz.selectedNum = clazz.total;

		this.students.put(String.valueOf(id), studentList);
		this.tv_select_num.setText(String.valueOf(this.num));
		if (this.adapter != null) {

			this.adapter.notifyDataSetChanged();
		}
	}

	void initProgress(boolean refreshing) {
		if (refreshing) {
			rl_progress_tm.setVisibility(View.VISIBLE);
		} else {
			rl_progress_tm.setVisibility(View.GONE);
		}

	}

	@Click
	void save() {
		if ("classstudent".equals(type)) {
			if ("transcript".equals(flag)) {
				Intent intent = new Intent(this, SearchTranscriptActivity_.class);
				startActivity(intent);
				return;
			} else {
				List<Student> selstudes = new ArrayList<Student>();
				for (String key : students.keySet()) {
					List<Student> stus = students.get(key);
					if (stus == null || stus.size() == 0) {
						continue;
					} else {
						for (int i = 0; i < stus.size(); i++) {
							if (stus.get(i).isSelected) {
								selstudes.add(stus.get(i));
							}
						}
					}

				}

				for (String key : map.keySet()) {
					List<Student> stus2 = map.get(key);
					if (stus2 == null || stus2.size() == 0) {
						continue;
					} else {
						for (int j = 0; j < stus2.size(); j++) {
							if (stus2.get(j).isSelected) {
								selstudes.add(stus2.get(j));
							}
						}
					}

				}

				Intent intent = new Intent();
				if (selstudes.size() == 0) {
					util.toast("请至少选择一个学生", -1);
					return;
				}
				intent.putExtra("studs", (Serializable) selstudes);
				setResult(104, intent);
			}

		} else if ("classlist".equals(type)) {
			// Class mode collects the checked classes from the adapter.
			List<List<Clazz>> childList = null;
			if (adapter != null) {
				childList = adapter.getChildData();
			}
			ArrayList<Clazz> classes = new ArrayList<Clazz>();

			if (childList != null) {
				for (int i = 0; i < childList.size(); i++) {
					if (childList.get(i) == null || childList.get(i).size() == 0) {
						continue;
					}
					for (int j = 0; j < childList.get(i).size(); j++) {
						if (childList.get(i).get(j).isSelected) {
							classes.add(childList.get(i).get(j));
						}
					}
				}

			}

			// Preselected classes that appear nowhere in this tree are appended unchanged, so a
			// class id 9 absent from every grade is still returned; addMessenger skips this step.
			if (!"addMessenger".equals(flag) && childList != null && claList != null && claList.size() != 0) {
				for (int j = 0; j < claList.size(); j++) {
					boolean isChangeState = false;

					out: for (int i = 0; i < childList.size(); i++) {

						if (childList.get(i) == null || childList.get(i).size() == 0) {
							continue;
						}
						for (int k = 0; k < childList.get(i).size(); k++) {
							if (childList.get(i).get(k).id == claList.get(j).id) {
								isChangeState = true;
								break out;
							}
						}
					}
					if (!isChangeState) {
						classes.add(claList.get(j));
					}

				}

			}

			Intent intent = new Intent();
			// An empty choice leaves the page open with a toast instead of returning code 106.
			if (classes.size() == 0) {
				util.toast("请至少选择一个班级", -1);
				return;
			}
			intent.putExtra("classes", classes);
			setResult(106, intent);
		}

		finish();
	}

	/**
	 * For the two identification source types it broadcasts the close action for the
	 * identification screen before finishing; cancel and iv_back do the same.
	 */
	void closePage() {
		if ("type_class_student".equals(source_type) || "type_class".equals(source_type)) {
			Intent intent = new Intent("cc.cybenia.edu.zksc.activity."
					+ "IndentificationActivity.closeIndentificationActivity");
			sendBroadcast(intent);
		}
		finish();
	}

	@Click
	void cancel() {
		if ("type_class_student".equals(source_type) || "type_class".equals(source_type)) {
			Intent intent = new Intent("cc.cybenia.edu.zksc.activity."
					+ "IndentificationActivity.closeIndentificationActivity");
			sendBroadcast(intent);
		}
		finish();
	}

	@Click
	void iv_back() {
		if ("type_class_student".equals(source_type) || "type_class".equals(source_type)) {
			Intent intent = new Intent("cc.cybenia.edu.zksc.activity."
					+ "IndentificationActivity.closeIndentificationActivity");
			sendBroadcast(intent);
		}
		finish();
	}

	/**
	 * Sends the back key through closePage so the close broadcast also happens on hardware back.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			closePage();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Both hooks run the runnable directly on the calling thread.
	 */
	@Override
	public void runInBackgroundThread(Runnable runnable) {
		runnable.run();
	}

	@Override
	public void runInUIThread(Runnable runnable) {
		runnable.run();
	}

	/**
	 * Replaces the list and progress overlay with the no-data view after a failed load.
	 */
	void showNetBreakView() {
		explistview.setVisibility(View.GONE);
		rl_progress_tm.setVisibility(View.GONE);
		rl_nodata.setVisibility(View.VISIBLE);
	}

}
