/*
 * Settings screen with four switches. Two of them, smart link and turn off calling, are stored in
 * AppPreferences. The other two mirror system state: the permission to draw over other apps and
 * the battery optimization exemption. onViewCreated looks up the views and PowerManager, applies
 * the initial states and then attaches the listeners. The preference switches write their boolean
 * on every change. The system switches only open the matching system settings screen, leaving the
 * real change to the user there, and onResume reads the system state again when the user returns.
 * Below API M the system switches are never updated and their listeners do nothing.
 */
package com.ixvarex.myupchardoctor.ui.callManager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.fragment.app.Fragment;

import com.ixvarex.myupchardoctor.R;
import com.ixvarex.myupchardoctor.preference.AppPreferences;

public class CallSettingsFragment extends Fragment {
    private Switch smartLinkSwitch, turnOffCallingSwitch, drawOverAppSwitch, batteryOptimizationSwitch;
    private PowerManager powerManager;
    private AppPreferences preferenceStore;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getArguments().getString("param1");
            getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without being attached. Every view field is assigned later, in
        // onViewCreated.
        return inflater.inflate(R.layout.fragment_manage_patient_settings, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Re-syncs the overlay and battery switches with the actual system state each time this runs,
     * since the user changes it on system screens. The listeners check the real state first, so a
     * setChecked that matches it does not reopen settings.
     */
    @Override
    public void onResume() {
        super.onResume();
        // This relies on onViewCreated having run already, because drawOverAppSwitch,
        // batteryOptimizationSwitch and powerManager are only assigned there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(this.getContext())) {
                drawOverAppSwitch.setChecked(true);
            } else {
                drawOverAppSwitch.setChecked(false);
            }
            batteryOptimizationSwitch.setChecked(powerManager.isIgnoringBatteryOptimizations(getContext().getPackageName()));
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // PowerManager is fetched first because both the initial battery state and the battery
        // listener query it.
        powerManager = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
        preferenceStore = AppPreferences.getInstance(getActivity());
        smartLinkSwitch = (Switch) view.findViewById(R.id.smart_links);
        turnOffCallingSwitch = (Switch) view.findViewById(R.id.turn_off_calling);
        drawOverAppSwitch = (Switch) view.findViewById(R.id.draw_over_the_app);
        batteryOptimizationSwitch = (Switch) view.findViewById(R.id.ignore_battery_optimization);
        // Initial states are set before the listeners are attached, so they don't write
        // preferences or open settings. For turn-off calling, a missing preference counts as true,
        // and a stored false leaves the layout's default state. A missing smart link preference
        // keeps the layout's default state.
        if (preferenceStore.getBoolean("isTrunOffCallingOption", true))
            turnOffCallingSwitch.setChecked(true);
        smartLinkSwitch.setChecked(preferenceStore.getBoolean("isSmartLink", smartLinkSwitch.isChecked()));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (powerManager.isIgnoringBatteryOptimizations(getContext().getPackageName())) {
                batteryOptimizationSwitch.setChecked(true);
            } else {
                batteryOptimizationSwitch.setChecked(false);
            }
        }
        // Each toggle stores a value equal to isChecked, so the preference always follows the
        // switch after the first change.
        smartLinkSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    preferenceStore.putBoolean("isSmartLink", true);
                } else {
                    preferenceStore.putBoolean("isSmartLink", false);
                }
            }
        });

        // Turning the switch on opens the overlay permission screen only when the permission is
        // missing, and turning it off opens the screen only when the permission is granted. For
        // example, if the user switches it on without permission and then returns without granting
        // it, the switch stays checked until onResume sets it back to false. The result of
        // startActivityForResult is not read here; onResume picks up the outcome.
        drawOverAppSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (!Settings.canDrawOverlays(getContext())) {
                            Intent myIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getContext().getPackageName()));
                            startActivityForResult(myIntent, 0);
                        }
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (Settings.canDrawOverlays(getContext())) {
                            Intent myIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getContext().getPackageName()));
                            startActivityForResult(myIntent, 0);
                        }
                    }
                }
            }
        });

        // Same pattern for battery optimization: a system screen opens only when the switch
        // state differs from the current exemption.
        batteryOptimizationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (!powerManager.isIgnoringBatteryOptimizations(getContext().getPackageName())) {
                            Intent intent = new Intent();
                            // Enabling sends a per-package request for this app's exemption.
                            // Disabling, below, opens the general battery optimization list,
                            // because that action carries no package data.
                            intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                            intent.setData(Uri.parse("package:" + getContext().getPackageName()));
                            startActivity(intent);
                        }
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (powerManager.isIgnoringBatteryOptimizations(getContext().getPackageName())) {
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
                            startActivity(intent);
                        }
                    }
                }
            }
        });

        // The key string must be the same as the one read in onViewCreated, and the same in any
        // other code that reads this setting.
        turnOffCallingSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    preferenceStore.putBoolean("isTrunOffCallingOption", true);
                } else {
                    preferenceStore.putBoolean("isTrunOffCallingOption", false);
                }
            }
        });
    }

}
