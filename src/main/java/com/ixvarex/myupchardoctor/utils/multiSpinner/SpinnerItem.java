/*
 * A mutable list entry with an id, a name and a selected flag. The multi-select spinner flips the
 * flag in place and uses the name for labels and search.
 */
package com.ixvarex.myupchardoctor.utils.multiSpinner;

public class SpinnerItem {
    long id;
    String name;
    boolean selected;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
