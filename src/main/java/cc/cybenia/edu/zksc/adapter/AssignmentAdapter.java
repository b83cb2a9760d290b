/*
 * Lists a student's per-course exam results and picks one of two row layouts for each entry.
 * getItemViewType picks the two-row layout whenever the entry has a non-empty level, and the
 * single-row layout otherwise. onCreateViewHolder inflates the matching layout and wraps it in
 * MyHolder or MyHolder1, and onBindViewHolder tells the two apart with instanceof. Each holder
 * looks up its TextViews once, when it is created, so binding only sets text. The list passed to
 * the constructor is used directly, so the item count and contents follow it.
 */
package cc.cybenia.edu.zksc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cc.cybenia.edu.zksc.entity.FindStudentScoreBean;

import com.cybenia.sc.R;

import java.util.List;

/**
 * 成绩详情列表适配器
 */
public class AssignmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes returned by getItemViewType and compared in onCreateViewHolder. The two
     * values must stay distinct, or every entry would get the same layout.
     */
    public final int TYPE_ONE = 0;
    public final int TYPE_TWO = 1;

    private final LayoutInflater mLayoutInflater;
    private final Context mContext;
    /**
     * Held by reference. A null list gives zero items in getItemCount, so RecyclerView never asks
     * for a type or a binding at any position of it.
     */
    List<FindStudentScoreBean.DataBean.ScoresBean> getStudentClassList;

    public AssignmentAdapter(Context context, List<FindStudentScoreBean.DataBean.ScoresBean> getStudentClassList) {
        mLayoutInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.getStudentClassList = getStudentClassList;
    }

    private OnItemClickListener listener;//声明自定义接口

    //自定义的向外暴露的方法
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: level "B" gives TYPE_TWO and the two-row layout, while a null or empty level
        // gives TYPE_ONE. Null is tested before length(), so an entry without a level does not
        // throw.
        if (getStudentClassList.get(position).getLevel() != null && getStudentClassList.get(position).getLevel().length() > 0) {
            return TYPE_TWO;
        } else {
            return TYPE_ONE;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Only the two codes from getItemViewType reach this method. Each is paired with the
        // layout whose ids its holder looks up. If a layout here lacks those ids, findViewById
        // returns null and binding throws.
        if (viewType == TYPE_ONE) {
            // Rows are inflated against the RecyclerView parent with attachToRoot false, so the
            // layout parameters from XML apply and RecyclerView attaches the row itself.
            return new MyHolder(mLayoutInflater.inflate(R.layout.list_item_exam_detail, parent, false));
        } else if (viewType == TYPE_TWO) {
            return new MyHolder1(mLayoutInflater.inflate(R.layout.list_item_exam_detail_type, parent, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder1, final int pos) {
        // MyHolder rows carry only raw-score figures. Any other holder is cast to MyHolder1, and
        // the cast holds because onCreateViewHolder builds only these two kinds.
        if (holder1 instanceof MyHolder) {
            // Every field is set only when it is non-null and non-empty. A skipped score, rank,
            // highest or average field is cleared; a skipped course name keeps whatever text the
            // view already had.
            if (getStudentClassList.get(pos).getScore() != null && getStudentClassList.get(pos).getScore().length() != 0) {
                ((MyHolder) holder1).tv_course_score_item.setText(getStudentClassList.get(pos).getScore());
            } else {
                ((MyHolder) holder1).tv_course_score_item.setText("");
            }
            // Holders are recycled, and the course name is not cleared. A reused row whose new
            // entry has no course therefore still shows the previous entry's course name.
            if (getStudentClassList.get(pos).getCourse() != null && getStudentClassList.get(pos).getCourse().length() != 0) {
                ((MyHolder) holder1).tv_course_name_item.setText(getStudentClassList.get(pos).getCourse());
            }
            // The percent-over-all and percent-over-class strings are shown exactly as received.
            // No ranking or formatting is computed here.
            if (getStudentClassList.get(pos).getCoursePercentOverAll() != null && getStudentClassList.get(pos).getCoursePercentOverAll().length() != 0) {
                ((MyHolder) holder1).tv_grade_rank_item.setText(getStudentClassList.get(pos).getCoursePercentOverAll());
            } else {
                ((MyHolder) holder1).tv_grade_rank_item.setText("");
            }
            if (getStudentClassList.get(pos).getCoursePercentOverClass() != null && getStudentClassList.get(pos).getCoursePercentOverClass().length() != 0) {
                ((MyHolder) holder1).tv_clazz_rank_item.setText(getStudentClassList.get(pos).getCoursePercentOverClass());
            } else {
                ((MyHolder) holder1).tv_clazz_rank_item.setText("");
            }
            if (getStudentClassList.get(pos).getCourseClassHighestScore() != null && getStudentClassList.get(pos).getCourseClassHighestScore().length() != 0) {
                ((MyHolder) holder1).tv_class_first_item.setText(getStudentClassList.get(pos).getCourseClassHighestScore());
            } else {
                ((MyHolder) holder1).tv_class_first_item.setText("");
            }
            if (getStudentClassList.get(pos).getCourseClassAverage() != null && getStudentClassList.get(pos).getCourseClassAverage().length() != 0) {
                ((MyHolder) holder1).tv_clazz_average_item.setText(getStudentClassList.get(pos).getCourseClassAverage());
            } else {
                ((MyHolder) holder1).tv_clazz_average_item.setText("");
            }
        } else {
            // Top row of the two-row layout. It shows the same raw-score fields as MyHolder and
            // follows the same rule of clearing a field when its value is empty.
            if (getStudentClassList.get(pos).getScore() != null && getStudentClassList.get(pos).getScore().length() != 0) {
                ((MyHolder1) holder1).tv_course_score_item.setText(getStudentClassList.get(pos).getScore());
            } else {
                ((MyHolder1) holder1).tv_course_score_item.setText("");
            }
            // The course name gets a fixed suffix that marks this row as the raw score; for course
            // "Math" the label is "Math" followed by that suffix. As in the first branch, an empty
            // course leaves the recycled label unchanged.
            if (getStudentClassList.get(pos).getCourse() != null && getStudentClassList.get(pos).getCourse().length() != 0) {
                ((MyHolder1) holder1).tv_course_name_item.setText(getStudentClassList.get(pos).getCourse() + "原始分");
            }
            if (getStudentClassList.get(pos).getCoursePercentOverAll() != null && getStudentClassList.get(pos).getCoursePercentOverAll().length() != 0) {
                ((MyHolder1) holder1).tv_grade_rank_item.setText(getStudentClassList.get(pos).getCoursePercentOverAll());
            } else {
                ((MyHolder1) holder1).tv_grade_rank_item.setText("");
            }
            if (getStudentClassList.get(pos).getCoursePercentOverClass() != null && getStudentClassList.get(pos).getCoursePercentOverClass().length() != 0) {
                ((MyHolder1) holder1).tv_clazz_rank_item.setText(getStudentClassList.get(pos).getCoursePercentOverClass());
            } else {
                ((MyHolder1) holder1).tv_clazz_rank_item.setText("");
            }
            if (getStudentClassList.get(pos).getCourseClassHighestScore() != null && getStudentClassList.get(pos).getCourseClassHighestScore().length() != 0) {
                ((MyHolder1) holder1).tv_class_first_item.setText(getStudentClassList.get(pos).getCourseClassHighestScore());
            } else {
                ((MyHolder1) holder1).tv_class_first_item.setText("");
            }
            if (getStudentClassList.get(pos).getCourseClassAverage() != null && getStudentClassList.get(pos).getCourseClassAverage().length() != 0) {
                ((MyHolder1) holder1).tv_clazz_average_item.setText(getStudentClassList.get(pos).getCourseClassAverage());
            } else {
                ((MyHolder1) holder1).tv_clazz_average_item.setText("");
            }
            // Second row: the level-based counterparts, read from the Level* getters. The level
            // itself fills this row's score slot. For an entry with score "85" and level "A", the
            // top row shows 85 and the bottom row shows A.
            if (getStudentClassList.get(pos).getLevel() != null && getStudentClassList.get(pos).getLevel().length() != 0) {
                ((MyHolder1) holder1).tv_course_score_item_type.setText(getStudentClassList.get(pos).getLevel());
            } else {
                ((MyHolder1) holder1).tv_course_score_item_type.setText("");
            }
            if (getStudentClassList.get(pos).getLevelCoursePercentOverAll() != null && getStudentClassList.get(pos).getLevelCoursePercentOverAll().length() != 0) {
                ((MyHolder1) holder1).tv_grade_rank_item_type.setText(getStudentClassList.get(pos).getLevelCoursePercentOverAll());
            } else {
                ((MyHolder1) holder1).tv_grade_rank_item_type.setText("");
            }
            if (getStudentClassList.get(pos).getLevelCoursePercentOverClass() != null && getStudentClassList.get(pos).getLevelCoursePercentOverClass().length() != 0) {
                ((MyHolder1) holder1).tv_clazz_rank_item_type.setText(getStudentClassList.get(pos).getLevelCoursePercentOverClass());
            } else {
                ((MyHolder1) holder1).tv_clazz_rank_item_type.setText("");
            }
            if (getStudentClassList.get(pos).getLevelCourseClassHighestScore() != null && getStudentClassList.get(pos).getLevelCourseClassHighestScore().length() != 0) {
                ((MyHolder1) holder1).tv_class_first_item_type.setText(getStudentClassList.get(pos).getLevelCourseClassHighestScore());
            } else {
                ((MyHolder1) holder1).tv_class_first_item_type.setText("");
            }
            if (getStudentClassList.get(pos).getLevelCourseClassAverage() != null && getStudentClassList.get(pos).getLevelCourseClassAverage().length() != 0) {
                ((MyHolder1) holder1).tv_clazz_average_item_type.setText(getStudentClassList.get(pos).getLevelCourseClassAverage());
            } else {
                ((MyHolder1) holder1).tv_clazz_average_item_type.setText("");
            }
            // The same course name, with a different fixed suffix, labels the level row. Like the
            // top label, it is left unchanged when the course is empty.
            if (getStudentClassList.get(pos).getCourse() != null && getStudentClassList.get(pos).getCourse().length() != 0) {
                ((MyHolder1) holder1).tv_course_name_item_type.setText(getStudentClassList.get(pos).getCourse() + "等级分");
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the list shows no rows and nothing throws.
        return getStudentClassList == null ? 0 : getStudentClassList.size();
    }

    /**
     * Holder for the single-row layout. Its six ids must exist in list_item_exam_detail, because
     * findViewById returns null for an absent id and binding would then throw.
     */
    class MyHolder extends RecyclerView.ViewHolder {
        TextView tv_course_score_item;
        TextView tv_course_name_item;
        TextView tv_grade_rank_item;
        TextView tv_clazz_rank_item;
        TextView tv_class_first_item;
        TextView tv_clazz_average_item;

        MyHolder(View view) {
            super(view);
            tv_course_score_item = (TextView) view.findViewById(R.id.tv_course_score_item);
            tv_course_name_item = (TextView) view.findViewById(R.id.tv_course_name_item);
            tv_grade_rank_item = (TextView) view.findViewById(R.id.tv_grade_rank_item);
            tv_clazz_rank_item = (TextView) view.findViewById(R.id.tv_clazz_rank_item);
            tv_class_first_item = (TextView) view.findViewById(R.id.tv_class_first_item);
            tv_clazz_average_item = (TextView) view.findViewById(R.id.tv_clazz_average_item);
        }
    }

    /**
     * Holder for the two-row layout. It looks up the top-row ids it shares with MyHolder plus the
     * *_type ids of the level row, and all of them must exist in list_item_exam_detail_type.
     */
    class MyHolder1 extends RecyclerView.ViewHolder {
        TextView tv_course_score_item;
        TextView tv_course_name_item;
        TextView tv_grade_rank_item;
        TextView tv_clazz_rank_item;
        TextView tv_class_first_item;
        TextView tv_clazz_average_item;

        /**
         * Views of the level-based row, which onBindViewHolder fills from the Level* getters.
         */
        TextView tv_course_score_item_type;
        TextView tv_course_name_item_type;
        TextView tv_grade_rank_item_type;
        TextView tv_clazz_rank_item_type;
        TextView tv_class_first_item_type;
        TextView tv_clazz_average_item_type;

        MyHolder1(View view) {
            super(view);
            tv_course_score_item = (TextView) view.findViewById(R.id.tv_course_score_item);
            tv_course_name_item = (TextView) view.findViewById(R.id.tv_course_name_item);
            tv_grade_rank_item = (TextView) view.findViewById(R.id.tv_grade_rank_item);
            tv_clazz_rank_item = (TextView) view.findViewById(R.id.tv_clazz_rank_item);
            tv_class_first_item = (TextView) view.findViewById(R.id.tv_class_first_item);
            tv_clazz_average_item = (TextView) view.findViewById(R.id.tv_clazz_average_item);

            tv_course_score_item_type = (TextView) view.findViewById(R.id.tv_course_score_item_type);
            tv_course_name_item_type = (TextView) view.findViewById(R.id.tv_course_name_item_type);
            tv_grade_rank_item_type = (TextView) view.findViewById(R.id.tv_grade_rank_item_type);
            tv_clazz_rank_item_type = (TextView) view.findViewById(R.id.tv_clazz_rank_item_type);
            tv_class_first_item_type = (TextView) view.findViewById(R.id.tv_class_first_item_type);
            tv_clazz_average_item_type = (TextView) view.findViewById(R.id.tv_clazz_average_item_type);
        }
    }

    //自定义接口
    public interface OnItemClickListener {
        public void onClick(int i);//自定义的暴露方法
    }

}
