package app.model;

import com.flyco.tablayout.listener.CustomTabEntity;

/**
 * Tab entry: getTabTitle() returns label, getTabSelectedIcon() code, getTabUnselectedIcon() sort.
 */
public class OptionItem implements CustomTabEntity {
    public String label;
    public int code;
    public int sort;

    public OptionItem(String label,int code,int sort){
        this.label = label;
        this.code = code;
        this.sort = sort;
    }

    @Override
    public int getTabSelectedIcon() {
        return code;
    }

    @Override
    public String getTabTitle() {
        return label;
    }

    @Override
    public int getTabUnselectedIcon() {
        return sort;
    }
}
