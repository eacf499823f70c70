/*
 * Attribute id array that the bottom bar passes to obtainStyledAttributes.
 */
package com.ixvarex.bottombar;

public final class StyleableIds {
  public static final int[] bottomBarAttrs = {
      2130968912
  };
}
