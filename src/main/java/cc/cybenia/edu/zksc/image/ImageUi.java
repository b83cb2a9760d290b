/*
 * Drives a full-screen image viewer: it fills a ViewPager through ImageAdapter, keeps a page
 * counter and a file-name label in step with the selected page, and handles delete and rename
 * popups. The constructor looks up views by id in the activity, so it must run after the
 * activity's layout is set. The current index sits in a static field that page selection updates
 * and that the delete and edit handlers and getCurrentPagerIdx read. Deleting removes the entry
 * from both the path list and the bean list and posts a DeletePicEvent. Renaming posts an
 * EditPicEvent, and setTv_name applies the name later.
 */
package cc.cybenia.edu.zksc.image;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import cc.cybenia.edu.zksc.entity.ClassalbumBean;
import cc.cybenia.edu.zksc.entity.DeletePicEvent;
import cc.cybenia.edu.zksc.entity.EditPagerEvent;
import cc.cybenia.edu.zksc.entity.EditPicEvent;

import com.cybenia.sc.R;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

/**
 * <pre>
 *     Description :查看大图界面
 * </pre>
 */

public class ImageUi implements View.OnClickListener {
    /**
     * Static, so it is shared by every ImageUi instance and readable without one; it holds the
     * index of the page now shown.
     */
    private static int posionNow;
    private ImageView ivBack;
    private Activity mActivity;
    private final TextView tv_name;
    private RelativeLayout content_container;
    /**
     * Kept parallel to the path list: entry i here describes the image at index i there, and a
     * delete removes from both to keep them aligned.
     */
    List<ClassalbumBean.PhotoBean> listId = null;

    /**
     * list and listBean are expected to have the same size and order. parentPossion is only passed
     * through inside posted events.
     */
    public ImageUi(final Activity activity, final List<String> list, int currentCostomeListPossion,
                   List<ClassalbumBean.PhotoBean> listBean, final int parentPossion) {
        posionNow = currentCostomeListPossion;
        listId = listBean;
        mActivity = activity;
        ivBack = (ImageView) activity.findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        ViewPager mViewPager = (ViewPager) mActivity.findViewById(R.id.viewpager);
        final TextView pageNum = (TextView) mActivity
                .findViewById(R.id.pageNum);
        tv_name = (TextView) mActivity.findViewById(R.id.tv_name);
        final ImageView iv_delete = (ImageView) mActivity.findViewById(R.id.iv_delete);
        ImageView iv_edit = (ImageView) mActivity.findViewById(R.id.iv_edit);
        final RelativeLayout titlebar = (RelativeLayout) mActivity.findViewById(R.id.titlebar);
        // The adapter holds the same list object, so removals made below show up once
        // notifyDataSetChanged is called.
        final ImageAdapter adapter = new ImageAdapter(mActivity.getApplicationContext(), list);
        mViewPager.setAdapter(adapter);
        mViewPager.setCurrentItem(currentCostomeListPossion);
        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View inflate = View.inflate(activity, R.layout.popwindow_comment_hint, null);
                final PopupWindow commentPop = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                TextView tv_save = (TextView) inflate.findViewById(R.id.save);
                TextView tv_cancel = (TextView) inflate.findViewById(R.id.cancel);
                TextView tv_title = (TextView) inflate.findViewById(R.id.tv_title);
                tv_title.setText("删除后班牌上将不再显示，确定删除吗？");
                tv_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        commentPop.dismiss();
                    }
                });
                tv_save.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        commentPop.dismiss();
                        // The path is removed first, and the photo's id is read from listId before
                        // its own removal. The event therefore carries the deleted photo's id. For
                        // example, at index 2 of 5, list drops to 4 and the event gets bean 2's
                        // id.
                        list.remove(posionNow);
                        EventBus.getDefault().post
                                (new DeletePicEvent(listId.get(posionNow).getId(), parentPossion, posionNow));
                        listId.remove(posionNow);
                        // When the last photo is deleted the activity is finished, but this
                        // handler still runs to the end. The later guard keeps it from reading an
                        // empty list.
                        if (listId.size() == 0) {
                            activity.finish();
                        }
                        adapter.notifyDataSetChanged();
                        // The counter shows the same index against the new size. Deleting index 1
                        // of 3 leaves the former third image at index 1, so it shows "(2/2)".
                        pageNum.setText("  (" + (posionNow + 1) + "/" + list.size() + ")");
                        if (listId.size() != 0) {
                            tv_name.setText(listId.get(posionNow).getFile_name());
                        }
                    }
                });
                // With a background set and outside touch and focus enabled, tapping outside the
                // popup or pressing back can dismiss it.
                commentPop.setBackgroundDrawable(new BitmapDrawable());
                commentPop.setAnimationStyle(R.style.AnimationFadePop);
                commentPop.setOutsideTouchable(true);
                commentPop.setFocusable(true);
                commentPop.setTouchable(true);

                commentPop.showAsDropDown(titlebar);
                // Dims the activity window while the popup is open; the dismiss listener restores
                // full opacity.
                setBack(0.4f);
                commentPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        setBack(1f);
                    }
                });
            }
        });
        iv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final View inflate = View.inflate(activity, R.layout.popwindow_cardphoto_edit, null);
                final PopupWindow commentPop = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                content_container = (RelativeLayout) inflate.findViewById(R.id.content_container);
                // Lets the soft keyboard open for the text field and resizes the popup around it.
                commentPop.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
                commentPop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                TextView tv_save = (TextView) inflate.findViewById(R.id.save);
                final EditText editext = (EditText) inflate.findViewById(R.id.editext);
                TextView tv_cancel = (TextView) inflate.findViewById(R.id.cancel);
                final TextView tv_edit_num = (TextView) inflate.findViewById(R.id.tv_edit_num);
                tv_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        commentPop.dismiss();
                    }
                });
                tv_save.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // toString never returns null here, so the length check alone rejects
                        // empty input with a toast.
                        if (editext.getText().toString() == null || editext.getText().toString().length() == 0) {
                            Toast.makeText(mActivity, "输入不能为空", Toast.LENGTH_SHORT).show();
                        } else {
                            if (editext.getText().toString().contains("'")) {
                                Toast.makeText(mActivity, "不支持输入英文单引号", Toast.LENGTH_SHORT).show();
                            } else {
                                // Only the event is posted; the label and bean keep the old name
                                // until setTv_name receives an EditPagerEvent.
                                commentPop.dismiss();
                                EventBus.getDefault().post
                                        (new EditPicEvent(editext.getText().toString(), posionNow, parentPossion));
                            }
                        }
                    }
                });
                // The current name is filled in before the filters and the watcher are attached,
                // so the preset text is neither filtered, cut to 20 characters, nor seen by the
                // watcher.
                editext.setText(listId.get(posionNow).getFile_name());
                // The custom filter runs first, then the 20-character limit; the counter reads as
                // length over 20.
                editext.setFilters(new InputFilter[]{inputFilter, new InputFilter.LengthFilter(20)});
                tv_edit_num.setText(editext.getText().toString().length() + "/20");
                commentPop.setBackgroundDrawable(new BitmapDrawable());
                commentPop.setAnimationStyle(R.style.AnimationFadePop);
                commentPop.setOutsideTouchable(true);
                commentPop.setFocusable(true);
                commentPop.setTouchable(true);
                commentPop.showAtLocation(titlebar,
                        Gravity.CENTER, 0, 0);
                setBack(0.4f);
                editext.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        Log.d("dsada", "start:" + start);
                        // Acts only when the change starts at offset 0 and the text has a space
                        // anywhere. Splitting on spaces and rejoining removes every space, so " ab
                        // c" becomes "abc". setText fires the watcher again, and it stops once no
                        // space is left.
                        if (s.toString().contains(" ") && start == 0) {
                            String[] str = s.toString().split(" ");
                            String str1 = "";
                            for (int i = 0; i < str.length; i++) {
                                str1 += str[i];
                            }
                            editext.setText(str1);
                            editext.setSelection(start);
                            Toast.makeText(mActivity, "禁止输入空格", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // The counter is refreshed unless the text begins with a space.
                        if (!s.toString().startsWith(" ")) {
                            tv_edit_num.setText(editext.getText().toString().length() + "/20");
                        }
                    }
                });
                commentPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        setBack(1f);
                    }
                });
            }
        });
        // The initial counter and name are set here because the page listener is attached only
        // after setCurrentItem has already run.
        if (list != null && list.size() > 0) {
            pageNum.setText("  (" + (currentCostomeListPossion + 1) + "/" + list.size() + ")");
            tv_name.setText(listId.get(posionNow).getFile_name());
        }
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageSelected(int arg0) {
                // Keeps the shared index in step with swipes so that delete, edit and
                // getCurrentPagerIdx act on the visible page.
                posionNow = arg0;
                pageNum.setText("  (" + (arg0 + 1) + "/" + list.size() + ")");
                tv_name.setText(listId.get(arg0).getFile_name());

            }
        });
    }

    /**
     * Returns the index from the most recent selection or deletion, taken from the static field.
     */
    public static int getCurrentPagerIdx() {
        return posionNow;
    }

    /**
     * Writes the confirmed name to the label and to the bean at the event's index. The label
     * changes even if that index is not the page shown.
     */
    public void setTv_name(EditPagerEvent event) {
        tv_name.setText(event.getName());
        listId.get(event.getPossionNow()).setFile_name(event.getName());

    }

    @Override
    public void onClick(View v) {
        mActivity.finish();
    }

    /**
     * Sets the whole activity window's alpha; 0.4 dims it behind a popup and 1 restores it.
     */
    private void setBack(float alpha) {
        WindowManager.LayoutParams params = mActivity.getWindow().getAttributes();
        params.alpha = alpha;
        mActivity.getWindow().setAttributes(params);
    }

    /**
     * Returning an empty string discards the whole inserted chunk, not just the bad characters.
     * Returning null accepts the input unchanged.
     */
    InputFilter inputFilter = new InputFilter() {
        Pattern emoji = Pattern.compile
                ("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
                        Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            Matcher emojiMatcher = emoji.matcher(source);
            // One match anywhere in the inserted text rejects it with a toast.
            if (emojiMatcher.find()) {
                Toast.makeText(mActivity, "不支持输入表情", Toast.LENGTH_SHORT).show();
                return "";
            }
            // Rejects any inserted text that contains a straight single quote; the pattern is
            // compiled again on each call.
            String regEx = "[']";
            Pattern pat = Pattern.compile(regEx);
            Matcher mat = pat.matcher(source.toString());
            if (mat.find()) {
                Toast.makeText(mActivity, "不支持输入英文引号", Toast.LENGTH_SHORT).show();
                return "";
            }
            return null;
        }
    };
}
