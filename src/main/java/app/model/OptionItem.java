package app.model;

import k.d.a.d.a;

/**
 * Option carrying a label, code and sort; a() returns code, b() label, c() sort.
 */
public class OptionItem implements a {
    public String label;
    public int code;
    public int sort;

    public OptionItem(String label,int code,int sort){
        this.label = label;
        this.code = code;
        this.sort = sort;
    }

    @Override
    public int a() {
        return code;
    }

    @Override
    public String b() {
        return label;
    }

    @Override
    public int c() {
        return sort;
    }
}
