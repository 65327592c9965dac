package xyz.landenia.kntinjector.core

import android.content.Context

import java.io.File
import java.io.IOException

import vpn.minapronet.com.eg.R
import vpn.minapronet.com.eg.constant.Manager
import vpn.minapronet.com.eg.utils.CustomNativeLoader
import vpn.minapronet.com.eg.utils.StreamGobbler
import vpn.minapronet.com.eg.utils.VpnUtils

import xyz.landenia.kntinjector.logger.ChzLog

class DNSThread(private val context: Context) : Thread() {
    private var mProcess: Process? = null
    private var fileSSHDns: File? = null

    /**
     * Besides breaking waitFor, this destroys the child and runs killProcess on the binary,
     * swallowing any errors, so no further call is needed to stop it.
     */
    override fun interrupt() {
        super.interrupt()
        if (mProcess != null) mProcess!!.destroy()
        try {
            if (fileSSHDns != null) VpnUtils.killProcess(fileSSHDns!!)
        } catch (_: Exception) {
        }
        mProcess = null
        fileSSHDns = null
    }

    override fun run() {
        try {
            fileSSHDns = CustomNativeLoader.loadNativeBinary(context, SSHDns_BIN, File(context.filesDir, SSHDns_BIN))
            // A null result ends run through this IOException, which is logged below.
            if (fileSSHDns == null) throw IOException(context.getString(R.string.cannot_load_bin, SSHDns_BIN))
            val selectedServer = Manager.getSelectedServer()!!
            val selectedNetwork = Manager.getSelectedNetwork()
            // Custom servers use the key as stored; other servers pass it through
            // Manager.processString first.
            val slowDnsPubKey = if (selectedServer.isCustomServer) selectedServer.slowDnsPubKey else Manager.processString(selectedServer.slowDnsPubKey)
            val slowDnsPubKeyV2ray = if (Manager.getCustomSetup()) selectedNetwork!!.slowDnsPubKeyV2ray else Manager.processString(selectedNetwork!!.slowDnsPubKeyV2ray)
            val processCommand: String

            if (selectedNetwork != null && selectedNetwork.isV2rayDns) {
                val port = Manager.getInt("port_vmess", 0).toString()
                processCommand = fileSSHDns!!.canonicalPath + " -udp " + selectedNetwork.slowDnsDNSV2ray + ":53 -pubkey " + slowDnsPubKeyV2ray + " " + selectedNetwork.slowDnsNSV2ray + " 127.0.0.1:" + port
            } else {
                processCommand = fileSSHDns!!.canonicalPath + " -udp " + selectedNetwork!!.slowDnsDNS + ":53 -pubkey " + slowDnsPubKey + " " + selectedServer.slowDnsNS + " 127.0.0.1:2222"
            }

            // exec splits the string on whitespace, so a setting that contains spaces becomes
            // separate arguments.
            mProcess = Runtime.getRuntime().exec(processCommand)
            val handler = object : StreamGobbler.OnLineListener {
                override fun onLine(line: String?) {
                    ChzLog.logDebug("[DNSTT]: $line")
                }
            }
            val stdOutGobbler = StreamGobbler(mProcess?.inputStream, handler)
            val stdErrGobbler = StreamGobbler(mProcess?.errorStream, handler)
            stdOutGobbler.start()
            stdErrGobbler.start()
            // Blocks until the process exits or the thread is interrupted; an interrupt ends run
            // without logging.
            mProcess?.waitFor()
        } catch (ignored: InterruptedException) {
        } catch (e: Exception) {
            ChzLog.logInfo("[DNSTT] ${e.localizedMessage ?: e.toString()}")
        }
        mProcess = null
    }

    companion object {
        private const val SSHDns_BIN = "libdnstt"
    }
}
