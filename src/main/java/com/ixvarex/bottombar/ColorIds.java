/*
 * Constants that map the bottom bar's selected and unselected tints to the app's color resource
 * ids.
 */
package com.ixvarex.bottombar;

import com.ixvarex.myupchardoctor.R;

public final class ColorIds {
  public static final int colorUnselected = R.color.colorUnselected;
  public static final int colorSelected = R.color.colorSelected;
}
