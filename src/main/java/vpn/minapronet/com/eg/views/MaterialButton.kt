package vpn.minapronet.com.eg.views

import android.content.Context
import android.util.AttributeSet

/** The app's button type in its layouts: a Material button. */
class MaterialButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = com.google.android.material.R.attr.materialButtonStyle
) : com.google.android.material.button.MaterialButton(context, attrs, defStyleAttr)
