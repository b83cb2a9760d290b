/*
 * Shows a wrap-content popup from the pop_timetype layout, holding a type label and start and end
 * time lines, which its delete icon closes. The constructor inflates the views and installs them
 * with a transparent background. It registers a dismiss hook that hands the context, cast to
 * Activity, to DarkBgUtils.setBrightBg, then fills the labels by the same rules setText uses.
 * setText can refresh the labels later on the same instance.
 */
package cc.cybenia.edu.zksc.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cc.cybenia.edu.zksc.utils.DarkBgUtils;

import com.cybenia.sc.R;

public class TimeTypePop extends PopupWindow implements View.OnClickListener{

    private ImageView iv_delete;
    private TextView tv_type;
    private TextView tv_endtime;
    private TextView tv_starttime;

    private OnItemClickListener mListener;
    View mPopView;

    private Context context;

    public TimeTypePop(Context context, String type, String startTime, String endTime) {
        super(context);
        this.context = context;
        initView(context);
        // Runs after initView because it sets mPopView as the content view.
        setPopupWindow();
        this.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                DarkBgUtils.getInstance().setBrightBg((Activity)context);
            }
        });
        // Labels are only written after initView has looked up the views; doing this earlier would
        // hit null fields.
        if (type!=null&&type.length()!=0){
            tv_type.setText(type);
        }
        if (startTime!=null&&startTime.length()!=0){
            tv_starttime.setText("开始时间：" + startTime);
        }
        if (endTime!=null&&endTime.length()!=0){
            tv_endtime.setText("结束时间：" +endTime);
        }

    }

    /**
     * Each argument that is null or empty leaves its label as it was, so the layout default or an
     * earlier value remains. For example, setText(null, "08:00", "") changes only the start line,
     * to 开始时间：08:00.
     */
    public void setText(String type,String startTime,String endTime){
        if (type!=null&&type.length()!=0){
            tv_type.setText(type);
        }
        if (startTime!=null&&startTime.length()!=0){
            tv_starttime.setText("开始时间：" + startTime);
        }
        if (endTime!=null&&endTime.length()!=0){
            tv_endtime.setText("结束时间：" +endTime);
        }
    }

    @SuppressLint("ResourceType")
    private void initView(Context context) {
        this.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        //关联弹窗布局
        mPopView = LayoutInflater.from(context).inflate(R.layout.pop_timetype, null);
        iv_delete = mPopView.findViewById(R.id.iv_delete);
        tv_endtime = mPopView.findViewById(R.id.tv_endtime);
        tv_type = mPopView.findViewById(R.id.tv_type);
        tv_starttime = mPopView.findViewById(R.id.tv_starttime);

        iv_delete.setOnClickListener(this);
    }

    private void setPopupWindow() {
        this.setContentView(mPopView);
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));// 设置透明背景
    }

    @Override
    public void onClick(View v) {
        // The delete icon is the only view wired to this handler, so it is the one control inside
        // the popup that closes it.
        if(v.getId() == R.id.iv_delete){
            dismiss();
        }
    }

    public void setOnItemClickListener(OnItemClickListener mListener){
        this.mListener = mListener;
    }
    // 点击事件接口
    public interface OnItemClickListener {
        void setOnItemClick(View v);
    }


}
