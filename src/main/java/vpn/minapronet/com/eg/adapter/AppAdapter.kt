/*
 * Shows installed apps as a checkable list whose checked state lives in ActivityViewModel, not in
 * the adapter. refreshList keeps the full list, narrows it by FilterType and then hands it to
 * applySearchQuery, which narrows it again by the remembered query, sorts it and submits it.
 * startSearch and resetSearch rerun only that search step. Checkbox and row taps save the choice
 * to the view model and re-sort the shown rows so selected apps move up. The no-results text and
 * the RecyclerView are taken from the root view when rows are created, and their visibility
 * follows the result count.
 */
package vpn.minapronet.com.eg.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import java.util.Locale

import javax.inject.Inject

import kotlin.comparisons.thenBy

import vpn.minapronet.com.eg.R
import vpn.minapronet.com.eg.model.AppInfo
import vpn.minapronet.com.eg.model.FilterType
import vpn.minapronet.com.eg.ui.viewmodel.ActivityViewModel

class AppAdapter @Inject constructor(
    private val viewModel: ActivityViewModel
) : ListAdapter<AppInfo, AppAdapter.ViewHolder>(ApplicationInfoDiffCallback()) {

    // جميع التطبيقات
    private var originalList: List<AppInfo> = emptyList()

    // القائمة بعد الفلترة
    private var filteredList: List<AppInfo> = emptyList()

    /**
     * Descending on a Boolean puts true first, so selected apps sort above unselected ones. The
     * flag is read from the view model at each comparison, so every sort reflects the current
     * selection.
     */
    private val selectionComparator = compareByDescending<AppInfo> {
        viewModel.isAppSelected(it.packageName)
    }

    /**
     * Both views are looked up in onCreateViewHolder and stay null until the first row is created.
     */
    private var noResultsView: TextView? = null
    private var recyclerView: RecyclerView? = null

    /**
     * Kept so refreshList can reapply the last search to new data.
     */
    private var currentQuery: String = ""

    init {
        setHasStableIds(true)
    }


    /**
     * Searches filteredList, not originalList, so the type filter chosen in refreshList still
     * holds. Matching is a case-insensitive substring test on the name or the package: query "Map"
     * becomes "map" and matches an app named "Maps". An empty query keeps all of filteredList.
     */
    private fun applySearchQuery(query: String) {
        val lowerCaseQuery = query.lowercase(Locale.getDefault())

        val searched = if (query.isEmpty()) {
            filteredList
        } else {
            filteredList.filter {
                it.appName.lowercase(Locale.getDefault()).contains(lowerCaseQuery) ||
                        it.packageName.lowercase(Locale.getDefault()).contains(lowerCaseQuery)
            }
        }

        // Selected apps come first, and ties are ordered by lowercased name, so "apple" sorts
        // before "Banana" whatever the case.
        val sorted = searched
            .sortedWith(selectionComparator.thenBy { it.appName.lowercase(Locale.getDefault()) })

        submitList(sorted)
        updateNoResultsVisibility(sorted.isNotEmpty())
    }


    private fun updateNoResultsVisibility(hasResult: Boolean) {
        // Returns without changing anything until both views have been found in
        // onCreateViewHolder.
        val noResults = noResultsView ?: return
        val list = recyclerView ?: return

        noResults.visibility = if (hasResult) View.GONE else View.VISIBLE
        list.visibility = if (hasResult) View.VISIBLE else View.GONE
    }

    override fun getItemId(position: Int): Long = getItem(position).packageName.hashCode().toLong()

    /**
     * The query is reapplied so an active search survives new data or a new filter type.
     */
    fun refreshList(apps: List<AppInfo>, filterType: FilterType) {
        originalList = apps

        // تطبيق الفلتر النوعي
        filteredList = when (filterType) {
            FilterType.ALL -> originalList
            FilterType.SYSTEM -> originalList.filter { it.isSystemApp() }
            FilterType.NON_SYSTEM -> originalList.filter { !it.isSystemApp() }
            FilterType.INTERNET -> originalList.filter { it.usesInternet }
        }

        // مهم: حافظ على الاستعلام الحالي
        applySearchQuery(currentQuery)
    }


    /**
     * Resubmits all of filteredList. The last call then shows the list and hides the no-results
     * text whatever the result size.
     */
    fun resetSearch() {
        currentQuery = ""
        applySearchQuery("")
        updateNoResultsVisibility(true)
    }

    fun startSearch(query: String) {
        currentQuery = query
        applySearchQuery(query)
    }

    /**
     * Re-sorts only the rows shown now, without filtering again. Selected apps come first; then,
     * because false sorts before true, system apps come before the others; then apps are ordered
     * by name.
     */
    fun updateAdapterAfterSelection() {
        submitList(
            currentList.sortedWith(
                selectionComparator
                    .thenBy { !it.isSystemApp() }
                    .thenBy { it.appName.lowercase(Locale.getDefault()) }
            )
        )
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateSelectAllState(isSelectAll: Boolean) {
        // Only items in currentList change, meaning those that passed both the type filter and the
        // search. notifyDataSetChanged rebinds every row so each checkbox rereads the view model,
        // but the list is not re-sorted.
        currentList.forEach {
            viewModel.saveSelectedApps(it.packageName, isSelectAll)
        }
        notifyDataSetChanged()
    }

    @SuppressLint("notifyDataSetChanged")
    fun updateSelectAllStateByFilter(isSelectAll: Boolean, filterType: FilterType) {
        // currentList is already filtered by type and search, so this narrows it further. With
        // ALL, every shown item changes.
        val listToUpdate = when (filterType) {
            FilterType.ALL -> currentList
            FilterType.SYSTEM -> currentList.filter { it.isSystemApp() }
            FilterType.NON_SYSTEM -> currentList.filter { !it.isSystemApp() }
            FilterType.INTERNET -> currentList.filter { it.usesInternet }
        }

        listToUpdate.forEach { app ->
            viewModel.saveSelectedApps(app.packageName, isSelectAll)
        }
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getItem(position))
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Each call also captures the no-results text and the RecyclerView again from the root
        // view, so both ids must exist in the hosting layout for the visibility switch to work.
        val itemView =
            LayoutInflater.from(parent.context).inflate(R.layout.item_app_selection, parent, false)
        // جلب noResultsView من root layout
        noResultsView = parent.rootView.findViewById(R.id.noResultsText)
        recyclerView = parent.rootView.findViewById(R.id.appListRecyclerView)
        return ViewHolder(itemView)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val appName: TextView = itemView.findViewById(R.id.appNameTextView)
        private val packageName: TextView = itemView.findViewById(R.id.packageTextView)
        private val checkbox: CheckBox = itemView.findViewById(R.id.appSelectCheckBox)

        fun bind(app: AppInfo) {
            appName.text = app.appName
            packageName.text = app.packageName

            // 1. إزالة المستمع القديم لمنع الاستدعاء عند إعادة تعيين الحالة

            checkbox.setOnCheckedChangeListener(null)

            // 2. تعيين الحالة الأولية
            checkbox.isChecked = viewModel.isAppSelected(app.packageName)

            // Attached only after isChecked is set, so binding a row neither saves nor re-sorts.
            checkbox.setOnCheckedChangeListener { _, isChecked ->
                viewModel.saveSelectedApps(app.packageName, isChecked)

                updateAdapterAfterSelection()
            }


            // A tap anywhere on the row flips the checkbox.
            itemView.setOnClickListener {

                checkbox.isChecked = !checkbox.isChecked
                // نتأكد من استدعاء الحفظ بعد تغيير الحالة
                viewModel.saveSelectedApps(app.packageName, checkbox.isChecked)
                updateAdapterAfterSelection()
            }

            // System apps are dimmed to 70% opacity.
            itemView.alpha = if (app.isSystemApp()) 0.7f else 1.0f
            itemView.setBackgroundColor(
                itemView.context.getColor(
                    if (app.isSystemApp()) android.R.color.transparent
                    else android.R.color.transparent
                )
            )
        }
    }

    class ApplicationInfoDiffCallback : DiffUtil.ItemCallback<AppInfo>() {
        /**
         * Identity is the package name, the same key getItemId hashes. Contents use AppInfo's
         * equals, so any field that differs rebinds the row.
         */
        override fun areItemsTheSame(oldItem: AppInfo, newItem: AppInfo): Boolean =
            oldItem.packageName == newItem.packageName

        override fun areContentsTheSame(oldItem: AppInfo, newItem: AppInfo): Boolean =
            oldItem == newItem
    }
}
