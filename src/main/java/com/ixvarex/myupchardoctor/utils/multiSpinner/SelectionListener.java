/*
 * Receives the full item list, selected flags included, when the dialog closes.
 */
package com.ixvarex.myupchardoctor.utils.multiSpinner;

import java.util.List;

public interface SelectionListener {
    void onSelectionChanged(List<SpinnerItem> items);

}
