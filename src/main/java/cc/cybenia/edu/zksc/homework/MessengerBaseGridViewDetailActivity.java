/*
 * Shows the images and voice clips attached to an item, either as one picture sized to its own
 * aspect ratio or as a grid, plus a vertical list of document attachments, and opens a full-screen
 * pager when an entry is tapped. Item views do not open the pager themselves: they broadcast the
 * file list and tapped index under the showPicOrVoice action with the extras "files" and "pos",
 * the same keys initPop reads before asking for storage permission. Only after onSuccess matches
 * that request does showPop build the popup. Images go through loadImage, which tries a thumbnail
 * address and falls back to the full one. The MediaPlayer is shared with the pager adapter,
 * stopped when the popup closes and released in onDestroy.
 */
package cc.cybenia.edu.zksc.homework;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.android.util.PictureUtil;
import cc.cybenia.android.view.ShowPicViewPager;
import cc.cybenia.edu.zksc.activity.BaseActivity;
import cc.cybenia.edu.zksc.adapter.FileSelectAdapter;
import cc.cybenia.edu.zksc.adapter.PicAndVoiceViewPagerAdapter;
import cc.cybenia.edu.zksc.common.MyApplication;
import cc.cybenia.edu.zksc.entity.File;
import cc.cybenia.edu.zksc.utils.Downloader;
import cc.cybenia.edu.zksc.utils.OpenFileUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.cybenia.sc.R;
import com.zhy.autolayout.utils.AutoUtils;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.HashMap;

// 带图片、语音九宫格显示和放大浏览的父类活动
public class MessengerBaseGridViewDetailActivity extends BaseActivity implements AndroidUtil.PermissionListener{
	@App
	protected static MyApplication myApp;
	@Bean
	protected static AndroidUtil util;
	@Bean
	protected static Downloader downloader;
	@ViewById
	protected RelativeLayout rl_back;// 用来PopWindow的Parent

    protected PictureUtil pictureUtil;
    protected PopupWindow pop;// 点击图片放大弹出的PopWindow
    /**
     * Shared with every pager adapter built by showPop; onDestroy releases it and sets it to null,
     * which the dismiss listener checks before calling stop.
     */
    protected MediaPlayer player = new MediaPlayer();

    protected static int onePicMaxSize = AutoUtils.getPercentWidthSize(360);// 单张图片显示的最大边长
    /**
     * Used both as column width and as row height, so grid cells are square and the grid height is
     * rows times this value.
     */
    protected static int gvColumnWidth;
	/**
	 * Static, so a value set by any holder stays in effect for every later holder.
	 */
	protected static int gvColumnNum = 3;
	protected static boolean isUseOnePicType = false;// 只有一个文件时是否单独显示
	// 动态申请权限
	protected final int PERMISSION_REQUEST_CODE_1 = 121;

	protected ArrayList<File> mFiles;
	/**
	 * Index the pager opens at; defaults to 0 when the intent has no "pos" extra.
	 */
	protected int mPosi;
	// 为true时只有一个文件也用九宫格显示
	protected boolean isShowOne = false;
	// 快递详情里的图片直接加载原图，不加载缩略图
	protected boolean isCourierDetail = false;

	/**
	 * Loads path twice: first as a Bitmap only to read its pixel size for single-picture sizing,
	 * then as a Drawable into the ImageView. If either load fails while path differs from rawPath,
	 * it calls itself with rawPath as path, and the recursion stops there because path then equals
	 * rawPath.
	 */
	protected static void loadImage(final String path, final ImageView image, final String rawPath, final boolean onepic) {
		Glide.with(myApp).asBitmap().load(path).error(R.drawable.homework_default).diskCacheStrategy(DiskCacheStrategy.ALL)
				.into(new SimpleTarget<Bitmap>() {
					@Override
					public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
						// Fits the longer side to onePicMaxSize and scales the other in integer
						// math, multiplying first; with a max of 360, a 200x400 bitmap gives width
						// 360*200/400 = 180 and height 360.
						if (onepic) {
							int width = resource.getWidth();
							int height = resource.getHeight();
							// The ImageView's parent must be a LinearLayout when onepic is true,
							// or this cast throws.
							LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) image.getLayoutParams();
							if (width < height) {
								ll.width = onePicMaxSize * width / height;
								ll.height = onePicMaxSize;
							} else {
								ll.width = onePicMaxSize;
								ll.height = onePicMaxSize * height / width;
							}
							image.setLayoutParams(ll);// 按原图比例设置显示大小，不拉伸
						} 
						Glide.with(myApp).load(path).placeholder(R.drawable.homework_error)
						.diskCacheStrategy(DiskCacheStrategy.ALL)
						.listener(new RequestListener<Drawable>() {
							@Override
							public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target,
									boolean isFirstResource) {
								// Returning false keeps Glide's own failure handling, so the
								// placeholder is not replaced here.
								if (!path.equals(rawPath)) {//当加载缩略图失败的时候，去加载原图
									loadImage(rawPath,image,rawPath,onepic);
								}
								return false;
							}
							@Override
							public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
									DataSource dataSource, boolean isFirstResource) {
								return false;
							}
						}).dontAnimate().into(image);
					}
					@Override
					public void onLoadFailed(Drawable errorDrawable) {
						if (!path.equals(rawPath)) {//缩略图不存在时，去加载原图
							loadImage(rawPath, image, rawPath, onepic);
						}
					}
				});
	}

	/**
	 * Must run before the popup can be shown, since showPop reads mFiles and mPosi set here.
	 */
	protected void initPop(Intent intent) {
		mFiles = (ArrayList<File>) intent.getSerializableExtra("files");
		mPosi = intent.getIntExtra("pos", 0);
		// showPop is not called here; it runs only when the permission helper reports success
		// through onSuccess.
		util.checkPermission(this, PERMISSION_REQUEST_CODE_1, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
				this);
	}

	/**
	 * Builds a new PopupWindow on each call and stores it in pop, which the back button, back key
	 * and onDestroy then use.
	 */
	protected void showPop() {
		View view = View.inflate(this, R.layout.popupwindow_zoompic, null);
		ShowPicViewPager mViewPager = (ShowPicViewPager) view.findViewById(R.id.viewPager);
		// Uses the full screen height rather than MATCH_PARENT, and setClippingEnabled(false)
		// below lets the window reach past the normal screen bounds.
		pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				util.getScreamHeight());
		PicAndVoiceViewPagerAdapter picAndVoiceViewPagerAdapter = new PicAndVoiceViewPagerAdapter(mFiles, player,
				downloader, myApp, util, pictureUtil, mViewPager);
		mViewPager.setAdapter(picAndVoiceViewPagerAdapter);// 适配器
		mViewPager.setCurrentItem(mPosi, false);
		mViewPager.setOnPageChangeListener(picAndVoiceViewPagerAdapter);
		pop.setClippingEnabled(false);
		// A background drawable is set so that, together with setOutsideTouchable, a touch outside
		// the popup closes it.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setAnimationStyle(R.style.AnimationFadePop);
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		pop.setTouchable(true);
		pop.showAtLocation(rl_back, Gravity.CENTER, 0, 0);
		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if (player != null) {
					player.stop();// 停止播放录音
				}
				// Tells listeners of this action that the pager was closed, right after audio
				// playback is stopped.
				Intent intent2 = new Intent("cc.cybenia.edu.zksc.adapter.PicAndVoiceViewPagerAdapter.popDismiss");
				MessengerBaseGridViewDetailActivity.this.sendBroadcast(intent2);
			}
		});
	}

	@Override
	public void onSuccess(String permission) {
		// The key is the runtime class name plus "_121", so a subclass receives its own class name
		// here and still matches.
		if (permission.equals(this.getClass().getName() + "_" + PERMISSION_REQUEST_CODE_1)) {
			showPop();//有权限才显示弹出来的图片浏览界面
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only request 121 goes to the permission helper; super is called for every code.
		switch (requestCode) {
		case PERMISSION_REQUEST_CODE_1:
			util.handlePermissionsResult(requestCode, permissions, grantResults, this);
			break;
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	protected void dismissPop() {
		if (pop != null) {
			pop.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		// The popup is dismissed before the player is released because the dismiss listener calls
		// player.stop(), which would fail on a released player; setting player to null then makes
		// later dismissals skip it.
		dismissPop();
		if (player != null) {
			player.release();
			player = null;
		}
		super.onDestroy();
	}

	@Click
	protected void iv_back() {
		// The back button closes an open popup first and only finishes the activity when none is
		// showing.
		if (pop != null && pop.isShowing()) {
			pop.dismiss();
		} else {
			this.finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (pop != null && pop.isShowing()) {// 弹窗显示时先关闭弹窗
				pop.dismiss();
				// Returning true consumes the back key so the activity stays open while only the
				// popup closes.
				return true;
			} else {
				return super.onKeyDown(keyCode, event);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 显示 图片 或者 音频item
	 */
	@EViewGroup(R.layout.homework_item_pic_voice)
	static class Holder_File_Item extends RelativeLayout {
		@Bean
		Downloader downloader;
		@ViewById
		ImageView iv_pic;
		@ViewById
		ImageView iv_voice;
		@ViewById
		TextView tv_time;
		@ViewById
		RelativeLayout rl_voice_content;
		@ViewById
		RelativeLayout rl_pic_content;
		@Bean
		AndroidUtil util;
		private Context context;

		public Holder_File_Item(Context context) {
			super(context);
			this.context = context;
		}

		/**
		 * 
		 * @param files
		 *            文件列表
		 * @param position
		 *            当前的图片或者语音的索引
		 */
		private void show(final ArrayList<File> files, final int position) {
			// A URL containing "?time=" is treated as a voice clip; any other URL starting with
			// "http" is treated as an image, and anything else, including a null file or URL,
			// hides both areas.
			File file = files.get(position);
			if (file != null && file.url != null && file.url.contains("?time=")) {// 语音
				rl_voice_content.setVisibility(View.VISIBLE);
				rl_pic_content.setVisibility(View.GONE);
				iv_voice.setImageResource(R.drawable.voice_start);
				HashMap<String, String> maps = AndroidUtil.getParameters(file.url);
				String time = maps.get("time");
				// The duration comes from the time query parameter, so a clip URL ending in
				// "?time=12" shows 12''.
				tv_time.setText(time + "''");
				int width = AutoUtils.getPercentWidthSize(30);
				tv_time.setTextSize(TypedValue.COMPLEX_UNIT_PX, width);
			} else if (file != null && file.url != null && !file.url.contains("?time=") && file.url.startsWith("http")) {// 图片
				rl_voice_content.setVisibility(View.GONE);
				rl_pic_content.setVisibility(View.VISIBLE);
				String smallPath = null;
				int index = file.url.lastIndexOf(".");
				// A thumbnail address is made by inserting "_s" before the last dot, e.g.
				// "a/b.jpg" becomes "a/b_s.jpg"; with no dot, or a dot as the last character, the
				// full URL is used, so loadImage has nothing to fall back to.
				if (index != -1 && index < file.url.length() - 1) {// 在扩展名前插入"_s"得到缩略图地址
					String str = file.url.substring(index);
					smallPath = file.url.substring(0, index) + "_s" + str;
				}
				if (smallPath == null){
					smallPath = file.url;
				}
				// context must be a MessengerBaseGridViewDetailActivity, or this cast throws.
				loadImage(((MessengerBaseGridViewDetailActivity)context).isCourierDetail ? file.url : smallPath, iv_pic, file.url, false);//在快递详情中，不是存储的缩略图，这里就用原图显示
			} else {
				rl_voice_content.setVisibility(View.GONE);
				rl_pic_content.setVisibility(View.GONE);
			}
			// Both click listeners are set in every branch, including when the content areas are
			// hidden.
			rl_voice_content.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent("cc.cybenia.edu.zksc.homework.BaseGridViewDetailActivity.showPicOrVoice");
					intent.putExtra("files", files);//files是图片和语音列表
					intent.putExtra("pos", position);//position是点击的索引
					context.sendBroadcast(intent);
				}
			});
			iv_pic.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent("cc.cybenia.edu.zksc.homework.BaseGridViewDetailActivity.showPicOrVoice");
					intent.putExtra("files", files);//files是图片和语音列表
					intent.putExtra("pos", position);//position是点击的索引
					context.sendBroadcast(intent);
				}
			});
		}
	}

	// 内容详情文件图片语音的选择公共模块
	@EViewGroup(R.layout.homework_item_recycl)
	public static class Holder_File extends LinearLayout {
		@ViewById
		GridView gv_file;
		@ViewById
		ImageView iv_pic;
		@ViewById
		ImageView iv_voice;
		@ViewById
		RelativeLayout rl_voice;
		@ViewById
		TextView tv_time;
		@Bean
		AndroidUtil util;
		@ViewById
		RecyclerView recyclerView_file_main;
		@ViewById
		RelativeLayout re_recycl;
		protected Context context;
		protected FileAdapter fileAdapter = null;
		protected FileSelectAdapter fileSelectAdapter = null;

		public Holder_File(Context context) {
			super(context);
			this.context = context;
		}

		/**
		 * Fills the document list first, so documents still show when files is null and the method
		 * returns early.
		 */
		@SuppressLint("NewApi")
		public void show(final ArrayList<File> files, final ArrayList<File> filesPath) {
			showFileList(filesPath);//显示文档附件
			if (files == null) {
				return;
			}
			// Single-item layout is used only when there is exactly one file, the static
			// isUseOnePicType is true and the hosting activity's isShowOne is false; all other
			// cases use the grid.
			if (files.size() == 1 && isUseOnePicType && !((MessengerBaseGridViewDetailActivity)context).isShowOne) {
				gv_file.setVisibility(View.GONE);

				final File file = files.get(0);
				if (file != null && file.url != null && file.url.contains("?time=")) {// 语音
					iv_pic.setVisibility(View.GONE);
					rl_voice.setVisibility(View.VISIBLE);
					iv_voice.setImageResource(R.drawable.voice_start);
					HashMap<String, String> maps = AndroidUtil.getParameters(file.url);
					String time = maps.get("time");
					tv_time.setText(time + "''");
					rl_voice.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent("cc.cybenia.edu.zksc.homework.BaseGridViewDetailActivity.showPicOrVoice");
							intent.putExtra("files", files);//files是图片和语音列表
							intent.putExtra("pos", 0);//position是点击的索引
							context.sendBroadcast(intent);
						}
					});
				} else if (file != null && file.url != null && !file.url.contains("?time=") && file.url.startsWith("http")) {// 图片
					iv_pic.setVisibility(View.VISIBLE);
					rl_voice.setVisibility(View.GONE);
					// Passing the same URL as path and rawPath means a failed load is not retried,
					// and onepic sizes the view to the picture's aspect ratio.
					loadImage(file.url, iv_pic, file.url, true);
					iv_pic.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent("cc.cybenia.edu.zksc.homework.BaseGridViewDetailActivity.showPicOrVoice");
							intent.putExtra("files", files);//files是图片和语音列表
							intent.putExtra("pos", 0);//position是点击的索引
							context.sendBroadcast(intent);
						}
					});
				} else {
					gv_file.setVisibility(View.GONE);
					iv_pic.setVisibility(View.GONE);
					rl_voice.setVisibility(View.GONE);
				}
			} else {
				// Four files are laid out in three columns, which gives two rows.
				if (files.size() == 4) {
					gvColumnNum = 3;
				}
				gv_file.setVisibility(View.VISIBLE);
				iv_pic.setVisibility(View.GONE);
				rl_voice.setVisibility(View.GONE);
				gv_file.setSelector(android.R.color.transparent);// 去掉选中效果
				gv_file.setGravity(Gravity.CENTER);
				gv_file.setStretchMode(GridView.STRETCH_SPACING);
				gv_file.setNumColumns(gvColumnNum);
				gv_file.setColumnWidth(gvColumnWidth);
				ViewGroup.LayoutParams params = gv_file.getLayoutParams();
				// Row count is files divided by columns, rounded up; 5 files in 3 columns give 1 +
				// 1 = 2 rows, so the height is 2 * gvColumnWidth.
				int height = files.size() / gvColumnNum + (files.size() % gvColumnNum == 0 ? 0 : 1);
				params.height = height * gvColumnWidth;
				if (files.size() == 4) {
					// With four files the width is three cells wide instead of the full row.
					params.width = gvColumnNum * gvColumnWidth;// 设置成宽度符合图片数目，不占屏幕宽度
				} else {
					params.width = LayoutParams.MATCH_PARENT;// 其他情况图片都占满一行
				}
				gv_file.setLayoutParams(params);
				fileAdapter = new FileAdapter(context, files);
				gv_file.setAdapter(fileAdapter);
			}

		}

		/**
		 * Hides the document area for a null or empty list; otherwise a tap on a row broadcasts
		 * that row's URL under the downLoadVoice action.
		 */
		void showFileList(final ArrayList<File> filesPath) {
			if (filesPath != null && filesPath.size() != 0) {
				recyclerView_file_main.setFocusable(false);
				re_recycl.setVisibility(VISIBLE);
				fileSelectAdapter = new FileSelectAdapter(context, filesPath, false );
				LinearLayoutManager layoutManager = new LinearLayoutManager(context);
				layoutManager.setOrientation(LinearLayoutManager.VERTICAL);//设置为一个垂直滚动的列表
				recyclerView_file_main.setLayoutManager(layoutManager);
				recyclerView_file_main.setAdapter(fileSelectAdapter);
				fileSelectAdapter.setOnReClickListener(new FileSelectAdapter.OnRecyclerViewItemClickListener() {
					@Override
					public void onItemClick(View view, int postion) {
						Intent intent = new Intent("cc.cybenia.edu.zksc.homework.BaseGridViewDetailActivity.downLoadVoice");
						intent.putExtra("downLoadVoice",filesPath.get(postion).url);
						context.sendBroadcast(intent);
					}
				});
				fileSelectAdapter.notifyDataSetChanged();
			} else {
				re_recycl.setVisibility(GONE);
			}
		}

		void openfile(java.io.File filePath) {
			OpenFileUtil.openFileByPath(context,filePath.getPath());
		}

		void downLoadVoice(String fileUrl) {
			// Drops everything after the first "?", so "x/doc.pdf?time=3" is downloaded from
			// "x/doc.pdf".
			final String[] strLink = fileUrl.split("[?]");//去掉地址中的参数部分
			// Holder_File declares no downloader field, so this uses the outer class's static
			// downloader, while the failure toast uses this holder's own util.
			downloader.download(strLink[0], "file", new Downloader.Callback() {
				@Override
				public void afterFinish(java.io.File file) {
					openfile(file);//下载完成后直接打开文档
				}
				@Override
				public void afterFailed() {
					util.toast("下载文件失败", -1);
				}
			});
		}

		/**
		 * 显示多张图片或多个音频item GridViewAdapter
		 */
		class FileAdapter extends BaseAdapter {
			private Context context;
			private ArrayList<File> files;

			public FileAdapter(Context context, ArrayList<File> files) {
				this.context = context;
				this.files = files;
			}

			@Override
			public int getCount() {
				return files.size();
			}

			@Override
			public Object getItem(int position) {
				// Returns null for every position; the adapter reads files directly in getView.
				return null;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Scaling by AutoUtils runs only when a new item view is created, so a recycled
				// view is not scaled a second time.
				if (convertView == null) {
					convertView = MessengerBaseGridViewDetailActivity_.Holder_File_Item_.build(context);
					AutoUtils.auto(convertView);
				}
				// Recycled views are assumed to be Holder_File_Item instances built above; show
				// then rebinds them to the new position.
				Holder_File_Item itemView = (Holder_File_Item) convertView;
				itemView.show(files, position);
				return convertView;
			}
		}
	}

}
