/*
 * Checks the date-of-birth dialog that step 2 opens from its birth date field. setUp starts a
 * local backend on port 8089 and signs in a device user. It then lets Splash run and builds step 2
 * from the intent Splash started, so the screen is reached the way the app reaches it. pick opens
 * the dialog, checks the year bounds, turns the three pickers and saves. The tests then check the
 * formatted field and the 22-year age rule on proceed.
 */
package com.ixvarex.myupchardoctor.ui.onbording;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.NumberPicker;

import androidx.fragment.app.DialogFragment;

import com.ixvarex.myupchardoctor.R;
import com.ixvarex.myupchardoctor.ui.onboarding_new.view.ui.activity.DocDir_RegistrationStep2;
import com.ixvarex.myupchardoctor.ui.splash.Splash;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;
import java.util.Calendar;

import backend.Backend;
import start.Device;

/** The date-of-birth dialog as the next onboarding step (DocDir_RegistrationStep2) opens it. */
@RunWith(RobolectricTestRunner.class)
public class DateOfBirthDialogFragmentTest {
    /**
     * The current year, read once, is the base for the picker's upper bound and for the under-22
     * date.
     */
    private static final int THIS_YEAR = Calendar.getInstance().get(Calendar.YEAR);
    private Backend backend;
    private DocDir_RegistrationStep2 step2;

    @Before
    public void setUp() throws Exception {
        // Serves data from stubs/backend/data. tearDown stops it, so the next test can bind the
        // same port again.
        backend = Backend.start(8089, Paths.get("stubs/backend/data"));
        Context app = RuntimeEnvironment.getApplication();
        Device.setUp(app);
        Device.signIn(app, backend, 2);
        Splash splash = Robolectric.buildActivity(Splash.class, new Intent(app, Splash.class)).setup().get();
        Device.idle();
        // Building step 2 from the intent Splash started gives it whatever extras the splash
        // routing adds.
        step2 = Robolectric.buildActivity(DocDir_RegistrationStep2.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        Device.idle();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Opens the dialog from the date-of-birth field, turns the pickers to the date and saves. */
    private void pick(int year, int month, int day) throws InterruptedException {
        step2.findViewById(R.id.sign_up_dob).performClick();
        Device.idle();
        Dialog dialog = ((DialogFragment) step2.getSupportFragmentManager().findFragmentByTag("fragment_name")).getDialog();
        NumberPicker years = dialog.findViewById(R.id.year_picker);
        // The year picker runs from 1970 to two years before the current year.
        assertEquals(1970, years.getMinValue());
        assertEquals(THIS_YEAR - 2, years.getMaxValue());
        years.setValue(year);
        ((NumberPicker) dialog.findViewById(R.id.month_picker)).setValue(month);
        ((NumberPicker) dialog.findViewById(R.id.date_picker)).setValue(day);
        dialog.findViewById(R.id.save).performClick();
        Device.idle();
    }

    @Test
    public void pickedDateFillsTheFieldAndAnAdultPassesTheAgeRule() throws Exception {
        pick(1985, 7, 5);

        EditText dob = step2.findViewById(R.id.sign_up_dob);
        // Picker values 7 and 5 appear unpadded, year first, joined by dashes.
        assertEquals("1985-7-5", dob.getText().toString());
        step2.findViewById(R.id.sign_up_personal_detail_extension_proceed).performClick();
        // An adult date leaves no error on the field after proceed.
        assertNull(dob.getError());
    }

    @Test
    public void dateUnder22YearsAgoIsRefused() throws Exception {
        // Twenty years back fits inside the picker's bound of two years back but fails the 22-year
        // rule, so proceed must refuse it.
        pick(THIS_YEAR - 20, 1, 1);

        step2.findViewById(R.id.sign_up_personal_detail_extension_proceed).performClick();
        Device.idle();

        EditText dob = step2.findViewById(R.id.sign_up_dob);
        assertEquals(step2.getString(R.string.date_of_birth_error), dob.getError().toString());
        assertEquals(step2.getString(R.string.dateAlert), ShadowToast.getTextOfLatestToast());
        // last returns null, so no set_doctor_profile request reached the backend.
        assertNull(backend.last("v3/doctor/set_doctor_profile"));
    }
}
