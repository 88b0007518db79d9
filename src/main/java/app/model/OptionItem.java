/*
 * Supplies one tab entry to the tab layout library through its CustomTabEntity interface,
 * returning the constructor's title and icon values unchanged.
 */
package app.model;

import com.flyco.tablayout.listener.CustomTabEntity;

/**
 * Tab entry: a title with its selected and unselected icons.
 */
public class OptionItem implements CustomTabEntity {
    /**
     * Fields are public and not final, so changing them after construction alters what the getters
     * return.
     */
    public String title;
    public int selectedIcon;
    public int unselectedIcon;

    public OptionItem(String title,int selectedIcon,int unselectedIcon){
        this.title = title;
        this.selectedIcon = selectedIcon;
        this.unselectedIcon = unselectedIcon;
    }

    @Override
    public int getTabSelectedIcon() {
        return selectedIcon;
    }

    @Override
    public String getTabTitle() {
        return title;
    }

    @Override
    public int getTabUnselectedIcon() {
        return unselectedIcon;
    }
}
