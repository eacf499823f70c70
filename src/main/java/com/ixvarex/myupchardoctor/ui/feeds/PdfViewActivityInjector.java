/*
 * Single-method contract through which a component injects PdfViewActivity members.
 */
package com.ixvarex.myupchardoctor.ui.feeds;

public interface PdfViewActivityInjector {

    void inject(PdfViewActivity pdfViewActivity);

}
