package com.ixvarex.myupchardoctor.ui.consult.window;

/**
 * Member-injection hook that Hilt_ChatWindowFragment gets from its generated component and calls
 * on ChatWindowFragment.
 */
public interface ChatFragmentInjector {
  void inject2(ChatWindowFragment chatWindowFragment);
}
