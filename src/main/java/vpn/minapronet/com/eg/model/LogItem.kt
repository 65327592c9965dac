/*
 * Holds a log entry's level and message and passes it between components as a Parcelable; only the
 * level name and message are written, so an item rebuilt by the Creator gets a new logtime.
 */
package vpn.minapronet.com.eg.model

import android.content.Context
import android.os.Parcel
import android.os.Parcelable

data class LogItem(val level: LogLevel, val message: String) : Parcelable {
    val logtime: Long = System.currentTimeMillis()

    fun getString(context: Context): String = message

    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(level.name)
        dest.writeString(message)
    }

    class Creator : Parcelable.Creator<LogItem> {
        /**
         * Reads the fields in the order they were written; valueOf throws if the name matches no
         * LogLevel.
         */
        override fun createFromParcel(parcel: Parcel) =
            LogItem(LogLevel.valueOf(parcel.readString()!!), parcel.readString()!!)

        override fun newArray(size: Int) = arrayOfNulls<LogItem>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LogItem> = Creator()
    }
}
