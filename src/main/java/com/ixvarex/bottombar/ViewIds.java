/*
 * Gathers the generated R.id values of the bottom bar's views so its code can refer to them
 * through one class. The five tabs use slots 0 to 4, and each slot has a container, icon, label
 * and badge id.
 */
package com.ixvarex.bottombar;

import com.ixvarex.myupchardoctor.R;

/**
 * View ids inside the bottom bar's layout (LayoutIds.bottomBarLayout).
 */
public final class ViewIds {
  /**
   * Ids for the whole bar rather than for one tab.
   */
  public static final int parentContainer = R.id.parentContainer;
  public static final int cardView = R.id.cardView;
  /**
   * Slot suffixes match tab positions, so tab i uses tabContainer i, tabIcon i, tabLabel i and
   * tabBadge i; a sixth tab has no ids here.
   */
  public static final int tabContainer0 = R.id.tabContainer0;
  public static final int tabContainer1 = R.id.tabContainer1;
  public static final int tabContainer2 = R.id.tabContainer2;
  public static final int tabContainer3 = R.id.tabContainer3;
  public static final int tabContainer4 = R.id.tabContainer4;
  public static final int tabIcon0 = R.id.tabIcon0;
  public static final int tabIcon1 = R.id.tabIcon1;
  public static final int tabIcon2 = R.id.tabIcon2;
  public static final int tabIcon3 = R.id.tabIcon3;
  public static final int tabIcon4 = R.id.tabIcon4;
  public static final int tabLabel0 = R.id.tabLabel0;
  public static final int tabLabel1 = R.id.tabLabel1;
  public static final int tabLabel2 = R.id.tabLabel2;
  public static final int tabLabel3 = R.id.tabLabel3;
  public static final int tabLabel4 = R.id.tabLabel4;
  public static final int tabBadge0 = R.id.tabBadge0;
  public static final int tabBadge1 = R.id.tabBadge1;
  public static final int tabBadge2 = R.id.tabBadge2;
  public static final int tabBadge3 = R.id.tabBadge3;
  public static final int tabBadge4 = R.id.tabBadge4;
}
