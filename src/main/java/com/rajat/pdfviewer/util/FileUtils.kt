/*
 * Copies app assets to disk, either as a named PDF under external storage or into the cache
 * directory at the asset's own relative path. Both routes stream through copy, which closes the
 * input and output streams itself.
 */
package com.rajat.pdfviewer.util

import android.content.Context
import android.os.Environment
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

object FileUtils {
    @Throws(IOException::class)
    fun copy(inputStream: InputStream?, outputFile: File?) {
        var outputStream: OutputStream? = null
        // Reads 1024-byte chunks until read returns -1; opening the FileOutputStream truncates any
        // existing file first.
        try {
            outputStream = FileOutputStream(outputFile)
            val buffer = ByteArray(1024) // buffer size
            while (true) {
                val byteCount: Int = inputStream!!.read(buffer)
                if (byteCount < 0) break
                outputStream.write(buffer, 0, byteCount)
            }
        } finally {
            // The nested finally still closes the output when closing the input throws.
            try {
                inputStream?.close()
            } finally {
                outputStream?.close()
            }
        }
    }

    @Throws(IOException::class)
    fun downloadFile(context: Context, assetName: String, filePath: String, fileName: String?) {
        val outputPathName= "${Environment.getExternalStorageDirectory()}/$filePath"
        val outputDir = File(outputPathName)
        if (!outputDir.exists()) {
            outputDir.mkdirs()
        }
        // For filePath "docs" and fileName "report", this writes <external
        // storage>/docs/report.pdf; a null fileName becomes "null.pdf".
        val outputFile= File(outputPathName, "/$fileName.pdf")
        copy(context.assets.open(assetName), outputFile)
    }

    @Throws(IOException::class)
    fun fileFromAsset(context: Context, assetName: String): File {
        val outputFile = File(context.cacheDir, assetName)
        // An asset such as "pdfs/a.pdf" lands at cacheDir/pdfs/a.pdf, so its parent folder is
        // created before the copy.
        if (assetName.contains("/")) {
            outputFile.parentFile?.mkdirs()
        }
        copy(context.assets.open(assetName), outputFile)
        return outputFile
    }
}
