/*
 * Wraps ExaminationInfosBean in a SectionEntity, built either as a header row with text or as an
 * item row.
 */
package cc.cybenia.edu.zksc.entity;

import com.chad.library.adapter.base.entity.SectionEntity;

/**
 * des:Sectionmultientity
 */
public class ExaminationRcBean extends SectionEntity<ExaminationInfosBean> {


    public ExaminationRcBean(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public ExaminationRcBean(ExaminationInfosBean t) {
        super(t);
    }
}
