/*
 * Holds the id of the layout that the bottom bar inflates into itself.
 */
package com.ixvarex.bottombar;

import com.ixvarex.myupchardoctor.R;

public final class LayoutIds {
  public static final int bottomBarLayout = R.layout.bottom_bar_layout;
}
