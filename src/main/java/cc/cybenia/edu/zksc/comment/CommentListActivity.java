/*
 * Shows one student's comments in a pull-to-refresh list, with the activity itself acting as the
 * PullList data source under a cache-first policy. Every load first starts canCreateNew in the
 * background, which sets the add button's icon and the canAdd flag, and then fetches the comments
 * with getCommentList. Each row shows collapsed or expanded text, shows its date only when it
 * differs from the previous row's, and shows edit and delete icons according to flags on the
 * comment. Deleting goes through a confirm popup, then a background request, then UI-thread
 * removal, a broadcast and a fresh permission check.
 */
package cc.cybenia.edu.zksc.comment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.Layout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cybenia.android.cache.Cache;
import cc.cybenia.android.pull.PullList;
import cc.cybenia.android.pull.PullListHelper;
import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zksc.activity.BaseActivity;
import cc.cybenia.edu.zksc.common.MyApplication;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.Comment;
import cc.cybenia.edu.zksc.entity.CommentList;
import cc.cybenia.edu.zksc.entity.CommentPermission;
import cc.cybenia.edu.zksc.entity.Result;
import cc.cybenia.edu.zksc.http.CommentService;
import cc.cybenia.edu.zksc.view.MoveView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.cybenia.sc.R;
import com.zhy.autolayout.utils.AutoUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.springframework.http.ResponseEntity;

@EActivity(R.layout.activity_comment)
public class CommentListActivity extends BaseActivity implements PullList<Comment> {

	@Bean
	AndroidUtil util;

	@Bean
	CommentService service;

	@Pref
	MyPrefs_ prefs;

	@App
	MyApplication app;

	@ViewById
	TextView tv_title_name;

	@ViewById
	RelativeLayout titlebar, rl_sleep;

	@ViewById
	PullToRefreshListView listView;

	@ViewById
	MoveView mv_add;

	@Extra
	String studentName, studentId;

	/**
	 * Stays false until canCreateNew gets a successful reply, so taps on the add button before
	 * then, or after a refusal, do nothing.
	 */
	boolean canAdd = false;

	PullListHelper<Comment> listHelper;
	
	private final String mPageName = "CommentListActivity";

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

	@AfterViews
	void afterViews() {
		tv_title_name.setText(studentName);
		// Because canCreateNew runs in the background, the permission check runs at the same time
		// as the list refresh rather than before it.
		canCreateNew();
		listHelper = new PullListHelper<Comment>(listView, this);
		listHelper.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listHelper.refresh();
	}

	@Click(R.id.rl_back)
	void rl_back() {
		finish();
	}

	@Click(R.id.mv_add)
	void mv_add() {
		if (canAdd) {
			MobclickAgent.onEvent(CommentListActivity.this, "com_cybenia_sc_commnent_list_add");
			Intent intent = new Intent(CommentListActivity.this,
					AddCommentActivity_.class);
			intent.putExtra("studentName", studentName);
			intent.putExtra("studentId", studentId);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_from_bottom,
					R.anim.fake_anim);
		}
	}

	@Background
	void canCreateNew() {
		app.initService(service);
		service.setHeader("user", prefs.userid().get());
		service.setHeader("session", prefs.session().get());
		try {
			ResponseEntity<CommentPermission> responseEntity = service
					.canCreateNew(studentId);
			if (responseEntity.getBody().status == 1) {
				setAddButtonShow(responseEntity.getBody().data);
				canAdd = responseEntity.getBody().data;
			} else {
				util.toast(responseEntity.getBody().reason, -1);
			}
		} catch (Exception e) {
			e.printStackTrace();
			util.toast("请求服务器失败", -1);
		}
	}

	@UiThread
	void setAddButtonShow(boolean isAdd) {
		if (isAdd) {
			mv_add.setImageResource(R.drawable.add_comment);
		} else {
			mv_add.setImageResource(R.drawable.add_comment_gray);
		}
	}

	@Override
    public void runInBackgroundThread(Runnable runnable) {
        runnable.run();
    }

    @Override
    public void runInUIThread(Runnable runnable) {
        runnable.run();
    }

    @Override
    public Comment[] readListData(boolean runInBackground) {
        if (runInBackground) {
            // canCreateNew returns at once and runs on its own thread, so each pull re-checks the
            // add permission in parallel with the list request.
            canCreateNew();
            return getCommentList();
        }
        return null;
    }

    @Override
    public View getItemView(int position, View convertView) {
        if (convertView == null) {
            convertView = CommentListActivity_.Holder_.build(CommentListActivity.this);
            AutoUtils.autoSize(convertView);
        }
        Comment comment = null;
        // Passes the previous row's comment so the holder can hide a repeated date. The first row
        // has no previous comment.
        if (position > 0) {
            comment = listHelper.getData().get(position - 1);
        }
        ((Holder) convertView).show(listHelper.getData().get(position), position,comment);
        return convertView;
    }

    @Override
    public String getCachedKey() {
        StringBuilder sb = new StringBuilder();
        // Keys the cache per user and per student, for example user "42" and student "7" give
        // "<class name>42_7_List", so each student's comments are cached separately.
        sb.append(this.getClass().getName()).append(prefs.userid().get()).append("_")
                .append(studentId).append("_List");
        return sb.toString();
    }

    @Override
    public void getNetDataErr() {
        // Only a toast is shown here; the list and the empty hint keep their current state.
        util.toast("请求服务器失败!", -1);
    }

	@Override
    public Cache.CachePolicy getListCachePolicy() {
        return new Cache.CacheFirstPolicy();
    }

	@EViewGroup(R.layout.item_comment)
    static class Holder extends RelativeLayout {

		CommentListActivity context;

        public Holder(Context context) {
        	super(context);
        	this.context = (CommentListActivity) context;
        }

        Comment comment;
        int posi;

        @ViewById
        TextView tv_content_s, tv_content_l, tv_creator, tv_date, tv_time;

        @ViewById
		ImageView iv_spinner, iv_delete, iv_edit;

        /**
         * tv_content_s is the collapsed view and tv_content_l the full one, and both get the same
         * text. The isSpread flag stored on the Comment restores each row's expanded state when a
         * recycled view is rebound.
         */
        public void show(Comment comment, int posi, Comment comment2) {
            this.comment = comment;
            this.posi = posi;
            tv_content_s.setText(comment.content);
            tv_content_l.setText(comment.content);
        	if (!comment.isSpread) {
        		tv_content_s.setVisibility(View.VISIBLE);
                tv_content_l.setVisibility(View.GONE);
                // show the expand arrow only when the collapsed text is ellipsized
                tv_content_s.post(new Runnable() {
                	@Override
					public void run() {
						// Runs after layout, because getLayout and the ellipsis count are only
						// available once the TextView has been measured.
						Layout l = tv_content_s.getLayout();
						int lineCount = l.getLineCount();
						if (lineCount > 0) {  
							if (l.getEllipsisCount(lineCount - 1) > 0 ) {
								iv_spinner.setVisibility(View.VISIBLE);
								iv_spinner.setImageResource(R.drawable.comment_down);
							}else{
								iv_spinner.setVisibility(View.GONE);
							}
						}else{
							iv_spinner.setVisibility(View.GONE);
						}
					}
        		});
        	} else {
        		tv_content_s.setVisibility(View.GONE);
                tv_content_l.setVisibility(View.VISIBLE);
				iv_spinner.setVisibility(View.VISIBLE);
				iv_spinner.setImageResource(R.drawable.comment_up);
        	}
            tv_creator.setText(comment.teacherName + "记录");
            // updateTime must hold a day and a time separated by a space: the part before it fills
            // tv_date and the part after it fills tv_time, and a value with no space makes
            // strings[1] throw.
            String[] strings = comment.updateTime.split(" ");
            tv_date.setText(strings[0]);
            tv_time.setText(strings[1]);
            if (posi == 0) {
                tv_date.setVisibility(View.VISIBLE);
            }else{
            	// When this row's day equals the previous row's, the date is hidden, so the rows
            	// of one day appear under a single date.
            	if (comment2 != null) {
					String[] strings1 = comment.updateTime.split(" ");
					String[] strings2 = comment2.updateTime.split(" ");
					if (strings1[0].equals(strings2[0])) {
						tv_date.setVisibility(View.GONE);
					}else{
						tv_date.setVisibility(View.VISIBLE);
					}
				}
            }
            if (comment.canDelete) {
				iv_delete.setVisibility(View.VISIBLE);
			}else{
				iv_delete.setVisibility(View.GONE);
			}
            if (comment.canEdit) {
            	iv_edit.setVisibility(View.VISIBLE);
			}else{
				iv_edit.setVisibility(View.GONE);
			}
        }

        @Click(R.id.iv_edit)
		void iv_edit() {
			MobclickAgent.onEvent(context, "com_cybenia_sc_commnent_list_edit");
        	Intent intent = new Intent(context, AddCommentActivity_.class);
        	// Opens the editor pre-filled with this comment's text; AddCommentActivity then treats
        	// it as the original when checking for changes.
        	intent.putExtra("content", comment.content);
        	intent.putExtra("studentName", context.studentName);
            intent.putExtra("studentId", context.studentId);
        	context.startActivity(intent);
		}

        @Click(R.id.iv_delete)
		void iv_delete() {
			MobclickAgent.onEvent(context, "com_cybenia_sc_commnent_list_delete");
        	// Passes only the row position, and the comment at that position is looked up again
        	// when the delete request runs.
        	context.commentHintPop(posi);
		}

		@Click(R.id.iv_spinner)
		void iv_spinner() {
			setSpan();
		}

		@Click(R.id.tv_content_s)
		void tv_content_s() {
			setSpan();
		}

        @Click(R.id.tv_content_l)
        void tv_content_l() {
            setSpan();
		}
		
		void setSpan(){
        	// The visible view decides the direction of the toggle, and the new state is written
        	// to the list item at posi so it survives scrolling and rebinding.
        	if (tv_content_s.getVisibility() == View.VISIBLE) {
        		tv_content_s.setVisibility(View.GONE);
        		tv_content_l.setVisibility(View.VISIBLE);
				iv_spinner.setImageResource(R.drawable.comment_up);
        		context.listHelper.getData().get(posi).isSpread = true;
        	} else {
        		tv_content_s.setVisibility(View.VISIBLE);
        		tv_content_l.setVisibility(View.GONE);
				iv_spinner.setImageResource(R.drawable.comment_down);
        		context.listHelper.getData().get(posi).isSpread = false;
        	}
		}
    }

    void commentHintPop(final int posi) {
		// Confirm dialog for deleting the comment at posi, using the same popup layout as the
		// editor. Confirming dismisses it and starts deleteComment, while cancel only dismisses
		// it.
		View contentView = View.inflate(this, R.layout.popwindow_comment,null);
		AutoUtils.autoSize(contentView);
		final PopupWindow commentPop = new PopupWindow(contentView,
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		TextView tv_save = (TextView) contentView.findViewById(R.id.save);
		TextView tv_cancel = (TextView) contentView.findViewById(R.id.cancel);
		TextView tv_title = (TextView) contentView.findViewById(R.id.tv_title);
		tv_title.setText("确定删除评语吗?");
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				commentPop.dismiss();
			}
		});
		tv_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				commentPop.dismiss();
				deleteComment(posi);
			}
		});
		commentPop.setBackgroundDrawable(new BitmapDrawable());
		commentPop.setAnimationStyle(R.style.AnimationFadePop);
		commentPop.setOutsideTouchable(true);
		commentPop.setFocusable(true);
		commentPop.setTouchable(true);
		commentPop.showAsDropDown(titlebar);
	}
	
	@Background
	void deleteComment(int posi){
		app.initService(service);
		try {
			ResponseEntity<Result> deleteEntity = service.delete(listHelper.getData().get(posi).id+"");
			if (deleteEntity.getBody().status == 1) {
				removeData(posi);
			} else {
				util.toast(deleteEntity.getBody().reason, -1);
			}
		} catch (Exception e) {
			e.printStackTrace();
			util.toast("请求服务器失败", -1);
		}
	}
	
	@UiThread
	void removeData(int position){
		// After removing the row, it tells other screens a comment was deleted, re-queries the add
		// permission so the button reflects the new list, and shows the empty hint once no
		// comments remain.
		listHelper.removeItemData(position);
		sendBroadcast(new Intent("addCommentActivity_delete_comment_success"));
		canCreateNew();
		if (listHelper.getData().size() == 0) {
			setHintView(View.VISIBLE);
		}else {
			setHintView(View.GONE);
		}
	}
	
    Comment[] getCommentList() {
    	// Called from readListData on the background path. A non-1 status shows the reason and
    	// returns null, and the empty hint is shown whenever the result is null or has no items.
    	app.initService(service);
    	service.setHeader("user", prefs.userid().get());
        service.setHeader("session", prefs.session().get());
        ResponseEntity<CommentList> responseEntity = service.listByStudent(studentId);
        Comment[] comments = null;
        if (responseEntity.getBody().status == 1) {
            comments = responseEntity.getBody().data;
        } else {
        	util.toast(responseEntity.getBody().reason, -1);
		}
        if (comments == null || comments.length == 0) {
			setHintView(View.VISIBLE);
		}else {
			setHintView(View.GONE);
		}
        return comments;
    }
	
	@UiThread
	void setHintView(int idEx){
		rl_sleep.setVisibility(idEx);
	}
	
	 void refreshData(){
		// Re-checks the add permission and reloads the list through the helper, which calls
		// readListData again.
		canCreateNew();
		listHelper.refresh();
	}
}
