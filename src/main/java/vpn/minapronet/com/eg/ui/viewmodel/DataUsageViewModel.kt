/*
 * Passes data-usage updates from DataUsageTracker to observers as LiveData. The view model
 * registers itself as the tracker's listener when it is constructed. Each callback packs the
 * received bytes, sent bytes, connection type and elapsed time into one Quadruple.
 */
package vpn.minapronet.com.eg.ui.viewmodel

import android.annotation.SuppressLint
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import xyz.landenia.kntinjector.core.datausage.DataUsageListener
import xyz.landenia.kntinjector.core.datausage.DataUsageTracker
import xyz.landenia.kntinjector.core.datausage.Quadruple

@SuppressLint("StaticFieldLeak", "UnspecifiedRegisterReceiverFlag")
@HiltViewModel
class DataUsageViewModel @Inject constructor(): ViewModel(), DataUsageListener {

    private val _dataUsage = MutableLiveData<Quadruple<Long, Long, String, Long>>()
    val dataUsage: LiveData<Quadruple<Long, Long, String, Long>>
        get() = _dataUsage

    init {
        DataUsageTracker.setDataListener(this)
    }

    override fun onDataUsageUpdated(
        rxBytes: Long,
        txBytes: Long,
        connectionType: String,
        elapsedTime: Long
    ) {
        // postValue can be called from any thread. If several updates arrive before the main
        // thread delivers them, observers see only the last one.
        _dataUsage.postValue(Quadruple(rxBytes, txBytes, connectionType, elapsedTime))
    }
}
