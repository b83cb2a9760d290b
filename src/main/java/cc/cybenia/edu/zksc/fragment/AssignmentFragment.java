/*
 * Shows a student's exam ranking history as up to two line charts: one from the per-exam rankings
 * and one from the level rankings in a serialized score bean. onCreateView inflates the layout and
 * finds the chart views. onViewCreated then reads the bean from the arguments and passes both
 * lists to initPointLine. For each non-empty list, initPointLine builds a RankingGraph array and
 * gives it, with its max and min, to a wide chart and a narrow fixed-width chart, then sizes and
 * draws both. A null or empty list hides that chart's container instead.
 */
package cc.cybenia.edu.zksc.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cc.cybenia.edu.zksc.activity.AssignmentActivity;
import cc.cybenia.edu.zksc.entity.FindStudentScoreBean;
import cc.cybenia.edu.zksc.entity.RankingGraph;
import cc.cybenia.edu.zksc.view.LinePointView;

import com.cybenia.sc.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class AssignmentFragment extends Fragment {
    /**
     * Each pair is a wide view whose width grows with the exam count plus a narrow 65-unit view;
     * both views in a pair get the same array and bounds.
     */
    LinePointView myView2, myView, myView2_bottom, myView_bottom;
    FindStudentScoreBean.DataBean dataBean;
    View view;
    /**
     * Scratch bounds that every getMaxMinRank call overwrites; only the copies stored on each view
     * matter afterwards.
     */
    int max, min;
    RelativeLayout diagramViewTop, diagramViewbottom;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_assignment, null);
        // The views must be found here, because onViewCreated runs later and uses them in
        // initPointLine.
        initView();
        return view;
    }

    private void initView() {
        diagramViewbottom = (RelativeLayout) view.findViewById(R.id.diagramViewbottom);
        diagramViewTop = (RelativeLayout) view.findViewById(R.id.diagramViewTop);
        myView = (LinePointView) view.findViewById(R.id.myView);
        myView2 = (LinePointView) view.findViewById(R.id.myView2);
        myView_bottom = (LinePointView) view.findViewById(R.id.myView_bottom);
        myView2_bottom = (LinePointView) view.findViewById(R.id.myView2_bottom);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // dataBean comes from the arguments, which the constructor sets and which the system keeps
        // when it re-creates the fragment, e.g. on a screen rotation.
        dataBean = (FindStudentScoreBean.DataBean) getArguments().getSerializable("dataBean");
        initPointLine(dataBean.getRankingGraphs(), dataBean.getLevelRanking());
    }

    /**
     * The system calls this no-argument constructor when it re-creates the fragment.
     */
    public AssignmentFragment() {
    }

    public AssignmentFragment(FindStudentScoreBean.DataBean dataBean) {
        this.dataBean = dataBean;
        Bundle args = new Bundle();
        args.putSerializable("dataBean", dataBean);
        setArguments(args);
    }

    /**
     * 排名折线图与等级排名折线图
     */
    void initPointLine(List<FindStudentScoreBean.DataBean.RankingGraphsBean> rank, final List<FindStudentScoreBean.DataBean.RankingGraphsBean> rank_zhengti) {
        // Hiding the container for a null or empty list also keeps getMaxMinRank from reading
        // index 0 of an empty array.
        if (rank == null || rank.size() == 0) {
            diagramViewTop.setVisibility(View.GONE);
        } else {
            diagramViewTop.setVisibility(View.VISIBLE);
            RankingGraph[] rankingGraphs = new RankingGraph[rank.size()];
            for (int i = 0; i < rank.size(); i++) {
                RankingGraph rankingGraph = new RankingGraph();
                rankingGraph.examId = rank.get(i).getExamId();
                rankingGraph.examName = rank.get(i).getExamName();
                rankingGraph.ranking = rank.get(i).getRanking();
                rankingGraphs[i] = rankingGraph;
            }
            getMaxMinRank(myView, rankingGraphs);
            getMaxMinRank(myView2, rankingGraphs);

            // The width grows with the exam count: 3 exams give (3 + 1) * 120 = 480 design units,
            // which AutoUtils scales to the screen, with a fixed height of 700 units.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(AutoUtils.getPercentWidthSize((myView.rankingGraphs.length + 1) * 120), AutoUtils.getPercentWidthSize(700));
            initPointLineData(myView, layoutParams);
            RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(AutoUtils.getPercentWidthSize(65), AutoUtils.getPercentWidthSize(700));
            initPointLineData(myView2, layoutParams1);
        }

        if (rank_zhengti == null || rank_zhengti.size() == 0) {
            diagramViewbottom.setVisibility(View.GONE);
        } else {
            RankingGraph[] rankingGraphs = new RankingGraph[rank_zhengti.size()];
            diagramViewbottom.setVisibility(View.VISIBLE);
            for (int i = 0; i < rank_zhengti.size(); i++) {
                RankingGraph rankingGraph = new RankingGraph();
                rankingGraph.examId = rank_zhengti.get(i).getExamId();
                rankingGraph.examName = rank_zhengti.get(i).getExamName();
                // The bottom chart plots each entry's level ranking instead of its plain ranking,
                // under the same exam id and name.
                rankingGraph.ranking = rank_zhengti.get(i).getLevelRanking();
                rankingGraphs[i] = rankingGraph;
            }
            getMaxMinRank(myView_bottom, rankingGraphs);
            getMaxMinRank(myView2_bottom, rankingGraphs);

            RelativeLayout.LayoutParams layoutParams =
                    new RelativeLayout.LayoutParams(AutoUtils.getPercentWidthSize((myView_bottom.rankingGraphs.length + 1) * 120),
                            AutoUtils.getPercentWidthSize(700));
            initPointLineData(myView_bottom, layoutParams);
            RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(AutoUtils.getPercentWidthSize(65), AutoUtils.getPercentWidthSize(700));
            initPointLineData(myView2_bottom, layoutParams1);
        }


    }

    // 获取最大排名、最小排名
    void getMaxMinRank(LinePointView mView, RankingGraph[] rankingGraphs) {
        // Stores the array on the view, passes the view's examID to the host activity, then scans
        // once for the extremes. For example, rankings 5, 2, 9 give max 9 and min 2. The array
        // must be non-empty and the host must be an AssignmentActivity, or the cast throws.
        mView.rankingGraphs = rankingGraphs;
        ((AssignmentActivity) getActivity()).setExamId(mView.examID);
        max = rankingGraphs[0].ranking;
        min = rankingGraphs[0].ranking;
        for (int i = 0; i < rankingGraphs.length; i++) {
            if (rankingGraphs[i].ranking > max) {
                max = rankingGraphs[i].ranking;
            }
            if (rankingGraphs[i].ranking < min) {
                min = rankingGraphs[i].ranking;
            }
        }
        mView.max = max;
        mView.min = min;
    }

    void initPointLineData(LinePointView mView, RelativeLayout.LayoutParams p) {
        // Callers build these params from the view's rankingGraphs length, so getMaxMinRank must
        // run on the view before this method.
        mView.setLayoutParams(p);
        mView.drawBrokenLine();
    }

}
