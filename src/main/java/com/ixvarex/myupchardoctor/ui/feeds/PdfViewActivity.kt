package com.ixvarex.myupchardoctor.ui.feeds

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import com.github.barteksc.pdfviewer.PDFView
import com.ixvarex.myupchardoctor.R

/**
 * The full-screen view of an article's PDF, opened from ArticleDetailFragment with the "PDF_URL"
 * and "NameCompany" extras. The file is fetched by PdfDownloadTask into the PDFView.
 */
class PdfViewActivity : BasePdfViewActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pdf_view)
        setupToolbar(findViewById<Toolbar>(R.id.toolbar), "" + intent.getStringExtra("NameCompany"))
        PdfDownloadTask(findViewById<PDFView>(R.id.pdfView)).execute(intent.getStringExtra("PDF_URL"))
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
}
