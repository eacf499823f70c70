package com.ixvarex.myupchardoctor.ui.consult;

/**
 * HiltChatWindowFragment casts to this type and passes itself as a ChatWindowFragment.
 */
public interface ConsultFragmentComponent {
  void inject3(ChatWindowFragment chatWindowFragment);
}
