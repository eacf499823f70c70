/*
 * Injection entry point that fills a QuestionFragment's dependencies; HiltQuestionFragment calls
 * it.
 */
package com.ixvarex.myupchardoctor.ui.consult;

public interface QuestionFragmentComponent {
  void inject(QuestionFragment questionFragment);
}
