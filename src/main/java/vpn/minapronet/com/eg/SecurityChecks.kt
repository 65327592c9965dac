package vpn.minapronet.com.eg

import android.content.pm.PackageManager
import java.io.File
import java.util.zip.ZipFile

/*
 * The checks that the update server can ask for. Each looks for what it is given and reports
 * (found, message) once to its callback; blank names are skipped.
 */

/** Installed apps or loadable classes among the given names. */
fun checkApp(appClasses: MutableList<String>, callback: (Boolean, String) -> Unit) {
    val packageManager = KNTApp.instance.packageManager
    // Stops at the first name that is either an installed package or a loadable class. The message
    // names only that one.
    val found = appClasses.filter { it.isNotBlank() }.firstOrNull { name ->
        isInstalled(packageManager, name) || isClassPresent(name)
    }
    report(found, "App found", callback)
}

/** One of the given values inside the file at filePath. */
fun checkFileValues(fileValues: MutableList<String>, filePath: String, callback: (Boolean, String) -> Unit) {
    val file = File(filePath)
    val content = try {
        // A blank path, a missing file or a failed read all leave the content empty, so no value
        // can match.
        if (filePath.isNotBlank() && file.isFile) file.readText() else ""
    } catch (e: Exception) {
        ""
    }
    // Blank values are dropped because an empty string is contained in any content and would
    // always match.
    val found = fileValues.filter { it.isNotBlank() }.firstOrNull { content.contains(it) }
    report(found, "Value found in $filePath", callback)
}

/** A file with one of the given names anywhere under the given folders. */
fun checkFile(folders: MutableList<File>, fileNames: MutableList<String>, callback: (Boolean, String) -> Unit) {
    val names = fileNames.filter { it.isNotBlank() }.toSet()
    // The sequence is lazy, so the walk stops at the first match instead of listing every folder.
    // With no names left, nothing matches and every file is visited.
    val found = folders.asSequence()
        .flatMap { it.walkTopDown() }
        .firstOrNull { it.name in names }
    report(found?.path, "File found", callback)
}

/** One of the given entries inside the app's own package file. */
fun checkZipFile(entries: MutableList<String>, callback: (Boolean, String) -> Unit) {
    val found = try {
        // use closes the package file even when a lookup throws. An unreadable package counts as
        // nothing found.
        ZipFile(KNTApp.instance.applicationInfo.sourceDir).use { zip ->
            entries.filter { it.isNotBlank() }.firstOrNull { zip.getEntry(it) != null }
        }
    } catch (e: Exception) {
        null
    }
    report(found, "Entry found", callback)
}

/** One of the given classes loadable in the app's process. */
fun checkMndp(classes: MutableList<String>, callback: (Boolean, String) -> Unit) {
    val found = classes.filter { it.isNotBlank() }.firstOrNull { isClassPresent(it) }
    report(found, "Class found", callback)
}

/**
 * The callback runs exactly once: (true, "message: name") on a find, or (false, "") when nothing
 * was found.
 */
private fun report(found: String?, message: String, callback: (Boolean, String) -> Unit) {
    if (found != null) callback(true, "$message: $found") else callback(false, "")
}

private fun isInstalled(packageManager: PackageManager, packageName: String): Boolean {
    return try {
        packageManager.getPackageInfo(packageName, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
}

private fun isClassPresent(className: String): Boolean {
    return try {
        Class.forName(className)
        true
    } catch (e: Throwable) {
        false
    }
}
