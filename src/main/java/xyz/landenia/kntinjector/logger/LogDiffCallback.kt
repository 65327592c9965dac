package xyz.landenia.kntinjector.logger

import androidx.recyclerview.widget.DiffUtil
import vpn.minapronet.com.eg.model.LogItem

/** Compares two snapshots of the shown log entries; an entry is the same object in both. */
class LogDiffCallback(
    private val oldList: List<LogItem>,
    private val newList: List<LogItem>
) : DiffUtil.Callback() {
    override fun getOldListSize() = oldList.size
    override fun getNewListSize() = newList.size
    /**
     * Identity, not equality: two equal entries logged twice stay separate rows.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) =
        oldList[oldItemPosition] === newList[newItemPosition]
    /**
     * Identical objects are also equal, so a row found as the same item is never redrawn.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) =
        oldList[oldItemPosition] == newList[newItemPosition]
}
