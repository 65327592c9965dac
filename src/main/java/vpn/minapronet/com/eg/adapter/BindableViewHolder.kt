/*
 * Base for view holders built from a ViewBinding: it exposes the binding and requires subclasses
 * to implement bind for one item.
 */
package vpn.minapronet.com.eg.adapter

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

abstract class BindableViewHolder<T, B : ViewBinding>(val binding: B) : RecyclerView.ViewHolder(binding.root) {
    abstract fun bind(data: T)
}
