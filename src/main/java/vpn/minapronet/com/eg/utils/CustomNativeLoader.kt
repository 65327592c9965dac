package vpn.minapronet.com.eg.utils

import android.content.Context
import java.io.File

object CustomNativeLoader {

    /**
     * Copies the executable that the app ships as lib<name>.so among its native libraries to
     * [destination] and makes it executable; null when the app has no such binary.
     */
    fun loadNativeBinary(context: Context, name: String, destination: File): File? {
        val libraryDir = context.applicationInfo.nativeLibraryDir ?: return null
        val source = File(libraryDir, "$name.so")
        if (!source.isFile) return null
        // The file is copied only when missing, of another size, or older than the source.
        // Otherwise the existing copy is reused.
        if (!destination.exists() || destination.length() != source.length() || destination.lastModified() < source.lastModified()) {
            destination.parentFile?.mkdirs()
            source.copyTo(destination, overwrite = true)
        }
        // This runs on every call and makes the file executable for all users, not only the owner.
        destination.setExecutable(true, false)
        return destination
    }
}
