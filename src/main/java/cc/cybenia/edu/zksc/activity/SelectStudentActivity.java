/*
 * Lets the user pick students, grouped under either classes or dorms, from a pinned-header
 * expandable list, and hands the choice back to the calling screen. init reads the earlier
 * selection from the intent and starts reqList. reqList shows the group list cached in ACache,
 * then refreshes it from the server, and each load goes through sendChildRequest into initView to
 * build the adapter. A group's students are fetched lazily on expand, select-all or search by
 * reqStudentByClassList or reqStudentByDormList, which show cached data first. The parent and
 * child lists are index-aligned and shared across the UI and background threads, and save walks
 * both to build the result.
 */
package cc.cybenia.edu.zksc.activity;

import android.content.Intent;
import android.graphics.Color;
import android.nfc.NfcAdapter;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cybenia.android.cache.ACache;
import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zksc.common.MyApplication;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.Data;
import cc.cybenia.edu.zksc.entity.Student;
import cc.cybenia.edu.zksc.entity.Team;
import cc.cybenia.edu.zksc.http.StudentService;

import com.umeng.analytics.MobclickAgent;
import com.cybenia.sc.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.rest.RestService;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

public class SelectStudentActivity extends BaseActivity {

	/**
	 * Name reported to the analytics page start/end calls, which are paired across onResume and
	 * onPause.
	 */
	private final String mPageName = "SelectStudentActivity";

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

	@ViewById
	PinnedHeaderExpandableListView explistview;
	@ViewById
	EditText et_search;
	@ViewById
	ImageView iv_back, iv_right_button;
	@ViewById
	TextView tv_back_name, tv_title_name, tv_msg_tip, cancel, save;
	@ViewById
	RelativeLayout rl_nodata, rl_progress_tm, background;

	/**
	 * Runs once the views are injected. It configures the title bar, with back and right icons
	 * hidden and cancel and save shown, before any data loads.
	 */
	@AfterViews
	void init() {

		tv_msg_tip.setText("搜索");

		iv_back.setVisibility(View.GONE);
		cancel.setVisibility(View.VISIBLE);

		tv_title_name.setText("添加学生");
		iv_right_button.setVisibility(View.GONE);
		save.setVisibility(View.VISIBLE);
		save.setText("完成");

		// Per-user key. Example: user id "42" gives
		// "cc.cybenia.edu.zksc.activity.SelectStudentActivity42_List". The field is static, so
		// every instance shares it.
		KEY_TYPE = this.getClass().getName() + myPrefs.userid().get()
				+ "_List";

		// The earlier selection arrives as parallel delimited strings, where index k of every
		// array describes the same student. Names are split on spaces and the other strings on
		// commas, e.g. "3,5" becomes {"3","5"}.
		Intent intent = getIntent();
		String studentIds = intent.getStringExtra("studentIds");
		String clazzIds = intent.getStringExtra("clazzIds");
		String studentNames = intent.getStringExtra("studentNames");
		String isStays = intent.getStringExtra("isStays");
		String dormIds = intent.getStringExtra("dormIds");
		// These replace the field defaults with the caller's selected groups and its accumulated
		// student list, which setParentAndChildData later rebuilds.
		selected_parent = (List<Data>) intent
				.getSerializableExtra("selected_parent");
		arrayListAll = (ArrayList<Student>) intent
				.getSerializableExtra("arrayListAll");

		studentIdsStrings = string2Strings(studentIds, ",");
		clazzIdsStrings = string2Strings(clazzIds, ",");
		studentNamesStrings = string2Strings(studentNames, " ");
		isStaysStrings = string2Strings(isStays, ",");
		dormIdsStrings = string2Strings(dormIds, ",");

		// Only the search IME action is handled and consumed. rawKey is set before the request, so
		// getStus can drop replies to older keywords.
		et_search
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {

						if (actionId == EditorInfo.IME_ACTION_SEARCH) {

							String original = et_search.getText().toString();
							String search = original.trim();

							rawKey = search;

							util.hideSoftInput(SelectStudentActivity.this);

							// Searching waits until groups exist. The background overlay shows
							// while the box is empty, and whitespace-only input sends no request.
							if (parent != null && parent.size() != 0) {
								if ("".equals(original)
										|| original.length() == 0) {
									background.setVisibility(View.VISIBLE);
								} else {
									background.setVisibility(View.GONE);
								}

								if (search.length() != 0) {
									getStus(search);
								}
							}

							return true;
						}

						return false;
					}
				});

		// Caps the query at 50 characters. Calling setText re-enters onTextChanged, but the text
		// then has exactly 50 characters, so the cut stops there.
		et_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String t = s.toString();
				if (t != null && t.length() > 50) {
					util.toast("只能输入50个字符~", -1);
					et_search.setText(t.substring(0, 50));
					et_search.setSelection(50);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// Runs on a background thread. The group list and the adapter arrive later through the
		// UI-thread methods.
		reqList();
	}

	/**
	 * Parallel arrays of the caller's selection. They start empty but become null when the
	 * matching extra is absent, so users check for null.
	 */
	private String[] studentIdsStrings = {};
	private String[] clazzIdsStrings = {};
	private String[] studentNamesStrings = {};
	private String[] isStaysStrings = {};
	private String[] dormIdsStrings = {};

	/**
	 * Gives null for null input, and a single-element array when the token is absent, e.g. ""
	 * gives {""}. String.split also drops trailing empties, so "1,2," gives {"1","2"}.
	 */
	private String[] string2Strings(String str, String token) {
		String[] ret = null;
		if (str != null) {
			if (str.contains(token)) {
				ret = str.split(token);
			} else {
				ret = new String[] { str };
			}
		}

		return ret;
	}

	/**
	 * Posted to the main thread. The list stays visible in both branches, and only the progress
	 * overlay is toggled.
	 */
	@UiThread
	void initTmProgress(boolean show) {
		if (show) {
			rl_progress_tm.setVisibility(View.VISIBLE);
			explistview.setVisibility(View.VISIBLE);
		} else {
			rl_progress_tm.setVisibility(View.GONE);
			explistview.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Keyword search on the server, with user and session headers added when a user config exists.
	 * A failure shows a toast and ends the call. Results are applied only if the keyword still
	 * equals rawKey, so a newer search or NFC scan wins over a slow reply.
	 */
	@Background
	void getStus(String search) {
		Student students[];
		try {
			app.initService(services);

			if (app.getUserConfig() != null) {
				services.setHeader("user", app.getUserConfig().user);
				services.setHeader("session", myPrefs.session().get());
			}
			MultiValueMap<String, String> mvm = new LinkedMultiValueMap<String, String>();
			mvm.add("keyword", search);
			mvm.add("addrule", "0");
			ResponseEntity<Student[]> re = services.queryStudent(mvm);
			students = re.getBody();

		} catch (Exception e) {
			e.printStackTrace();
			util.toast("网络异常，请稍后重试", -1);
			return;
		}

		if (students != null && search.equals(rawKey)) {
			smoothToPosition(students);
		}
	}

	/**
	 * An empty result means the user may not act on any match. Otherwise the results are walked in
	 * order, and the loop stops at the first student whose class (flag "1") or dorm (flag "0") id
	 * equals a group id. If that group's students are loaded it jumps to them at once. If not, it
	 * loads them in mode 2, which jumps after the load. With flag "-1" nothing matches, and the
	 * child index c stays -1 until it is resolved by student id.
	 */
	void smoothToPosition(Student[] students) {

		if (students.length == 0) {
			util.toast("无权操作该学生信息~", -1);
			return;
		}

		int p = -1;
		int c = -1;

		for (int i = 0; i < students.length; i++) {

			if ("1".equals(flag)) {

				if (students[i].clazz != null && students[i].clazz.id != null) {

					String id = students[i].clazz.id;

					for (int j = 0; j < parent.size(); j++) {
						if (id.equals(parent.get(j).id)) {

							p = j;

							List<Student> cstudents = child
									.get(j);

							if (cstudents != null && cstudents.size() != 0) {

								// 找到相同的定位方法
								getChildIndexAndSmooth(j, c, students[i].id);

							} else {

								// 请求班级下学生的列表数据
								reqStudentByClassList(id, j, 2, false,
										students[i].id);

							}

							break;
						}
					}

					if (p != -1) {
						break;
					}

				}

			} else if ("0".equals(flag)) {

				if (students[i].dorm != null) {

					// Group ids are strings, so the numeric dorm id is concatenated with "" to
					// compare, e.g. 12 becomes "12".
					String id = students[i].dorm.id + "";

					if (id != null) {
						for (int j = 0; j < parent.size(); j++) {
							if (id.equals(parent.get(j).id)) {

								p = j;

								List<Student> cstudents = child
										.get(j);

								if (cstudents != null && cstudents.size() != 0) {

									// 找到相同的定位方法
									getChildIndexAndSmooth(j, c, students[i].id);

								} else {

									// 请求宿舍下学生的列表数据
									reqStudentByDormList(id, j, 2, false,
											students[i].id);

								}

								break;
							}
						}

						if (p != -1) {
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * Re-applies the caller's selection marks to one group after its list has been refreshed.
	 */
	void setChildStatus(int p) {
		setStudentStatus(p);
	}

	// 按传入的已选学生id标记该组学生的选中状态
	private void setStudentStatus(int p) {

		// Only groups with a nonzero selectTotal carry selections from the caller, so other groups
		// are left untouched. Marks are only set here, never cleared.
		Data pd = parent.get(p);

		if (pd == null || pd.selectTotal == 0) {
			return;
		}

		List<Student> cdata = child.get(p);

		if (cdata == null || cdata.size() == 0) {
			return;
		}

		if (studentIdsStrings == null) {
			return;
		}

		for (int j = 0; j < cdata.size(); j++) {
			int studentId = cdata.get(j).id;

			for (int k = 0; k < studentIdsStrings.length; k++) {

				// Each stored id is parsed to compare with the int student id. A non-numeric entry
				// throws NumberFormatException.
				if (studentId == Integer.parseInt(studentIdsStrings[k])) {
					child.get(p).get(j).isSelected = true;

					break;
				}
			}
		}
	}

	/**
	 * expandFlag holds the one group opened by GroupClickListener, or -1 when none is open. parent
	 * is index-aligned with child. flag is "1" for classes, "0" for dorms and "-1" when the
	 * grouping is unknown. rawKey is the latest search keyword.
	 */
	private int expandFlag = -1;
	private PinnedHeaderExpandableAdapter adapter;
	private Data[] datas;
	private List<Data> parent = new ArrayList<Data>();
	private int statusBarHeight;
	private String flag = "-1";
	private String rawKey;
	@App
	MyApplication app;
	@Pref
	MyPrefs_ myPrefs;

	/**
	 * The student id overrides the childPosition passed in, resolving the row within the group.
	 * Selection marks are applied first so the highlighted row shows its chosen state. Every group
	 * is then collapsed and its click status reset before the target is expanded.
	 */
	@UiThread
	void getChildIndexAndSmooth(int groupPosition, int childPosition,
			int studentId) {

		setStudentStatus(groupPosition);

		if (groupPosition == -1) {
			return;
		}

		if (studentId != 0 && child.get(groupPosition) != null) {
			for (int j = 0; j < child.get(groupPosition).size(); j++) {

				if (child.get(groupPosition).get(j) != null) {

					if (studentId == child.get(groupPosition).get(j).id) {
						childPosition = j;
						break;
					}
				}
			}
		}

		if (groupPosition == -1 || childPosition == -1) {
			return;
		}

		for (int i = 0; i < parent.size(); i++) {
			explistview.collapseGroup(i);
			adapter.setGroupClickStatus(i, 0);
		}

		adapter.setGroupClickStatus(groupPosition, 1);
		explistview.expandGroup(groupPosition);

		adapter.setSearchColor(groupPosition, childPosition);
		adapter.notifyDataSetChanged();

		// With every other group collapsed, each earlier group takes one row. In group 2, child 3
		// therefore sits at 2 + 3 + 1 = 6: headers at 0 and 1, the target header at 2, and
		// children from 3.
		explistview.smoothScrollToPositionFromTop(groupPosition + childPosition
				+ 1, 0);
	}

	/**
	 * Static ACache keys shared by all instances. KEY_TYPE stores the last grouping returned for
	 * the user. KEY_LIST stores the group array per user and flag, e.g. user "42" with flag "1"
	 * gives "...SelectStudentActivity421_List".
	 */
	public static String KEY_LIST;
	public static String KEY_TYPE;

	/**
	 * The values the flag field takes. The "1" and "0" literals compared elsewhere are these same
	 * values.
	 */
	public static final String FLAG_DORM = "0";// 代表住校生
	public static final String FLAG_CLASS = "1";

	/**
	 * Click handler that runs on a background thread. Loaded groups give their selected students.
	 * Unloaded groups that still show a selection give back the caller's earlier entries, so a
	 * selection survives without fetching that group.
	 */
	@Click
	@Background
	void save() {

		util.hideSoftInput(this);

		StringBuilder etAllName = new StringBuilder();
		StringBuilder clazzIds = new StringBuilder();
		StringBuilder dormIds = new StringBuilder();
		StringBuilder studentIds = new StringBuilder();
		StringBuilder parentIds = new StringBuilder();
		StringBuilder isStays = new StringBuilder();

		List<Student> chooses = new ArrayList<Student>();

		// A null adapter means initView has not run yet, so there is nothing to read.
		List<List<Student>> reChild = null;
		if (adapter != null) {
			reChild = adapter.getChildData();
		} else {
			util.toast("初始化数据中，请稍后再试", -1);
			return;
		}

		if (reChild != null) {

			outer: for (int i = 0; i < reChild.size(); i++) {

				if (reChild.get(i) != null && reChild.get(i).size() != 0) { // 定位到选中的学生

					List<Student> cdata = reChild.get(i);
					for (int j = 0; j < cdata.size(); j++) {

						Student student = cdata.get(j);
						if (student.isSelected) {
							chooses.add(student);
						}
					}

				} else {

					if (reChild.get(i) == null || reChild.get(i).size() != 0) {
						continue;
					}

					// An unloaded group with selectTotal 0 had nothing chosen, so there is nothing
					// to carry over.
					Data data = parent.get(i);
					if (data.selectTotal == 0) {
						continue;
					}

					String originId = data.id;

					// Matches the caller's entries by class id at index j, then reads the same j
					// from every parallel array, so those arrays must have equal lengths. A
					// missing dorm array is padded with "-1".
					if ("1".equals(flag)) {

						if (clazzIdsStrings != null) {

							for (int j = 0; j < clazzIdsStrings.length; j++) {

								String id = clazzIdsStrings[j];

								if (id.equals(originId)) {

									String studentId = studentIdsStrings[j];
									String studentName = studentNamesStrings[j];
									String isStay = isStaysStrings[j];

									etAllName.append(studentName + " ");
									clazzIds.append(id + ",");
									dormIds.append((dormIdsStrings != null ? dormIdsStrings[j]
											: "-1") + ",");
									studentIds
											.append(studentId + ",");
									isStays.append(isStay + ",");
								}
							}
							// Jumping to the next group skips the failure toast, which shows only
							// when the id array itself is null.
							continue outer;
						}
						util.toast("选择学生失败，请重试", -1);
					} else if ("0".equals(flag)) {

						if (dormIdsStrings != null) {

							for (int j = 0; j < dormIdsStrings.length; j++) {

								String dormId = dormIdsStrings[j];
								if (dormId.equals(originId)) {

									String studentId = studentIdsStrings[j];
									String studentName = studentNamesStrings[j];
									String isStay = isStaysStrings[j];
									String clazzId = clazzIdsStrings[j];

									etAllName.append(studentName + " ");
									clazzIds.append(clazzId + ",");
									dormIds.append(dormId + ",");
									studentIds
											.append(studentId + ",");
									isStays.append(isStay + ",");
								}
							}
							continue outer;
						}

						util.toast("选择学生失败，请重试", -1);
					}
				}
			}
		}

		// This local shadows the field and holds the adapter's view of the groups.
		List<Data> parent = null;
		if (adapter != null) {
			parent = adapter.getParentData();
		} else {
			util.toast("初始化数据中，请稍后再试", -1);
		}

		if (parent != null && reChild != null) {

			for (int i = 0; i < parent.size(); i++) {

				Data data = parent.get(i);

				// parentIds lists every group with at least one selected student.
				if (data.selectTotal != 0) {
					parentIds.append(data.id + ",");
				}

				// A group marked as fully selected must have every loaded student selected. For
				// example, 29 of 30 selected aborts with a toast and returns no result.
				if (data.isSelected) {

					List<Student> cs = reChild.get(i);

					int calc = 0;

					for (int j = 0; j < cs.size(); j++) {

						if (cs.get(j).isSelected) {
							calc++;
						}
					}

					if (calc != cs.size()) {
						util.toast("全选人数与实际人数不符，请检查", -1);
						return;
					}
				}
			}
		}

		// A student counts as a boarder ("1") only when the dorm exists and its id is nonzero.
		// These entries follow the carried-over ones in the same order as the loop below, so all
		// builders stay aligned by index.
		for (int i = 0; i < chooses.size(); i++) {
			if (chooses.get(i).dorm != null && chooses.get(i).dorm.id != 0) {
				isStays.append("1" + ",");
			} else {
				isStays.append("0" + ",");
			}
		}

		for (Student student : chooses) {
			etAllName.append(student.name + " ");
			clazzIds.append(student.clazz.id + ",");
			studentIds.append(student.id + ",");
			if (student.dorm != null) {
				dormIds.append(student.dorm.id + ",");
			} else {
				dormIds.append("-1" + ",");
			}
		}

		Intent intent = new Intent();
		ArrayList<Data> result = new ArrayList<Data>();

		// Reads the field, not the local copy above, when collecting groups that have a selection.
		for (int i = 0; i < this.parent.size(); i++) {
			if (this.parent.get(i).selectTotal != 0) {
				result.add(this.parent.get(i));
			}
		}

		// More than 200 groups with selections is rejected, and nothing is returned.
		if (result.size() > 200) {
			util.toast("所选学生不能跨越200个班级或宿舍，请分批操作",
					-1);
			return;
		}

		// 返回整个类的学生信息
		ArrayList<Student> student = adapter.getstudent();

		// The full accumulated student list is stored in ACache under a fixed key.
		ACache.get(this).put("ask_for_leave_select_student_ACache", student);

		intent.putExtra("parent", result);

		// Each builder ends with a separator, and the last character is removed before use. An
		// empty builder adds no extra, e.g. "3,5," becomes "3,5".
		if (isStays.toString().length() > 1) {
			isStays.deleteCharAt(isStays.toString().length() - 1);
			intent.putExtra("isStays", isStays.toString());
		}

		if (etAllName.toString().length() > 1) {
			etAllName.deleteCharAt(etAllName.toString().length() - 1);
			intent.putExtra("studentNames", etAllName.toString());
		}

		if (clazzIds.toString().length() > 1) {
			clazzIds.deleteCharAt(clazzIds.toString().length() - 1);
			intent.putExtra("clazzIds", clazzIds.toString());
		}

		if (studentIds.toString().length() > 1) {
			studentIds.deleteCharAt(studentIds.toString().length() - 1);
			intent.putExtra("studentIds", studentIds.toString());
		}

		if (parentIds.toString().length() > 1) {
			parentIds.deleteCharAt(parentIds.toString().length() - 1);
			intent.putExtra("parentids", parentIds.toString());
		}

		if (dormIds.toString().length() > 1) {
			dormIds.deleteCharAt(dormIds.toString().length() - 1);
			intent.putExtra("dormIds", dormIds.toString());
		}

		// Result code 15 lets the caller tell this screen's result apart.
		setResult(SELECT_STUDENT_RESULT_CODE, intent);
		finish();
	}

	public static final int SELECT_STUDENT_RESULT_CODE = 15;

	@RestService
	StudentService services;

	/**
	 * Finishes without setResult, so the caller gets a canceled result.
	 */
	@Click(R.id.cancel)
	void cancel() {
		finish();
	}

	/**
	 * Looks up the platform status bar dimension by name, giving 0 if it is not found. The adapter
	 * uses it to place the pinned header.
	 */
	public int getStatusBarHeight() {
		int result = 0;
		int resourceId = getResources().getIdentifier("status_bar_height",
				"dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	/**
	 * Called from sendChildRequest each time the group list loads, once from cache and once from
	 * the server, so the adapter is rebuilt each time. First it copies selectTotal and isSelected
	 * from the caller's groups onto loaded groups with the same id.
	 */
	@UiThread
	void initView() {

		if (parent != null && selected_parent != null && parent.size() != 0
				&& selected_parent.size() != 0) {

			for (int j = 0; j < selected_parent.size(); j++) {
				for (int i = 0; i < parent.size(); i++) {

					if (parent.get(i).id.equals(selected_parent.get(j).id)) {
						parent.get(i).selectTotal = selected_parent.get(j).selectTotal;
						parent.get(i).isSelected = selected_parent.get(j).isSelected;
					}
				}
			}
		} else if (selected_parent != null && selected_parent.size() != 0) {
			util.toast("回显数据失败", -1);
		}

		statusBarHeight = getStatusBarHeight();

		// 设置悬浮头部view的属性
		adapter = new PinnedHeaderExpandableAdapter(child, parent,
				SelectStudentActivity.this, explistview, statusBarHeight,
				flag, arrayListAll);
		// 设置全选与不全选的监听接口
		adapter.setSelectAllListener(new PinnedHeaderExpandableAdapter.SelectAllListener() {
			@Override
			public void selectAll(int groupPostion) {

				List<Student> cs = child.get(groupPostion);
				if (cs == null || cs.size() == 0) {
					String id = parent.get(groupPostion).id;
					// 请求学生数据
					if (id != null) {
						if (FLAG_CLASS.equals(flag)) {
							// 添加的是班级信息
							reqStudentByClassList(id, groupPostion, 1, true, -1);
						} else if (FLAG_DORM.equals(flag)) {
							// 添加的是宿舍信息
							reqStudentByDormList(id, groupPostion, 1, true, -1);
						}
					}
				} else {
					// 本地有数据就直接赋值
					setParentAndChildData(true, groupPostion);
				}

			}

			@Override
			public void notSelectAll(int groupPostion) {
				List<Student> cs = child.get(groupPostion);
				if (cs == null || cs.size() == 0) {
					String id = parent.get(groupPostion).id;
					// 请求学生数据
					if (id != null) {
						if (FLAG_CLASS.equals(flag)) {
							// 添加的是班级信息
							reqStudentByClassList(id, groupPostion, 1, false,
									-1);
						} else if (FLAG_DORM.equals(flag)) {
							// 添加的是宿舍信息
							reqStudentByDormList(id, groupPostion, 1, false, -1);
						}
					}
				} else {
					setParentAndChildData(false, groupPostion);
				}

			}
		});

		explistview.setAdapter(adapter);

		// Expanding an unloaded group fetches it in mode 0, which expands after the load. A loaded
		// group expands at once.
		explistview.setExpandGroupListener(new PinnedHeaderExpandableListView.ExpandGroupListener() {

			@Override
			public void expandGroup(int groupPostion) {
				List<Student> cs = child.get(groupPostion);
				if (cs == null || cs.size() == 0) {
					String id = parent.get(groupPostion).id;
					// 请求学生数据
					if (id != null) {
						if (FLAG_CLASS.equals(flag)) {
							// 添加的是班级信息
							reqStudentByClassList(id, groupPostion, 0, false,
									-1);

						} else if (FLAG_DORM.equals(flag)) {
							// 添加的是宿舍信息
							reqStudentByDormList(id, groupPostion, 0, false, -1);
						}
					}
				} else {
					if (explistview != null) {

						PinnedHeaderExpandableAdapter adapter = explistview
								.getExpandAdapter();

						adapter.setGroupClickStatus(groupPostion, 1);

						explistview.expandGroup(groupPostion);

					}
				}

			}

			@Override
			public void closeGroup(int groupPostion) {

			}
		});

		// Sets the save button state for the merged selection.
		selectStudentChanged();

	}

	/**
	 * Sets the group's flag and selectTotal to the full count or 0. It then rebuilds arrayListAll
	 * in a TreeMap keyed by id, which removes duplicates and sorts by id. For example, ids {7,3}
	 * with group {3,9} selected give {3,7,9}, and deselected give {7}.
	 */
	@UiThread
	void setParentAndChildData(boolean value, int groupPostion) {
		parent.get(groupPostion).isSelected = value;

		int studentTotal = child.get(groupPostion).size();

		if (value == true) {
			parent.get(groupPostion).selectTotal = studentTotal;
		} else {
			parent.get(groupPostion).selectTotal = 0;
		}

		Map<Integer, Student> maps = new TreeMap<Integer, Student>();

		for (int i = 0; i < arrayListAll.size(); i++) {
			maps.put(arrayListAll.get(i).id, arrayListAll.get(i));
		}

		for (int j = 0; j < studentTotal; j++) {
			child.get(groupPostion).get(j).isSelected = value;
			if (value) {
				// 添加
				if (maps.get(child.get(groupPostion).get(j).id) == null) {
					maps.put(child.get(groupPostion).get(j).id, child
							.get(groupPostion).get(j));
				}
			} else {
				// 删除
				if (maps.get(child.get(groupPostion).get(j).id) != null) {
					maps.remove((Integer) child.get(groupPostion).get(j).id);
				}
			}
		}

		arrayListAll.clear();
		arrayListAll = new ArrayList<Student>(maps.values());
		// The adapter gets the new list object, because the reference held in the field changed.
		adapter.setstudent(arrayListAll);

		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}

		selectStudentChanged();
	}

	/**
	 * Runs in two phases. First the cached groups are shown; then the server reply replaces them
	 * and rebuilds the view. The finally block hides the progress overlay in either case.
	 */
	@Background
	void reqList() {
		// 获取数据库中的类级宿舍列表------------------------------------------------------------
		if (child != null && child.size() != 0) {
			child.clear();
		}

		if (parent != null && parent.size() != 0) {
			parent.clear();
		}

		// KEY_TYPE was built in init, which runs before this method.
		flag = ACache.get(SelectStudentActivity.this).getAsString(KEY_TYPE);

		if (flag == null) {
			flag = "-1";
		}

		if (!"-1".equals(flag)) {

			KEY_LIST = this.getClass().getName() + myPrefs.userid().get()
					+ flag + "_List";

			datas = (Data[]) ACache.get(SelectStudentActivity.this).getAsObject(
					KEY_LIST);
		}

		// 如果有数据，就先显示数据
		if (datas != null && datas.length != 0) {
			for (int i = 0; i < datas.length; i++) {
				parent.add(datas[i]);
			}

			sendChildRequest();
		} else {

			initTmProgress(true);
		}
		// 获取数据库中的类级宿舍列表------------------------------------------------------------

		// 发一次班级宿舍的请求------------------------------------------------------------
		app.initService(services);

		if (app.getUserConfig() != null) {
			services.setHeader("user", app.getUserConfig().user);
			services.setHeader("session", myPrefs.session().get());
		}

		try {

			MultiValueMap<String, String> mvm = new LinkedMultiValueMap<String, String>();
			mvm.add("keyword", "");

			ResponseEntity<Team> b = services.queryClazzAndDorm(mvm);
			Team team = b.getBody();

			if ((team != null && team.classes != null)
					|| (team != null && team.dorms != null)) {

				// Classes win over dorms when both are non-empty, and the chosen grouping is saved
				// to the cache for the next visit.
				if (team.classes != null && team.classes.length != 0) {
					datas = team.classes;
					flag = FLAG_CLASS;
					ACache.get(SelectStudentActivity.this).put(KEY_TYPE,
							FLAG_CLASS);
				} else if (team.dorms != null && team.dorms.length != 0) {
					datas = team.dorms;
					flag = FLAG_DORM;
					ACache.get(SelectStudentActivity.this).put(KEY_TYPE,
							FLAG_DORM);
				}

				// If both arrays are empty, flag and datas keep their cached values, and the cache
				// is rewritten with them.
				KEY_LIST = this.getClass().getName() + myPrefs.userid().get()
						+ flag + "_List";

				// 选择班级或者宿舍后，更新数据库中的数据
				ACache.get(SelectStudentActivity.this).put(KEY_LIST, datas);
			}

			if (datas != null && datas.length != 0) {

				// Cleared first so the server groups replace the cached ones instead of being
				// added after them.
				parent.clear();
				for (int i = 0; i < datas.length; i++) {
					parent.add(datas[i]);
				}

				sendChildRequest();
			}

		} catch (Exception e) {
			e.printStackTrace();
			util.toast("网络异常，请稍后重试", -1);
		} finally {
			initTmProgress(false);
		}

	}

	/**
	 * Swaps the list for the no-data layout.
	 */
	@UiThread
	void showNetBreakView() {
		explistview.setVisibility(View.GONE);
		rl_nodata.setVisibility(View.VISIBLE);
	}

	/**
	 * Adds one empty student list per group, so later child.set calls by index line up with
	 * parent. It then builds the view.
	 */
	@UiThread
	void sendChildRequest() {

		child.clear();

		if (child == null || child.size() == 0) {
			for (int i = 0; i < parent.size(); i++) {
				List<Student> student = new ArrayList<Student>();
				child.add(student);
			}
		}

		initView();
	}

	/**
	 * selected_parent is the caller's selection. arrayListAll holds accumulated chosen students
	 * for the adapter. child is index-aligned with parent.
	 */
	private List<Data> selected_parent = new ArrayList<Data>();
	private ArrayList<Student> arrayListAll = new ArrayList<Student>();
	private List<List<Student>> child = new ArrayList<List<Student>>();

	/**
	 * Sums selectTotal across the adapter's groups. A total of zero greys out save and makes it
	 * unclickable.
	 */
	@UiThread
	void selectStudentChanged() {

		List<Data> reParent = null;
		if (adapter != null) {
			reParent = adapter.getParentData();
		}

		// 统计已选学生数
		int totals = 0;
		if (reParent != null && reParent.size() != 0) {
			for (int i = 0; i < reParent.size(); i++) {
				Data data = reParent.get(i);
				totals += data.selectTotal;
			}
		}

		if (totals <= 0) {
			save.setTextColor(Color.parseColor("#a3a3a3"));
			save.setClickable(false);
		} else {
			save.setTextColor(getResources().getColor(R.color.titletypeface));
			save.setClickable(true);
		}
	}

	/**
	 * The int flag parameter shadows the field and picks the follow-up: 0 expands, 1 applies
	 * select-all or none using value, and 2 locates studentId. The cache key uses the field flag,
	 * e.g. user "42", flag "1" and class "7" give "...SelectStudentActivity421_7_List".
	 */
	@Background
	void reqStudentByClassList(String id, int groupPostion, int flag,
			boolean value, int studentId) {

		// 先取缓存的班级学生名单，再发请求更新
		String key = this.getClass().getName() + myPrefs.userid().get()
				+ SelectStudentActivity.this.flag + "_" + id
				+ "_List";

		Student[] students = (Student[]) ACache.get(
				SelectStudentActivity.this).getAsObject(key);

		List<Student> list = new ArrayList<Student>();

		if (students != null) {
			for (int i = 0; i < students.length; i++) {
				list.add(students[i]);
			}
		}

		// 如果有数据，就先显示数据
		boolean isSmooth = false;

		if (list.size() != 0) {

			// The cached list is shown first, so the screen responds before the request returns.
			child.set(groupPostion, list);

			if (flag == 0) {
				explist(groupPostion);
			} else if (flag == 1) {
				setParentAndChildData(value, groupPostion);
			} else if (flag == 2) {
				isSmooth = true;
				getChildIndexAndSmooth(groupPostion, -1, studentId);
			}
		} else {

			initTmProgress(true);
		}

		try {

			app.initService(services);

			if (app.getUserConfig() != null) {
				services.setHeader("user", app.getUserConfig().user);
				services.setHeader("session", myPrefs.session().get());
			}

			MultiValueMap<String, String> mvm = new LinkedMultiValueMap<String, String>();
			mvm.add("clazz", id);
			mvm.add("hasdorm", "0");

			ResponseEntity<Student[]> re = services.queryAllStudent(mvm);

			Student[] students_b = re.getBody();
			if (students_b != null) {
				ACache.get(SelectStudentActivity.this).put(key, students_b);
			}

			if (students_b != null) {
				// A new list: the cached one may already be shown by the UI thread.
				list = new ArrayList<Student>();
				for (int i = 0; i < students_b.length; i++) {
					list.add(students_b[i]);
				}
			}

			// If the body is null, the cached list is set again.
			child.set(groupPostion, list);

			if (flag == 0) {
				explist(groupPostion);
			} else if (flag == 1) {
				setParentAndChildData(value, groupPostion);
			} else if (flag == 2) {
				// When mode 2 already jumped using cached data, a refresh only re-marks the
				// selection instead of scrolling again.
				if (isSmooth) {
					setChildStatus(groupPostion);
				} else {
					getChildIndexAndSmooth(groupPostion, -1, studentId);
				}
			}
		} catch (Exception e) {
			// Errors here are only printed, so the cached view stays as it was.
			e.printStackTrace();
		} finally {
			initTmProgress(false);
		}

	}

	/**
	 * Counts each name in a map and flags every student whose name occurs more than once. For
	 * example, A, B, A gives true, false, true. The array is changed in place and returned.
	 */
	private Student[] getRepeat(Student[] students) {

		Map<String, Integer> repeat = new HashMap<String, Integer>();

		for (int i = 0; i < students.length; i++) {

			if (repeat.keySet().contains(students[i].name)) {
				repeat.put(students[i].name, new Integer(
						repeat.get(students[i].name) + 1));
			} else {
				repeat.put(students[i].name, new Integer(1));
			}
		}

		for (int i = 0; i < students.length; i++) {
			if (repeat.get(students[i].name) > 1) {
				students[i].repeat = true;// 存在同名
			} else {
				students[i].repeat = false;
			}
		}
		return students;
	}

	/**
	 * Marks the caller's selections, then expands the group with click status 1 through the list
	 * view's adapter.
	 */
	@UiThread
	void explist(int p) {
		setStudentStatus(p);

		if (explistview != null) {

			PinnedHeaderExpandableAdapter adapter = explistview
					.getExpandAdapter();

			adapter.setGroupClickStatus(p, 1);

			explistview.expandGroup(p);

		}
	}

	/**
	 * The dorm version of reqStudentByClassList: same modes, cache key pattern and
	 * cache-then-server order, but it queries by dormid.
	 */
	@Background
	void reqStudentByDormList(String id, int groupPostion, int flag,
			boolean value, int studentId) {

		List<Student> list = new ArrayList<Student>();

		String key = this.getClass().getName() + myPrefs.userid().get()
				+ SelectStudentActivity.this.flag + "_" + id + "_List";

		Student[] students = (Student[]) ACache.get(
				SelectStudentActivity.this).getAsObject(key);
		if (students != null) {
			for (int i = 0; i < students.length; i++) {
				list.add(students[i]);
			}
		}

		// 如果有数据，就先显示数据
		boolean isSmooth = false;

		if (list.size() != 0) {

			child.set(groupPostion, list);

			if (flag == 0) {
				explist(groupPostion);
			} else if (flag == 1) {
				setParentAndChildData(value, groupPostion);
			} else if (flag == 2) {
				isSmooth = true;
				getChildIndexAndSmooth(groupPostion, -1, studentId);
			}
		} else {
			initTmProgress(true);
		}

		try {

			app.initService(services);

			if (app.getUserConfig() != null) {
				services.setHeader("user", app.getUserConfig().user);
				services.setHeader("session", myPrefs.session().get());
			}

			MultiValueMap<String, String> mvm = new LinkedMultiValueMap<String, String>();
			mvm.add("dormid", id);

			ResponseEntity<Student[]> re = services.queryStudentByDorm(mvm);

			Student[] students_b = re.getBody();

			if (students_b != null) {
				ACache.get(SelectStudentActivity.this).put(key, students_b);
			}

			if (students_b != null) {
				// A new list: the cached one may already be shown by the UI thread.
				list = new ArrayList<Student>();
				for (int j = 0; j < students_b.length; j++) {
					list.add(students_b[j]);
				}
			}

			child.set(groupPostion, list);

			if (flag == 0) {
				explist(groupPostion);
			} else if (flag == 1) {
				setParentAndChildData(value, groupPostion);
			} else if (flag == 2) {
				if (isSmooth) {
					setChildStatus(groupPostion);
				} else {
					getChildIndexAndSmooth(groupPostion, -1, studentId);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			initTmProgress(false);
		}

	}

	/**
	 * Keeps at most one group open. Clicking the open group closes it, and clicking another swaps
	 * to it. It returns true so the default expand handling is skipped.
	 */
	class GroupClickListener implements ExpandableListView.OnGroupClickListener {

		@Override
		public boolean onGroupClick(ExpandableListView parent, View v,
				int groupPosition, long id) {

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

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// The NFC tag id bytes become hex, which is parsed as base 16 and turned into a decimal
		// string. Null bytes or more than 16 hex digits make parseLong throw
		// NumberFormatException, which is caught and shown as a toast.
		byte[] arrayOfBytes = intent
				.getByteArrayExtra(NfcAdapter.EXTRA_ID);
		String code = bytesToHexString(arrayOfBytes);

		try {
			long l = Long.parseLong(code, 16);
			code = String.valueOf(l);

			setCode(code);

		} catch (NumberFormatException e) {
			util.toast("无法识别信息！", -1);
			e.printStackTrace();
		}

	}

	/**
	 * Each byte is written low nibble then high, and the whole string is then reversed, so the
	 * bytes are read in reverse order. For example, {0x12,0x34} gives "2143", reversed "3412",
	 * which later parses to 13330. Null or empty input gives null.
	 */
	private String bytesToHexString(byte[] arrayOfByte) {
		StringBuilder localStringBuilder = new StringBuilder();
		if ((arrayOfByte == null) || (arrayOfByte.length <= 0))
			return null;

		char[] arrayOfChar = new char[2];
		for (int i = 0; i < arrayOfByte.length; ++i) {
			arrayOfChar[1] = Character.forDigit((arrayOfByte[i] >>> 4) & 0xF,
					16);
			arrayOfChar[0] = Character.forDigit(arrayOfByte[i] & 0xF, 16);
			localStringBuilder.append(arrayOfChar);
		}

		localStringBuilder.reverse();

		return localStringBuilder.toString();
	}

	@Bean
	AndroidUtil util;

	/**
	 * Puts the scanned code in the search box and sets rawKey so the reply is accepted. It then
	 * searches as if the user had typed the code.
	 */
	@UiThread
	public void setCode(String code) {

		if (TextUtils.isEmpty(code)) {
			util.toast("无法识别信息！", -1);
		} else {

			if (code.length() == 0) {
				util.toast("无法识别信息！", -1);
				return;
			}

			et_search.setText(code);

			rawKey = code;

			getStus(code);

		}
	}
}
