/*
 * Home tab: the user picks a server and network, edits custom-setup fields for one of eight tunnel
 * modes, starts or stops the tunnel, and watches the timer, data usage and connection state.
 * Selections and custom fields are written to Manager storage; onStartClicked saves the fields
 * first and then asks VpnController to start. The fragment listens to ChzLog and, on each new
 * entry, re-reads ChzLog.state. On CONNECTED and STOPED transitions it starts or stops both
 * Manager's timer and DataUsageTracker, and the timer calls back onTimeFinished to stop the
 * service.
 */
package vpn.minapronet.com.eg.ui.fragment

import android.app.AlertDialog
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import java.util.Locale
import vpn.minapronet.com.eg.R
import vpn.minapronet.com.eg.adapter.PsiphonProtocolAdapter
import vpn.minapronet.com.eg.adapter.PsiphonRegionAdapter
import vpn.minapronet.com.eg.constant.Manager
import vpn.minapronet.com.eg.databinding.DialogWatchAdBinding
import vpn.minapronet.com.eg.databinding.FragmentHomeBinding
import vpn.minapronet.com.eg.model.ConfigCustom
import vpn.minapronet.com.eg.model.LogItem
import vpn.minapronet.com.eg.ui.viewmodel.ActivityViewModel
import vpn.minapronet.com.eg.ui.viewmodel.DataUsageViewModel
import vpn.minapronet.com.eg.ui.viewmodel.VpnController
import vpn.minapronet.com.eg.views.gone
import vpn.minapronet.com.eg.views.pasteFromClipboard
import vpn.minapronet.com.eg.views.visible
import xyz.landenia.kntinjector.core.datausage.DataUsageTracker
import xyz.landenia.kntinjector.logger.ChzLog

/**
 * Both listeners are registered in onViewCreated; only the log listener is removed in
 * onDestroyView.
 */
class HomeFragment : Fragment(), ChzLog.LogListener, Manager.TimerListener {

    private var _binding: FragmentHomeBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; access outside that window throws.
     */
    private val binding get() = _binding!!
    private lateinit var vpnController: VpnController
    /**
     * Log callbacks can arrive off the main thread, so view updates are posted here.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentHomeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The application context keeps the controller from holding this fragment's activity.
        vpnController = VpnController(requireContext().applicationContext)
        loadSpinners()
        // Activity-scoped, so a config fetched by MainActivity refills the spinners here.
        ViewModelProvider(requireActivity())[ActivityViewModel::class.java].config
            .observe(viewLifecycleOwner) { loadSpinners() }
        setupCustom()

        binding.buttonStart.setOnClickListener { onStartClicked() }
        binding.btnAddTime.setOnClickListener { showWatchAdDialog() }

        ViewModelProvider(this)[DataUsageViewModel::class.java].dataUsage.observe(viewLifecycleOwner) { usage ->
            binding.tvDataDown.text = "Down: ${formatBytes(usage.first)}"
            binding.tvDataUp.text = "Up: ${formatBytes(usage.second)}"
        }
        // remainingTime is in milliseconds and goes through formatTime.
        Manager.remainingTime.observe(viewLifecycleOwner) { binding.tvTimer.text = formatTime(it) }
        // Registers for onTimeFinished when Manager's timer runs out.
        Manager.setTimerListener(this)
        ChzLog.addLogListener(this)
        // Shows the current state at once, since newLog fires only for later entries.
        showState(ChzLog.state)
    }

    override fun onDestroyView() {
        // Removed first so no callback reaches a destroyed view; _binding is cleared after the
        // superclass call.
        ChzLog.removeLogListener(this)
        super.onDestroyView()
        _binding = null
    }

    /** Fills the server and network spinners from the stored config, at the saved positions. */
    fun loadSpinners() {
        // A null config gives empty lists and so empty spinners.
        val config = Manager.getConfig()
        fill(binding.spinnerServer, config?.serversList.orEmpty().map { it.name }, Manager.getSelectedServerPosition()) {
            Manager.saveSelectedServerPosition(it)
        }
        fill(binding.spinnerNetwork, config?.networksList.orEmpty().map { it.name }, Manager.getSelectedNetworkPosition()) {
            Manager.saveSelectedNetworkPosition(it)
        }
    }

    private fun fill(spinner: Spinner, names: List<String>, position: Int, onSelected: (Int) -> Unit) {
        val adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, names)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinner.adapter = adapter
        // A saved position is applied only if it is valid, e.g. a saved 5 with three names leaves
        // the first item selected.
        if (position in names.indices) spinner.setSelection(position)
        spinner.onItemSelectedListener = selectionListener(onSelected)
    }

    private fun selectionListener(onSelected: (Int) -> Unit) = object : AdapterView.OnItemSelectedListener {
        // The chosen position goes to the callback; an empty selection is ignored.
        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) = onSelected(position)
        override fun onNothingSelected(parent: AdapterView<*>?) {}
    }

    private fun setupCustom() {
        val context = requireContext()
        // With no stored ConfigCustom, the form shows defaults.
        val custom = Manager.getConfigCustom() ?: ConfigCustom()
        val psiphon = binding.linearCustom.includePsiphonLayout
        psiphon.psiphonRegionSpinner.adapter =
            PsiphonRegionAdapter(context, Manager.regions.toMutableList(), Manager.imageRegion.toMutableList())
        psiphon.psiphonProtocolSpinner.adapter = PsiphonProtocolAdapter(context, Manager.protocols.toMutableList())
        // Runs before the check listeners are attached, so showCustomFields sets the container
        // visibility itself.
        showCustomFields(custom)

        val modes = ArrayAdapter.createFromResource(context, R.array.custom_modes, android.R.layout.simple_spinner_item)
        modes.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        binding.spinnerCustomMode.adapter = modes
        // The stored mode is clamped to the adapter, e.g. 9 with eight entries selects 7.
        binding.spinnerCustomMode.setSelection(custom.mode.coerceIn(0, modes.count - 1))
        // Changing the mode only swaps the visible section; it is stored only by saveCustomFields.
        binding.spinnerCustomMode.onItemSelectedListener = selectionListener { showMode(it) }

        binding.customSetup.enableCustomSetup.isChecked = Manager.getCustomSetup()
        binding.customSetup.enableCustomSetup.setOnCheckedChangeListener { _, isChecked ->
            Manager.setCustomSetup(isChecked)
            showCustomSetup(isChecked)
        }
        psiphon.switchUpstreamProxy.setOnCheckedChangeListener { _, on -> show(psiphon.upstreamProxyContainer, on) }
        psiphon.cbUpstreamProxyAuth.setOnCheckedChangeListener { _, on -> show(psiphon.upstreamProxyAuthContainer, on) }
        psiphon.cbUpstreamProxyHeaders.setOnCheckedChangeListener { _, on -> show(psiphon.upstreamProxyHeadersContainer, on) }
        binding.linearCustom.v2rayAddEditButton.setOnClickListener {
            context.pasteFromClipboard()?.let { binding.linearCustom.v2rayLinkEditText.setText(it) }
        }

        // Applies the stored visibility once, because the listeners react only to later changes.
        showCustomSetup(Manager.getCustomSetup())
        showMode(binding.spinnerCustomMode.selectedItemPosition)
        // The public servers screen asks for the V2Ray field once it stored a server there.
        if (Manager.getBoolean("open_v2ray_input")) {
            Manager.saveData("open_v2ray_input", false)
            binding.spinnerCustomMode.setSelection(MODE_V2RAY)
            // Called directly so the section shows without waiting for the spinner's listener.
            showMode(MODE_V2RAY)
            binding.linearCustom.v2rayLinkEditText.requestFocus()
        }
    }

    private fun showCustomSetup(enabled: Boolean) {
        show(binding.linearCustom.root, enabled)
        show(binding.spinnerCustomMode, enabled)
        show(binding.textOption, enabled)
    }

    private fun showMode(mode: Int) {
        val custom = binding.linearCustom
        // The list order must match the MODE_ constants and the custom_modes array, because the
        // index is compared with the mode.
        val sections = listOf(custom.linearSsh, custom.linearSlowDns, custom.linearV2ray, custom.linearSlowDnsV2ray,
            custom.linearUdp, custom.linearHys2, custom.linearPsiphon, custom.linearOpenVPN)
        // One section is shown at most; a mode outside 0..7 hides them all.
        sections.forEachIndexed { index, section -> show(section, index == mode) }
    }

    private fun show(view: View, visible: Boolean) = if (visible) view.visible() else view.gone()

    /** Shows a stored ConfigCustom in the custom fields. */
    private fun showCustomFields(c: ConfigCustom) {
        val custom = binding.linearCustom
        val psiphon = custom.includePsiphonLayout
        custom.cbUsePayload.isChecked = c.isPayload
        custom.cbUseProxy.isChecked = c.isProxy
        custom.cbUseSni.isChecked = c.isSni
        custom.payloadEditText.setText(c.payload)
        custom.proxyEditText.setText(c.proxy)
        custom.sniEditText.setText(c.sni)
        custom.slowDnsEditText.setText(c.slowDnsDNS)
        custom.v2rayLinkEditText.setText(c.v2rayEntry)
        custom.slowDnsV2rayEditText.setText(c.slowDnsDNSV2ray)
        custom.slowDnsNSV2rayEditText.setText(c.slowDnsNSV2ray)
        custom.slowDnsPubKeyV2rayEditText.setText(c.slowDnsPubKeyV2ray)
        custom.slowDnsLinkV2rayEditText.setText(c.slowDnsLinkV2ray)
        custom.udpServerEditText.setText(c.udpServer)
        custom.udpPortEditText.setText(c.udpPort)
        custom.udpObfsEditText.setText(c.udpObfs)
        custom.udpAuthPortEditText.setText(c.udpAuth)
        custom.udpUpDownEditText.setText(c.udpUpDown)
        custom.hysteriaLinkEditText.setText(c.hysteriaLink)
        custom.openUserPassEditText.setText(c.openUserPass)
        custom.openCfgEditText.setText(c.openVPNCfg)
        psiphon.psiphonServerEntryEditText.setText(c.psiphonEntry)
        psiphon.psiphonAuthEditText.setText(c.psiphonAuth)
        psiphon.switchUpstreamProxy.isChecked = c.useUpstreamProxy
        psiphon.upstreamProxyHostEditText.setText(c.upstreamProxyHost)
        psiphon.upstreamProxyPortEditText.setText(c.upstreamProxyPort)
        psiphon.cbUpstreamProxyAuth.isChecked = c.useUpstreamProxyAuth
        psiphon.upstreamProxyUsernameEditText.setText(c.upstreamProxyUsername)
        psiphon.upstreamProxyPasswordEditText.setText(c.upstreamProxyPassword)
        psiphon.cbUpstreamProxyHeaders.isChecked = c.useUpstreamProxyHeaders
        psiphon.upstreamProxyHeadersEditText.setText(c.upstreamProxyHeaders)
        // The Psiphon spinner positions come from their own keys and default to 0.
        psiphon.psiphonRegionSpinner.setSelection(Manager.getInt("region_psiphon_position", 0))
        psiphon.psiphonProtocolSpinner.setSelection(Manager.getInt("protocol_psiphon_position", 0))
        show(psiphon.upstreamProxyContainer, c.useUpstreamProxy)
        show(psiphon.upstreamProxyAuthContainer, c.useUpstreamProxyAuth)
        show(psiphon.upstreamProxyHeadersContainer, c.useUpstreamProxyHeaders)
        custom.messageConfig.text = c.message
        // The message box is hidden when the config carries no message.
        show(custom.messageConfigLinear, c.message.isNotEmpty())
    }

    /** Saves the custom fields, for the mode chosen, into ConfigCustom. */
    fun saveCustomFields() {
        val custom = binding.linearCustom
        val psiphon = custom.includePsiphonLayout
        val mode = binding.spinnerCustomMode.selectedItemPosition
        // copy keeps any fields of the stored config that this form does not edit.
        val old = Manager.getConfigCustom() ?: ConfigCustom()
        // Text fields are saved for every mode, but exactly one is* flag follows the mode, and
        // payload, proxy and SNI count only in SSH mode; e.g. mode 2 with payload checked stores
        // isPayload false.
        Manager.saveConfigCustom(old.copy(
            mode = mode,
            payload = custom.payloadEditText.text.toString(),
            proxy = custom.proxyEditText.text.toString(),
            sni = custom.sniEditText.text.toString(),
            slowDnsDNS = custom.slowDnsEditText.text.toString(),
            v2rayEntry = custom.v2rayLinkEditText.text.toString(),
            slowDnsDNSV2ray = custom.slowDnsV2rayEditText.text.toString(),
            slowDnsNSV2ray = custom.slowDnsNSV2rayEditText.text.toString(),
            slowDnsPubKeyV2ray = custom.slowDnsPubKeyV2rayEditText.text.toString(),
            slowDnsLinkV2ray = custom.slowDnsLinkV2rayEditText.text.toString(),
            udpServer = custom.udpServerEditText.text.toString(),
            udpPort = custom.udpPortEditText.text.toString(),
            udpObfs = custom.udpObfsEditText.text.toString(),
            udpAuth = custom.udpAuthPortEditText.text.toString(),
            udpUpDown = custom.udpUpDownEditText.text.toString(),
            hysteriaLink = custom.hysteriaLinkEditText.text.toString(),
            openUserPass = custom.openUserPassEditText.text.toString(),
            openVPNCfg = custom.openCfgEditText.text.toString(),
            psiphonEntry = psiphon.psiphonServerEntryEditText.text.toString(),
            psiphonAuth = psiphon.psiphonAuthEditText.text.toString(),
            useUpstreamProxy = psiphon.switchUpstreamProxy.isChecked,
            upstreamProxyHost = psiphon.upstreamProxyHostEditText.text.toString(),
            upstreamProxyPort = psiphon.upstreamProxyPortEditText.text.toString(),
            useUpstreamProxyAuth = psiphon.cbUpstreamProxyAuth.isChecked,
            upstreamProxyUsername = psiphon.upstreamProxyUsernameEditText.text.toString(),
            upstreamProxyPassword = psiphon.upstreamProxyPasswordEditText.text.toString(),
            useUpstreamProxyHeaders = psiphon.cbUpstreamProxyHeaders.isChecked,
            upstreamProxyHeaders = psiphon.upstreamProxyHeadersEditText.text.toString(),
            isSsh = mode == MODE_SSH,
            isPayload = mode == MODE_SSH && custom.cbUsePayload.isChecked,
            isProxy = mode == MODE_SSH && custom.cbUseProxy.isChecked,
            isSni = mode == MODE_SSH && custom.cbUseSni.isChecked,
            isSlowDns = mode == MODE_SLOWDNS,
            isV2ray = mode == MODE_V2RAY,
            isV2rayDns = mode == MODE_V2RAY_DNS,
            isUdp = mode == MODE_UDP,
            isHysteria = mode == MODE_HYSTERIA,
            isPsiphon = mode == MODE_PSIPHON,
            isOpenVpn = mode == MODE_OPENVPN
        ))
        // The spinner positions are stored apart from ConfigCustom, under the keys
        // showCustomFields reads.
        Manager.saveData("region_psiphon_position", psiphon.psiphonRegionSpinner.selectedItemPosition)
        Manager.saveData("protocol_psiphon_position", psiphon.psiphonProtocolSpinner.selectedItemPosition)
    }

    private fun onStartClicked() {
        // Only the exact state "STOPED" means start; any other state makes the button stop.
        if (ChzLog.state == "STOPED") {
            // Fields are saved before starting, and only when custom setup is on.
            if (Manager.getCustomSetup()) saveCustomFields()
            vpnController.startControllerService()
        } else {
            vpnController.stopControllerService()
        }
    }

    /**
     * When Manager's timer runs out, the tunnel is stopped.
     */
    override fun onTimeFinished() {
        ChzLog.logInfo("[TIMER] Time is up")
        vpnController.stopControllerService()
    }

    override fun newLog(logMessage: LogItem) {
        // The binding check covers a view destroyed before the posted block runs.
        mainHandler.post { if (_binding != null) showState(ChzLog.state) }
    }

    /**
     * Clearing the log leaves the shown state as it is.
     */
    override fun onClear() {}

    /**
     * The last state displayed; repeats return early, so the timer and tracker start or stop once
     * per transition.
     */
    private var shownState = ""

    private fun showState(state: String) {
        if (state == shownState) return
        shownState = state
        // Casing only, e.g. "CONNECTED" shows as "Connected" and "STOPED" as "Stoped".
        binding.connectionStatus.text = state.lowercase(Locale.ENGLISH).replaceFirstChar { it.titlecase(Locale.ENGLISH) }
        binding.buttonStart.text = getString(if (state == "STOPED") R.string.start else R.string.stop)
        // Other states change only the texts.
        when (state) {
            "CONNECTED" -> {
                Manager.startTimer()
                DataUsageTracker.startTracking()
            }
            "STOPED" -> {
                Manager.stopTimer()
                DataUsageTracker.stopTracking()
            }
        }
    }

    /** Offers a rewarded ad for one more hour; the hour is added only when the ad rewards. */
    private fun showWatchAdDialog() {
        val dialogBinding = DialogWatchAdBinding.inflate(layoutInflater)
        val dialog = AlertDialog.Builder(requireContext()).setView(dialogBinding.root).create()
        dialogBinding.button.setOnClickListener {
            // Disabled so one tap loads one ad; it is re-enabled only when loading fails.
            dialogBinding.button.isEnabled = false
            dialogBinding.title.setText(R.string.ad_loading)
            RewardedAd.load(requireContext(), REWARDED_AD_UNIT_ID, AdRequest.Builder().build(), object : RewardedAdLoadCallback() {
                override fun onAdLoaded(ad: RewardedAd) {
                    // The callback runs only when the reward is earned, so closing the ad early
                    // adds nothing.
                    ad.show(requireActivity()) {
                        Manager.addTimer(1)
                        dialogBinding.title.setText(R.string.ad_reward_added)
                    }
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    dialogBinding.title.setText(R.string.ad_not_available)
                    dialogBinding.button.isEnabled = true
                }
            })
        }
        dialog.show()
    }

    private fun formatTime(millis: Long): String {
        // Negative values show as zero; e.g. 3,725,000 ms is 3725 s, shown as "01:02:05".
        val seconds = millis.coerceAtLeast(0) / 1000
        return String.format(Locale.ENGLISH, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60)
    }

    private fun formatBytes(bytes: Long): String = when {
        // 1 shl 20 is 1,048,576; e.g. 1,572,864 shows "1.5 MB", 2048 shows "2.0 KB" and 500 shows
        // "500 B".
        bytes >= 1 shl 20 -> String.format(Locale.ENGLISH, "%.1f MB", bytes / 1048576.0)
        bytes >= 1 shl 10 -> String.format(Locale.ENGLISH, "%.1f KB", bytes / 1024.0)
        else -> "$bytes B"
    }

    companion object {
        private const val REWARDED_AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000001"
        /**
         * Mode values are positions in custom_modes and indexes into showMode's section list.
         */
        private const val MODE_SSH = 0
        private const val MODE_SLOWDNS = 1
        private const val MODE_V2RAY = 2
        private const val MODE_V2RAY_DNS = 3
        private const val MODE_UDP = 4
        private const val MODE_HYSTERIA = 5
        private const val MODE_PSIPHON = 6
        private const val MODE_OPENVPN = 7
    }
}
