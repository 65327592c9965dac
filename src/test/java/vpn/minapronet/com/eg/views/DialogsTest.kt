/*
 * Drives the dialog helpers on MainActivity: the add or edit server dialog, dialogs that report
 * which button was pressed, a text input dialog and a date then time picker. Each test instance
 * builds its own activity. latest() fetches the most recently shown dialog, and click() idles the
 * main looper after each press, so listeners and any follow-up dialog run before the assertions.
 */
package vpn.minapronet.com.eg.views

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.os.Looper
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import vpn.minapronet.com.eg.R
import vpn.minapronet.com.eg.constant.Manager
import vpn.minapronet.com.eg.model.MinaConfig
import vpn.minapronet.com.eg.ui.activities.MainActivity

@RunWith(RobolectricTestRunner::class)
class DialogsTest {

    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    private fun latest() = ShadowDialog.getLatestDialog() as AlertDialog

    private fun click(dialog: AlertDialog, which: Int) {
        dialog.getButton(which).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun addServerAddsThenEdits() {
        // An empty config makes the added server the only entry.
        Manager.saveConfig(MinaConfig())
        val reports = mutableListOf<String>()
        activity.dialogAddServer { reports.add(it) }
        latest().findViewById<TextInputEditText>(R.id.et_name)!!.setText("Cairo")
        latest().findViewById<TextInputEditText>(R.id.et_host)!!.setText("ssh.example")
        click(latest(), DialogInterface.BUTTON_POSITIVE)
        assertEquals(listOf("Cairo"), Manager.getConfig()!!.serversList.map { it.name })
        // Servers added from this dialog are marked as custom.
        assertEquals(true, Manager.getConfig()!!.serversList[0].isCustomServer)

        // Passing index 0 opens the dialog prefilled from that server, and saving replaces it
        // instead of adding another.
        activity.dialogAddServer(0) { reports.add(it) }
        assertEquals("ssh.example", latest().findViewById<TextInputEditText>(R.id.et_host)!!.text.toString())
        latest().findViewById<TextInputEditText>(R.id.et_name)!!.setText("Giza")
        click(latest(), DialogInterface.BUTTON_POSITIVE)
        assertEquals(listOf("Giza"), Manager.getConfig()!!.serversList.map { it.name })
        // One report per save, in order: the add first, then the edit.
        assertEquals(listOf("Server Added", "Sever Edited"), reports)
    }

    @Test
    fun dialogsReportTheirButtons() {
        val responses = mutableListOf<Int>()
        activity.myDialog("Title", "Message", "Yes", "No", "Later") { responses.add(it) }.show()
        // The callback gets the DialogInterface constant of the pressed button.
        click(latest(), DialogInterface.BUTTON_NEUTRAL)

        activity.mySweetAlertDialog("Title", "Message", "OK", "Cancel") { responses.add(it) }.apply { show() }
            .findViewById<Button>(cn.pedant.SweetAlert.R.id.cancel_button).performClick()
        // The SweetAlert cancel button is reported as BUTTON_NEGATIVE.
        assertEquals(listOf(DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_NEGATIVE), responses)

        var input: Pair<String, Boolean>? = null
        activity.showMyDialog("Name", hint = "name") { text, cancelled -> input = text to cancelled }
        latest().findViewById<TextInputLayout>(R.id.text_input_layout)!!.editText!!.setText("typed")
        click(latest(), DialogInterface.BUTTON_POSITIVE)
        // The positive button returns the typed text with the cancelled flag set to false.
        assertEquals("typed" to false, input)
    }

    @Test
    fun dateThenTimeGiveOneMoment() {
        var picked = -1L
        activity.selectDateTime { picked = it }
        val date = ShadowDialog.getLatestDialog() as DatePickerDialog
        val tomorrow = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 1) }
        date.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH))
        // Confirming the date opens the time dialog, which the next lookup fetches.
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val time = ShadowDialog.getLatestDialog() as TimePickerDialog
        time.updateTime(9, 30)
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val result = Calendar.getInstance().apply { timeInMillis = picked }
        // Day of year plus hour and minute show that the date and time were combined into one
        // timestamp.
        assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR), result.get(Calendar.DAY_OF_YEAR))
        assertEquals(9, result.get(Calendar.HOUR_OF_DAY))
        assertEquals(30, result.get(Calendar.MINUTE))

        activity.selectDateTime { picked = it }
        // Cancelling the date dialog reports 0 instead of a timestamp.
        ShadowDialog.getLatestDialog().cancel()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0L, picked)
    }
}
