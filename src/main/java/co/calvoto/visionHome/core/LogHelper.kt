/*
 * Appends timestamped text lines to a per-session log file under the public Documents directory.
 * configuration must run first because it sets the file path, and saveLog does nothing while that
 * path is null. Each saveLog call reopens the file in append mode and closes it again.
 */
package co.calvoto.visionHome.core

import android.os.Environment
import java.io.BufferedWriter
import java.io.File
import java.io.FileWriter
import java.io.IOException
import java.text.SimpleDateFormat

object LogHelper {

    private var filePathName: String? = null
    private val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS")

    fun configuration() {
        val dir = makeDirectory()
        // The millisecond timestamp names the file, so configuration calls made in different
        // milliseconds start separate files.
        val fileNameTime = System.currentTimeMillis()

        filePathName = "$dir/$fileNameTime.txt"
    }

    fun saveLog(message: Any) {
        filePathName?.let { fileName ->
            // 파일 경로
            val saveFile = File(fileName)
            try {
                val writerBuf = BufferedWriter(FileWriter(saveFile, true))
                val log = "[" + format.format(System.currentTimeMillis()) + "] " + message
                // use closes the writer even if a write throws.
                writerBuf.use {
                    it.write(log)
                    it.write("\n")
                }

            } catch (e: IOException) {
                // write failures are ignored
            }
        }
    }


    private fun makeDirectory(): String {
        val path: String =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).absolutePath + "/HGSLogFiles"
        val dir = File(path)
        if (!dir.exists()) {
            try {
                // If the folder can't be created, the log goes to the storage root instead.
                if (!dir.mkdirs()) return Environment.getExternalStorageDirectory().absolutePath
            } catch (e: IOException) {
                e.printStackTrace()
                return Environment.getExternalStorageDirectory().absolutePath
            }
        }
        return path
    }
}
