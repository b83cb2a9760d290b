/*
 * Shows the signed-in user's feedback conversation as a chat list, and lets the user send text or
 * picture messages to the server. The list fbs feeds ChatAdapter, which picks one of three holder
 * views for each row. getListData fills fbs from the server on start. Each new message is first
 * appended locally with a negative id and flag 1, then sent in the background. A picture goes
 * through the permission check, the picker or camera, onActivityResult, uploadPic and then addMsg,
 * while text goes straight to addMsg; either path ends by setting flag 2 with the server id, or
 * flag 3 on failure. Long-pressing a row stores its message in longClickMsg and opens a dialog
 * whose callbacks delete or resend it.
 */
package cc.cybenia.edu.zksc.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.android.util.PictureUtil;
import cc.cybenia.edu.zksc.chat.MyDialog;
import cc.cybenia.edu.zksc.common.MyApplication;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.Feedback;
import cc.cybenia.edu.zksc.entity.Feedbacks;
import cc.cybenia.edu.zksc.entity.Result;
import cc.cybenia.edu.zksc.http.UpLoadSevice;
import cc.cybenia.edu.zksc.view.CircleImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.cybenia.sc.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.LongClick;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.androidannotations.rest.spring.annotations.RestService;
import org.springframework.core.io.FileSystemResource;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * Laid out from the activity_chat resource. Implements the dialog callbacks for the long-press
 * menu and the permission listener used by the picture menu.
 */
@EActivity(resName = "activity_chat")
public class FeedbackActivity extends BaseActivity implements MyDialog.IDialogOnclickInterface, AndroidUtil.PermissionListener {
	@ViewById
	TextView tv_title_name, send;

	@ViewById
	static ListView chatList;

	@ViewById
	EditText chatInput;

	@ViewById
	LinearLayout ll_chatlist_parent;

	@ViewById
	RelativeLayout rl_progress_tm;

	/**
	 * Static because the static initSendStatus reads the user portrait from this object's config.
	 */
	@App
	static MyApplication app;

	@Pref
	static MyPrefs_ myPrefs;

	/**
	 * REST client. Every request method calls app.initService on it first, and adds user and
	 * session headers only when a user config exists.
	 */
	@RestService
	UpLoadSevice service;

	@Bean
	AndroidUtil util;

	@Bean
	PictureUtil pictureUtil;

	/**
	 * Permission request codes handed to util.checkPermission. onRequestPermissionsResult forwards
	 * only these two codes, and onSuccess matches them as the class name plus '_' plus the code.
	 */
	private final int MY_PERMISSIONS_REQUEST_SELECT_PIC = 104;//选取照片权限结果
	private final int MY_PERMISSIONS_REQUEST_TAKE_PHOTO = 105;//拍照权限结果
	/**
	 * Activity request codes for the camera and the gallery, matched in onActivityResult.
	 */
	private final int PHOTO_REQUEST_TAKEPHOTO = 6987;//拍照
	private final int PHOTO_REQUEST_GALLERY = 6988;//从相册中选择
	private final int PHOTO_REQUEST_CUT = 6989;//结果
	/**
	 * Backing list of ChatAdapter in display order. Local messages are appended at the end and
	 * found again by id when a send finishes.
	 */
	private ArrayList<Feedback> fbs = new ArrayList<Feedback>();
	private File tempFile = null;//头像文件
	private PopupWindow pop_uploadpic;
	/**
	 * Static because the static holder classes create and show this dialog, while the activity's
	 * callbacks dismiss it.
	 */
	private static MyDialog myDialog;
	private static ChatAdapter adapter;

	/**
	 * This is set by whichever holder was long-pressed last, and read by the dialog callbacks.
	 */
	private static Feedback longClickMsg;//用户长按的消息

	/**
	 * Page name passed to both the page start call in onResume and the page end call in onPause,
	 * so the two must match.
	 */
	private final String mPageName = "FeedbackActivity";

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName); //统计页面
		MobclickAgent.onResume(this);       //统计时长
	}

	@AfterViews
	void afterViews() {
		// Sizes come from AutoUtils.getPercentWidthSize and are applied in raw pixels, so they
		// must stay paired with COMPLEX_UNIT_PX.
		int textSize = AutoUtils.getPercentWidthSize(36);
		tv_title_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, AutoUtils.getPercentWidthSize(38));
		send.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		chatInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		initView();
	}

	@Click(R.id.rl_select)
	void rl_select() {
		util.hideSoftInput(this);
		//设置contentView
		View contentView = LayoutInflater.from(this).inflate(R.layout.popwindow_update_head, null);
		TextView cancel = (TextView) contentView.findViewById(R.id.cancel);
		TextView file = (TextView) contentView.findViewById(R.id.file);
		TextView camera = (TextView) contentView.findViewById(R.id.camera);
		int textSize = AutoUtils.getPercentWidthSize(36);
		cancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		file.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		camera.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		// A new popup is built on every click and kept in pop_uploadpic so that the option
		// listeners below can dismiss it.
		pop_uploadpic = new PopupWindow(contentView,
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		setPop();
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop_uploadpic.dismiss();
			}
		});
		file.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop_uploadpic.dismiss();
				// Gallery access asks only for storage, while the camera option below also asks
				// for CAMERA. The picker itself is opened from onSuccess, the listener callback
				// that util is given here.
				util.checkPermission(FeedbackActivity.this, MY_PERMISSIONS_REQUEST_SELECT_PIC
						, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, FeedbackActivity.this);
			}
		});
		camera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop_uploadpic.dismiss();
				util.checkPermission(FeedbackActivity.this, MY_PERMISSIONS_REQUEST_TAKE_PHOTO
						, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}
						, FeedbackActivity.this);
			}
		});
	}

	@Override
	public void onSuccess(String requestCode) {
		// The key is built from getClass().getName(), the runtime class, plus '_' and the code.
		// Any other key opens nothing.
		if (requestCode.equals(getClass().getName() + "_" + MY_PERMISSIONS_REQUEST_SELECT_PIC)) {
			pictureUtil.startPhotoList(this, PHOTO_REQUEST_GALLERY);
		} else if (requestCode.equals(getClass().getName() + "_" + MY_PERMISSIONS_REQUEST_TAKE_PHOTO)) {
			pictureUtil.startCamera(this, PHOTO_REQUEST_TAKEPHOTO);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only the two picture requests are routed to util. The superclass is called for every
		// code, these two included.
		if (requestCode == MY_PERMISSIONS_REQUEST_SELECT_PIC || requestCode == MY_PERMISSIONS_REQUEST_TAKE_PHOTO) {
			util.handlePermissionsResult(requestCode, permissions, grantResults, this);
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	void setPop() {
		// An empty background drawable is set before the popup is shown, because PopupWindow needs
		// a background to close on outside touches and the back key on older Android versions.
		pop_uploadpic.setBackgroundDrawable(new BitmapDrawable());
		pop_uploadpic.showAtLocation(ll_chatlist_parent, Gravity.CENTER, 0, 0);
	}

	void initView() {
		// The adapter is set before the load starts, so showData has an adapter to notify when the
		// data arrives.
		adapter = new ChatAdapter();
		View.inflate(this, R.layout.chat_footer, null);
		chatList.setAdapter(adapter);
		getListData();
	}

	@Background
	void getListData() {
		// Runs on a background thread, while showProgress posts to the UI thread. The finally
		// block hides the spinner whether the request succeeds, returns a null body or throws.
		showProgress(true);
		app.initService(service);
		if (app.getUserConfig() != null) {
			service.setHeader("user", app.getUserConfig().user);
			service.setHeader("session", myPrefs.session().get());
		}
		try {
			// Fetched for the current user with the fixed key "zksc". A null body leaves the
			// current list untouched.
			Feedbacks fb = service.feedbacklist(String.valueOf(app.getUserConfig().user), "zksc").getBody();
			if (fb != null) {
				// The whole list is replaced by the server's copy. A null data (no feedback yet)
				// stands for an empty list, which showData and createMsg still use.
				fbs = fb.data != null ? fb.data : new ArrayList<Feedback>();
				showData();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			showProgress(false);
		}
	}

	@UiThread
	void showProgress(boolean isShow) {
		if (isShow) {
			rl_progress_tm.setVisibility(View.VISIBLE);
		} else {
			rl_progress_tm.setVisibility(View.GONE);
		}
	}

	@UiThread
	void showData() {
		// Selecting the position equal to the size asks for the end of the list, so the newest
		// message comes into view.
		adapter.notifyDataSetChanged();
		chatList.setSelection(fbs.size());
	}

	@UiThread
	void notifyData() {
		adapter.notifyDataSetChanged();
	}

	@Background
	void addMsg(String content, String pic, int id) {
		app.initService(service);
		if (app.getUserConfig() != null) {
			service.setHeader("user", app.getUserConfig().user);
			service.setHeader("session", myPrefs.session().get());
		}
		try {
			// feedadd reports success with status 0 and the new message id as text in data. Any
			// other status marks the row failed, and so does any exception.
			Result re = service.feedadd(String.valueOf(app.getUserConfig().user), "zksc", "1", content, pic, app.getConfig().lastAccount().get()).getBody();
			if (re.status == 0) {
				String chatMsgId = re.data;
				for (int i = 0; i < fbs.size(); i++) {
					if (fbs.get(i).id == id) {
						// The server id replaces the local one, e.g. a reply of "312" turns -15
						// into 312. The row then counts as stored, which decides whether a later
						// delete calls the server. Only the first row with the matching id is
						// changed.
						fbs.get(i).id = Integer.parseInt(chatMsgId);
						fbs.get(i).flag = 2;
						notifyData();
						break;
					}
				}
			} else {
				for (int i = 0; i < fbs.size(); i++) {
					if (fbs.get(i).id == id) {
						fbs.get(i).flag = 3;
						notifyData();
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A thrown error, including a data value that parseInt cannot read, marks the row
			// failed in the same way as a rejected status.
			for (int i = 0; i < fbs.size(); i++) {
				if (fbs.get(i).id == id) {
					fbs.get(i).flag = 3;
					notifyData();
					break;
				}
			}
		}
	}

	@Background
	void remove(final Feedback msg) {
		app.initService(service);
		if (app.getUserConfig() != null) {
			service.setHeader("user", app.getUserConfig().user);
			service.setHeader("session", myPrefs.session().get());
		}
		try {
			Result re = service.feedremove(msg.id).getBody();
			if (re.status == 0) {
				// The message long-pressed when the dialog opened is removed, on the main thread
				// that the list reads fbs on.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						fbs.remove(msg);
						adapter.notifyDataSetChanged();
					}
				});
			} else {
				// A rejected removal keeps the row and shows the server's reason.
				util.toast(re.reason, -1);
			}
		} catch (Exception e) {
			e.printStackTrace();
			util.toast("删除失败", -1);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);   //保证 onPageEnd 在 onPause 之前调用
		MobclickAgent.onPause(this);
	}

	@Click
	void back() {
		//关闭输入法
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden against the input's window token before the activity finishes.
		imm.hideSoftInputFromWindow(chatInput.getWindowToken(), 0);
		finish();
	}

	@Click
	void fl() {
		// Trims the text, then collapses each run of newlines into one, e.g. "hi\n\n\nthere "
		// becomes "hi\nthere".
		String content = chatInput.getText().toString().trim();
		content = content.replaceAll("[\n]+", "\n");
		// The input is cleared even when the text is empty, so whitespace-only input is thrown
		// away and only the toast remains.
		chatInput.getText().clear();
		if (content.length() > 0) {
			// The row appears at once with flag 1. pic is "" here, so the adapter picks the text
			// holder, while null is sent to the server as the picture.
			int id = createMsg(content, "");
			addMsg(content, null, id);
		} else {
			util.toast("发送内容不能为空", -1);
		}
	}

	private int getRandom() {
		Random rand = new Random();
		// nextInt gives 0 to 999998, the modulus keeps this within 0 to 999989, and adding 10 then
		// negating gives -999999 to -10, e.g. 999995 -> 5 -> 15 -> -15. So a local id is never
		// zero or positive.
		return -(rand.nextInt(999999) % (999999 - 10 + 1) + 10);
	}

	/**
	 * Shared by all three holders. qian is the previous row. sendStatus is null for Holder0, whose
	 * rows have no send indicator, and type 2 marks the text holder, whose failure label is
	 * resized.
	 */
	private static void initSendStatus(Feedback xi, Feedback qian, TextView time, ImageView userpic, FrameLayout sendStatus, int type) {
		int timeSize = AutoUtils.getPercentWidthSize(26);
		time.setVisibility(View.VISIBLE);
		time.setText(xi.createTime);
		time.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) timeSize);
		// Rows with msgType 1, the value createMsg sets, show the stored portrait when it starts
		// with http. Other rows show the app icon.
		if ("1".equals(xi.msgType) && (app != null && app.getConfig() != null && app.getConfig().portrait().get() != null)) {
			String user_portrait = app.getConfig().portrait().get();
			if (user_portrait != null && user_portrait.startsWith("http")) {
				ImageLoader.getInstance().displayImage(user_portrait, userpic, options_user);
			}
		} else {
			userpic.setImageResource(R.drawable.icon);
		}
		if (sendStatus != null)
			switch (xi.flag) {
				case 1://发送中
					sendStatus.getChildAt(1).setVisibility(View.VISIBLE);
					sendStatus.getChildAt(0).setVisibility(View.INVISIBLE);
					break;
				case 2://成功
					sendStatus.getChildAt(1).setVisibility(View.INVISIBLE);
					sendStatus.getChildAt(0).setVisibility(View.INVISIBLE);
					break;
				case 3://失败
					sendStatus.getChildAt(1).setVisibility(View.INVISIBLE);
					sendStatus.getChildAt(0).setVisibility(View.VISIBLE);
					if (type == 2)
						((TextView) sendStatus.getChildAt(0)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) timeSize);
					break;
			}
	}

	/**
	 * Options for message pictures: one placeholder for loading, for an empty URI and for failure,
	 * with caching in memory and on disk.
	 */
	static DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.error_s)
			.showImageForEmptyUri(R.drawable.error_s)
			.showImageOnFail(R.drawable.error_s)
			.resetViewBeforeLoading(true)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.considerExifParams(false)
			.bitmapConfig(Bitmap.Config.ARGB_8888)
			.displayer(new SimpleBitmapDisplayer())
			.build();

	/**
	 * Options for the portrait: there is no loading placeholder, only a default avatar for an
	 * empty or failed URI.
	 */
	static DisplayImageOptions options_user = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.default_avatar_r)
			.showImageOnFail(R.drawable.default_avatar_r)
			.resetViewBeforeLoading(true)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.considerExifParams(false)
			.bitmapConfig(Bitmap.Config.ARGB_8888)
			.displayer(new SimpleBitmapDisplayer())
			.build();

	/**
	 * path is tried first and rawPath is the fallback. If path fails and differs from rawPath,
	 * rawPath is loaded once more; in that call path equals rawPath, so there is no further retry.
	 */
	private static void loadImage(final String path, final ImageView image, final String rawPath) {
		ImageLoader.getInstance().displayImage(path, image, options, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				if (!path.equals(rawPath)) {
					loadImage(rawPath, image, rawPath);
				}
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				image.setImageBitmap(loadedImage);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d("TAG", "requestCode" + requestCode + " ,resultCode" + resultCode);
		switch (requestCode) {
			case PHOTO_REQUEST_TAKEPHOTO:
				// The camera path must be non-null and must also exist on disk. Otherwise a toast
				// is shown and no row is added.
				String path = pictureUtil.getCameraPicPath(resultCode, data);
				if (path != null && new File(path).exists()) {
					int id = createMsg("", path);
					uploadPic(path, id);//上传到服务器
				} else {
					util.toast("照片保存失败", -1);
				}
				break;
			case PHOTO_REQUEST_GALLERY:
				// A gallery result is checked only for null.
				String picPath = pictureUtil.getSelectPhoto(data);
				if (picPath != null) {
					int picId = createMsg("", picPath);
					uploadPic(picPath, picId);//上传到服务器
				} else {
					util.toast("选择图片失败", -1);
				}
				break;
		}
	}

	/**
	 * Builds a local row in the sending state and returns its id, so the caller's background send
	 * can find the row again. createTime is formatted to the minute as yyyy-MM-dd HH:mm.
	 */
	private int createMsg(String content, String pic) {
		Feedback feedback = new Feedback();
		feedback.id = getRandom();
		feedback.msgType = "1";
		// Precondition: a user config must exist, because its user field is read here.
		feedback.creator = String.valueOf(app.getUserConfig().user);
		feedback.phone = "";
		feedback.description = content;
		feedback.pic = pic;
		feedback.flag = 1;//发送中..
		Date d = Calendar.getInstance().getTime();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		feedback.createTime = sdf.format(d);
		// Appended last, so the row shows at the bottom once showData scrolls.
		fbs.add(feedback);
		showData();
		return feedback.id;
	}

	@Background
	void uploadPic(String picPath, int id) {
		try {
			File file = new File(picPath);
			if (!file.exists()) {
				util.toast(null, R.string.upload_file_not_exists);
				for (int i = 0; i < fbs.size(); i++) {
					if (fbs.get(i).id == id) {
						fbs.get(i).flag = 3;
						notifyData();
						break;
					}
				}
				return;
			}
			app.initService(service);
			MultiValueMap<String, Object> param = new LinkedMultiValueMap<String, Object>();
			param.add("file", new FileSystemResource(picPath));
			param.add("key", "feedback_img");
			if (app.getUserConfig() != null) {
				service.setHeader("user", app.getUserConfig().user);
				service.setHeader("session", myPrefs.session().get());
			}
			Result img = service.uploadFile(param).getBody();
			if (img.status != 1) {
				util.toast(img.reason, -1);
				for (int i = 0; i < fbs.size(); i++) {
					if (fbs.get(i).id == id) {
						fbs.get(i).flag = 3;
						notifyData();
						break;
					}
				}
				return;
			}
			if (TextUtils.isEmpty(img.url)) {
				util.toast(img.reason, -1);
				for (int i = 0; i < fbs.size(); i++) {
					if (fbs.get(i).id == id) {
						fbs.get(i).flag = 3;
						notifyData();
						break;
					}
				}
				return;
			}
			// addMsg is itself a background method, so the feedadd call runs as a separate
			// background task, with the uploaded URL as pic.
			addPicMsg(img.url, id);
		} catch (Exception e) {
			e.printStackTrace();
			util.toast("上传到服务器失败", -1);
			for (int i = 0; i < fbs.size(); i++) {
				if (fbs.get(i).id == id) {
					fbs.get(i).flag = 3;
					notifyData();
					break;
				}
			}
		}
	}

	void addPicMsg(String pic, int id) {
		addMsg(null, pic, id);
	}

	//侦听底部虚拟按键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {//监听底部虚拟按键
			// A back press while softInputMode is still STATE_UNSPECIFIED only switches the mode
			// to hidden. Once the mode is anything else, back finishes the activity. The key is
			// consumed in both cases.
			if (getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
				return true;
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void rightOnclick() {//删除
		myDialog.dismiss();
		// A negative id was never stored by the server, so the row is only dropped from the list.
		// A stored message is deleted on the server first and leaves fbs only when that succeeds.
		if (longClickMsg.id < 0) {
			fbs.remove(longClickMsg);
			adapter.notifyDataSetChanged();
		} else {
			remove(longClickMsg);
		}
	}

	@Override
	public void midOnclick() {//重新发送
		myDialog.dismiss();
		// The row goes back to the sending state before the retry starts.
		for (int i = 0; i < fbs.size(); i++) {
			if (fbs.get(i).id == longClickMsg.id) {
				fbs.get(i).flag = 1;
				notifyData();
				break;
			}
		}
		// Text resends its description. A picture with an http URL is already uploaded, so only
		// the message is added again; a local path goes through the full upload again.
		if (TextUtils.isEmpty(longClickMsg.pic)) {
			addMsg(longClickMsg.description, null, longClickMsg.id);
		} else {
			if (longClickMsg.pic.startsWith("http")) {
				addMsg(null, longClickMsg.pic, longClickMsg.id);
			} else {
				uploadPic(longClickMsg.pic, longClickMsg.id);
			}
		}
	}

	@Override
	public void leftOnclick() {

	}

	/**
	 * Row for msgType 2 messages. It shows either the text or a picture, has no send status, and
	 * either view opens the long-press menu.
	 */
	static class Holder0 extends RelativeLayout implements Inject {
		Context context;
		@ViewById
		TextView content, time;

		@ViewById
		ImageView receiveIamge;

		@ViewById
		CircleImageView userpic;

		public Holder0(Context context) {
			super(context);
			this.context = context;
		}

		@Override
		public void inject(Feedback xi, Feedback qian) {
			int contentSize = AutoUtils.getPercentWidthSize(33);
			int timeSize = AutoUtils.getPercentWidthSize(28);
			content.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) contentSize);
			time.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) timeSize);
			initSendStatus(xi, qian, time, userpic, null, 0);
			if (!TextUtils.isEmpty(xi.pic)) {
				content.setVisibility(GONE);
				receiveIamge.setVisibility(VISIBLE);
				// Pictures are capped at 37% of the screen width in both directions, e.g. 399 px
				// on a 1080 px screen. Text below is capped at 62% of the width, 669 px on the
				// same screen.
				int screenWidth = ((FeedbackActivity) context).getWindowManager().getDefaultDisplay().getWidth();
				ViewGroup.LayoutParams params = receiveIamge.getLayoutParams();
				params.width = LayoutParams.WRAP_CONTENT;
				params.height = LayoutParams.WRAP_CONTENT;
				receiveIamge.setLayoutParams(params);
				receiveIamge.setMaxWidth((int) (screenWidth * 0.37));
				receiveIamge.setMaxHeight((int) (screenWidth * 0.37));
				if (xi.pic != null && xi.pic.startsWith("http")) {
					// Tries a thumbnail first by inserting _s before the last dot, e.g. .../a.jpg
					// becomes .../a_s.jpg, with the full URL as the fallback. With no dot, or a
					// dot at the very end, the full URL is loaded directly.
					int index = xi.pic.lastIndexOf(".");
					String thumbPath = null;
					if (index != -1 && index < xi.pic.length() - 1) {
						String ext = xi.pic.substring(index);
						thumbPath = xi.pic.substring(0, index) + "_s" + ext;
					}
					loadImage(thumbPath == null ? xi.pic : thumbPath, receiveIamge, xi.pic);
				} else {
					receiveIamge.setImageResource(R.drawable.error_s);
				}
				// The tag carries the message to showDialogForImage, which copies it into
				// longClickMsg.
				receiveIamge.setTag(xi);
			} else {
				content.setVisibility(VISIBLE);
				receiveIamge.setVisibility(GONE);
				int screenWidth = ((FeedbackActivity) context).getWindowManager().getDefaultDisplay().getWidth();
				content.setMaxWidth((int) (screenWidth * 0.62));
				content.setText(xi.description);
				content.setTag(xi);
			}
		}

		@LongClick
		public void receiveIamge() {
			showDialogForImage();
		}

		@LongClick
		public void content() {
			showDialogForContent();
		}

		void showDialogForContent() {
			int[] xy = new int[2];
			content.getLocationOnScreen(xy);
			longClickMsg = (Feedback) content.getTag();
			// Only a failed message (flag 3) gets the dialog variant with the resend label. Every
			// other message gets the plain variant.
			if (3 == longClickMsg.flag) {
				myDialog = new MyDialog(context, R.style.MyDialogStyle, MyDialog.TYPE_IMAGE, "重新发送");
			} else {
				myDialog = new MyDialog(context, R.style.MyDialogStyle, MyDialog.TYPE_VOICE);
			}
			DisplayMetrics dm = new DisplayMetrics();
			Display mDisplay = ((FeedbackActivity) context).getWindowManager().getDefaultDisplay();
			mDisplay.getMetrics(dm);
			WindowManager.LayoutParams params = myDialog.getWindow().getAttributes();
			params.gravity = Gravity.BOTTOM;
			// With BOTTOM gravity, y counts up from the screen bottom, so the dialog's lower edge
			// sits at the view's top; e.g. on a 1920 px screen, a view at 800 gives 1120. x is the
			// view's left edge minus two fifths of the screen width, 432 px on a 1080 px screen.
			params.y = mDisplay.getHeight() - xy[1];
			params.x = xy[0] - mDisplay.getWidth() * 2 / 5;
			myDialog.getWindow().setAttributes(params);
			myDialog.setCanceledOnTouchOutside(true);
			myDialog.show();
		}

		void showDialogForImage() {
			int[] xy = new int[2];
			receiveIamge.getLocationOnScreen(xy);
			longClickMsg = (Feedback) receiveIamge.getTag();
			if (3 == longClickMsg.flag) {
				myDialog = new MyDialog(context, R.style.MyDialogStyle, MyDialog.TYPE_IMAGE, "重新发送");
			} else {
				myDialog = new MyDialog(context, R.style.MyDialogStyle, MyDialog.TYPE_VOICE);
			}
			DisplayMetrics dm = new DisplayMetrics();
			Display mDisplay = ((FeedbackActivity) context).getWindowManager().getDefaultDisplay();
			mDisplay.getMetrics(dm);
			WindowManager.LayoutParams params = myDialog.getWindow().getAttributes();
			params.gravity = Gravity.BOTTOM;
			params.y = mDisplay.getHeight() - xy[1];
			params.x = xy[0] - mDisplay.getWidth() * 2 / 5;
			myDialog.getWindow().setAttributes(params);
			myDialog.setCanceledOnTouchOutside(true);
			myDialog.show();
		}
	}

	/**
	 * Row for text messages with no picture. It shows the send status and opens the menu when the
	 * text is long-pressed.
	 */
	static class Holder2 extends RelativeLayout implements Inject {
		private Context context;
		@ViewById
		TextView content, time;

		@ViewById
		CircleImageView userpic;

		@ViewById
		FrameLayout sendStatus;

		public Holder2(Context context) {
			super(context);
			this.context = context;
		}

		@LongClick
		public void content() {
			showDialog();
		}

		@Override
		public void inject(Feedback xi, Feedback qian) {
			int contentSize = AutoUtils.getPercentWidthSize(33);
			int timeSize = AutoUtils.getPercentWidthSize(28);
			content.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) contentSize);
			time.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) timeSize);
			initSendStatus(xi, qian, time, userpic, sendStatus, 2);
			int screenWidth = ((FeedbackActivity) context).getWindowManager().getDefaultDisplay().getWidth();
			content.setMaxWidth((int) (screenWidth * 0.62));
			content.setTag(xi);
			content.setText(xi.description);
		}

		void showDialog() {
			// The text is measured with unspecified specs before its position is read. Unlike
			// Holder0, the dialog is shifted left by a third of the screen width, 360 px on a 1080
			// px screen.
			int w = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			int h = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			content.measure(w, h);
			int[] xy = new int[2];
			content.getLocationOnScreen(xy);
			content.getText().toString();
			longClickMsg = (Feedback) content.getTag();
			if (3 == longClickMsg.flag) {
				myDialog = new MyDialog(context, R.style.MyDialogStyle, MyDialog.TYPE_IMAGE, "重新发送");
			} else {
				myDialog = new MyDialog(context, R.style.MyDialogStyle, MyDialog.TYPE_VOICE);
			}
			DisplayMetrics dm = new DisplayMetrics();
			Display mDisplay = ((FeedbackActivity) context).getWindowManager().getDefaultDisplay();
			mDisplay.getMetrics(dm);
			WindowManager.LayoutParams params = myDialog.getWindow().getAttributes();
			params.gravity = Gravity.BOTTOM;
			params.y = mDisplay.getHeight() - xy[1];
			params.x = xy[0] - mDisplay.getWidth() / 3;
			myDialog.getWindow().setAttributes(params);
			myDialog.setCanceledOnTouchOutside(true);
			myDialog.show();
		}
	}

	/**
	 * Row for messages with a picture that are not msgType 2. It covers both uploaded URLs and
	 * local files that are still being sent.
	 */
	static class Holder1 extends RelativeLayout implements Inject {
		private Context context;
		@ViewById
		TextView time;

		@ViewById
		CircleImageView userpic;

		@ViewById
		FrameLayout sendStatus;

		@ViewById
		ImageView image;

		int width = 0;

		public Holder1(Context context) {
			super(context);
			this.context = context;
		}

		@LongClick
		public void image() {
			showDialog();
		}

		void showDialog() {
			int w = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			int h = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			image.measure(w, h);
			int[] xy = new int[2];
			image.getLocationOnScreen(xy);
			longClickMsg = (Feedback) image.getTag();
			if (3 == longClickMsg.flag) {
				myDialog = new MyDialog(context, R.style.MyDialogStyle, MyDialog.TYPE_IMAGE, "重新发送");
			} else {
				myDialog = new MyDialog(context, R.style.MyDialogStyle, MyDialog.TYPE_VOICE);
			}
			DisplayMetrics dm = new DisplayMetrics();
			Display mDisplay = ((FeedbackActivity) context).getWindowManager().getDefaultDisplay();
			mDisplay.getMetrics(dm);
			WindowManager.LayoutParams params = myDialog.getWindow().getAttributes();
			params.gravity = Gravity.BOTTOM;
			params.y = mDisplay.getHeight() - xy[1];
			params.x = xy[0] - mDisplay.getWidth() / 3;
			myDialog.getWindow().setAttributes(params);
			myDialog.setCanceledOnTouchOutside(true);
			myDialog.show();
		}

		@Override
		public void inject(Feedback xi, Feedback qian) {
			int screenWidth = ((FeedbackActivity) context).getWindowManager().getDefaultDisplay().getWidth();
			ViewGroup.LayoutParams params = image.getLayoutParams();
			params.width = LayoutParams.WRAP_CONTENT;
			params.height = LayoutParams.WRAP_CONTENT;
			image.setLayoutParams(params);
			image.setMaxWidth((int) (screenWidth * 0.37));
			image.setMaxHeight((int) (screenWidth * 0.37));
			initSendStatus(xi, qian, time, userpic, sendStatus, 1);
			image.setTag(xi);
			// An http picture loads the _s thumbnail with the full URL as the fallback. A local
			// path is wrapped as a file URI and tried once, and a missing picture shows the error
			// image.
			if (xi.pic != null && xi.pic.startsWith("http")) {
				int index = xi.pic.lastIndexOf(".");
				String thumbPath = null;
				if (index != -1 && index < xi.pic.length() - 1) {
					String ext = xi.pic.substring(index);
					thumbPath = xi.pic.substring(0, index) + "_s" + ext;
				}
				loadImage(thumbPath == null ? xi.pic : thumbPath, image, xi.pic);
			} else if (xi.pic != null && !xi.pic.startsWith("http")) {
				String loadPath = ImageDownloader.Scheme.FILE.wrap(xi.pic);
				loadImage(loadPath, image, loadPath);
			} else {
				image.setImageResource(R.drawable.error_s);
			}
			width = image.getWidth();
		}
	}

	/**
	 * Contract every holder keeps: fill its views from the message xi, where qian is the row
	 * before it and is null for the first row.
	 */
	interface Inject {
		public void inject(Feedback xi, Feedback qian);
	}

	/**
	 * Rows map to three view types. getView reuses a recycled view of the same type, so each
	 * holder must set every view it uses.
	 */
	class ChatAdapter extends BaseAdapter {

		@Override
		public int getViewTypeCount() {
			return 3;
		}

		@Override
		public int getItemViewType(int position) {
			Feedback feedback = (Feedback) getItem(position);
			// msgType 2 gives 0 (Holder0). Otherwise a non-empty pic gives 1 (Holder1), and
			// anything else gives 2 (Holder2). Every value must stay below getViewTypeCount.
			return ("2".equals(feedback.msgType) ? 0 : (!TextUtils.isEmpty(feedback.pic) ? 1 : 2));
		}

		@Override
		public int getCount() {
			return (fbs == null ? 0 : fbs.size());
		}

		@Override
		public Object getItem(int i) {
			if (fbs != null && i < fbs.size()) {
				return fbs.get(i);
			} else return null;
		}

		@Override
		public long getItemId(int position) {
			Feedback feedback = (Feedback) getItem(position);
			// A local row reports its negative id. A position past the end gives -1.
			return feedback == null ? -1 : feedback.id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int type = getItemViewType(position);
			Feedback xi = (Feedback) getItem(position);
			if (convertView == null) {
				convertView = build(type);
			}
			// Every holder implements Inject, so the cast holds for views made by build.
			Inject holder = (Inject) convertView;
			Feedback qian = null;
			if (position > 0) {
				qian = fbs.get(position - 1);
			}
			holder.inject(xi, qian);
			convertView.setTag(position);
			return convertView;
		}

		private View build(int type) {
			// Builds each holder through the FeedbackActivity_ holder builders, which bind the
			// @ViewById fields and the @LongClick methods. An unknown type falls back to the text
			// holder.
			switch (type) {
				case 0:
					return FeedbackActivity_.Holder0_.build(FeedbackActivity.this);
				case 1:
					return FeedbackActivity_.Holder1_.build(FeedbackActivity.this);
				case 2:
					return FeedbackActivity_.Holder2_.build(FeedbackActivity.this);
			}
			return FeedbackActivity_.Holder2_.build(FeedbackActivity.this);
		}
	}
}
