/*
 * Activity that hosts profile and account screens in its profile_setting_layout container. start()
 * puts an int "type" into the intent, and onCreate maps it to the first fragment, which
 * showFragment commits without a back-stack entry. Fragments pushed later, such as those from
 * ProfileMenuFragment, go on the back stack. The toolbar home button pops them one at a time and
 * finishes the activity once the stack is empty.
 */
package com.ixvarex.myupchardoctor.ui.drawer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ixvarex.myupchardoctor.R;
import com.ixvarex.myupchardoctor.api.Model.consult.Speciality;
import com.ixvarex.myupchardoctor.ui.base.BaseActivity;
import com.ixvarex.myupchardoctor.ui.consult.QuestionFragment;
import com.ixvarex.myupchardoctor.ui.invoice.BankDetailFragment;
import com.ixvarex.myupchardoctor.ui.invoice.BankDetailFragment2;
import com.ixvarex.myupchardoctor.ui.invoice.InvoiceListFragment;
import com.ixvarex.myupchardoctor.ui.notification.NotificationFragment;
import com.ixvarex.myupchardoctor.ui.video.fragment.VideoListFragment;

public class ProfileSettingsActivity extends BaseActivity {
    private Toolbar toolbar;
    /**
     * Holds the first screen chosen in onCreate; it stays null when the type matches no case.
     */
    Fragment currentFragment;


    /**
     * No addToBackStack here, so the first screen sits under every back-stack entry, and home
     * finishes the activity rather than removing it.
     */
    private void showFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.profile_setting_layout, currentFragment);
        fragmentTransaction.commit();
    }

    /**
     * type picks the first screen: 0 menu, 1 notifications, 2 invoices, 3 BankDetailFragment2, 4
     * BankDetailFragment, 5 questions, 6 my videos.
     */
    public static void start(Context context, int type){
        context.startActivity(new Intent(context, ProfileSettingsActivity.class).putExtra("type", type));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_settings);

        toolbar = findViewById(R.id.toolbar);
        setupToolbar(toolbar, " ");

        // A missing extra defaults to 0, the menu. A value outside 0 to 6 leaves currentFragment
        // null, and the activity shows only the toolbar.
        int i = getIntent().getIntExtra("type", 0);
        switch (i){
            case 0:
                currentFragment = new ProfileMenuFragment();
                break;

            case 1:
                currentFragment = new NotificationFragment();
                break;

            case 2:
                currentFragment = new InvoiceListFragment();
                break;

            case 3:
                currentFragment = new BankDetailFragment2();
                break;

            case 4:
                currentFragment = new BankDetailFragment();
                break;
            case 5:
                currentFragment = QuestionFragment.Companion.newInstance(new Speciality(2, "Closed"), null);
                break;
            case 6:
                currentFragment = new VideoListFragment();
                break;

        }


        // After a recreation savedInstanceState is non-null and the fragment manager restores the
        // old fragment itself. Committing again would replace it, so the new currentFragment is
        // created but not shown in that case.
        if (currentFragment != null && savedInstanceState == null){
            showFragment();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            final androidx.fragment.app.FragmentManager m = getSupportFragmentManager();
            // With no back-stack entry the activity finishes. Otherwise the last entry is popped,
            // and POP_BACK_STACK_INCLUSIVE removes that entry as well.
            if (m.getBackStackEntryCount() == 0) {
                finish();
            } else {
                m.popBackStack(m.getBackStackEntryAt(m.getBackStackEntryCount() - 1).getId(), androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
            return true;
        } else {
            // Every item other than home is passed on unchanged to the superclass.
            return super.onOptionsItemSelected(item);
        }
    }


}
