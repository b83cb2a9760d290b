/*
 * Lets the user file a repair request. The screen loads the repair types in the background, offers
 * them in the options picker, takes the content text and attaches up to five files through the
 * inherited file grid. The submit label stays grey until a type is chosen and the content is
 * non-blank. save repeats those checks, requires every attached file to have finished uploading,
 * then posts the type, content, school and the comma-joined file URLs and names. On success it
 * sets ReportFixListActivity.RESULTCODE_MANAGE and finishes.
 */
package cc.cybenia.edu.zksc.reportfix;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cybenia.edu.zksc.entity.Dict;
import cc.cybenia.edu.zksc.entity.ProvinceBean;
import cc.cybenia.edu.zksc.entity.Result;
import cc.cybenia.edu.zksc.homework.BaseGridViewAddFileActivity;
import cc.cybenia.edu.zksc.http.DictService;
import cc.cybenia.edu.zksc.http.ReportFixService;
import cc.cybenia.edu.zksc.pickerview.bigkoo.pickerview.OptionsPickerView;
import cc.cybenia.edu.zksc.pickerview.bigkoo.pickerview.listener.CustomListener;

import com.cybenia.sc.R;

import java.util.ArrayList;

import org.springframework.util.LinkedMultiValueMap;

/**
 * 发起报修：选择报修类型，填写内容，可附图片，提交后返回报修列表并刷新。
 */
public class AddReportFixActivity extends BaseGridViewAddFileActivity {
    ImageView iv_back, iv_right_button;
    TextView tv_title_name, tv_back_name, cancel;
    RelativeLayout rl_type, rl_progress_tm;
    EditText et_content;
    TextView save, tv_type, tv_characternum;
    WebView webView;

    ReportFixService service;
    DictService dictService;

    Integer workid, classid;
    String flag, classId;

    /**
     * Used only for the remaining-count label. For example, 120 typed characters show "380字".
     */
    private final int CHARACTERNUM = 500;
    /**
     * Refilled in place on the UI thread by getTypes. While it is empty, tapping the type row
     * shows a retry toast instead of opening the picker.
     */
    private ArrayList<ProvinceBean> options1Items = new ArrayList<>();
    /**
     * 0 means no type has been chosen; save and setSaveStatus both test for it.
     */
    private int typeId;
    /**
     * Set just before submitting and cleared only when submission fails, so extra taps during a
     * request return at once.
     */
    private boolean clicked;
    private OptionsPickerView pvCustomOptions;

    protected void initPicker() {
        rl_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (options1Items.size() == 0) {
                    util.toast("获取报修类型失败，请重试", -1);
                    return;
                }
                // A new picker is built on every tap, so it always shows the current list and
                // starts at the first entry.
                pvCustomOptions = new OptionsPickerView.Builder(AddReportFixActivity.this, new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        selectType(options1);
                    }
                }).setLayoutRes(R.layout.pickerview_custom_options_p, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        // tv_finish confirms: returnData passes the selected index to selectType,
                        // and then the dialog closes.
                        final TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);
                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvCustomOptions.returnData(tvSubmit);
                                pvCustomOptions.dismiss();
                            }
                        });
                        v.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvCustomOptions.dismiss();
                            }
                        });
                    }
                }).build();
                pvCustomOptions.setPicker(options1Items);
                pvCustomOptions.show();
            }
        });
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recomputes the remaining count and the submit colour after every edit.
                tv_characternum.setText(String.valueOf(CHARACTERNUM - s.length()) + "字");
                setSaveStatus();
            }
        });
    }

    void initData() {
        // Settings for the inherited add-file code. They are set before initView builds the grid
        // that uses them.
        imageType = "8";
        FILECOUNT = 5;
        types = new boolean[] {true, true, false, true};
        tv_title_name.setText("发起报修");
        iv_right_button.setVisibility(View.GONE);
        save.setText("提交");
        save.setVisibility(View.VISIBLE);
        // Both services get the app's setup and the user and session headers before any request,
        // since getTypes sends one immediately afterwards.
        app.initService(service);
        service.setHeader("user", prefs.userid().get());
        service.setHeader("session", prefs.session().get());
        app.initService(dictService);
        dictService.setHeader("user", prefs.userid().get());
        dictService.setHeader("session", prefs.session().get());
        initView();
        getTypes();
    }

    private void getTypes() {
        runInBackgroundThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Each Dict's id and value go into a ProvinceBean. A null body produces an
                    // empty list.
                    Dict[] dicts = dictService.getAskForLeaveDict("action.repair").getBody();
                    final ArrayList<ProvinceBean> items = new ArrayList<>();
                    if (dicts != null) {
                        for (Dict dict : dicts) {
                            items.add(new ProvinceBean(dict.id, dict.value, dict.value, ""));
                        }
                    }
                    // The shared list is changed only on the UI thread, where the click handler
                    // and selectType read it.
                    runInUIThread(new Runnable() {
                        @Override
                        public void run() {
                            options1Items.clear();
                            options1Items.addAll(items);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void selectType(int index) {
        // The index comes from the picker's first wheel, which is clamped to the list's size. The
        // id is narrowed to int.
        typeId = (int) options1Items.get(index).getId();
        tv_type.setText(options1Items.get(index).getName());
        setSaveStatus();
    }

    @Override
    protected void setSaveStatus() {
        // Sets the colour only; save repeats these checks itself and shows a message for each.
        if (typeId != 0 && !TextUtils.isEmpty(et_content.getText().toString().trim())) {
            save.setTextColor(getResources().getColor(R.color.commoncolor));
        } else {
            save.setTextColor(Color.parseColor("#bbbbbb"));
        }
    }

    void initView() {
        // The grid's list ends with a placeholder whose url is "add"; save strips it before
        // checking the uploads.
        files = new ArrayList<>();
        cc.cybenia.edu.zksc.entity.File toFile = new cc.cybenia.edu.zksc.entity.File();
        toFile.url = "add";
        files.add(toFile);
        refreshView();
    }

    void refreshView() {
        tv_characternum.setText(String.valueOf(CHARACTERNUM - et_content.getText().length()) + "字");
        initGrid(5, 104);
    }

    void save() {
        if (clicked) {
            return;
        }
        if (typeId == 0) {
            util.toast("请选择报修类型", -1);
            return;
        }
        String content = et_content.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            util.toast("报修内容不能为空", -1);
            return;
        }
        // Works on a copy, so removing the trailing "add" placeholder leaves the grid unchanged.
        ArrayList<cc.cybenia.edu.zksc.entity.File> temp = new ArrayList<>(adapter.getData());
        if (temp.size() > 0 && "add".equals(temp.get(temp.size() - 1).url)) {
            temp.remove(temp.size() - 1);
        }
        for (cc.cybenia.edu.zksc.entity.File file : temp) {
            // A single file not in the UPLOAD_DONE state blocks the whole submission.
            if (file.isUpload != UPLOAD_DONE) {
                util.toast("有文件上传未完成或上传失败，请重试", -1);
                return;
            }
        }
        StringBuilder urls = new StringBuilder();
        StringBuilder names = new StringBuilder();
        // Joins in list order. For example, two files give "u1,u2" and "n1,n2", and with no files
        // both strings stay empty.
        for (int i = 0; i < temp.size(); i++) {
            urls.append(i == 0 ? "" : ",").append(temp.get(i).url);
            names.append(i == 0 ? "" : ",").append(temp.get(i).name);
        }
        LinkedMultiValueMap<String, String> request = new LinkedMultiValueMap<>();
        request.add("type.id", String.valueOf(typeId));
        request.add("content", content);
        request.add("school", prefs.schoolid().get());
        request.add("filepath", urls.toString());
        request.add("filename", names.toString());
        // Set before the request, so a second tap during it returns early.
        clicked = true;
        addReportFix(request);
    }

    void addReportFix(LinkedMultiValueMap<String, String> request) {
        // The finally block hides the progress view on every path, including success, a failed
        // status and an exception.
        showProgress(true);
        try {
            Result result = service.add(request).getBody();
            if (result != null && result.status == 1) {
                util.toast("提交成功", -1);
                closePage();
                return;
            }
            // For a non-success status, shows the server's reason when there is one, and otherwise
            // the generic network message.
            util.toast(result != null && result.reason != null ? result.reason : "网络异常，提交失败~", -1);
        } catch (Exception e) {
            e.printStackTrace();
            util.toast("网络异常，提交失败~", -1);
        } finally {
            showProgress(false);
        }
        // Reached only on failure, so the user can submit again; on success the page has already
        // finished.
        clicked = false;
    }

    void showProgress(boolean show) {
        rl_progress_tm.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    void iv_back() {
        finish();
    }

    void closePage() {
        // Tells the caller that a report was submitted before the page closes.
        setResult(ReportFixListActivity.RESULTCODE_MANAGE);
        finish();
    }
}
