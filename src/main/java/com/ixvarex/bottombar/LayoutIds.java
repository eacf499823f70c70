package com.ixvarex.bottombar;

/**
 * Layout resource inflated by the bottom bar.
 */
public final class LayoutIds {
  public static final int bottomBarLayout = 2131558502;
}
