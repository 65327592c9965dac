/*
 * Shows region names, each with a flag image, using the item_psiphon_region row for both the
 * closed view and the drop-down list. imagesPath is read at the same position as the names, so it
 * needs at least as many entries as the data list and must keep the same order. Each flag is
 * decoded again from assets every time a row is bound, with no caching.
 */
package vpn.minapronet.com.eg.adapter

import android.content.Context
import android.content.res.AssetManager
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView

import vpn.minapronet.com.eg.R

class PsiphonRegionAdapter(
    private val context: Context,
    data: MutableList<String>,
    private val imagesPath: MutableList<String>
) : ArrayAdapter<String>(context, 0, data)
{

    private val assetManager: AssetManager = context.assets

    private fun createViewFromResource(position: Int, convertView: View?, parent: ViewGroup): View {
        val finalView = convertView ?: LayoutInflater.from(context)
            .inflate(R.layout.item_psiphon_region, parent, false)

        val imageView = finalView.findViewById<ImageView>(R.id.imageView)
        val textView = finalView.findViewById<TextView>(R.id.textView)

        getItem(position)?.let { item ->
            val imagePath = imagesPath[position]
            // تحميل الصورة من المسار المحدد
            val drawable = loadImageFromAssets(imagePath)
            imageView.setImageDrawable(drawable)
            textView.text = item
        }

        return finalView
    }

    /**
     * Builds "flags/<key>.png" and lowercases the whole path, so key "US" opens "flags/us.png".
     * Any failure, such as a missing file, prints the stack trace and returns null, and
     * setImageDrawable(null) then leaves the ImageView empty.
     */
    private fun loadImageFromAssets(imagePath: String): Drawable? {
        return try {
            assetManager.open("flags/$imagePath.png".lowercase())
                .use { Drawable.createFromStream(it, null) }
        } catch (e: Exception) {
            e.printStackTrace() // هنا يمكن التعامل مع خطأ عدم العثور على الصورة أو فشل تحميلها
            null
        }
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
