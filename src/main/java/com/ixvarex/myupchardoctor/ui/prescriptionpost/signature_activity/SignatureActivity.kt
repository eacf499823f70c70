/*
 * Collects a handwritten signature, turns it into a PNG data URI and sends it, along with the
 * stored token, through SignatureViewModel. Callers open the screen with start, and onCreate reads
 * those extras back into id, source, name and prescriptionId. The pad's listener enables save and
 * clear only while something is drawn. Save encodes the bitmap, fills the shared parameters map
 * and then calls postSignature. postSignature follows the loading, success and error states to
 * drive the progress bar and, on a 200 status, a dialog that either closes the screen or moves on
 * to CreateBillStep3.
 */
package com.ixvarex.myupchardoctor.ui.prescriptionpost.signature_activity

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.Button
import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import com.github.gcacace.signaturepad.views.SignaturePad
import com.ixvarex.myupchardoctor.R
import com.ixvarex.myupchardoctor.api.ApiClient
import com.ixvarex.myupchardoctor.api.Model.onboarding.GenericResponseClass
import com.ixvarex.myupchardoctor.ui.base.BaseActivity
import com.ixvarex.myupchardoctor.ui.prescriptionpost.CreateBillStep3
import com.ixvarex.myupchardoctor.utils.GlobalFunctions
import com.ixvarex.myupchardoctor.utils.ResourceUtils
import com.ixvarex.myupchardoctor.utils.Resource
import com.ixvarex.myupchardoctor.utils.Status
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleObserver
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.io.ByteArrayOutputStream

class SignatureActivity : BaseActivity() {
    var context: Context? = null
        private set
    /**
     * Holds the full data URI built in encodeSignature rather than a fetched address, and stays
     * null until the first encoding succeeds.
     */
    private var signatureUrl: String? = null
    private var id: String? = null
    private var source: String? = null
    private var name: String? = null
    private val compositeDisposable = CompositeDisposable()
    private val tag = "Signature Activity"
    private var prescriptionId: String? = null
    /**
     * Reused across saves: each save overwrites the signatureUrl and token keys, so only the
     * latest signature is sent.
     */
    private val parameters = HashMap<String, String>()

    val viewModel by viewModels<SignatureViewModel>()

    private fun postSignature() {
        // Disabled first so a second tap cannot start another request while this one runs; only
        // the pad's onSigned callback enables it again, including after an error.
        findViewById<Button>(R.id.save_button).isEnabled = false

        // Each call returns a fresh LiveData, and observing it with this activity as owner starts
        // the request and stops delivery once the activity is destroyed.
        viewModel.postSignature(parameters).observe(this,
                Observer<Resource<GenericResponseClass>> { it ->

                    when (it.status) {

                        Status.SUCCESS -> {
                            findViewById<View>(R.id.progress_bar).visibility = View.GONE
                            // A success whose body status is not 200 only hides the progress bar
                            // and shows nothing else.
                            if (it.data?.status == 200) {
                                val alertDialog = AlertDialog.Builder(this@SignatureActivity)
                                alertDialog.setTitle("Message")
                                alertDialog.setMessage("Signature generated sucessfully")
                                alertDialog.setNegativeButton("Cancel") { dialogInterface, i ->

                                }
                                // The Ok action depends on the source extra: exactly "community"
                                // closes this screen, while anything else, including null, opens
                                // CreateBillStep3 with the same extras.
                                alertDialog.setPositiveButton("Ok") { dialogInterface, i ->

                                    if (!TextUtils.isEmpty(source) && source == "community") {
                                        finish()
                                    } else {
                                        CreateBillStep3.start(
                                                context, id, name, source, prescriptionId, true
                                        )
                                    }
                                }
                                alertDialog.show()

                            }
                        }
                        // Errors hide the progress bar without showing any message.
                        Status.ERROR -> {
                            findViewById<View>(R.id.progress_bar).visibility = View.GONE


                        }
                        Status.LOADING -> {
                            findViewById<View>(R.id.progress_bar).visibility = View.VISIBLE

                        }
                    }
                }
        )
    }

    // Encodes the signature as a base64 data URI and posts it together with the token.
    private fun encodeSignature(bitmap: Bitmap) {
        // With no scheduler applied, the Single runs on the calling main thread and onSuccess
        // fires before subscribe returns, so encoding and the post both start within the click
        // handler.
        Single.create { emitter: SingleEmitter<String> ->
            val baos = ByteArrayOutputStream()
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos)
            // NO_WRAP keeps the output on a single line, e.g. a 3,000-byte image
            // becomes 4,000 characters with no line breaks.
            val signatureString = Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP)
            emitter.onSuccess(signatureString)
        }
                .subscribe(object : SingleObserver<String> {
                    override fun onSubscribe(d: Disposable) {}
                    override fun onSuccess(t: String) {
                        // The prefix makes the payload a self-describing data URI; for example, a
                        // payload "abc" becomes data:image/png;base64,abc.
                        signatureUrl = "data:image/png;base64,$t"
                        GlobalFunctions.logVerbose(tag, "Signature String..$signatureUrl")
                        parameters["signatureUrl"] = signatureUrl!!
                        // The token is read again on every save, so a token changed since the
                        // screen opened is the one sent.
                        parameters["token"] = sharedPref.getString("token", null)

                        postSignature()
                    }

                    override fun onError(e: Throwable) {
                        Log.d("Error:", "In converting btimap")
                    }
                })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_signature)
        // Assigned before setupToolbar because the title lookup receives this context.
        context = this
        setupToolbar(findViewById<Toolbar>(R.id.toolbar), ResourceUtils.getString2(context, R.string.signature))
        findViewById<SignaturePad>(R.id.signature_pad)
                .setOnSignedListener(object : SignaturePad.OnSignedListener {
                    override fun onStartSigning() {}
                    override fun onSigned() {
                        findViewById<Button>(R.id.save_button).isEnabled = true
                        findViewById<Button>(R.id.clear_button).isEnabled = true
                    }

                    override fun onClear() {
                        findViewById<Button>(R.id.save_button).isEnabled = false
                        findViewById<Button>(R.id.clear_button).isEnabled = false
                    }
                })
        // Keys match those written by start; any extra that was not supplied reads as null.
        id = intent.getStringExtra("id")
        source = intent.getStringExtra("source")
        name = intent.getStringExtra("name")
        prescriptionId = intent.getStringExtra("prescriptionId")
        findViewById<View>(R.id.clear_button).setOnClickListener {
            (findViewById<View>(R.id.signature_pad) as SignaturePad).clear()
        }
        findViewById<View>(R.id.save_button).setOnClickListener {
            // Taken at click time, so the bitmap reflects whatever is on the pad at that moment.
            val signatureBitmap: Bitmap = findViewById<SignaturePad>(R.id.signature_pad)
                    .signatureBitmap
            encodeSignature(signatureBitmap)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        ApiClient.disposeQuietly(compositeDisposable)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar up arrow just closes this screen; all other items go to the base class.
        return if (item.itemId == android.R.id.home) {
            finish()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    companion object {
        @JvmStatic
        fun start(mContext: Context, id: String?, name: String?, source: String?, prescriptionId: String?, finishCaller: Boolean) {
            val i = Intent(mContext, SignatureActivity::class.java)
            i.putExtra("id", id)
            i.putExtra("name", name)
            i.putExtra("source", source)
            i.putExtra("prescriptionId", prescriptionId)
            mContext.startActivity(i)
            // When finishCaller is true, mContext must be an Activity because it is cast before
            // finish; the new screen is started first, so it opens as the caller closes.
            if (finishCaller) {
                (mContext as Activity).finish()
            }
        }
    }
}
