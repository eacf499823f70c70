/*
 * Shows a full-screen, title-less white dialog where the user enters a patient's phone number,
 * then opens the contact-selection screen with it. onCreateDialog builds the dialog and keeps it
 * in the dialog field. onCreateView, which the dialog fragment runs after that, inflates the
 * layout and wires the exit and proceed buttons. On proceed, a click event is recorded and name,
 * phone, email and a source marker go into a bundle. Only a number that passes validation starts
 * SelectContactStep1 and closes the dialog; otherwise an error is set on the field.
 */
package com.ixvarex.myupchardoctor.ui.prescriptionpost

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import com.ixvarex.myupchardoctor.AnalyticsTracker
import com.ixvarex.myupchardoctor.R
import com.ixvarex.myupchardoctor.parentview.ButtonParent
import com.ixvarex.myupchardoctor.parentview.EditTextParent
import com.ixvarex.myupchardoctor.parentview.ImageViewParent
import com.ixvarex.myupchardoctor.ui.prescriptionpost.select_contact_step.SelectContactStep1
import javax.inject.Inject

class AddNumberFragment : PrescriptionPostFragmentBase() {
    /**
     * Set in onCreateDialog; the proceed handler dismisses it after starting the next screen.
     */
    private var dialog: Dialog? = null
    private var phoneField: EditTextParent? = null
    private var proceedButton: ButtonParent? = null
    private var exitButton: ImageViewParent? = null
    /**
     * Passed on in the outgoing bundle under the name key, with email under email; a null value is
     * stored as null.
     */
    private var userName: String? = null
    private var email: String? = null
    /**
     * Must be injected before onCreate, which calls initTrackers on it; reading an unset lateinit
     * property throws.
     */
    @Inject
    lateinit var analyticsEvent: AnalyticsTracker

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        analyticsEvent.initTrackers()
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.add_number_fragment, container, false)!!
        phoneField = view.findViewById(R.id.patient_phone_no)
        exitButton = view.findViewById(R.id.exitScreen)
        proceedButton = view.findViewById(R.id.proceed_button)
        // The fragment's own dialog, not the stored field
        exitButton!!.setOnClickListener { getDialog()!!.dismiss() }
        proceedButton!!.setOnClickListener {
            // Recorded on every tap, before validation, so attempts with a rejected number are
            // counted too.
            analyticsEvent.recordClickEvent(TAG, getString(R.string.PATIENT_NUM_PROCEED))
            // Built before the number is checked, but only handed on when the check passes.
            val bundle = Bundle()
            bundle.putString("name", userName)
            bundle.putString("phoneNo", phoneField!!.getText().toString())
            bundle.putString("email", email)
            bundle.putString("source", "addNumber")
            val mobile: String = phoneField!!.getText().toString()
            // Regex.matches needs the whole text to fit: exactly ten digits, the first being 6, 7,
            // 8 or 9. For example, 9876543210 passes, while 5876543210, 98765 or an empty field
            // fail and get the first error.
            val mobilePattern = "[6789]\\d{9}$"
            if (!Regex(mobilePattern).matches(mobile)) {
                phoneField!!.setError("Enter correct Phone Number")
            } else if (TextUtils.isEmpty(phoneField!!.getText().toString())) {
                phoneField!!.setError("Please enter the Phone Number")
            } else if (phoneField!!.getText().toString().length != 10) {
                phoneField!!.setError("Enter 10 digit Phone number.")
            } else {
                val i = Intent(getContext(), SelectContactStep1::class.java)
                i.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK
                // The receiving activity gets all details as one bundle under the patient_detail
                // key.
                i.putExtra("patient_detail", bundle)
                context?.startActivity(i)
                // Non-null here because onCreateDialog runs before onCreateView sets up this
                // listener.
                dialog!!.dismiss()
            }
        }
        return view
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val llMain = LinearLayout(context)
        llMain.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        dialog = Dialog(requireContext())
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog!!.setContentView(llMain)
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.WHITE))
        dialog!!.window!!.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        return dialog!!
    }

    /**
     * Also dismisses the dialog that was cancelled, such as by the back key.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        dialog.dismiss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Used as the screen label in the analytics click event.
         */
        val TAG = "AddNumber"
    }
}
