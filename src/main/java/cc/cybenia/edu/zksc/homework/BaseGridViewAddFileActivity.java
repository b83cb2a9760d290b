/*
 * Keeps a grid of up to FILECOUNT attachments in files, uploads each one as soon as it is added,
 * and shows its status in the cells. A pick from the add menu passes a permission check,
 * onSuccess, the picker or recorder, and onActivityResult or stopRecord, then reaches addFile,
 * which returns an index. The @Background upload methods write the server URL or a failure status
 * back by that index through the refreshData overloads on the main thread. Holder cells talk back
 * to the activity with package-limited broadcasts carrying a position and the activity's hashCode,
 * which reUpload and removeFile handle. Pictures are compressed, uploaded and then sent for image
 * review, while voice, video and other files are uploaded once and tagged in their URL.
 */
package cc.cybenia.edu.zksc.homework;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.android.util.PictureUtil;
import cc.cybenia.android.util.SdCardUtil;
import cc.cybenia.edu.zksc.activity.BaseActivity;
import cc.cybenia.edu.zksc.common.MyApplication;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.dragview.DragAdapterInterface;
import cc.cybenia.edu.zksc.dragview.DragGridView;
import cc.cybenia.edu.zksc.entity.File;
import cc.cybenia.edu.zksc.entity.Result;
import cc.cybenia.edu.zksc.http.UpLoadSevice;
import cc.cybenia.edu.zksc.utils.Downloader;
import cc.cybenia.edu.zksc.utils.OpenFileUtil;

import com.bumptech.glide.Glide;
import com.cybenia.sc.R;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.loader.GlideImageLoader;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.zhy.autolayout.utils.AutoUtils;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.Receiver;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.rest.RestService;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.springframework.core.io.FileSystemResource;
import org.springframework.util.LinkedMultiValueMap;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

// 添加页面（作业、通知、班级圈……）的附件九宫格父类：选图片、录音、视频、文件，逐个后台上传，显示进度、失败重传、违规和删除
@EActivity
public class BaseGridViewAddFileActivity extends BaseActivity implements AndroidUtil.PermissionListener {
	/**
	 * Actions sent by Holder; the receivers check the activity extra, so only the owning screen
	 * acts. ACTION_LARGE is only built into an intent that is passed straight to largePic.
	 */
	public static final String ACTION_REUPLOAD = "cc.cybenia.edu.zksc.homework.BaseGridViewAddFileActivity.reupload";
	public static final String ACTION_REMOVE = "cc.cybenia.edu.zksc.homework.BaseGridViewAddFileActivity.remove";
	public static final String ACTION_LARGE = "cc.cybenia.edu.zksc.homework.BaseGridViewAddFileActivity.large";
	// 文件类型，与子类解析服务器地址的约定一致：图片 / 语音（?time=秒数）/ 文件（?type=file）/ 视频（?type=video）
	public static final int TYPE_PIC = 0, TYPE_VOICE = 1, TYPE_FILE = 2, TYPE_VIDEO = 3;
	// 上传状态：0 完成，1 上传中，2 失败（可重传），3 违规图片
	public static final int UPLOAD_DONE = 0, UPLOADING = 1, UPLOAD_FAILED = 2, UPLOAD_VIOLATION = 3;

	/**
	 * Request codes for startActivityForResult; onActivityResult tells the four pickers apart by
	 * these.
	 */
	protected static final int REQUEST_ALBUM = 1001;
	protected static final int REQUEST_CAMERA = 6987;
	protected static final int REQUEST_FILE = 1005;
	protected static final int REQUEST_VIDEO = 1006;
	/**
	 * Permission codes; onRequestPermissionsResult forwards only the range 131 to 135 to util, so
	 * these five have to stay contiguous.
	 */
	protected final int PERMISSION_CAMERA = 131, PERMISSION_ALBUM = 132, PERMISSION_RECORD = 133, PERMISSION_FILE = 134, PERMISSION_VIDEO = 135;
	/**
	 * getVolumn stops the recording once the elapsed whole seconds reach this.
	 */
	private static final int MAX_RECORD_SECONDS = 60;

	/**
	 * Taken from the runtime class, so subclasses log under their own name.
	 */
	protected final String TAG = getClass().getSimpleName();

	@Pref
	protected MyPrefs_ prefs;
	@App
	protected MyApplication app;
	@Bean
	protected static AndroidUtil util;
	@Bean
	protected PictureUtil pictureUtil;
	@RestService
	protected UpLoadSevice upLoadSevice;
	@ViewById
	protected DragGridView gv_file;
	@ViewById
	protected RelativeLayout rl_background;// PopupWindow的Parent

	protected ArrayList<File> files;// 九宫格的数据，最后一个url为"add"的是添加按钮
	protected FileAdapter adapter;
	/**
	 * addFile, removeFile and onSuccess read this at call time, so a subclass can set it before
	 * the grid is used.
	 */
	protected int FILECOUNT = 9;// 最多文件数
	/**
	 * The index order (picture, record, video, file) does not match the TYPE_ constants; setPop
	 * bounds-checks each index, so a shorter array just hides the missing options.
	 */
	protected boolean[] types = {true, true, false, false};// 允许的类型：图片、录音、视频、文件
	protected String imageType = "0";// 图片审核的业务类型
	protected String uploadPicKey = "homework_file";// 上传图片用的key
	protected ArrayList<ImageItem> images;// 相册选中的图片，由progressPics加入九宫格
	protected int selectPicCount = -1;// 相册可选张数，-1时按九宫格剩余个数
	protected boolean isChangeFile = false;// 附件有没有改动过
	protected boolean isLetter = false;// 文件用信件的key上传
	protected boolean isCourier = false;// 文件走快递（信件记录）的上传接口
	protected PopupWindow pop;
	protected PopupWindow popupWindow;// 选择附件类型的弹窗

	/**
	 * Non-null exactly while a recording runs; stopRecord nulls it first, which also ends the
	 * getVolumn loop.
	 */
	private MediaRecorder recorder;
	private MediaPlayer player;
	private String recordPath;
	private long recordStart;
	private int recordSeconds;
	private int volume;
	private ImageView iv_record;
	private TextView tv_record_time;
	/**
	 * Passed from getImage on a background thread to showPic on the main thread.
	 */
	private Bitmap largeBitmap;
	/**
	 * Recorded length in whole seconds per local voice file, filled by stopRecord and read by
	 * uploadRecord for the URL's time parameter.
	 */
	private final Map<String, Integer> recordTimes = new HashMap<String, Integer>();

	/**
	 * 相册选择器的设置，选择张数在打开时按剩余个数再设
	 */
	protected void initPicker() {
		// Global picker singleton; onSuccess replaces the select limit set here before the album
		// opens.
		ImagePicker imagePicker = ImagePicker.getInstance();
		imagePicker.setImageLoader(new GlideImageLoader());
		imagePicker.setMultiMode(true);
		imagePicker.setShowCamera(false);
		imagePicker.setCrop(false);
		imagePicker.setSaveRectangle(false);
		imagePicker.setSelectLimit(FILECOUNT);
	}

	public void runInBackgroundThread(Runnable runnable) {
		// Runs the task on the calling thread; nothing here switches threads.
		runnable.run();
	}

	public void runInUIThread(Runnable runnable) {
		runnable.run();
	}

	/**
	 * 用files建九宫格
	 * @param numColumns 列数
	 * @param columnWidth 每列宽度（设计稿像素）
	 */
	protected void initGrid(int numColumns, int columnWidth) {
		// Only creates an empty list; nothing here inserts an add cell, so one appears only if
		// files already ends with an entry whose url is "add".
		if (files == null) {
			files = new ArrayList<File>();
		}
		gv_file.setNumColumns(numColumns);
		gv_file.setColumnWidth(AutoUtils.getPercentWidthSize(columnWidth));
		gv_file.setSelector(android.R.color.transparent);
		adapter = new FileAdapter();
		gv_file.setAdapter(adapter);
		gv_file.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The add cell is recognised by url "add"; voice cells play on tap, and every
				// other cell goes to largePic.
				File file = files.get(position);
				if ("add".equals(file.url)) {
					util.hideSoftInput(BaseGridViewAddFileActivity.this);
					// setPop runs 500 ms later on the main thread, after the keyboard hide
					// request.
					setPop();
				} else if (file.type == TYPE_VOICE) {
					((Holder) view).open(file);
				} else {
					largePic(new Intent(ACTION_LARGE).putExtra("position", position));
				}
			}
		});
		setSaveStatus();
	}

	/**
	 * 子类按内容和附件设置保存按钮能否点击
	 */
	protected void setSaveStatus() {
	}

	/**
	 * 关闭显示中的弹窗
	 * @return 有弹窗被关闭
	 */
	protected boolean closePop() {
		// Dismisses at most one popup per call, the add menu before the recorder or large-picture
		// popup, and reports whether it did.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			return true;
		}
		if (pop != null && pop.isShowing()) {
			pop.dismiss();
			return true;
		}
		return false;
	}

	// 九宫格里已选的文件数（不含添加按钮）
	private int fileCount() {
		int count = 0;
		for (File file : files) {
			if (!"add".equals(file.url)) {
				count++;
			}
		}
		return count;
	}

	/**
	 * 在添加按钮前加入一个待上传的本地文件，满了就去掉添加按钮
	 * @return 新文件的位置，已满时-1
	 */
	protected int addFile(String path, int type) {
		// Fails with a toast and -1 when there is no list or FILECOUNT real files already exist;
		// the add cell is not counted.
		if (files == null || fileCount() >= FILECOUNT) {
			util.toast("最多只能添加" + FILECOUNT + "个附件", -1);
			return -1;
		}
		File file = new File();
		file.localPath = path;
		file.name = new java.io.File(path).getName();
		file.type = type;
		// New entries start as uploading, so the cell shows progress until refreshData or
		// uploadFailed changes the status.
		file.isUpload = UPLOADING;
		// Inserts before a trailing add cell: with [a, b, add] the size is 3, so position becomes
		// 2 and the list becomes [a, b, new, add].
		int position = files.size();
		if (position > 0 && "add".equals(files.get(position - 1).url)) {
			position--;
		}
		files.add(position, file);
		// Reaching the limit drops the add cell: 8 files plus add become 9 files plus add, then
		// the add entry is removed, leaving 9 cells.
		if (fileCount() >= FILECOUNT && "add".equals(files.get(files.size() - 1).url)) {
			files.remove(files.size() - 1);
		}
		isChangeFile = true;
		adapter.notifyDataSetChanged();
		setSaveStatus();
		// The upload methods later pass this index to fileAt and refreshData to find the entry.
		return position;
	}

	/**
	 * 拍照得到的图片
	 */
	protected void selectPic(String path) {
		int position = addFile(path, TYPE_PIC);
		if (position != -1) {
			uploadPic(path, position);
		}
	}

	/**
	 * 相册选中的图片（images）逐个加入并上传
	 */
	@UiThread(delay = 100)
	protected void progressPics() {
		// images is set by onActivityResult and cleared at the end, so a repeated call finds null
		// and adds nothing.
		if (images == null) {
			return;
		}
		for (ImageItem item : images) {
			int position = addFile(item.path, TYPE_PIC);
			// Once the grid is full, the rest of the selection is dropped; addFile has already
			// shown the limit toast.
			if (position == -1) {
				break;
			}
			uploadPic(item.path, position);
		}
		images = null;
	}

	/**
	 * 选中的文件或视频加入并上传，图片按图片上传
	 */
	@UiThread
	protected void selectFile(String filepath) {
		// The extension decides the type, so a picture picked through the file chooser still goes
		// through compression and review.
		int type = fileType(filepath);
		int position = addFile(filepath, type);
		if (position == -1) {
			return;
		}
		if (type == TYPE_PIC) {
			uploadPic(filepath, position);
		} else {
			uploadFile(filepath, position);
		}
	}

	private static int fileType(String path) {
		// Lower-cased first, so "A.JPG" is a picture and "clip.MOV" a video; any other extension,
		// or none, counts as a file.
		String name = path.toLowerCase();
		if (name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".bmp") || name.endsWith(".gif")) {
			return TYPE_PIC;
		}
		if (name.endsWith(".mp4") || name.endsWith(".3gp") || name.endsWith(".avi") || name.endsWith(".mov") || name.endsWith(".mkv")) {
			return TYPE_VIDEO;
		}
		return TYPE_FILE;
	}

	/**
	 * 检查选中的文件能否上传（存在、不为空、不超过20M）
	 */
	@Background
	protected void examineFile(String filepath) {
		// Null, missing and zero-length paths all get the not-exists toast.
		java.io.File file = filepath == null ? null : new java.io.File(filepath);
		if (file == null || !file.exists() || file.length() == 0) {
			util.toast(null, R.string.upload_file_not_exists);
		} else if (file.length() > 20 * 1024 * 1024) {
			util.toast("文件不能超过20M", -1);
		} else {
			// selectFile is annotated @UiThread, so the grid change happens on the main thread.
			selectFile(filepath);
		}
	}

	@Background
	protected void uploadPic(String filepath, int position) {
		try {
			// 压缩失败时上传原图
			String path = pictureUtil.transImage(filepath, 1224, 1224, 70, 1024 * 1024);
			if (path == null || !new java.io.File(path).exists()) {
				path = filepath;
			}
			Result result = upload(path, uploadPicKey, 0);
			if (result != null && result.status == 1) {
				// Review gets the name of the original file, not of the compressed copy, and the
				// picture only counts as done once review passes.
				examineImage(position, result.url, new java.io.File(filepath).getName());
			} else {
				// A non-success result passes its reason on to the toast; an exception falls back
				// to the generic message with a null result.
				uploadFailed(position, result);
			}
		} catch (Exception e) {
			e.printStackTrace();
			uploadFailed(position, null);
		}
	}

	/**
	 * 审核上传后的图片，违规的标成3
	 */
	@Background
	protected void examineImage(int position, String url, String name) {
		try {
			LinkedMultiValueMap<String, Object> params = new LinkedMultiValueMap<String, Object>();
			params.add("businessType", imageType);
			params.add("imageName", name);
			params.add("imageUrl", url);
			// Status 1 means the picture passed; any other status, including a null body, marks it
			// as violating while its URL is still kept.
			Result result = upLoadSevice.examineImage(params).getBody();
			if (result != null && result.status == 1) {
				refreshData(position, url, name);
			} else {
				util.toast("图片违规，请删除", -1);
				// Goes to the int overload, so the name stays as it is and the status becomes
				// UPLOAD_VIOLATION.
				refreshData(position, url, UPLOAD_VIOLATION);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A failed review call marks the entry as failed, so a retry uploads the picture again
			// from localPath.
			uploadFailed(position, null);
		}
	}

	@Background
	protected void uploadRecord(String filepath, int position) {
		try {
			Result result = upload(filepath, "homework_voice", 0);
			if (result != null && result.status == 1) {
				Integer seconds = recordTimes.get(filepath);
				// The length is appended as a query, so 12 seconds gives url + "?time=12"; a path
				// with no stored time gets 1.
				refreshData(position, result.url + "?time=" + (seconds == null ? 1 : seconds));
			} else {
				uploadFailed(position, result);
			}
		} catch (Exception e) {
			e.printStackTrace();
			uploadFailed(position, null);
		}
	}

	@Background
	protected void uploadFile(String filepath, int position) {
		try {
			// isLetter picks the upload key and isCourier picks the endpoint, each independent of
			// the other.
			Result result = upload(filepath, isLetter ? "letter_file" : "homework_file", isCourier ? 2 : 1);
			if (result != null && result.status == 1) {
				// Video or file is worked out again from the extension, so the suffix matches what
				// selectFile decided.
				String suffix = fileType(filepath) == TYPE_VIDEO ? "?type=video" : "?type=file";
				refreshData(position, result.url + suffix, new java.io.File(filepath).getName());
			} else {
				uploadFailed(position, result);
			}
		} catch (Exception e) {
			e.printStackTrace();
			uploadFailed(position, null);
		}
	}

	// multipart上传一个本地文件，mode：0 图片和语音，1 文件，2 快递（信件记录）的文件
	private Result upload(String path, String key, int mode) {
		app.initService(upLoadSevice, 30000);
		LinkedMultiValueMap<String, Object> params = new LinkedMultiValueMap<String, Object>();
		params.add("file", new FileSystemResource(path));
		params.add("key", key);
		// The user and session headers are set again from prefs on every upload.
		upLoadSevice.setHeader("user", prefs.userid().get());
		upLoadSevice.setHeader("session", prefs.session().get());
		// Any mode other than 1 or 2 uses the plain uploadFile endpoint.
		if (mode == 2) {
			return upLoadSevice.uploadCourierFile(params).getBody();
		}
		return mode == 1 ? upLoadSevice.uploadSelectFile(params).getBody() : upLoadSevice.uploadFile(params).getBody();
	}

	private void uploadFailed(int position, Result result) {
		// Shows the server's reason when there is one and a generic message otherwise, then marks
		// the entry failed without touching its URL.
		util.toast(result != null && result.reason != null ? result.reason : "上传到服务器失败", -1);
		refreshData(position, null, UPLOAD_FAILED);
	}

	/**
	 * 上传完成（语音）
	 */
	@UiThread
	protected void refreshData(int position, String url) {
		// All three overloads go through fileAt, so a position that is out of range or holds the
		// add cell is ignored.
		File file = fileAt(position);
		if (file != null) {
			file.url = url;
			file.isUpload = UPLOAD_DONE;
			notifyFiles();
		}
	}

	/**
	 * 上传完成（图片、文件）
	 */
	@UiThread
	protected void refreshData(int position, String url, String name) {
		File file = fileAt(position);
		if (file != null) {
			file.url = url;
			file.name = name;
			file.isUpload = UPLOAD_DONE;
			notifyFiles();
		}
	}

	/**
	 * 改上传状态（失败、违规）
	 */
	@UiThread
	protected void refreshData(int position, String url, int status) {
		File file = fileAt(position);
		if (file != null) {
			// A null url keeps the old value; uploadFailed relies on this to set the failed status
			// without clearing anything.
			if (url != null) {
				file.url = url;
			}
			file.isUpload = status;
			notifyFiles();
		}
	}

	private File fileAt(int position) {
		// Returns null for no list, an index outside 0 to size - 1, or the add cell, so callers
		// can treat all three cases alike.
		if (files == null || position < 0 || position >= files.size() || "add".equals(files.get(position).url)) {
			return null;
		}
		return files.get(position);
	}

	private void notifyFiles() {
		// adapter stays null until initGrid runs; setSaveStatus is called either way.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		setSaveStatus();
	}

	/**
	 * 点了失败文件的重传
	 */
	@Receiver(actions = ACTION_REUPLOAD)
	protected void reUpload(Intent intent) {
		// Holder puts its context's hashCode in the activity extra, so this check drops broadcasts
		// meant for another live instance of the screen.
		if (intent.getIntExtra("activity", 0) != hashCode()) {
			return;
		}
		int position = intent.getIntExtra("position", -1);
		File file = fileAt(position);
		// Only entries with a localPath can be sent again; the add cell and out-of-range positions
		// are skipped too.
		if (file == null || file.localPath == null) {
			return;
		}
		// Progress shows at once, before the background upload starts.
		file.isUpload = UPLOADING;
		adapter.notifyDataSetChanged();
		if (file.type == TYPE_PIC) {
			uploadPic(file.localPath, position);
		} else if (file.type == TYPE_VOICE) {
			uploadRecord(file.localPath, position);
		} else {
			// Video and other files both go through uploadFile.
			uploadFile(file.localPath, position);
		}
	}

	/**
	 * 删除一个文件，少于FILECOUNT时补回添加按钮
	 */
	@Receiver(actions = ACTION_REMOVE)
	protected void removeFile(Intent intent) {
		if (intent.getIntExtra("activity", 0) != hashCode()) {
			return;
		}
		int position = intent.getIntExtra("position", -1);
		if (fileAt(position) == null) {
			return;
		}
		// fileAt above has already ruled out the add cell, so this call never removes the add
		// button.
		files.remove(position);
		// Adds the add cell back when the list is empty or ends with a real file; a full grid of 9
		// that loses one file gets it back as its last entry.
		if (files.size() == 0 || !"add".equals(files.get(files.size() - 1).url)) {
			File add = new File();
			add.url = "add";
			files.add(add);
		}
		isChangeFile = true;
		notifyFiles();
	}

	/**
	 * 看一个文件：图片放大显示，文件和视频用别的应用打开
	 */
	protected void largePic(Intent intent) {
		// A missing position defaults to 0.
		final File file = fileAt(intent.getIntExtra("position", 0));
		if (file == null) {
			return;
		}
		if (file.type != TYPE_PIC) {
			// A non-picture with a local copy on disk is opened directly.
			if (file.localPath != null && new java.io.File(file.localPath).exists()) {
				OpenFileUtil.openFileByPath(this, file.localPath);
			} else {
				// Otherwise the cell's Holder downloads and opens the file; getChildAt counts only
				// visible children, so a cell scrolled out of view gives null and nothing happens.
				View child = gv_file.getChildAt(intent.getIntExtra("position", 0) - gv_file.getFirstVisiblePosition());
				if (child instanceof Holder) {
					((Holder) child).open(file);
				}
			}
			return;
		}
		View view = View.inflate(this, R.layout.popupwindow_large_pic, null);
		ImageView largePicture = (ImageView) view.findViewById(R.id.largePicture);
		ImageView error = (ImageView) view.findViewById(R.id.error);
		ProgressBar pb = (ProgressBar) view.findViewById(R.id.pb);
		// Full-screen popup kept in pop; a tap anywhere on its view dismisses it.
		pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});
		pop.showAtLocation(rl_background, Gravity.CENTER, 0, 0);
		showPb(largePicture, error, pb);
		// Prefers the local file and falls back to the uploaded URL.
		getImage(file.localPath != null ? file.localPath : file.url, largePicture, error, pb);
	}

	/**
	 * 读出要放大的图片（本地路径或网址）
	 */
	@Background
	protected void getImage(String filepath, ImageView largePicture, ImageView error, ProgressBar pb) {
		Bitmap bitmap = null;
		try {
			// Remote images are decoded at full size; only local files are downsampled below.
			if (filepath != null && filepath.startsWith("http")) {
				InputStream in = new URL(filepath).openStream();
				try {
					bitmap = BitmapFactory.decodeStream(in);
				} finally {
					in.close();
				}
			} else if (filepath != null) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				// The first pass reads only the size, without allocating pixels.
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(filepath, options);
				int max = Math.max(util.getScreamWidth(), util.getScreamHeight());
				options.inSampleSize = 1;
				// Doubles inSampleSize until the longer side fits within twice the longer screen
				// side: on a 1080 × 1920 screen the limit is 3840, so an 8000 × 6000 photo goes
				// 8000, 4000, 2000 and ends at 4.
				while (max > 0 && Math.max(options.outWidth, options.outHeight) / options.inSampleSize > max * 2) {
					options.inSampleSize *= 2;
				}
				options.inJustDecodeBounds = false;
				bitmap = BitmapFactory.decodeFile(filepath, options);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Kept in a field because showPic reads it on the main thread; null leads to the error
		// view.
		largeBitmap = bitmap;
		if (bitmap != null) {
			showPic(largePicture, error, pb);
		} else {
			showErr(largePicture, error, pb);
		}
	}

	@UiThread
	protected void showPb(ImageView largePicture, ImageView error, ProgressBar pb) {
		largePicture.setVisibility(View.GONE);
		error.setVisibility(View.GONE);
		pb.setVisibility(View.VISIBLE);
	}

	@UiThread
	protected void showPic(ImageView largePicture, ImageView error, ProgressBar pb) {
		largePicture.setImageBitmap(largeBitmap);
		largePicture.setVisibility(View.VISIBLE);
		error.setVisibility(View.GONE);
		pb.setVisibility(View.GONE);
	}

	@UiThread
	protected void showErr(ImageView largePicture, ImageView error, ProgressBar pb) {
		largePicture.setVisibility(View.GONE);
		error.setVisibility(View.VISIBLE);
		pb.setVisibility(View.GONE);
	}

	/**
	 * 添加按钮的菜单，只列出types允许的类型
	 */
	@UiThread(delay = 500)
	protected void setPop() {
		// When pictures are the only allowed type, the camera-and-album menu is shown instead;
		// each index is bounds-checked.
		if (types.length > 0 && types[0] && !(types.length > 1 && types[1]) && !(types.length > 2 && types[2]) && !(types.length > 3 && types[3])) {
			showPop(true, true);
			return;
		}
		View view = View.inflate(this, R.layout.popupwindow_add_file, null);
		// Camera and album both follow types[0]; record, video and file follow indexes 1, 2 and 3.
		bindItem(view, R.id.tv_camera, types.length > 0 && types[0], PERMISSION_CAMERA);
		bindItem(view, R.id.tv_album, types.length > 0 && types[0], PERMISSION_ALBUM);
		bindItem(view, R.id.tv_record, types.length > 1 && types[1], PERMISSION_RECORD);
		bindItem(view, R.id.tv_video, types.length > 2 && types[2], PERMISSION_VIDEO);
		bindItem(view, R.id.tv_file, types.length > 3 && types[3], PERMISSION_FILE);
		// Cancel has action 0, which matches no permission branch, so it only closes the menu.
		bindItem(view, R.id.tv_cancel, true, 0);
		showMenu(view);
	}

	/**
	 * 只选图片的菜单
	 * @param camera 可以拍照
	 * @param album 可以从相册选
	 */
	protected void showPop(boolean camera, boolean album) {
		View view = View.inflate(this, R.layout.popupwindow_add_file, null);
		bindItem(view, R.id.tv_camera, camera, PERMISSION_CAMERA);
		bindItem(view, R.id.tv_album, album, PERMISSION_ALBUM);
		bindItem(view, R.id.tv_record, false, 0);
		bindItem(view, R.id.tv_video, false, 0);
		bindItem(view, R.id.tv_file, false, 0);
		bindItem(view, R.id.tv_cancel, true, 0);
		showMenu(view);
	}

	private void showMenu(View view) {
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// Anchored at the bottom of rl_background, which has to be bound before any menu opens.
		popupWindow.showAtLocation(rl_background, Gravity.BOTTOM, 0, 0);
	}

	private void bindItem(View menu, int id, boolean shown, final int action) {
		View item = menu.findViewById(id);
		item.setVisibility(shown ? View.VISIBLE : View.GONE);
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The menu closes before the permission check, whatever the check's outcome.
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
				if (action == PERMISSION_CAMERA) {
					util.checkPermission(BaseGridViewAddFileActivity.this, PERMISSION_CAMERA, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, BaseGridViewAddFileActivity.this);
				} else if (action == PERMISSION_ALBUM || action == PERMISSION_FILE || action == PERMISSION_VIDEO) {
					// Album, file and video need only read access to storage; the camera also asks
					// for write access.
					util.checkPermission(BaseGridViewAddFileActivity.this, action, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, BaseGridViewAddFileActivity.this);
				} else if (action == PERMISSION_RECORD) {
					util.checkPermission(BaseGridViewAddFileActivity.this, PERMISSION_RECORD, new String[]{Manifest.permission.RECORD_AUDIO}, BaseGridViewAddFileActivity.this);
				}
			}
		});
	}

	@Override
	public void onSuccess(String key) {
		// Keys are compared as runtime class name, underscore, request code, so this matches
		// whichever subclass is running; for example, a key ending in _131 starts the camera.
		String prefix = getClass().getName() + "_";
		if (key.equals(prefix + PERMISSION_CAMERA)) {
			pictureUtil.startCamera(this, REQUEST_CAMERA);
		} else if (key.equals(prefix + PERMISSION_ALBUM)) {
			// A positive selectPicCount wins; otherwise the remaining slots are used, so with
			// FILECOUNT 9 and 7 files the picker allows 2.
			int count = selectPicCount > 0 ? selectPicCount : FILECOUNT - fileCount();
			ImagePicker imagePicker = ImagePicker.getInstance();
			if (imagePicker.getImageLoader() == null) {
				imagePicker.setImageLoader(new GlideImageLoader());
			}
			imagePicker.setMultiMode(true);
			// The limit never drops below 1, even with no slot left.
			imagePicker.setSelectLimit(Math.max(count, 1));
			startActivityForResult(new Intent(this, ImageGridActivity.class), REQUEST_ALBUM);
		} else if (key.equals(prefix + PERMISSION_RECORD)) {
			showRecord();
		} else if (key.equals(prefix + PERMISSION_FILE)) {
			uplaodOtherFile();
		} else if (key.equals(prefix + PERMISSION_VIDEO)) {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("video/*");
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			startActivityForResult(Intent.createChooser(intent, "选择视频"), REQUEST_VIDEO);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// util sees only this class's five codes; super is called for every code.
		if (requestCode >= PERMISSION_CAMERA && requestCode <= PERMISSION_VIDEO) {
			util.handlePermissionsResult(requestCode, permissions, grantResults, this);
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * 打开文件选择
	 */
	@UiThread
	protected void uplaodOtherFile() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("*/*");
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		startActivityForResult(Intent.createChooser(intent, "选择文件"), REQUEST_FILE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The album reports success with ImagePicker.RESULT_CODE_ITEMS, not RESULT_OK.
		if (requestCode == REQUEST_ALBUM && resultCode == ImagePicker.RESULT_CODE_ITEMS && data != null) {
			images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
			if (images != null && images.size() != 0) {
				// progressPics runs 100 ms later on the main thread and reads images from the
				// field.
				progressPics();
			}
		} else if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK) {
			String path = pictureUtil.getCameraPicPath(resultCode, data);
			// A null or missing camera file stops here with a toast.
			if (path == null || !new java.io.File(path).exists()) {
				util.toast("照片保存失败", -1);
				return;
			}
			selectPic(path);
		} else if ((requestCode == REQUEST_FILE || requestCode == REQUEST_VIDEO) && resultCode == RESULT_OK && data != null && data.getData() != null) {
			final Uri uri = data.getData();
			// Copying from the content resolver runs on its own thread, so the main thread does
			// not block on the read.
			new Thread(new Runnable() {
				@Override
				public void run() {
					String path = copyToLocal(uri);
					if (path == null) {
						util.toast(null, R.string.upload_file_not_exists);
					} else {
						examineFile(path);
					}
				}
			}).start();
		}
	}

	// 选中的内容存成本地文件，上传要用文件路径
	private String copyToLocal(Uri uri) {
		// file URIs are used in place, without a copy.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String name = null;
		Cursor cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				name = cursor.getString(0);
			}
			cursor.close();
		}
		if (name == null) {
			// Without a display name, the copy is named file_ plus the current time in
			// milliseconds.
			name = "file_" + System.currentTimeMillis();
		}
		// Keeps only the last path segment, so a name containing slashes still ends up inside dir.
		name = new java.io.File(name).getName();
		java.io.File dir = new java.io.File(SdCardUtil.getExternalSdCardPath(this), "file");
		dir.mkdirs();
		// An existing file with the same name is overwritten.
		java.io.File target = new java.io.File(dir, name);
		try {
			InputStream in = getContentResolver().openInputStream(uri);
			// A null stream or any exception during the copy returns null, which the caller
			// reports as a missing file.
			if (in == null) {
				return null;
			}
			OutputStream out = null;
			try {
				out = new FileOutputStream(target);
				byte[] buf = new byte[4096];
				int len;
				while ((len = in.read(buf)) != -1) {
					out.write(buf, 0, len);
				}
			} finally {
				// Both streams are closed even when the copy fails partway.
				in.close();
				if (out != null) {
					out.close();
				}
			}
			return target.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 录音弹窗：点开始录音，再点停止，停止后加入九宫格并上传；最长60秒
	 */
	@UiThread(delay = 300)
	protected void showRecord() {
		View view = View.inflate(this, R.layout.popupwindow_record, null);
		iv_record = (ImageView) view.findViewById(R.id.iv_record);
		tv_record_time = (TextView) view.findViewById(R.id.tv_time);
		final TextView tv_record = (TextView) view.findViewById(R.id.tv_record);
		pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// 没点停止就关掉的录音不要
				if (recorder != null) {
					// After the stop button, recorder is already null, so the file that
					// stopRecord(true) kept is not deleted here.
					stopRecord(false);
				}
			}
		});
		tv_record.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// One button toggles: with no recorder it starts recording, otherwise it stops,
				// keeps the recording and closes the popup.
				if (recorder == null) {
					// The label changes only when recording really started.
					if (startRecord()) {
						tv_record.setText("停止");
					}
				} else {
					stopRecord(true);
					pop.dismiss();
				}
			}
		});
		view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});
		pop.showAtLocation(rl_background, Gravity.BOTTOM, 0, 0);
	}

	private boolean startRecord() {
		java.io.File dir = new java.io.File(SdCardUtil.getExternalSdCardPath(this), "voice");
		dir.mkdirs();
		// Each recording gets a new file named by the current time; getVolumn uses this path to
		// tell recordings apart.
		recordPath = new java.io.File(dir, "record_" + System.currentTimeMillis() + ".amr").getAbsolutePath();
		try {
			recorder = new MediaRecorder();
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(recordPath);
			recorder.prepare();
			recorder.start();
		} catch (Exception e) {
			e.printStackTrace();
			// A failed start releases the half-built recorder and resets the field, so the toggle
			// sees the idle state again.
			if (recorder != null) {
				recorder.release();
				recorder = null;
			}
			util.toast("录音失败，请检查录音权限", -1);
			return false;
		}
		// Timing starts after start() succeeds; stopRecord and getVolumn both measure from here.
		recordStart = System.currentTimeMillis();
		recordSeconds = 0;
		getVolumn(new String[]{recordPath});
		return true;
	}

	/**
	 * Can be reached from the popup, onDestroy and the 60-second stop; the null check makes any
	 * second call do nothing.
	 */
	private synchronized void stopRecord(boolean keep) {
		if (recorder == null) {
			return;
		}
		MediaRecorder r = recorder;
		// Cleared before stopping, so the getVolumn loop sees null and exits.
		recorder = null;
		try {
			r.stop();
		} catch (Exception e) {
			// stop() throws when nothing usable was recorded; that recording is then discarded.
			keep = false;
		}
		r.release();
		// Whole seconds by integer division: 999 ms gives 0 and counts as too short, while 1500 ms
		// gives 1.
		recordSeconds = (int) ((System.currentTimeMillis() - recordStart) / 1000);
		if (keep && recordSeconds < 1) {
			util.toast("录音时间太短", -1);
			keep = false;
		}
		if (!keep) {
			new java.io.File(recordPath).delete();
			return;
		}
		// Stored by path, so uploadRecord, including a later retry, can add the time to the URL.
		recordTimes.put(recordPath, recordSeconds);
		int position = addFile(recordPath, TYPE_VOICE);
		if (position != -1) {
			uploadRecord(recordPath, position);
		}
	}

	/**
	 * 录音时每100毫秒读一次音量和时长，到60秒自动停止
	 * @param sounds 正在录的文件
	 */
	@Background
	protected void getVolumn(String[] sounds) {
		while (true) {
			MediaRecorder r = recorder;
			// Ends when recording has stopped or a newer recording has changed recordPath, so an
			// old loop never drives a new recording.
			if (r == null || !sounds[0].equals(recordPath)) {
				return;
			}
			int seconds = (int) ((System.currentTimeMillis() - recordStart) / 1000);
			try {
				// Any failure while reading the amplitude counts as silence.
				volume = r.getMaxAmplitude();
			} catch (Exception e) {
				volume = 0;
			}
			setImageResource();
			// Shown as seconds followed by two apostrophes, e.g. 7''.
			setTime(tv_record_time, seconds + "''");
			// At 60 s the stop is posted to the main thread, and this loop ends without waiting
			// for it.
			if (seconds >= MAX_RECORD_SECONDS) {
				stopRecordOnUi();
				return;
			}
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	@UiThread
	void stopRecordOnUi() {
		// Keeps the recording; if the user already stopped it, stopRecord's null check makes this
		// do nothing, and the popup is still dismissed.
		stopRecord(true);
		if (pop != null) {
			pop.dismiss();
		}
	}

	/**
	 * 按音量显示录音图标（越响越亮）
	 */
	@UiThread
	protected void setImageResource() {
		if (iv_record != null) {
			iv_record.setImageResource(recorder != null ? R.drawable.voice_stop : R.drawable.voice_start);
			// Alpha runs from 80 to 255: volume 0 gives 80, 8000 gives 80 + 87 = 167, and 16000 or
			// more is capped at 255.
			iv_record.setImageAlpha(80 + Math.min(175, volume * 175 / 16000));
		}
	}

	@UiThread
	protected void setTime(TextView tv_time, String time) {
		// tv_record_time stays null until a record popup has been shown.
		if (tv_time != null) {
			tv_time.setText(time);
		}
	}

	/**
	 * 播放本地语音文件
	 */
	void play(String path) {
		try {
			if (player == null) {
				player = new MediaPlayer();
			}
			// One player is reused; reset drops any clip still playing before the new source
			// loads.
			player.reset();
			player.setDataSource(path);
			player.prepare();
			player.start();
		} catch (Exception e) {
			e.printStackTrace();
			util.toast("播放失败", -1);
		}
	}

	@Override
	public void onDestroy() {
		// A recording still running when the screen closes is stopped and its file deleted.
		if (recorder != null) {
			stopRecord(false);
		}
		if (player != null) {
			player.release();
			player = null;
		}
		super.onDestroy();
	}

	/**
	 * 九宫格适配器，数据就是files，长按可拖动排序（添加按钮不动）
	 */
	public class FileAdapter extends BaseAdapter implements DragAdapterInterface {

		public ArrayList<File> getData() {
			// Returns the live list rather than a copy, so changes made through it change the
			// grid.
			return files;
		}

		@Override
		public int getCount() {
			return files.size();
		}

		@Override
		public Object getItem(int position) {
			return files.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is the position, so it changes when items move.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Each cell is built with this activity as context, which send and opened rely on.
				convertView = BaseGridViewAddFileActivity_.Holder_.build(BaseGridViewAddFileActivity.this);
				// Scaling is applied once, when the cell is created; recycled cells are only
				// rebound by show.
				AutoUtils.auto(convertView);
			}
			((Holder) convertView).show(files.get(position), position);
			return convertView;
		}

		@Override
		public void reOrder(int startPosition, int endPostion) {
			// A drag is refused when either end is the add cell or out of range.
			if (fileAt(startPosition) == null || fileAt(endPostion) == null) {
				return;
			}
			// Remove, then insert: [a, b, c, add] moved from 0 to 2 becomes [b, c, a, add].
			File file = files.remove(startPosition);
			files.add(endPostion, file);
			isChangeFile = true;
			notifyDataSetChanged();
		}
	}

	/**
	 * 九宫格的一格：文件（图片、语音、文件、视频）和它的上传状态，或添加按钮
	 */
	@EViewGroup(R.layout.list_item_homeworkfile)
	public static class Holder extends RelativeLayout {
		@ViewById
		ImageView iv_pic;
		@ViewById
		ImageView iv_del;
		@ViewById
		ImageView reupload;
		@ViewById
		ImageView violation;
		@ViewById
		RelativeLayout rl_pic;
		@ViewById
		RelativeLayout rl_add;
		@ViewById
		RelativeLayout rl_file_background;
		@ViewById
		ProgressBar progress;
		@Bean
		AndroidUtil utils;
		@Bean
		Downloader downloader;

		public Holder(Context context) {
			super(context);
		}

		void show(File file, final int position) {
			// The add cell only swaps the two layers and returns, skipping the status views.
			if ("add".equals(file.url)) {
				rl_add.setVisibility(View.VISIBLE);
				rl_pic.setVisibility(View.GONE);
				return;
			}
			rl_add.setVisibility(View.GONE);
			rl_pic.setVisibility(View.VISIBLE);
			if (file.type == TYPE_PIC) {
				rl_file_background.setVisibility(View.GONE);
				// Loads the local file when present and the URL otherwise, with placeholder and
				// error images.
				Glide.with(getContext()).load(file.localPath != null ? file.localPath : file.url).placeholder(R.drawable.homework_default).error(R.drawable.homework_error).into(iv_pic);
			} else {
				rl_file_background.setVisibility(View.VISIBLE);
				// Clears any earlier Glide load on this recycled view, so a late picture cannot
				// replace the icon.
				Glide.with(getContext()).clear(iv_pic);
				iv_pic.setImageResource(file.type == TYPE_VOICE ? R.drawable.voice_start : R.drawable.homework);
			}
			// Uploading shows progress, failed shows reupload, violation shows its mark, and done
			// shows none of the three.
			progress.setVisibility(file.isUpload == UPLOADING ? View.VISIBLE : View.GONE);
			reupload.setVisibility(file.isUpload == UPLOAD_FAILED ? View.VISIBLE : View.GONE);
			violation.setVisibility(file.isUpload == UPLOAD_VIOLATION ? View.VISIBLE : View.GONE);
			// Listeners are set again on every show because a recycled cell may now stand for
			// another position.
			iv_del.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					send(ACTION_REMOVE, position);
				}
			});
			reupload.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					send(ACTION_REUPLOAD, position);
				}
			});
		}

		private void send(String action, int position) {
			Intent intent = new Intent(action);
			// Limited to this app's package; the activity extra lets the receivers ignore other
			// screens.
			intent.setPackage(getContext().getPackageName());
			intent.putExtra("position", position);
			intent.putExtra("activity", getContext().hashCode());
			getContext().sendBroadcast(intent);
		}

		/**
		 * 打开语音（播放）或文件：本地有就直接用，没有先下载
		 */
		void open(File file) {
			// The local copy is used when it exists; otherwise only http URLs are downloaded, and
			// anything else does nothing.
			if (file.localPath != null && new java.io.File(file.localPath).exists()) {
				opened(file, new java.io.File(file.localPath));
			} else if (file.url != null && file.url.startsWith("http")) {
				downLoadVoice(file);
			}
		}

		@Background
		void downLoadVoice(final File file) {
			// The query part, such as ?time= or ?type=, is cut off before downloading.
			downloader.download(file.url.split("[?]")[0], file.type == TYPE_VOICE ? "voice" : "file", new Downloader.Callback() {
				@Override
				public void afterFinish(java.io.File local) {
					// The local path is stored on the entry, so the next open skips the download.
					file.localPath = local.getAbsolutePath();
					// post runs the open on the view's UI thread.
					post(new Runnable() {
						@Override
						public void run() {
							opened(file, new java.io.File(file.localPath));
						}
					});
				}

				@Override
				public void afterFailed() {
					utils.toast("下载文件失败", -1);
				}
			});
		}

		private void opened(File file, java.io.File local) {
			// Voice plays inside the activity when the context is a BaseGridViewAddFileActivity;
			// everything else is opened with another app.
			if (file.type == TYPE_VOICE && getContext() instanceof BaseGridViewAddFileActivity) {
				((BaseGridViewAddFileActivity) getContext()).play(local.getAbsolutePath());
			} else {
				OpenFileUtil.openFileByPath(getContext(), local.getAbsolutePath());
			}
		}
	}
}
