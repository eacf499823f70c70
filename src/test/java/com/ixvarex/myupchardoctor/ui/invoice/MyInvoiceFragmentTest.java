/*
 * Robolectric tests of the payments tab inside HomeActivity for the SignedIn doctor. paymentsTab
 * launches Home through HomeActivity.Launcher.createIntent, taps the bar's second tab and drains
 * every intent started so far, so later getNextStartedActivity calls see only what the test's own
 * clicks start. The tab lists invoices, the referral count and the bank account. Each link is
 * checked by where it leads, mostly through the type extra on ProfileSettingsActivity: 2 for all
 * invoices, 3 for the account, 4 to add one. When invoice/list fails, neither the referral request
 * nor the bank request is made.
 */
package com.ixvarex.myupchardoctor.ui.invoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;
import com.ixvarex.bottombar.ViewIds;
import com.ixvarex.myupchardoctor.R;
import com.ixvarex.myupchardoctor.ui.drawer.ProfileSettingsActivity;
import com.ixvarex.myupchardoctor.ui.home.HomeActivity;
import com.ixvarex.myupchardoctor.ui.referral.RefferalActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import start.Device;

@RunWith(RobolectricTestRunner.class)
public class MyInvoiceFragmentTest extends SignedIn {

    /** Home, then the payments tab of the bottom bar. */
    private HomeActivity paymentsTab() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, HomeActivity.Launcher.createIntent(app)).setup().get();
        Device.idle();
        home.findViewById(ViewIds.tabLabel2).performClick();
        Device.idle();
        while (shadowOf(home).getNextStartedActivity() != null) ; // what Home itself opened
        return home;
    }

    private static int typeOfNext(HomeActivity home) {
        Intent next = shadowOf(home).getNextStartedActivity();
        // Checks the full class name, then returns the type extra, or -1 when it is absent.
        assertEquals(ProfileSettingsActivity.class.getName(), next.getComponent().getClassName());
        return next.getIntExtra("type", -1);
    }

    @Test
    public void showsInvoicesReferralsAndTheAccountAndItsLinksOpenTheirScreens() throws Exception {
        // Adds a bank account to the doctor record before launch; JsonParser reads the
        // single-quoted text with bare keys leniently.
        doctor().add("_bank", JsonParser.parseString("{name: 'Asha Rao', account_number: '001234567890', bank_name: 'State Bank',"
                + " bank_address: 'Saket', ifsc_code: 'SBIN0001234', account_type: 'Savings'}"));
        HomeActivity home = paymentsTab();

        RecyclerView cards = home.findViewById(R.id.invoice_recyler_view);
        // The tab shows three cards, newest first.
        assertEquals(3, cards.getAdapter().getItemCount());
        View newest = cards.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Month of November 2024", ((TextView) newest.findViewById(R.id.invoice_month)).getText().toString());
        // The tab writes the amount with no space after ₹, unlike the detail screen.
        assertEquals("₹720", ((TextView) newest.findViewById(R.id.invoice_payout)).getText().toString());
        assertEquals("Doctor Referred: ", text(home, R.id.total_referral));
        // The count carries a leading space after its label.
        assertEquals(" 0", text(home, R.id.total_referral_count));
        assertEquals("001234567890", text(home, R.id.account_number));
        assertEquals("State Bank", text(home, R.id.bank_name));
        assertEquals(View.GONE, home.findViewById(R.id.add_account).getVisibility());

        newest.performClick();
        // The newest card, November 2024, opens invoice 104.
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(MyInvoiceDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(104, detail.getIntExtra("invoice", 0));
        home.findViewById(R.id.view_all).performClick();
        assertEquals(2, typeOfNext(home));
        home.findViewById(R.id.view_account_detail).performClick();
        assertEquals(3, typeOfNext(home));
        home.findViewById(R.id.view_all_referral).performClick(); // a verified doctor
        assertEquals(RefferalActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.invoice_break_down).performClick();
        Device.idle();
        // The breakdown opens as a dialog fragment under the tag fragment_name.
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("fragment_name") instanceof InvoiceBreakdownDialogFragment);
    }

    @Test
    public void withoutABankAccountItAsksForOne() throws Exception {
        HomeActivity home = paymentsTab();

        // With no _bank on the record, the add link shows and the account-detail link is hidden.
        assertEquals(View.VISIBLE, home.findViewById(R.id.add_account).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.view_account_detail).getVisibility());
        assertEquals(app.getString(R.string.add_bank_detail), text(home, R.id.permissionView));
        home.findViewById(R.id.add_account).performClick();
        assertEquals(4, typeOfNext(home));
    }

    @Test
    public void invoiceListFailureStopsTheChain() throws Exception {
        backend.fail("invoice/list", 500);
        HomeActivity home = paymentsTab();

        // The progress bar is hidden even though the list failed.
        assertEquals(View.GONE, home.findViewById(R.id.invoice_progress_bar).getVisibility());
        // Neither later request is sent, so the chain ends at the invoice list.
        assertTrue(backend.requests("referral/get").isEmpty());
        assertNull(backend.last("invoice/get_bank_detail"));
    }
}
