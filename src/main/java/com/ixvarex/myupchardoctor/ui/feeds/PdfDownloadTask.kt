/*
 * Downloads a PDF on a background thread and hands the response stream to a PDFView, which loads
 * it on the main thread in onPostExecute. The first string passed to execute is the URL. A non-200
 * response, a URL whose connection is not HTTPS and so fails the cast, or any exception gives a
 * null stream.
 */
package com.ixvarex.myupchardoctor.ui.feeds

import android.os.AsyncTask
import com.github.barteksc.pdfviewer.PDFView
import java.io.BufferedInputStream
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import javax.net.ssl.HttpsURLConnection

class PdfDownloadTask constructor(pdfView: PDFView) :
    AsyncTask<String, Void, InputStream?>() {
    private val pdfView: PDFView

    override fun doInBackground(vararg params: String): InputStream? {
        var inputStream: InputStream? = null
        try {
            val url: URL = URL(params[0])
            val urlConnection: HttpURLConnection =
                url.openConnection() as HttpsURLConnection
            if (urlConnection.responseCode == 200) {
                // The connection stays open here, because the viewer reads the body from this
                // stream after the task returns.
                inputStream = BufferedInputStream(urlConnection.inputStream)
            } else {
                urlConnection.disconnect()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
        return inputStream
    }

    override fun onPostExecute(inputStream: InputStream?) {
        pdfView.fromStream(inputStream).load()
    }

    init {
        this.pdfView = pdfView
    }
}
