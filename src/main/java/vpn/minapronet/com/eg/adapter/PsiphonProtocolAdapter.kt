/*
 * Shows protocol name strings through an ArrayAdapter, using the item_psiphon_protocol row for
 * both the closed view and the drop-down list. Both getView and getDropDownView are overridden, so
 * the 0 resource passed to ArrayAdapter is not used to build rows.
 */
package vpn.minapronet.com.eg.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import vpn.minapronet.com.eg.R

class PsiphonProtocolAdapter(
    private val context: Context,
    data: MutableList<String>
) : ArrayAdapter<String>(context, 0, data) {

    private fun createViewFromResource(position: Int, convertView: View?, parent: ViewGroup): View {
        // Reuses convertView when one is given and inflates a new row only otherwise.
        val finalView = convertView ?: LayoutInflater.from(context)
            .inflate(R.layout.item_psiphon_protocol, parent, false)

        val textView = finalView.findViewById<TextView>(R.id.textView)

        getItem(position)?.let { item ->
            textView.text = item
        }

        return finalView
    }

    override fun getDropDownView(
        position: Int,
        convertView: View?,
        parent: ViewGroup
    ): View = createViewFromResource(position, convertView, parent)

    override fun getView(
        position: Int,
        convertView: View?,
        parent: ViewGroup
    ): View = createViewFromResource(position, convertView, parent)

}
