/*
 * Extension helpers for Android screens: show, hide and animate views, build and show dialogs, use
 * the clipboard, toggle the system bars, pick a date and time, and handle keyboard and Enter
 * input. The server dialog reads the config from Manager, fills its fields when editing, and on
 * Save builds a ServerList from the typed text, stores it in that config object, saves it through
 * Manager and reports back through a string callback. The dialog wrappers accept an Int as a
 * string resource id and turn any other value into text with toString. Most dialog helpers call
 * back with a button code or a cancel flag.
 */
package vpn.minapronet.com.eg.views

import android.annotation.SuppressLint
import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.util.TypedValue
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.Transformation
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ListPopupWindow
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.AttrRes
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import cn.pedant.SweetAlert.SweetAlertDialog
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.util.Calendar
import kotlin.math.roundToInt
import vpn.minapronet.com.eg.R
import vpn.minapronet.com.eg.constant.Manager
import vpn.minapronet.com.eg.model.MinaConfig
import vpn.minapronet.com.eg.model.ServerList

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.gone() {
    visibility = View.GONE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

/**
 * Grows the view from its current height to its natural height. Measuring at the parent's exact
 * width with an unspecified height gives the target. Example: initial 0 and target 200 give 50 at
 * a quarter of the way. The parent must be a View, or the cast throws.
 */
fun View.expand(duration: Long) {
    val matchParentMeasureSpec = View.MeasureSpec.makeMeasureSpec((this.parent as View).width, View.MeasureSpec.EXACTLY)
    val wrapContentMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
    // The height the view was last measured at, read before measure() replaces it; this is the
    // start of the animation.
    val initialHeight = this.measuredHeight
    measure(matchParentMeasureSpec, wrapContentMeasureSpec)
    val targetHeight = this.measuredHeight
    // The height is pinned to the start value before the view is shown, so it does not jump to
    // full size for one frame.
    layoutParams.height = initialHeight
    visible()

    val animation = object : Animation() {
        override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
            // On the last frame the height becomes WRAP_CONTENT rather than the fixed target, so
            // later content changes still resize the view.
            layoutParams.height = if (interpolatedTime == 1f) {
                ViewGroup.LayoutParams.WRAP_CONTENT
            } else {
                (initialHeight + (targetHeight - initialHeight) * interpolatedTime).toInt()
            }
            requestLayout()
        }

        // Tells the animation system the layout bounds change each frame, so the parent lays out
        // again.
        override fun willChangeBounds(): Boolean = true
    }
    animation.duration = duration
    this.startAnimation(animation)
}

/**
 * Shrinks the view from its measured height to zero and then hides it. Example: 200 high at a
 * quarter of the way gives 200 - 50 = 150. At the end the view becomes GONE, but its layout height
 * keeps the last value that was set; expand sets a new start height before it shows the view
 * again.
 */
fun View.collapse(duration: Long) {
    val initialHeight = this.measuredHeight

    val animation = object : Animation() {
        override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
            if (interpolatedTime == 1f) {
                this@collapse.visibility = View.GONE
            } else {
                layoutParams.height = initialHeight - (initialHeight * interpolatedTime).toInt()
                requestLayout()
            }
        }

        override fun willChangeBounds(): Boolean = true
    }
    animation.duration = duration
    this.startAnimation(animation)
}


/**
 * Shows a dialog that cannot be dismissed by tapping outside, for adding a server (position -1) or
 * editing the server at position. When editing, fields are filled from config.serversList. If
 * there is no config, the safe calls leave the fields blank. The text on the result callback says
 * which action ran.
 */
@SuppressLint("MissingInflatedId")
fun Context.dialogAddServer(
    position: Int = -1,
    call: ((text: String) -> Unit)? = null
) {
    val view = LayoutInflater.from(this).inflate(R.layout.dialog_add_server, null)
    val b = MaterialAlertDialogBuilder(this, 0).setView(view)

    val flagEditText = view.findViewById<TextInputEditText>(R.id.et_flag)
    val nameEditText = view.findViewById<TextInputEditText>(R.id.et_name)
    val infoEditText = view.findViewById<TextInputEditText>(R.id.et_info)
    val hostEditText = view.findViewById<TextInputEditText>(R.id.et_host)
    val portDirectEditText = view.findViewById<TextInputEditText>(R.id.et_port_direct)
    val portSSLEditText = view.findViewById<TextInputEditText>(R.id.et_port_ssl)
    val portDropbearEditText = view.findViewById<TextInputEditText>(R.id.et_port_dropbear)
    val slowDnsNSEditText = view.findViewById<TextInputEditText>(R.id.et_slowdns_ns)
    val slowDnsPubKeyEditText = view.findViewById<TextInputEditText>(R.id.et_slowdns_pubkey)
    val usernameEditText = view.findViewById<TextInputEditText>(R.id.et_username)
    val passwordEditText = view.findViewById<TextInputEditText>(R.id.et_password)
    val pubkeyEditText = view.findViewById<TextInputEditText>(R.id.et_pubkey)

    // This one config instance is read here and handed to the Save handler, so the edit or add
    // changes the same object that is then saved.
    val config = Manager.getConfig()
    if (position != -1) {
        val s = config?.serversList?.get(position)
        flagEditText.setText(s?.flag)
        nameEditText.setText(s?.name)
        infoEditText.setText(s?.info)
        hostEditText.setText(s?.host)
        portDirectEditText.setText(s?.portDirect)
        portSSLEditText.setText(s?.portSSL)
        portDropbearEditText.setText(s?.portDropbear)
        slowDnsNSEditText.setText(s?.slowDnsNS)
        slowDnsPubKeyEditText.setText(s?.slowDnsPubKey)
        usernameEditText.setText(s?.username)
        passwordEditText.setText(s?.password)
        pubkeyEditText.setText(s?.pubkey)
    }


    // Without cancel-on-outside, only Save or Cancel closes the dialog, so unsaved input is not
    // lost by a stray tap.
    b.setCancelable(false)
    b.setPositiveButton(
        this.getString(R.string.save),
        onSaveServerClick(
            position,
            config,
            flagEditText,
            nameEditText,
            infoEditText,
            hostEditText,
            portDirectEditText,
            portSSLEditText,
            portDropbearEditText,
            slowDnsNSEditText,
            slowDnsPubKeyEditText,
            usernameEditText,
            passwordEditText,
            pubkeyEditText,
            call
        )
    )
    b.setNegativeButton(this.getString(R.string.cancel), onDialogDismiss())
    b.create().show()
}

/**
 * Returns the Save click listener. The text of each field is read at click time, not when the
 * listener is built. The arguments go to ServerList by position in this order, and isCustomServer
 * is set to true. If config is null, nothing is stored or saved, but the callback still runs and
 * the dialog still closes.
 */
private fun onSaveServerClick(
    position: Int,
    config: MinaConfig?,
    flagEditText: TextInputEditText,
    nameEditText: TextInputEditText,
    infoEditText: TextInputEditText,
    hostEditText: TextInputEditText,
    portDirectEditText: TextInputEditText,
    portSSLEditText: TextInputEditText,
    portDropbearEditText: TextInputEditText,
    slowDnsNSEditText: TextInputEditText,
    slowDnsPubKeyEditText: TextInputEditText,
    usernameEditText: TextInputEditText,
    passwordEditText: TextInputEditText,
    pubkeyEditText: TextInputEditText,
    call: ((text: String) -> Unit)?
) = { dialog: DialogInterface, _: Int ->
    if (position!=-1){
        // Replaces the entry at position with the new values; the add branch below appends
        // instead.
        config?.editServer(
            position,
            ServerList(
                flagEditText.text.toString(),
                nameEditText.text.toString(), infoEditText.text.toString(),
                hostEditText.text.toString(), portDirectEditText.text.toString(),
                portSSLEditText.text.toString(), portDropbearEditText.text.toString(),
                slowDnsNSEditText.text.toString(), slowDnsPubKeyEditText.text.toString(),
                usernameEditText.text.toString(), passwordEditText.text.toString(),
                pubkeyEditText.text.toString(),isCustomServer = true
            )
        )
        if (config != null) Manager.saveConfig(config)
        call?.invoke("Sever Edited")

    }else{
        config?.addServer(
            ServerList(
                flagEditText.text.toString(),
                nameEditText.text.toString(), infoEditText.text.toString(),
                hostEditText.text.toString(), portDirectEditText.text.toString(),
                portSSLEditText.text.toString(), portDropbearEditText.text.toString(),
                slowDnsNSEditText.text.toString(), slowDnsPubKeyEditText.text.toString(),
                usernameEditText.text.toString(), passwordEditText.text.toString(),
                pubkeyEditText.text.toString(),isCustomServer = true
            )
        )
        if (config != null) Manager.saveConfig(config)
        call?.invoke("Server Added")

    }

    dialog.dismiss()
}

/**
 * Listener for Cancel: closes the dialog and does nothing more.
 */
private fun onDialogDismiss() = { dialog: DialogInterface, _: Int ->
    dialog.dismiss()
}

/**
 * Converts dp to whole pixels using the screen density, rounded to the nearest value. Example:
 * 10.3 dp at density 1.5 is 15.45, which gives 15.
 */
fun Context.dpToPx(dp: Float) = (dp * resources.displayMetrics.density).roundToInt()

/**
 * Returns the text of the first clip item. It returns null when the clipboard is empty or that
 * item has no text.
 */
fun Context.pasteFromClipboard(): String? {
    val clipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    return clipboardManager.primaryClip?.getItemAt(0)?.text?.toString()
}

/**
 * Replaces the primary clip with a plain-text clip under a fixed label.
 */
fun Context.copyToClipboard(msg: String) {
    val clipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    val clipData = ClipData.newPlainText("lalbel", msg)
    clipboardManager.setPrimaryClip(clipData)
}

fun Context.toastMessage(message: String) {
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
}

/**
 * Builds a SweetAlertDialog but does not show it; the caller must call show(). Each button gets
 * its text and listener only when its label is given. The callback receives BUTTON_POSITIVE or
 * BUTTON_NEGATIVE after the dialog is dismissed. An Int label is treated as a resource id, so a
 * number meant as literal text must be passed as a String.
 */
fun Context.mySweetAlertDialog(
    title: Any? = null, message: Any? = null,
    positiveButton: Any? = null, negativeButton: Any? = null,
    cancelable: Boolean = true, type: Int = 2,
    callback: ((response: Int) -> Unit)? = null
): SweetAlertDialog {
    val b = SweetAlertDialog(this, type)
    b.setCancelable(cancelable)
    title?.let { b.setTitleText(if (it is Int) getString(it) else it.toString()) }
    message?.let { b.setContentText(if (it is Int) getString(it) else it.toString()) }
    positiveButton?.let {
        b.setConfirmText(if (it is Int) getString(it) else it.toString())
        b.setConfirmClickListener { d ->
            onSweetAlertConfirmed(callback, d)
        }
    }
    negativeButton?.let {
        b.setCancelText(if (it is Int) getString(it) else it.toString())
        b.setCancelClickListener { d ->
            onSweetAlertCancelled(callback, d)
        }
    }
    return b
}

/**
 * Dismisses first and then reports the result, so the callback can safely open another dialog.
 */
private fun onSweetAlertConfirmed(onResponse: ((response: Int) -> Unit)?, d: SweetAlertDialog) {
    d.dismiss()
    // The same codes myDialog passes through.
    onResponse?.invoke(DialogInterface.BUTTON_POSITIVE)
}

private fun onSweetAlertCancelled(onResponse: ((response: Int) -> Unit)?, d: SweetAlertDialog) {
    d.dismiss()
    onResponse?.invoke(DialogInterface.BUTTON_NEGATIVE)
}

/**
 * Returns the configured builder, not a shown dialog, so the caller can add more before
 * create().show(). Labels follow the same Int-or-toString rule as mySweetAlertDialog. The callback
 * gets the platform's `which` code for the pressed button.
 */
fun Context.myDialog(
    title: Any? = null, message: Any? = null,
    positiveButton: Any? = null, negativeButton: Any? = null,
    neutralButton: Any? = null, cancelable: Boolean = true,
    callback: ((response: Int) -> Unit)? = null
): MaterialAlertDialogBuilder {
    val b = MaterialAlertDialogBuilder(this, 0)
    b.setCancelable(cancelable)
    title?.let {
        b.setTitle(
            if (it is Int) getString(it) else it.toString()
        )
    }
    message?.let {
        b.setMessage(
            if (it is Int) getString(it) else it.toString()
        )
    }

    positiveButton?.let {
        b.setPositiveButton(
            if (it is Int) getString(it) else it.toString(),
            onPositiveButtonClick(callback)
        )
    }
    negativeButton?.let {
        b.setNegativeButton(
            if (it is Int) getString(it) else it.toString(),
            onNegativeButtonClick(callback)
        )
    }

    neutralButton?.let {
        b.setNeutralButton(
            if (it is Int) getString(it) else it.toString(),
            onNeutralButtonClick(callback)
        )
    }

    return b
}

/**
 * The three listener factories behave the same. Each dismisses the dialog and forwards `which`, so
 * the callback tells the buttons apart by that value.
 */
private fun onPositiveButtonClick(onResponse: ((response: Int) -> Unit)?): DialogInterface.OnClickListener {
    return DialogInterface.OnClickListener { d, which ->
        d.dismiss()
        onResponse?.invoke(which)
    }
}

private fun onNegativeButtonClick(onResponse: ((response: Int) -> Unit)?): DialogInterface.OnClickListener {
    return DialogInterface.OnClickListener { d, which ->
        d.dismiss()
        onResponse?.invoke(which)
    }
}

private fun onNeutralButtonClick(onResponse: ((response: Int) -> Unit)?): DialogInterface.OnClickListener {
    return DialogInterface.OnClickListener { d, which ->
        d.dismiss()
        onResponse?.invoke(which)
    }
}

/**
 * Single-field input dialog. The positive button label defaults to R.string.ok. Confirm passes the
 * typed text with isCancelled false. Cancel passes an empty string with true.
 */
fun Context.showMyDialog(
    title: String? = null, positiveBtn: String? = null,
    hint: String? = null, onInputReceived: (text: String, isCancelled: Boolean) -> Unit
) {
    val view = LayoutInflater.from(this).inflate(R.layout.dialog_single_input, null)
    val textInputLayout = view.findViewById<TextInputLayout>(R.id.text_input_layout)
    textInputLayout.hint = hint

    val b = MaterialAlertDialogBuilder(this, 0)
    title?.let { b.setTitle(it) }
    b.setView(view)
    val pBtn = if (positiveBtn == null) getString(R.string.ok) else positiveBtn
    b.setPositiveButton(pBtn, onInputConfirmed(textInputLayout, onInputReceived))
    b.setNegativeButton(getString(R.string.btn_cancel), onInputCancelled(onInputReceived))
    b.create().show()
}

/**
 * Calls the callback before dismissing, the reverse of the myDialog listeners. If the layout has
 * no inner EditText, the nullable text turns into the string "null".
 */
private fun onInputConfirmed(
    et: TextInputLayout,
    onResponse: (text: String, isCancelled: Boolean) -> Unit
): DialogInterface.OnClickListener {
    return DialogInterface.OnClickListener { dialog, _ ->
        onResponse(et.editText?.text.toString(), false)
        dialog.dismiss()
    }
}

private fun onInputCancelled(onResponse: (text: String, isCancelled: Boolean) -> Unit): DialogInterface.OnClickListener {
    return DialogInterface.OnClickListener { dialog, _ ->
        onResponse("", true)
        dialog.dismiss()
    }
}

/**
 * Resolves a theme attribute with references followed, then loads its color resource. The
 * attribute must point to a color resource. An inline color value leaves resourceId at 0, and
 * getColor then throws.
 */
fun Context.getColorAttr(@AttrRes resId: Int): Int {
    val typedValue = TypedValue().also {
        theme.resolveAttribute(
            resId, it, true
        )
    }
    return ContextCompat.getColor(this, typedValue.resourceId)
}

/**
 * Makes everything from the first "http" to the end of the text one clickable span. Example: in a
 * 30-character string with "http" at index 10, indices 10 to 30 become the link. Text without
 * "http" is returned as a plain SpannableString.
 */
fun Context.makeLinksClickable(text: String): SpannableString {
    val linkStartIndex = text.indexOf("http")
    if (linkStartIndex != -1) {
        val clickableSpan = object : ClickableSpan() {
            override fun onClick(view: View) {
                // The link text is cut from the clicked TextView's own text. That view must
                // therefore show this same string, or the indices may not match.
                val spannedText =
                    (view as TextView).text.subSequence(linkStartIndex, text.length).toString()
                val url = if (spannedText.startsWith("http://") || spannedText.startsWith("https://")) {
                    spannedText
                } else {
                    "http://$spannedText"
                }
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                // NEW_TASK allows the chooser to start even when this Context is not an Activity.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(Intent.createChooser(intent, "Open with"))
            }

            // Draws the link in R.color.link_color with an underline, on top of the default link
            // styling.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = resources.getColor(R.color.link_color)
                ds.isUnderlineText = true
            }
        }
        val spannableString = SpannableString(text)
        spannableString.setSpan(
            clickableSpan,
            linkStartIndex,
            text.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return spannableString
    }
    return SpannableString(text)
}

/**
 * API 30 and above use the insets controller on rootView. Older versions set the legacy immersive
 * flags.
 */
fun Activity.hideSystemUI(rootView: View) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        setEdgeToEdge(rootView)
    } else {
        setFullScreen()
    }
}

fun Activity.showSystemUI() {
    val decorView = window.decorView
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        // Shows the system bars again through the window's insets controller
        window.insetsController?.show(android.view.WindowInsets.Type.systemBars())
    } else {
        // Clears only the hiding flags. The LAYOUT_* flags set by setFullScreen stay, so content
        // still lays out behind the bars.
        decorView.systemUiVisibility = decorView.systemUiVisibility and
                View.SYSTEM_UI_FLAG_LOW_PROFILE.inv() and
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION.inv() and
                View.SYSTEM_UI_FLAG_IMMERSIVE.inv() and
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY.inv() and
                View.SYSTEM_UI_FLAG_FULLSCREEN.inv()
    }
}

/**
 * Turning off decor fitting lets content draw under the bars. The bars stay hidden until the user
 * swipes, and then show for a short time. showSystemUI does not turn decor fitting back on.
 */
private fun Activity.setEdgeToEdge(rootview: View) {
    WindowCompat.setDecorFitsSystemWindows(window, false)
    val ic = WindowCompat.getInsetsController(window, rootview)
    ic.hide(WindowInsetsCompat.Type.systemBars())
    ic.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
}

private fun Activity.setFullScreen() {
    // Assigns the flags rather than adding them with OR, so any earlier systemUiVisibility flags
    // are replaced.
    window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            or View.SYSTEM_UI_FLAG_FULLSCREEN
            or View.SYSTEM_UI_FLAG_LOW_PROFILE)
}

/**
 * Asks for a date, then a time, and passes the epoch milliseconds to the callback. Cancelling
 * either picker passes 0L instead. Seconds and milliseconds stay as they were when this method was
 * called. The time picker uses 12-hour mode.
 */
fun Context.selectDateTime(
    onDateTimeSelected: (dateTime: Long) -> Unit
) {
    val currentDateTime = Calendar.getInstance()
    val startYear = currentDateTime.get(Calendar.YEAR)
    val startMonth = currentDateTime.get(Calendar.MONTH)
    val startDay = currentDateTime.get(Calendar.DAY_OF_MONTH)

    val dialog = DatePickerDialog(this, { _, year, month, day ->
        currentDateTime.set(Calendar.YEAR, year)
        currentDateTime.set(Calendar.MONTH, month)
        currentDateTime.set(Calendar.DAY_OF_MONTH, day)

        // The time picker starts at the current hour and minute, because currentDateTime still
        // holds them at this point.
        TimePickerDialog(this, { _, hour, minute ->
            currentDateTime.set(Calendar.HOUR_OF_DAY, hour)
            currentDateTime.set(Calendar.MINUTE, minute)
            onDateTimeSelected(currentDateTime.timeInMillis)
        }, currentDateTime.get(Calendar.HOUR_OF_DAY), currentDateTime.get(Calendar.MINUTE), false).apply {

            setOnCancelListener { onTimeSelectionCancelled(onDateTimeSelected, it) }

        }.show()

    }, startYear, startMonth, startDay)

    dialog.setOnCancelListener { onDateSelectionCancelled(onDateTimeSelected, it) }
    // Read before any choice is made, so today is the earliest date. The maximum is one year from
    // now.
    dialog.datePicker.minDate = currentDateTime.timeInMillis
    val futureDate = Calendar.getInstance()
    futureDate.add(Calendar.YEAR, 1)
    dialog.datePicker.maxDate = futureDate.timeInMillis
    dialog.show()

}

/**
 * Both cancel paths use the same 0L value, so callers must treat 0 as "nothing chosen".
 */
private fun onTimeSelectionCancelled(onDateTimeSelected: (dateTime: Long) -> Unit, it: DialogInterface) {
    onDateTimeSelected(0L)
}

private fun onDateSelectionCancelled(onDateTimeSelected: (dateTime: Long) -> Unit, it: DialogInterface) {
    onDateTimeSelected(0L)
}

/**
 * Turns off the scrollbars of the dropdown list using reflection. If anything fails, for example
 * the field is missing or the popup is not a ListPopupWindow, the stack trace is printed and the
 * spinner is left as it was.
 */
@SuppressLint("DiscouragedPrivateApi")
fun Spinner.disableScrollbars() {
    try {
        // The dropdown popup is only reachable through the private mPopup field
        val popupField = Spinner::class.java.getDeclaredField("mPopup")
        popupField.isAccessible = true

        val popupWindow = popupField.get(this) as ListPopupWindow
        popupWindow.listView?.isVerticalScrollBarEnabled = false
        popupWindow.listView?.isHorizontalScrollBarEnabled = false
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * Runs block for the given IME action or for a hardware Enter. Returning true uses up the event.
 */
fun EditText.setOnKeyActionListener(actionId: Int, block: () -> Unit) {
    setOnEditorActionListener { _, i, _ ->
        if (i == actionId) {
            block()
            true
        } else {
            false
        }
    }
    // Only ACTION_DOWN is matched, so one Enter press runs block once rather than also on key up.
    setOnKeyListener { _, code, keyEvent ->
        if (keyEvent.action == KeyEvent.ACTION_DOWN &&
            code == KeyEvent.KEYCODE_ENTER
        ) {
            block()
            true
        } else {
            false
        }
    }
}

/**
 * Asks the input method to show the keyboard for this field, with no flags, and returns its
 * Boolean result. The field normally needs focus for this to work.
 */
fun EditText.showKeyboard() = (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
    .showSoftInput(this, 0)


/**
 * Hides the keyboard using this view's window token, which exists only while the view is attached.
 */
fun EditText.hideKeyboard() = (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
    .hideSoftInputFromWindow(windowToken, 0)
