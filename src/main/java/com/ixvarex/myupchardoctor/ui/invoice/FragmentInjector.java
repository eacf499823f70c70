package com.ixvarex.myupchardoctor.ui.invoice;

/**
 * HiltBaseFragment.inject casts the result of generatedComponent() to this type.
 */
public interface FragmentInjector {
    void inject(MyInvoiceFragment myInvoiceFragment);
}
