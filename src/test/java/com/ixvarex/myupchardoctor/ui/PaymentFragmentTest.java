package com.ixvarex.myupchardoctor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.gson.Gson;
import com.ixvarex.myupchardoctor.R;
import com.ixvarex.myupchardoctor.api.Model.PayementCheckSumRes;
import com.ixvarex.myupchardoctor.ui.invoice.SignedIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import io.reactivex.Observable;
import io.reactivex.plugins.RxJavaPlugins;
import start.Device;

/**
 * TestActivity's Pay button (nothing in the app starts TestActivity). The checksum host is a fixed
 * https address that can't be had here, so the request fails and the payment goes no further.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentFragmentTest extends SignedIn {

    private PaymentFragment pay() throws Exception {
        TestActivity test = Robolectric.buildActivity(TestActivity.class).setup().get();
        test.findViewById(R.id.button).performClick();
        Device.idle();
        return (PaymentFragment) test.getSupportFragmentManager().findFragmentByTag("PaymentFragment");
    }

    @After
    public void resetRx() {
        RxJavaPlugins.reset();
    }

    @Test
    public void theChecksumHostCantBeHadSoNothingFollows() throws Exception {
        PaymentFragment payment = pay();

        // the failed checksum call is told and its blank dialog closed
        assertEquals(app.getString(R.string.woops), ShadowToast.getTextOfLatestToast());
        assertNull(payment);
        assertTrue(backend.requests().stream().noneMatch(r -> r.path.contains("checksum")));
    }

    @Test
    public void givenAChecksumTheGatewayAnswersUnpaidAndTheFragmentSaysCancelled() throws Exception {
        // the test answers the checksum call in place of the unreachable host
        PayementCheckSumRes checksum = new Gson().fromJson("{MID: 'MID01', ORDER_ID: 'HC1', CUST_ID: 7, INDUSTRY_TYPE_ID: 'Retail',"
                + " CHANNEL_ID: 'WAP', TXN_AMOUNT: '1', WEBSITE: 'WEBSTAGING', EMAIL: 'asha@example.com', MOBILE_NO: '',"
                + " CALLBACK_URL: 'https://pg.example/callback', CHECKSUMHASH: 'abc='}", PayementCheckSumRes.class);
        RxJavaPlugins.setOnObservableAssembly(o -> o.getClass().getSimpleName().equals("BodyObservable") ? (Observable) Observable.just(checksum) : o);

        PaymentFragment payment = pay();

        assertEquals("Payment Transaction Cancelled", ShadowToast.getTextOfLatestToast());
        assertNull(payment); // its dialog dismissed: the payment screen is closed
    }
}
