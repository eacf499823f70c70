/*
 * Presents a dialog where the user picks a speciality from a server-provided list and submits it
 * for a thread. On view creation it wires the input and then fetches the list. The response fills
 * two parallel lists, the full models and the displayed names, and the names back the autocomplete
 * adapter. Typing filters the names by case-insensitive substring, picking an item resolves its id
 * by name, and the next button sends that id with the thread id and stored token. A successful
 * submit finishes the host activity, and dismissing the dialog clears all pending requests.
 */
package com.ixvarex.myupchardoctor.ui.consult;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ProgressBar;

import androidx.fragment.app.DialogFragment;

import com.ixvarex.myupchardoctor.R;
import com.ixvarex.myupchardoctor.api.ApiClient;
import com.ixvarex.myupchardoctor.api.Model.ResponseModel;
import com.ixvarex.myupchardoctor.api.Model.onboarding.GenericResponseClass;
import com.ixvarex.myupchardoctor.api.Model.prescription.ResponseModelContent;
import com.ixvarex.myupchardoctor.parentview.ButtonParent;
import com.ixvarex.myupchardoctor.preference.AppPreferences;
import com.ixvarex.myupchardoctor.utils.DialogHelper;
import com.ixvarex.myupchardoctor.utils.GlobalFunctions;
import com.ixvarex.myupchardoctor.utils.KeyboardUtils;
import com.ixvarex.myupchardoctor.utils.ResourceUtils;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;

public class SpecialitySelectFragment extends DialogFragment {

  /**
   * Non-final and shared by all instances; used as the tag for logging and toasts.
   */
  public static String TAG = "SpecializationSelectCloseConsult";
  ArrayAdapter<String> suggestionAdapter;
  AppPreferences prefs;
  /**
   * Backing list of the suggestion adapter; loading and filtering mutate it in place, then
   * showSuggestions wraps it in a fresh adapter.
   */
  ArrayList<String> specialityNames = new ArrayList<>();
  /**
   * Full unfiltered list from the last successful load; filtering reads it and item clicks resolve
   * ids from it.
   */
  ArrayList<ResponseModelContent> specialityModels = new ArrayList<>();
  CompositeDisposable disposables = new CompositeDisposable();
  ButtonParent nextButton;
  DialogHelper loadingDialog;
  ProgressBar centerProgress;
  /**
   * Empty means nothing has been picked yet; the next button refuses to submit while it is empty.
   */
  String selectedSpecialityId = "";
  boolean filtering = false;

  private AutoCompleteTextView specialityInput;
  private ProgressBar locationProgress;

  private void loadSpecialities() {
    centerProgress.setVisibility(android.view.View.VISIBLE);
    // The token is null if none is stored. Results arrive on the main thread so the callbacks can
    // touch views. Holding the subscription in disposables lets onDismiss cancel it.
    disposables.add(
        ApiClient.getInstance()
            .getAuthService()
            .getSpecialization(prefs.getString("token", null))
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .subscribe(model -> onSpecialitiesLoaded(model), e -> onSpecialitiesError(e)));
  }

  private void setupInput() {
    locationProgress.setVisibility(android.view.View.GONE);
    suggestionAdapter = new ArrayAdapter<String>(
        getActivity(),
        R.layout.textview_for_spinner,
        specialityNames);
    specialityInput.setAdapter(suggestionAdapter);

    specialityInput.addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override public void afterTextChanged(Editable s) {
        if (specialityInput.isPerformingCompletion()) {
          // An item has been selected from the list. Ignore.
          return;
        }

        filterSpecialities(s.toString());
      }
    });

    specialityInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
        String selectedItem = (String) parent.getItemAtPosition(position);

        // The shown names may be filtered, so look the model up by name.
        for (ResponseModelContent content : specialityModels) {
          // If names are duplicated, the first matching model wins; if nothing matches, the
          // previous id stays.
          if (TextUtils.equals(selectedItem, content.getName())) {
            selectedSpecialityId = "" + content.getId();
            break;
          }
        }
      }
    });

    specialityInput.setOnTouchListener(new View.OnTouchListener() {
      @Override public boolean onTouch(View v, MotionEvent event) {
        // The dropdown stays hidden until a load has produced at least one name.
        if (specialityNames != null && specialityNames.size() != 0) {
          specialityInput.showDropDown();
        }
        KeyboardUtils.showKeyboard(specialityInput, getActivity());

        // Returning true consumes the touch, so the view's own touch handling does not run; the
        // dropdown and keyboard are shown here instead.
        return true;
      }
    });

    // Starts the first fetch once the input is fully wired.
    loadSpecialities();
  }

  private void showSuggestions() {
    // With a threshold of 1, the view shows matches as soon as one character is typed.
    specialityInput.setThreshold(1);

    suggestionAdapter = new ArrayAdapter<String>(
        getActivity(),
        R.layout.textview_for_spinner,
        specialityNames);
    specialityInput.setAdapter(suggestionAdapter);
    specialityInput.showDropDown();
  }

  private void filterSpecialities(String name) {
    // Guards against re-entrant filtering while the adapter is replaced.
    if (!filtering) {
      filtering = true;

      // While nothing is loaded, for example after a failed fetch, typing starts a new fetch
      // instead of filtering.
      if (specialityModels.size() == 0) {
        loadSpecialities();
      } else {
        specialityNames.clear();

        for (int i = 0; i < specialityModels.size(); i++) {
          // Matching is case-insensitive by substring: typing "card" keeps "Cardiology", and an
          // empty string keeps every name.
          if (specialityModels
              .get(i)
              .getName()
              .toLowerCase()
              .contains(
                  name.toLowerCase())) {
            specialityNames.add(specialityModels
                .get(i)
                .getName());
          }
        }
        showSuggestions();
      }
      filtering = false;
    }
  }

  private void onSpecialitiesLoaded(ResponseModel model) throws Exception {

    // If the activity is gone, the response is dropped and no views are touched.
    if (!GlobalFunctions.isActivityAlive(getActivity())) {
      return;
    }
    try {
      centerProgress.setVisibility(android.view.View.GONE);

      // Both lists are cleared and refilled from the same data in the same order, so each name
      // lines up with its model.
      specialityNames.clear();
      specialityModels.clear();
      for (int i = 0; i < model
          .getData()
          .size(); i++) {
        specialityNames.add(model
            .getData()
            .get(i)
            .getName());
      }
      specialityModels.addAll(model.getData());
      showSuggestions();
    } catch (Exception e) {
      centerProgress.setVisibility(android.view.View.GONE);
      e.printStackTrace();
      GlobalFunctions.logException(TAG, e);
    }
  }

  private void onSpecialitiesError(Throwable e) throws Exception {
    // Logs before the liveness check, then hides the spinner only if the activity still exists.
    GlobalFunctions.logThrowableIfAlive(e, getActivity());
    if (!GlobalFunctions.isActivityAlive(getActivity())) {
      return;
    }
    centerProgress.setVisibility(android.view.View.GONE);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {

    View rootView = inflater.inflate(R.layout.speciality_select_dialog, container, false);

    // The views and prefs must be set before setupInput, because it uses these views and its fetch
    // reads the token from prefs.
    specialityInput = rootView.findViewById(R.id.speciality_select);
    locationProgress = rootView.findViewById(R.id.locationProgressBar);
    nextButton = rootView.findViewById(R.id.nextBtton);
    loadingDialog = new DialogHelper(getActivity());
    centerProgress = rootView.findViewById(R.id.centerProgressBar);

    prefs = AppPreferences.getInstance(getActivity());

    /**
     * proccess input
     */
    setupInput();

    nextButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (TextUtils.isEmpty(selectedSpecialityId)) {
          GlobalFunctions.showToastRes(
              TAG, getActivity(), R.string.select_specilization);
          return;
        }
        loadingDialog.showProgress(
            ResourceUtils.getString2(getActivity(), R.string.dlg_loading), true);
        // The fragment must have arguments; a missing "threadId" key sends null as the thread id.
        disposables.add(
            ApiClient.getInstance()
                .getAuthService()
                .submitSpeciality(
                    getArguments().getString("threadId"),
                    prefs.getString("token", null),
                    selectedSpecialityId)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(
                    response -> onSubmitSuccess(response),
                    e -> onSubmitError(e)));
      }

      // Any exception from hiding the dialog or showing the toast is logged, not rethrown.
      private void onSubmitError(Throwable e) throws Exception {
        try {
          loadingDialog.dismissProgress();
          GlobalFunctions.showToastRes(
              TAG, getActivity(), R.string.whoops_failed);
        } catch (Exception e1) {
          GlobalFunctions.logException(TAG, e1);
        }
      }

      private void onSubmitSuccess(GenericResponseClass response) throws Exception {
        try {
          loadingDialog.dismissProgress();
          // On success the dialog closes and the host activity finishes, ending the whole screen;
          // both are skipped if the context is no longer alive.
          if (GlobalFunctions.isActivityAlive(getContext())) {
            dismiss();
            getActivity().finish();
          }
        } catch (Exception e) {
          e.printStackTrace();
          GlobalFunctions.logException(TAG, e);
        }
      }
    });

    return rootView;
  }

  @Override public void onDismiss(final DialogInterface dialog) {
    super.onDismiss(dialog);
    // clear disposes pending requests so their callbacks stop running after dismissal, while the
    // container still accepts new additions.
    disposables.clear();
    dialog.dismiss();
  }
}
