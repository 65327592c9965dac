package vpn.minapronet.com.eg.ui.activities

import androidx.appcompat.app.AppCompatActivity

/** The base of the app's secondary screens. */
open class BaseActivity : AppCompatActivity()
