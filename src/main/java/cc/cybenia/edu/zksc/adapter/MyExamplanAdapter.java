/*
 * Each row is a HolderExamplan view, reused when the list hands one back and otherwise built
 * through HomePageFragment_. The row shows the plan and its index.
 */
package cc.cybenia.edu.zksc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cc.cybenia.edu.zksc.entity.Examplan;
import cc.cybenia.edu.zksc.fragment.HomePageFragment;
import cc.cybenia.edu.zksc.fragment.HomePageFragment_;

/** The exam plans on the home page, one HolderExamplan row each. */
public class MyExamplanAdapter extends BaseAdapter {
    private final Context context;
    private final Examplan[] examplan;

    public MyExamplanAdapter(Context context, Examplan[] examplan) {
        this.context = context;
        this.examplan = examplan;
    }

    @Override
    public int getCount() {
        // A null array counts as empty, so the list shows no rows.
        return examplan == null ? 0 : examplan.length;
    }

    @Override
    public Object getItem(int position) {
        return examplan[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view that is not a HolderExamplan is not reused; a new one is built instead.
        HomePageFragment.HolderExamplan holder = convertView instanceof HomePageFragment.HolderExamplan
                ? (HomePageFragment.HolderExamplan) convertView
                : HomePageFragment_.HolderExamplan_.build(context);
        holder.show(examplan[position], position);
        return holder;
    }
}
