package cc.cybenia.edu.zksc.jxgy;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

/**
 * Pages of a fixed list of fragments, one page per list entry in list order.
 */
public class FragmentPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
	private final List<Fragment> fragments;

	public FragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
