/*
 * Shows a confirmation dialog whose message depends on isLeaveSchool and passes each button tap to
 * the OnCloseListener, with a flag telling confirm from cancel. Closing the dialog is left to that
 * listener.
 */
package cc.cybenia.edu.zksc.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cybenia.sc.R;

/**
 * 提交请假前的确认对话框；离校请假时提示将通知家长。
 */
public class YDialogUtil extends Dialog implements View.OnClickListener {

	private final boolean isLeaveSchool;
	private final OnCloseListener listener;

	public YDialogUtil(Context context, int themeResId, boolean isLeaveSchool, OnCloseListener listener) {
		super(context, themeResId);
		this.isLeaveSchool = isLeaveSchool;
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_ydialog);
		// Taps outside the dialog do not close it, so an answer has to come through the two
		// buttons.
		setCanceledOnTouchOutside(false);
		((TextView) findViewById(R.id.tv_content)).setText(isLeaveSchool ? "该请假为离校请假，提交后将通知家长，确定提交吗？" : "确定提交请假吗？");
		findViewById(R.id.tv_cancel).setOnClickListener(this);
		findViewById(R.id.tv_confirm).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			// confirm is true only for tv_confirm. The dialog itself is handed over because
			// nothing here dismisses it, and with a null listener the taps do nothing.
			listener.onClick(this, v.getId() == R.id.tv_confirm);
		}
	}

	public interface OnCloseListener {
		void onClick(Dialog dialog, boolean confirm);
	}
}
