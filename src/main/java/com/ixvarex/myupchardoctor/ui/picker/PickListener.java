/*
 * Declares one callback, onPick, that receives a position together with its string value.
 */
package com.ixvarex.myupchardoctor.ui.picker;

public interface PickListener {
    public void onPick(int position,String value);
}
