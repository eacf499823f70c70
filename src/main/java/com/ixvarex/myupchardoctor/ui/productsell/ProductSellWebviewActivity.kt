/*
 * Shows a server web page in a WebView under a toolbar with a back arrow. onCreate inflates the
 * layout and calls initViews, which binds the toolbar and WebView and gets the preferences
 * instance. onCreate then builds the URL from the webUrl resource, a fixed path and the stored
 * token, and loads it with JavaScript enabled. A key listener steps the hardware back key through
 * the WebView's history while it has any, and the toolbar up arrow finishes the activity.
 */
package com.ixvarex.myupchardoctor.ui.productsell

import android.os.Bundle
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.ixvarex.myupchardoctor.R
import com.ixvarex.myupchardoctor.preference.AppPreferences

class ProductSellWebviewActivity : AppCompatActivity() {
    private var toolbar: Toolbar? = null
    /**
     * Assigned in initViews; reading it before onCreate calls initViews throws, since it is
     * lateinit.
     */
    lateinit var webView: WebView
    private var currentUrl = ""
    private var sharedPref: AppPreferences? = null


    private fun initViews() {
        toolbar = findViewById<View>(R.id.toolbar) as Toolbar?
        webView = findViewById(R.id.webView)

        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        toolbar?.title = title

        sharedPref = AppPreferences.getInstance(this)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_back)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // The WebView's cache and saved form data are cleared each time the screen is left through
        // the back button.
        webView!!.clearCache(true)
        webView!!.clearFormData()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_productsell_webview)
        // Must run before currentUrl is built, because sharedPref is only assigned inside
        // initViews and the next line dereferences it with !!.
        initViews()
        currentUrl =
            getString(R.string.webUrl) + "doctor_lead?mobile_api_token=" + sharedPref!!.getToken()
        webView!!.loadUrl(currentUrl)
        val webSettings = webView!!.settings
        webSettings.javaScriptEnabled = true
        webView!!.webViewClient = WebViewClient()
        webView!!.webViewClient = SameViewWebClient()
        webView!!.setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Only the key-up event is consumed, and only when there is history to go back
                    // to. Key-down events and the no-history case return false, so the activity's
                    // own back handling closes the screen.
                    if (event.action == KeyEvent.ACTION_UP && webView!!.canGoBack()) {
                        webView!!.goBack()
                        return true
                    }
                }
                return false
            }
        })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    class SameViewWebClient : WebViewClient() {

        /**
         * Each navigation is loaded into the same WebView passed in, so links stay inside this
         * screen.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            view.loadUrl(url)
            return false
        }
    }
}
