/*
 * Base screen for homework details that lays out attached files, telling voice clips (URL
 * containing "?time=") from http pictures, and opens a full-screen swipeable viewer over them.
 * Holder_File shows one sized picture or voice bar, or a grid of Holder_File_Item cells. Each tap
 * sends a "showPicOrVoice" broadcast with the file list and position. initPop reads those extras
 * from an intent and asks for storage write permission, and onSuccess opens the viewer through
 * showPop once it is granted. The viewer shares this activity's MediaPlayer: dismissing stops it
 * and broadcasts popDismiss, and onDestroy dismisses the viewer and then releases the player. The
 * static fields are shared by every instance and holder.
 */
package cc.cybenia.edu.zksc.homework;

import android.Manifest;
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

import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.android.util.PictureUtil;
import cc.cybenia.android.view.ShowPicViewPager;
import cc.cybenia.edu.zksc.activity.BaseActivity;
import cc.cybenia.edu.zksc.adapter.PicAndVoiceViewPagerAdapter;
import cc.cybenia.edu.zksc.common.MyApplication;
import cc.cybenia.edu.zksc.entity.File;
import cc.cybenia.edu.zksc.utils.Downloader;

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

import java.util.ArrayList;
import java.util.Map;

public class BaseGridViewDetailActivity extends BaseActivity implements AndroidUtil.PermissionListener {
	protected RelativeLayout rl_back;
	/**
	 * Static and shared by every instance and holder; grid column width and grid height are both
	 * computed from it.
	 */
	protected static int gvColumnWidth;
	/**
	 * Static, so the 3 that show() forces for four files stays in effect for later grids too.
	 */
	protected static int gvColumnNum = 3;
	/**
	 * Largest side, in pixels, of a lone picture; AutoUtils scales 360 of the design width to the
	 * screen once, at class load.
	 */
	protected static int onePicMaxSize = AutoUtils.getPercentWidthSize(360);
	protected static MyApplication myApp;
	protected static AndroidUtil util;
	/**
	 * When true, a single attached file gets the one-picture or voice-bar layout instead of a
	 * one-cell grid, unless isShowOne is set.
	 */
	protected static boolean isUseOnePicType;
	protected boolean isShowOne = false;
	protected ArrayList<File> mFiles;
	protected int mPosi;
	/**
	 * Created with the activity and handed to the viewer's adapter; onDestroy releases it and sets
	 * it to null.
	 */
	protected MediaPlayer player = new MediaPlayer();
	protected PictureUtil pictureUtil;
	protected PopupWindow pop;
	protected Downloader downloader;
	
	protected final int PERMISSION_REQUEST_CODE_1 = 121;
	/**
	 * Loads in two passes. A bitmap pass reads the real size so a lone picture can be resized
	 * first, then a drawable pass fills the view. If the drawable pass fails and path differs from
	 * rawPath, it retries once with rawPath. The retry passes rawPath as both arguments, so it
	 * cannot recurse again.
	 */
	protected static void loadImage(final String path, final ImageView image, final String rawPath, final boolean onepic) {

				
				Glide.with(myApp).asBitmap().load(path).error(R.drawable.homework_default).diskCacheStrategy(DiskCacheStrategy.ALL).into(new SimpleTarget<Bitmap>() {
					@Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
						if (onepic) {
							int width = resource.getWidth();
							int height = resource.getHeight();
							int imgWidth,imgHeight;
							// The cast requires the ImageView's parent to be a LinearLayout.
							LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)image.getLayoutParams();
							if(width<height){//竖图
								// Keeps the aspect ratio with the long side at onePicMaxSize: if
								// it were 360, an 800x1200 picture becomes 240x360, and a 1200x800
								// one 360x240.
								imgWidth = width * onePicMaxSize / height;
								imgHeight = onePicMaxSize;
							}else{//横图
								imgHeight = height * onePicMaxSize / width;
								imgWidth = onePicMaxSize;
							}
							layoutParams.width = imgWidth;
							layoutParams.height = imgHeight;
							image.setLayoutParams(layoutParams);
						}
						
						
						Glide.with(myApp).load(path).placeholder(R.drawable.homework_error).diskCacheStrategy(DiskCacheStrategy.ALL).listener(new RequestListener<Drawable>() {

													@Override
													public boolean onLoadFailed(GlideException e, Object model,
							                                Target<Drawable> target, boolean isFirstResource) {
														if (!path.equals(rawPath)) {
															loadImage(rawPath, image, rawPath, onepic);
														}
														// Returning false lets Glide handle the failure
														// itself after the retry is started.
														return false;
													}
													@Override
													public boolean onResourceReady(Drawable resource, Object model,
							                                Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
														return false;
													}
												
												}).dontAnimate().into(image);
				}
		});
	}

	protected void initPop(Intent intent) {
		// Extras as sent by the "showPicOrVoice" broadcasts; "pos" defaults to 0.
		mFiles = (ArrayList<File>) intent.getSerializableExtra("files");
        mPosi = intent.getIntExtra("pos", 0);
		// The viewer opens only through onSuccess, after the permission is granted.
		util.checkPermission(this, PERMISSION_REQUEST_CODE_1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, this);
	}
	
	/**
	 * The adapter shares the player, downloader and pictureUtil, and also listens for page
	 * changes. The background drawable together with outside-touchable and focusable lets an
	 * outside tap or Back dismiss the viewer.
	 */
	protected void showPop() {
		View inflate = View.inflate(this, R.layout.popupwindow_zoompic, null);
        final ShowPicViewPager viewPager = (ShowPicViewPager) inflate.findViewById(R.id.viewPager);
        pop = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        PicAndVoiceViewPagerAdapter adapter = new PicAndVoiceViewPagerAdapter(mFiles, player, downloader, myApp, util, pictureUtil, viewPager);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(mPosi, false);
        viewPager.setOnPageChangeListener(adapter);
        pop.setClippingEnabled(false);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setAnimationStyle(R.style.AnimationFadePop);
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        pop.setTouchable(true);
        
        // Anchored to rl_back, which has to be set and attached to a window by then.
        pop.showAtLocation(rl_back, Gravity.CENTER, 0, 0);
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				// Stops any clip the viewer was playing, then broadcasts popDismiss.
				if (player != null) {
					player.stop();
				}
				Intent intent = new Intent("cc.cybenia.edu.zksc.adapter.PicAndVoiceViewPagerAdapter.popDismiss");
				sendBroadcast(intent);
			}
		});
	}
	
	@Override
	public void onSuccess(String key) {
		// Matches the key for this class and request code, e.g. the runtime class name plus
		// "_121", so each subclass matches its own key.
		if (key.equals(this.getClass().getName() + "_" + PERMISSION_REQUEST_CODE_1)) {
			showPop();
		}
	}
	
	@Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only this request is passed to util; super is still called for every code.
        if (requestCode == PERMISSION_REQUEST_CODE_1)
            util.handlePermissionsResult(requestCode, permissions, grantResults, this);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
	
	protected void dismissPop() {
		if (pop != null) {
			pop.dismiss();
		}
	}
	
	@Override
	protected void onDestroy() {
		// The viewer is dismissed before the player is released, so the dismiss listener stops a
		// still-valid player.
		dismissPop();
		if (player != null) {
			player.release();
			player = null;
		}
		super.onDestroy();
	}
	
	/**
	 * Back closes an open viewer first and only finishes the screen when none is showing.
	 */
	protected void iv_back() {
		if(pop!= null && pop.isShowing()){
			pop.dismiss();
		}else {
			finish();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(pop!= null && pop.isShowing()){
				pop.dismiss();
				return true;
			}else {
				return super.onKeyDown(keyCode, event);
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * Its context must be a BaseGridViewDetailActivity, because show() casts it to read isShowOne.
	 */
	public static class Holder_File extends LinearLayout {
		GridView gv_file;
		ImageView iv_pic;
		RelativeLayout rl_voice;
		ImageView iv_voice;
		TextView tv_time;
		AndroidUtil util;
		protected FileAdapter fileAdapter = null;
		protected Context context;

		public Holder_File(Context context) {
			super(context);
			this.context = context;
		}
		
		public void show(final ArrayList<File> files) {
			if (files != null) {
				if (files.size()==1 && isUseOnePicType && !((BaseGridViewDetailActivity)context).isShowOne) {
					gv_file.setVisibility(View.GONE);
					File mFile = files.get(0);
					// The clip length comes from the "time" URL parameter and gets two quote
					// marks, so "…?time=12" shows 12''.
					if (mFile != null && mFile.url != null && mFile.url.contains("?time=")) {
						iv_pic.setVisibility(View.GONE);
						rl_voice.setVisibility(View.VISIBLE);
						iv_voice.setImageResource(R.drawable.voice_start);
						Map<String, String> parameters = AndroidUtil.getParameters(mFile.url);
						String timeStr = parameters.get("time");
						tv_time.setText(timeStr + "''");
	        			rl_voice.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent intent = new Intent("cc.cybenia.edu.zksc.homework.BaseGridViewDetailActivity.showPicOrVoice");
								intent.putExtra("files", files);
								intent.putExtra("pos", 0);
								context.sendBroadcast(intent);
							}
						});
					} else if (mFile != null && mFile.url != null && !mFile.url.contains("?time=") && mFile.url.startsWith("http")) {
						iv_pic.setVisibility(View.VISIBLE);
						rl_voice.setVisibility(View.GONE);
						loadImage(mFile.url, iv_pic
								, mFile.url, true);	
						iv_pic.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent intent = new Intent("cc.cybenia.edu.zksc.homework.BaseGridViewDetailActivity.showPicOrVoice");
								intent.putExtra("files", files);
								intent.putExtra("pos", 0);
								context.sendBroadcast(intent);
							}
						});
					} else {
						gv_file.setVisibility(View.GONE);
						iv_pic.setVisibility(View.GONE);
						rl_voice.setVisibility(View.GONE);
					}
					
				} else {
					// Four files are forced into three columns: two rows of three cells rather
					// than a stretched full-width row.
					if (files.size() == 4) {
						gvColumnNum = 3;
					}
					gv_file.setVisibility(View.VISIBLE);
					iv_pic.setVisibility(View.GONE);
					rl_voice.setVisibility(View.GONE);
					gv_file.setSelector(android.R.color.transparent);
					gv_file.setGravity(Gravity.CENTER);
					gv_file.setStretchMode(GridView.STRETCH_SPACING);
					gv_file.setNumColumns(gvColumnNum);
					gv_file.setColumnWidth(gvColumnWidth);
					android.view.ViewGroup.LayoutParams layoutParams = gv_file.getLayoutParams();
					// The height is rows times column width, rounding up: 4 files in 3 columns
					// give 4/3 = 1 plus 1, so 2 rows; 6 give 2; an empty list gives 0.
					layoutParams.height= gvColumnWidth * (files.size() / gvColumnNum + (files.size()%gvColumnNum==0?0:1));
					if (files.size() == 4) {
						// For four files the width is fixed to exactly three columns instead of
						// filling the parent.
						layoutParams.width = gvColumnWidth * gvColumnNum;
					} else {
						layoutParams.width = LayoutParams.MATCH_PARENT;
					}
					gv_file.setLayoutParams(layoutParams);					
					// A new adapter is built on every show, so the grid always reflects the list
					// passed in.
					fileAdapter = new FileAdapter(context, files);
					gv_file.setAdapter(fileAdapter);
				}
			}
		}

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
				// Returns null; getView reads files directly instead.
				return null;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				Holder_File_Item holder;
				if (convertView == null) {
					// New cells are built only when no recycled view is passed in; a reused cell
					// is bound again below.
					convertView = BaseGridViewDetailActivity_.Holder_File_Item_.build(context);
					AutoUtils.auto(convertView);
				} 
				holder = (Holder_File_Item) convertView;
				holder.show(files, position);
				
			
				return convertView;
			}
		}
	}
	
	static class Holder_File_Item extends RelativeLayout {
		RelativeLayout rl_pic_content;
		ImageView iv_pic;
		RelativeLayout rl_voice_content;
		ImageView iv_voice;
		TextView tv_time;
		Downloader downloader;
		private Context context;
		AndroidUtil util;

		public Holder_File_Item(Context context) {
			super(context);
			this.context = context;
		}

		/**
		 * Uses the same voice/picture/unknown test as Holder_File; the clip length text is sized
		 * to AutoUtils' 30 design units.
		 */
		private void show(final ArrayList<File> files, final int position) {
			File mFile = files.get(position);
			if (mFile != null && mFile.url != null && mFile.url.contains("?time=")) {
				//语音
				rl_voice_content.setVisibility(View.VISIBLE);
				rl_pic_content.setVisibility(View.GONE);
				iv_voice.setImageResource(R.drawable.voice_start);
				Map<String, String> parameters = AndroidUtil.getParameters(mFile.url);
				String timeStr = parameters.get("time");
				tv_time.setText(timeStr + "''");
				int width = AutoUtils.getPercentWidthSize(30);
    			tv_time.setTextSize(TypedValue.COMPLEX_UNIT_PX, width);
			} else if (mFile != null && mFile.url != null && !mFile.url.contains("?time=") && mFile.url.startsWith("http")) {
				//原图
				rl_voice_content.setVisibility(View.GONE);
				rl_pic_content.setVisibility(View.VISIBLE);
				String thumbUrl = null;
				String suffix;
				int index = mFile.url.lastIndexOf(".");
				if (index != -1 && index < mFile.url.length() - 1) {
					suffix = mFile.url.substring(index);
					thumbUrl = mFile.url.substring(0, index) + "_s" + suffix;
				}
				if (thumbUrl == null) {
					thumbUrl = mFile.url;
				}
				loadImage(mFile.url, iv_pic, mFile.url, false);
			} else {
				//不能识别的
				rl_voice_content.setVisibility(View.GONE);
				rl_pic_content.setVisibility(View.GONE);						
			}
			// Both listeners are set for every cell, whatever its type, and send this cell's
			// position so the viewer opens on it.
			rl_voice_content.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent("cc.cybenia.edu.zksc.homework.BaseGridViewDetailActivity.showPicOrVoice");
					intent.putExtra("files", files);
					intent.putExtra("pos", position);
					context.sendBroadcast(intent);
				}
			});
			iv_pic.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent("cc.cybenia.edu.zksc.homework.BaseGridViewDetailActivity.showPicOrVoice");
					intent.putExtra("files", files);
					intent.putExtra("pos", position);
					context.sendBroadcast(intent);
				}
			});
		}
	}
}
