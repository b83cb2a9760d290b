/*
 * A fixed-width popup with three choices and a close icon for changing an attendance status. Each
 * choice reports a status code to the registered listener and then dismisses. The dismiss listener
 * restores the window brightness through DarkBgUtils, so any dismissal, including the close icon,
 * undoes the dim background.
 */
package cc.cybenia.edu.zksc.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cc.cybenia.edu.zksc.utils.DarkBgUtils;

import com.cybenia.sc.R;

public class ChangeAttendancePop extends PopupWindow implements View.OnClickListener {
    View mPopView;

    private ImageView iv_delete;

    private TextView tv1;
    private TextView tv2;
    private TextView tv3;
    private Context context;

    /**
     * The context must be an Activity, because the dismiss callback casts it; any other Context
     * throws ClassCastException when the popup closes.
     */
    public ChangeAttendancePop(Context c){
        super(c);
        context = c;
        initView(c);
        setPopupWindow();
        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                DarkBgUtils.getInstance().setBrightBg((Activity) c);
            }
        });
    }

    private void initView(Context c) {
        // Width is a raw 850 pixels, not a dp value, so the physical size varies with screen
        // density.
        this.setWidth(850);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopView = LayoutInflater.from(c).inflate(R.layout.pop_changeattendance, null);
        tv1 = mPopView.findViewById(R.id.tv1);
        tv2 = mPopView.findViewById(R.id.tv2);
        tv3 = mPopView.findViewById(R.id.tv3);
        iv_delete = mPopView.findViewById(R.id.iv_delete);
        tv1.setOnClickListener(this);
        tv2.setOnClickListener(this);
        tv3.setOnClickListener(this);
        iv_delete.setOnClickListener(this);
    }


    private void setPopupWindow() {
        this.setContentView(mPopView);// 设置View
        // A fully transparent background drawable shows only the inflated layout's own background.
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    @Override
    public void onClick(View v) {
        // Codes are mapped by position: tv1 gives 1, tv2 gives 2 and tv3 gives 0. A choice is
        // still dismissed when no listener is set.
        if(v.getId()==R.id.iv_delete){
            dismiss();
        }else if(v.getId()==R.id.tv1){
            if(mListener!=null){
                mListener.setOnItemClick(v,1);
            }
            dismiss();
        }else if(v.getId()==R.id.tv2){
            if(mListener!=null){
                mListener.setOnItemClick(v,2);
            }
            dismiss();
        }else if(v.getId()==R.id.tv3){
            if(mListener!=null){
                mListener.setOnItemClick(v,0);
            }
            dismiss();
        }
    }

    public interface OnItemClickListener{
        void setOnItemClick(View view, int checkStatus);
    }
    /**
     * Optional; when it is null, choices just close the popup.
     */
    private OnItemClickListener mListener;
    public void setOnItemClickListener(OnItemClickListener mListener) {
        this.mListener = mListener;
    }
}
