// Stand-in for the V2Ray core (gomobile package chzPsiphonAndV2ray), which no registry here
// serves. An engine stand-in: it checks a config as the core would accept it and runs the
// callback's setup and shutdown around a loop, but carries no traffic.
package chzPsiphonAndV2ray

import org.json.JSONObject

object ChzPsiphonAndV2ray {
    @JvmStatic
    fun initV2Env(assetPath: String?, xudpBaseKey: String?) {}

    @JvmStatic
    fun newV2RayPoint(callback: V2RayVPNServiceSupportsSet, isPostN: Boolean): V2RayPoint = V2RayPoint(callback)

    /** Refuses text that is not a JSON object with outbounds. */
    @JvmStatic
    fun testConfig(content: String) {
        val outbounds = try {
            JSONObject(content).optJSONArray("outbounds")
        } catch (e: Exception) {
            throw Exception("infra/conf: invalid config: ${e.message}")
        }
        if (outbounds == null || outbounds.length() == 0) throw Exception("infra/conf: no outbound in config")
    }
}

interface V2RayVPNServiceSupportsSet {
    fun onEmitStatus(p0: Long, p1: String?): Long
    fun protect(p0: Long): Boolean
    fun prepare(): Long
    fun setup(p0: String?): Long
    fun shutdown(): Long
}

class V2RayPoint(private val callback: V2RayVPNServiceSupportsSet) {
    @Volatile
    var isRunning: Boolean = false
        private set
    var configureFileContent: String? = null
    var domainName: String? = null

    /** Sets the service up through the callback, then reports running. */
    fun runLoop(preferIPv6: Boolean) {
        ChzPsiphonAndV2ray.testConfig(configureFileContent ?: "")
        if (callback.setup("") != 0L) throw Exception("setup failed")
        isRunning = true
        callback.onEmitStatus(0, "Running")
    }

    fun stopLoop() {
        if (!isRunning) return
        isRunning = false
        callback.shutdown()
    }
}
