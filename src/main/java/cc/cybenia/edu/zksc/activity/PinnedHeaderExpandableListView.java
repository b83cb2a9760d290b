package cc.cybenia.edu.zksc.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView whose group taps go through an ExpandGroupListener: tapping a closed group
 * asks the listener to open it (the screen loads the group's rows first and then expands it),
 * tapping an open group closes it. The adapter keeps each group's click status.
 */
public class PinnedHeaderExpandableListView extends ExpandableListView {

    public interface HeaderAdapter {
        int getHeaderState(int groupPosition, int childPosition);

        void configureHeader(View header, int groupPosition, int childPosition, int alpha);

        void setGroupClickStatus(int groupPosition, int status);

        int getGroupClickStatus(int groupPosition);
    }

    public interface ExpandGroupListener {
        void expandGroup(int groupPosition);

        void closeGroup(int groupPosition);
    }

    /**
     * False leaves group taps to the list's own handling (or the screen's group click listener).
     */
    public boolean parentClickable = true;

    private HeaderAdapter mAdapter;
    private ExpandGroupListener mExpandGroupListener;

    public PinnedHeaderExpandableListView(Context context) {
        super(context);
        init();
    }

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setOnGroupClickListener(new OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                if (!parentClickable) {
                    return false;
                }
                if (isGroupExpanded(groupPosition)) {
                    collapseGroup(groupPosition);
                    if (mAdapter != null) {
                        mAdapter.setGroupClickStatus(groupPosition, 0);
                    }
                    if (mExpandGroupListener != null) {
                        mExpandGroupListener.closeGroup(groupPosition);
                    }
                } else if (mExpandGroupListener != null) {
                    mExpandGroupListener.expandGroup(groupPosition);
                } else {
                    if (mAdapter != null) {
                        mAdapter.setGroupClickStatus(groupPosition, 1);
                    }
                    expandGroup(groupPosition);
                }
                return true;
            }
        });
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        mAdapter = adapter instanceof HeaderAdapter ? (HeaderAdapter) adapter : null;
    }

    /** The adapter that was set, as the header adapter type the caller works with. */
    @SuppressWarnings("unchecked")
    public <T extends HeaderAdapter> T getExpandAdapter() {
        return (T) mAdapter;
    }

    public void setExpandGroupListener(ExpandGroupListener listener) {
        mExpandGroupListener = listener;
    }
}
