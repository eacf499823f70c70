package com.ixvarex.myupchardoctor.ui.consult;

/**
 * HiltChatWindowFragment casts to this type and passes itself as a ConsultFragment.
 */
public interface ConsultFragmentComponent {
  void inject3(ConsultFragment consultFragment);
}
