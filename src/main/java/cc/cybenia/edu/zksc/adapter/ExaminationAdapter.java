/*
 * Shows exams as a sectioned list through BaseSectionQuickAdapter. Header items show a title in
 * convertHead, and content items wrap an ExaminationInfosBean in t that convert binds. For each
 * exam it shows the subject, name, class, optional room, time and a coloured state label. The
 * isfrist and islast flags on each bean decide which connector lines around the row are drawn.
 */
package cc.cybenia.edu.zksc.adapter;

import cc.cybenia.edu.zksc.entity.ExaminationInfosBean;
import cc.cybenia.edu.zksc.entity.ExaminationRcBean;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cybenia.sc.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 适配器
 */
public class ExaminationAdapter extends BaseSectionQuickAdapter<ExaminationRcBean, BaseViewHolder> {
    /**
     * Refers to the same list that is handed to the base adapter.
     */
    private List<ExaminationRcBean> data = new ArrayList<>();

    /**
     * layoutResId inflates exam rows and sectionHeadResId inflates section headers.
     */
    public ExaminationAdapter(int layoutResId, int sectionHeadResId, List<ExaminationRcBean> data) {
        super(layoutResId, sectionHeadResId, data);
        this.data = data;
    }


    @Override
    protected void convert(BaseViewHolder helper, ExaminationRcBean item) {
        ExaminationInfosBean infoBean = item.t;
        helper.setText(R.id.tv_subject, infoBean.subjectName);
        //考试名称
        helper.setText(R.id.tv_semester, infoBean.name);
        //班级
        helper.setText(R.id.tv_class, infoBean.roomName);
        // setGone with false hides the room text with GONE, and true shows it. A null or empty
        // roomNo hides it; a roomNo of "A101" is shown as "A101  |  ", with the separator before
        // the time.
        if (infoBean.roomNo == null || infoBean.roomNo.length() == 0) {
            helper.setGone(R.id.tv_address, false);
        } else {
            helper.setGone(R.id.tv_address, true);
            helper.setText(R.id.tv_address, infoBean.roomNo+"  |  ");
        }
        //时间
        helper.setText(R.id.tv_time, infoBean.examTime);
        // Status 0 shows ended on grey, 1 in progress on green, and 2 not started on orange.
        if (infoBean.status == 0) {
            helper.setText(R.id.tv_isstart, "已结束");
            helper.setBackgroundRes(R.id.tv_isstart, R.drawable.sp_d6d6d6);
        } else if (infoBean.status == 1) {
            helper.setText(R.id.tv_isstart, "进行中");
            helper.setBackgroundRes(R.id.tv_isstart, R.drawable.sp_32c27c);

        } else if (infoBean.status == 2) {
            helper.setText(R.id.tv_isstart, "待开始");
            helper.setBackgroundRes(R.id.tv_isstart, R.drawable.sp_f77d24);
        }


        if (infoBean.isfrist) {
            //第一个隐藏顶部
            helper.setVisible(R.id.view_top, false);
        } else {
            helper.setVisible(R.id.view_top, true);
        }
        // On the last exam the bottom line is shown and the connector below it is hidden; every
        // other exam does the reverse.
        if (infoBean.islast) {
            helper.setVisible(R.id.line_bottom, true);
            helper.setVisible(R.id.view_line_bottom, false);
        } else {
            helper.setVisible(R.id.line_bottom, false);
            helper.setVisible(R.id.view_line_bottom, true);
        }
    }

    @Override
    protected void convertHead(BaseViewHolder helper, ExaminationRcBean item) {
        // Header items only carry their header text.
        helper.setText(R.id.tv_title, item.header);
    }
}
