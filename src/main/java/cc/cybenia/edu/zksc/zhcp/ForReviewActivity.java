/*
 * Shows a text box for writing an evaluation, with a counter of the characters left out of 500.
 * Back and cancel both finish the activity.
 */
package cc.cybenia.edu.zksc.zhcp;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybenia.sc.R;
import com.zhy.autolayout.AutoLayoutActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 生成评价界面
 */
@EActivity(R.layout.activity_for_review)
public class ForReviewActivity extends AutoLayoutActivity {
	@ViewById
	ImageView iv_back;
	@ViewById
	TextView tv_cacel, tv_ensure, tv_name, tv_hint_count;
	@ViewById
	EditText et_content;

	@Click
	void iv_back() {
		finish();
	}

	@Click
	void tv_cacel() {
		finish();
	}

	@Click
	void tv_ensure() {

	}

	@AfterViews
	void initData() {
		et_content.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The counter shows 500 minus the current length on every change; for example, 120
				// typed characters show 380.
				tv_hint_count.setText(500 - et_content.getText().length() + "");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				Log.i("TAG", "beforeTextChanged=======");
			}

			@Override
			public void afterTextChanged(Editable s) {
				Log.i("TAG", "afterTextChanged=======");

			}
		});
	}
}
