/*
 * Writes debug lines and uncaught-crash reports to text files in a folder inside the app's files
 * directory. The files can then be read back, cleared, shared or copied to the shared Downloads
 * folder. initialize must run first because it sets logDir and appContext. Until it does, log
 * calls return without writing, and export and share return false or null. On a crash, the
 * installed handler writes a report with version and device details and, on API 29 and later,
 * inserts a timestamped copy into Downloads. It then passes the throwable on to the handler that
 * was installed before it.
 */
package vpn.minapronet.com.eg.utils

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import androidx.core.content.FileProvider
import java.io.File
import java.io.FileOutputStream
import java.io.PrintWriter
import java.io.StringWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object CrashLogger {
    private const val TAG = "CrashLogger"
    private const val LOG_DIR = "DemoTunnelApp"
    private const val CRASH_LOG_FILE = "crash_log.txt"
    private const val DEBUG_LOG_FILE = "debug_log.txt"

    /**
     * Once this is true, later initialize calls return at once, so the crash handler is never
     * installed twice.
     */
    private var isInitialized = false
    private var logDir: File? = null
    private var downloadsLogDir: File? = null
    private var appContext: Context? = null
    private var defaultHandler: Thread.UncaughtExceptionHandler? = null
    /**
     * This stays "unknown" if initialize never ran, the package lookup throws, or versionName is
     * null.
     */
    private var appVersion: String = "unknown"

    /**
     * Keeps the logs in the app's files folder and records an uncaught crash before the previous
     * handler runs.
     */
    fun initialize(context: Context) {
        if (isInitialized) return
        // Only the application context is kept, so the object holds no Activity.
        appContext = context.applicationContext
        logDir = File(context.filesDir, LOG_DIR).apply { mkdirs() }
        appVersion = try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: "unknown"
        } catch (e: Exception) {
            "unknown"
        }
        // The previous handler is saved before being replaced, so a crash still reaches it after
        // the report is written.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { thread, throwable -> handleUncaughtException(thread, throwable) }
        isInitialized = true
    }

    fun logV2Ray(message: String) {
        log("[V2Ray] $message")
    }

    fun logV2RayError(message: String, throwable: Throwable? = null) {
        logError("[V2Ray] $message", throwable)
    }

    /**
     * Returns false when not initialized, when the source file is missing, when the MediaStore
     * insert gives no Uri, or on any exception.
     */
    fun exportToDownloads(filename: String = CRASH_LOG_FILE): Boolean {
        if (appContext == null) return false

        val sourceFile = File(logDir, filename)
        if (!sourceFile.exists()) {
            Log.e(TAG, "Source file doesn't exist")
            return false
        }

        return try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Use MediaStore for Android 10+
                val contentValues = ContentValues().apply {
                    // For example, crash_log.txt is exported as "DemoTunnelApp_crash_log.txt"
                    // under Download/DemoTunnelApp.
                    put(MediaStore.MediaColumns.DISPLAY_NAME, "${LOG_DIR}_$filename")
                    put(MediaStore.MediaColumns.MIME_TYPE, "text/plain")
                    put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS + "/" + LOG_DIR)
                }

                val contentResolver = appContext?.contentResolver ?: return false

                // Remove existing file if needed
                try {
                    // Deleting rows with the same display name first keeps repeated exports from
                    // piling up copies. A failed delete is ignored and the insert still goes
                    // ahead.
                    contentResolver.delete(
                        MediaStore.Downloads.EXTERNAL_CONTENT_URI,
                        "${MediaStore.MediaColumns.DISPLAY_NAME} = ?",
                        arrayOf("${LOG_DIR}_$filename")
                    )
                } catch (e: Exception) {
                    // Ignore
                }

                val uri = contentResolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, contentValues)

                // Returns true once the insert has given a Uri, after writing the whole source
                // file into it.
                uri?.let { outputUri ->
                    contentResolver.openOutputStream(outputUri)?.use { outputStream ->
                        outputStream.write(sourceFile.readBytes())
                    }
                    true
                } ?: false
            } else {
                // Use direct file access for older devices
                val destFile = File(downloadsLogDir, filename)
                // overwrite = true replaces an older copy at the destination instead of throwing.
                sourceFile.copyTo(destFile, overwrite = true)
                true
            }
        } catch (e: Exception) {
            Log.e(TAG, "Export failed: ${e.message}", e)
            false
        }
    }

    /**
     * Writes to the private log folder, and also to downloadsLogDir when that is set.
     */
    private fun writeToAllLocations(filename: String, content: String) {
        writeToFileSafe(File(logDir, filename), content)
        downloadsLogDir?.let { dir ->
            writeToFileSafe(File(dir, filename), content)
        }
    }

    private fun writeToFileSafe(file: File, content: String) {
        try {
            file.parentFile?.mkdirs()
            // Once a file passes 500 × 1024 = 512,000 bytes, it is cut down to its last 2000 lines
            // before the append. If that rewrite fails, the file is deleted and appending starts
            // over on a new file.
            if (file.exists() && file.length() > 500 * 1024) {
                try {
                    val lines = file.readText().lines()
                    val lastLines = lines.takeLast(2000)
                    file.writeText(lastLines.joinToString("\n"))
                } catch (e: Exception) {
                    file.delete()
                }
            }
            FileOutputStream(file, true).use { fos ->
                fos.write(content.toByteArray())
                // sync forces the appended bytes to storage before the stream closes.
                fos.fd.sync()
            }
        } catch (e: Exception) {
            Log.e(TAG, "Write failed to ${file.absolutePath}: ${e.message}")
        }
    }

    fun log(message: String) {
        val dir = logDir ?: return
        try {
            // A new formatter is made on each call, so no SimpleDateFormat is shared between
            // threads. Locale.US keeps the digits ASCII, giving lines like "[yyyy-MM-dd HH:mm:ss]
            // message". This path appends with no size cap.
            val time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date())
            File(dir, DEBUG_LOG_FILE).appendText("[$time] $message\n")
        } catch (e: Exception) {
            Log.e(TAG, "log failed: ${e.message}")
        }
    }

    fun logError(message: String, throwable: Throwable? = null) {
        // With a throwable, its full stack trace follows the message on the next line.
        log(if (throwable == null) "ERROR: $message" else "ERROR: $message\n${getStackTraceString(throwable)}")
    }

    /**
     * Both readers return a placeholder string instead of throwing, whether the file is missing or
     * reading fails.
     */
    fun getCrashLogContent(): String {
        return try {
            File(logDir, CRASH_LOG_FILE).takeIf { it.exists() }?.readText()
                ?: "No crash log found"
        } catch (e: Exception) {
            "Error: ${e.message}"
        }
    }

    fun getDebugLogContent(): String {
        return try {
            File(logDir, DEBUG_LOG_FILE).takeIf { it.exists() }?.readText()
                ?: "No debug log found"
        } catch (e: Exception) {
            "Error: ${e.message}"
        }
    }

    fun clearLogs() {
        // The delete results are ignored. A missing file is simply left missing.
        File(logDir, CRASH_LOG_FILE).delete()
        File(logDir, DEBUG_LOG_FILE).delete()
    }

    fun hasCrashLog(): Boolean = File(logDir, CRASH_LOG_FILE).exists()

    fun getLogPath(): String = logDir?.absolutePath ?: "Not initialized"

    fun getShareIntent(): Intent? {
        val context = appContext ?: return null
        val file = File(logDir, CRASH_LOG_FILE)
        if (!file.exists()) return null

        return try {
            // The authority must match a FileProvider declared as "<package>.fileprovider" whose
            // paths cover this folder. Otherwise an exception is thrown, caught, and null is
            // returned.
            val uri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
            Intent(Intent.ACTION_SEND).apply {
                type = "text/plain"
                putExtra(Intent.EXTRA_STREAM, uri)
                putExtra(Intent.EXTRA_SUBJECT, "DemoTunnelApp Crash Log")
                // This grants the receiving app temporary read access to the content Uri.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
        } catch (e: Exception) {
            Log.e(TAG, "Share intent failed: ${e.message}")
            null
        }
    }

    private fun getStackTraceString(throwable: Throwable): String {
        val sw = StringWriter()
        val pw = PrintWriter(sw)
        // printStackTrace also writes the chain of causes.
        throwable.printStackTrace(pw)
        return sw.toString()
    }

    private fun handleUncaughtException(thread: Thread, throwable: Throwable) {
        try {
            val content = "App version: $appVersion\nAndroid: ${Build.VERSION.RELEASE} (API ${Build.VERSION.SDK_INT})\n" +
                "Device: ${Build.MANUFACTURER} ${Build.MODEL}\nThread: ${thread.name}\n\n${getStackTraceString(throwable)}"
            // writeText overwrites the file, so the private crash_log.txt holds only the latest
            // crash.
            logDir?.let { File(it, CRASH_LOG_FILE).writeText(content) }
            tryExportViaMediaStore(content)
        } catch (e: Exception) {
            Log.e(TAG, "Writing the crash log failed: ${e.message}")
        }
        // This call sits outside the try, so the previous handler runs even when writing the
        // report failed.
        defaultHandler?.uncaughtException(thread, throwable)
    }

    private fun tryExportViaMediaStore(content: String) {
        // Below API 29 no Downloads copy is made on a crash.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return
        val context = appContext ?: return
        try {
            val contentValues = ContentValues().apply {
                // The millisecond timestamp gives each crash copy its own name, such as
                // crash_log_<millis>.txt.
                put(MediaStore.MediaColumns.DISPLAY_NAME, "crash_log_${System.currentTimeMillis()}.txt")
                put(MediaStore.MediaColumns.MIME_TYPE, "text/plain")
                put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS + "/" + LOG_DIR)
            }
            val uri = context.contentResolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, contentValues)
            uri?.let {
                context.contentResolver.openOutputStream(it)?.use { stream ->
                    stream.write(content.toByteArray())
                    stream.flush()
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "MediaStore export failed: ${e.message}")
        }
    }
}
