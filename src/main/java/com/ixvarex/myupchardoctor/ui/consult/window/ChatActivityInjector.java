package com.ixvarex.myupchardoctor.ui.consult.window;

/**
 * Member-injection hook that Hilt_ChatActivity gets from its generated component and calls on
 * ChatActivity.
 */
public interface ChatActivityInjector {
  void inject(ChatActivity chatActivity);
}
