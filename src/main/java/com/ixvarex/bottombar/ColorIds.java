package com.ixvarex.bottombar;

/**
 * Color resource ids passed to getColor for the tab tints.
 */
public final class ColorIds {
  public static final int colorUnselected = 2131099693;
  public static final int colorSelected = 2131099694;
}
