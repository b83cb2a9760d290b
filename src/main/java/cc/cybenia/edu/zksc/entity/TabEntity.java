/*
 * Supplies CommonTabLayout with a title, and with 0 as the icon id for both the selected and the
 * unselected state.
 */
package cc.cybenia.edu.zksc.entity;

import com.flyco.tablayout.listener.CustomTabEntity;

/**
 * A text-only tab of CommonTabLayout.
 */
public class TabEntity implements CustomTabEntity {
    public String title;

    public TabEntity(String title) {
        this.title = title;
    }

    @Override
    public String getTabTitle() {
        return title;
    }

    @Override
    public int getTabSelectedIcon() {
        return 0;
    }

    @Override
    public int getTabUnselectedIcon() {
        return 0;
    }
}
