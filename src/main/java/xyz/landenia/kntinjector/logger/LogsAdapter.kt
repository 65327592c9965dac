/*
 * Shows ChzLog entries in a RecyclerView, keeping a full list and a list filtered by log level
 * that the adapter reads. ChzLog calls newLog and onClear through the listener, and those calls
 * only post Messages. The Handler built in init runs handleMessage on its looper thread, where
 * both lists change and RecyclerView is notified. setLogLevel works the same way. A scroll
 * listener records whether the list sits at its bottom, so new entries auto-scroll only when the
 * user has not scrolled up.
 */
package xyz.landenia.kntinjector.logger

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Html
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Vector
import vpn.minapronet.com.eg.R
import vpn.minapronet.com.eg.constant.Manager
import vpn.minapronet.com.eg.model.LogItem
import vpn.minapronet.com.eg.views.copyToClipboard

class LogsAdapter(
    private val mLinearLayoutManager: LinearLayoutManager,
    private val mContext: Context,
    recyclerView: RecyclerView
) : RecyclerView.Adapter<LogsAdapter.LogViewHolder>(), ChzLog.LogListener, Handler.Callback, View.OnTouchListener {
    /**
     * Every entry received, oldest first, trimmed by 50 at a time once it grows past
     * MAX_STORED_LOG_ENTRIES.
     */
    private val allEntries: Vector<LogItem> = Vector()
    /**
     * The entries whose level value is at or below the active threshold; item count, ids and
     * binding all index into this list.
     */
    private val currentLevelEntries: Vector<LogItem> = Vector()
    private var itemClickListener: OnItemClickListener? = null
    /**
     * Level threshold; when the debug_log setting is true, 4 is used in its place.
     */
    private var mLogLevel: Int = 3
    /**
     * -100 matches none of the TIME_FORMAT constants, so getTime falls to the system time format
     * for the context.
     */
    private var mTimeFormat: Int = -100
    /**
     * Starts true so the first entries scroll into view.
     */
    private var isScrolledToBottom = true
    private var mHandler: Handler? = null

    inner class LogViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textLog: TextView = itemView.findViewById(R.id.log_text)
    }

    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int, logText: String)
        fun onItemLongClick(view: View, position: Int, logText: String)
    }

    init {
        initLogBuffer()
        
        if (mHandler == null) {
            // Handler(this) uses the looper of the thread that builds the adapter, so every list
            // change runs on that thread.
            mHandler = Handler(this)
        }
        
        ChzLog.addLogListener(this)
        
        // Track if user is at the bottom of the list
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // canScrollVertically(1) is false when nothing more lies below. The flag is
                // refreshed only when the scroll state changes, not on each new item.
                isScrolledToBottom = !recyclerView.canScrollVertically(1)
            }
        })
    }

    private fun addLogMessage(logMessage: LogItem) {
        // Snapshot taken before any change, so DiffUtil compares the old and new filtered lists.
        val temp = currentLevelEntries.toList()
        allEntries.add(logMessage)
        // With a limit of 100, the 101st entry drops the 50 oldest, leaving 51. The filtered list
        // is then rebuilt from those 51, which already include the new entry.
        if (allEntries.size > MAX_STORED_LOG_ENTRIES) {
            // Trim the oldest entries once the maximum is exceeded
            allEntries.subList(0, 50).clear()
            initCurrentMessages()
        } else {
            val loglevel = if (Manager.getBoolean("debug_log", false)) 4 else mLogLevel
            if (logMessage.level.value <= loglevel)
                currentLevelEntries.add(logMessage)
        }
        // Dispatches only the computed inserts and removals instead of a full refresh.
        updateList(temp, currentLevelEntries.toList())
        // Only scroll if we were already at the bottom before adding a new item.
        if (isScrolledToBottom) {
            scrollToLastPosition()
        }
    }

    /**
     * Returns "" for TIME_FORMAT_NONE. A time of 14:05:09 gives "14:05" for SHORT and "yyyy-MM-dd
     * 14:05:09" with its date for ISO.
     */
    private fun getTime(logItem: LogItem, timeFormat: Int): String {
        if (timeFormat == TIME_FORMAT_NONE)
            return ""
        // format Time
        val curDate = Date(logItem.logtime)

        val format: java.text.DateFormat = when (timeFormat) {
            TIME_FORMAT_SHORT -> SimpleDateFormat("HH:mm", Locale.getDefault())
            TIME_FORMAT_ISO -> SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            else -> DateFormat.getTimeFormat(mContext)
        }

        return format.format(curDate)
    }

    private fun initCurrentMessages() {
        currentLevelEntries.clear()
        for (item in allEntries) {
            // Reads debug_log for each item, so the same threshold rule holds as in addLogMessage.
            val loglevel = if (Manager.getBoolean("debug_log", false)) 4 else mLogLevel
            if (item.level.value <= loglevel)
                currentLevelEntries.add(item)
        }
    }

    // Reload all entries from the log buffer
    private fun initLogBuffer() {
        allEntries.clear()
        allEntries.addAll(ChzLog.getlogbuffer().toList())
        initCurrentMessages()
    }

    private fun updateList(oldList: List<LogItem>, newList: List<LogItem>) {
        // The diff runs on the calling thread, which here is the handler's thread.
        val result = DiffUtil.calculateDiff(
            LogDiffCallback(
                oldList,
                newList
            )
        )
        result.dispatchUpdatesTo(this)
    }

    fun clearLog() {
        // Does not touch this adapter's lists; they are reloaded only when onClear posts
        // MESSAGE_CLEARLOG.
        ChzLog.clearLog()
    }

    override fun getItemCount(): Int {
        return currentLevelEntries.size
    }

    override fun getItemId(position: Int): Long {
        return currentLevelEntries[position].hashCode().toLong()
    }

    override fun handleMessage(msg: Message): Boolean {
        when (msg.what) {
            MESSAGE_NEWLOG -> {
                // The !! throws if a message arrives without a "logmessage" parcelable.
                val logMessage = msg.data.getParcelable<LogItem>("logmessage")!!
                // first add new MSG to old log entries
                addLogMessage(logMessage)
            }
            MESSAGE_CLEARLOG -> {
                initLogBuffer()
                notifyDataSetChanged()
            }
            MESSAGE_NEWTS -> {
                // Rebinds every row without changing either list.
                notifyDataSetChanged()
            }
            MESSAGE_NEWLOGLEVEL -> {
                // setLogLevel stores the level and sends this message; the filtered list changes
                // only when it is handled.
                initCurrentMessages()
                notifyDataSetChanged()
            }
        }
        return true
    }

    override fun newLog(logMessage: LogItem) {
        // Message.obtain takes a message from the shared pool instead of allocating one.
        val msg = Message.obtain()
        msg.what = MESSAGE_NEWLOG
        val bundle = Bundle()
        bundle.putParcelable("logmessage", logMessage)
        msg.data = bundle

        // Send a message to update the UI.
        mHandler?.sendMessage(msg)
    }

    override fun onClear() {
        mHandler?.sendEmptyMessage(MESSAGE_CLEARLOG)
    }

    // Register a new observer to listen for data changes.
    override fun registerAdapterDataObserver(observer: RecyclerView.AdapterDataObserver) {
        super.registerAdapterDataObserver(observer)
    }

    fun scrollToLastPosition() {
        mLinearLayoutManager.scrollToPosition(itemCount - 1)
    }

    fun setLogLevel(level: Int) {
        // The level is stored at once, but the filtered list only changes when the handler runs
        // MESSAGE_NEWLOGLEVEL.
        mLogLevel = level
        mHandler?.sendEmptyMessage(MESSAGE_NEWLOGLEVEL)
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        itemClickListener = listener
    }

    // Unregister an existing observer.
    override fun unregisterAdapterDataObserver(observer: RecyclerView.AdapterDataObserver) {
        super.unregisterAdapterDataObserver(observer)
    }

    override fun onBindViewHolder(viewHolder: LogViewHolder, position: Int) {
        try {
            val logItem = currentLevelEntries[position]
            val msg = logItem.getString(mContext)

            // With SHORT the row reads like "[09:30] message"; with NONE it is the message alone.
            var time = getTime(logItem, mTimeFormat)
            if (time.isNotEmpty()) {
                time = "[$time] $msg"
            } else {
                time = msg
            }

            // The text is parsed as HTML, so markup inside a message is rendered and not shown
            // literally.
            viewHolder.textLog.text = Html.fromHtml(time)
            // handle on click
            viewHolder.textLog.setOnClickListener { view ->
                itemClickListener?.onItemClick(view, position, time)
            }

            viewHolder.textLog.setOnLongClickListener { view ->
                itemClickListener?.onItemLongClick(view, position, time)
                // Returning true marks the long press as consumed after the text is copied.
                mContext.copyToClipboard(time)
                true
            }
        } catch (e: Exception) {
            // Any exception during binding is sent back to ChzLog rather than thrown to
            // RecyclerView.
            ChzLog.logException(e)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LogViewHolder {
        val view = LayoutInflater.from(mContext)
            .inflate(R.layout.log_row, parent, false)
        // Each row view shares this adapter as its touch listener.
        view.setOnTouchListener(this)
        return LogViewHolder(view)
    }

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        // Returning false to enable scroll in recyclerView
        return false
    }

    companion object {
        const val TIME_FORMAT_NONE: Int = 0
        const val TIME_FORMAT_SHORT: Int = 1
        const val TIME_FORMAT_ISO: Int = 2
        private const val MESSAGE_NEWLOG = 0
        private const val MESSAGE_CLEARLOG = 1
        private const val MESSAGE_NEWTS = 2
        private const val MESSAGE_NEWLOGLEVEL = 3
        /**
         * Read once, when the companion object loads. A missing "max_log" gives 100, and a
         * non-numeric value makes toInt throw.
         */
        private val MAX_STORED_LOG_ENTRIES = Manager.getString("max_log")?.toInt()?:100
    }
}
