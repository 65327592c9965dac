/*
 * Shows a searchable, filterable list of public V2Ray servers and lets the user pick one as the
 * active config. Servers reach allServers from a JSON cache in SharedPreferences, from a
 * plain-text list fetched over HTTP and parsed by V2RayConfigParser, or from a built-in demo list
 * when neither yields anything; the first 200 fetched servers each get a measured TCP connect time
 * as their ping. applyFiltersAndSort then rebuilds filteredServers from allServers using the
 * search text, online chip, protocol and sort mode, and hands it to PublicServerAdapter. Tapping a
 * row opens a details dialog whose button stores the server's config URI through Manager and
 * closes the screen. List and view updates run in lifecycleScope coroutines, and network and
 * socket work runs on the IO dispatcher.
 */
package vpn.minapronet.com.eg.ui.activities

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.core.content.edit
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.button.MaterialButton
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import dagger.hilt.android.AndroidEntryPoint
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import kotlinx.coroutines.Dispatchers
import vpn.minapronet.com.eg.R
import vpn.minapronet.com.eg.adapter.PublicServerAdapter
import vpn.minapronet.com.eg.constant.Manager
import vpn.minapronet.com.eg.databinding.ActivityPublicServersBinding
import vpn.minapronet.com.eg.model.ConfigCustom
import vpn.minapronet.com.eg.model.PublicServer
import vpn.minapronet.com.eg.utils.V2RayConfigParser
import vpn.minapronet.com.eg.views.toastMessage

/**
 * Hilt entry point. Screen state is the two server lists plus the four filter fields below. Any
 * change to them reaches the list view only through applyFiltersAndSort.
 */
@AndroidEntryPoint
class PublicServersActivity : BaseActivity() {

    /**
     * Assigned first in onCreate. Every setup, show and update method reads it, so none of them
     * may run before inflation.
     */
    private lateinit var binding: ActivityPublicServersBinding
    /**
     * Assigned in setupRecyclerView. applyFiltersAndSort calls updateServers on it, so filtering
     * before that setup throws UninitializedPropertyAccessException.
     */
    private lateinit var serverAdapter: PublicServerAdapter
    /**
     * Unfiltered source list. Loaders and testAllServers replace it wholesale with clear plus
     * addAll and never edit single entries.
     */
    private val allServers = mutableListOf<PublicServer>()
    /**
     * The view's list, rebuilt from allServers on every applyFiltersAndSort. The same instance is
     * passed to the adapter's constructor.
     */
    private val filteredServers = mutableListOf<PublicServer>()
    private val logMessages = mutableListOf<String>()

    /**
     * Current search text, matched case-insensitively against six server fields. An empty string
     * disables the search step.
     */
    private var searchQuery = ""
    /**
     * "All" turns the protocol filter off. Any other value must be one of the lowercase
     * protocolValues from showProtocolDialog, because filtering compares with plain equality.
     */
    private var filterProtocol = "All"
    private var filterOnlineOnly = false
    /**
     * Its ordinal is also the preselected row index in showSortDialog.
     */
    private var currentSortMode = SortMode.NONE
    /**
     * Reloaded from the cache timestamp each time the count row is refreshed, not from memory.
     */
    private var lastUpdateTime: Long = 0
    private var isFirstLoad = true
    private var defaultExceptionHandler: Thread.UncaughtExceptionHandler? = null

    /**
     * Used only by loadServersFromApi with a blocking execute, so calls must stay on a background
     * dispatcher. Both the connect and read limits are 15 seconds.
     */
    private val httpClient = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(15, TimeUnit.SECONDS)
        .build()

    /**
     * Setup order matters: binding comes before all view work, and the adapter is built before
     * search, filters and loading, because each of those can call applyFiltersAndSort. Each setup
     * method catches its own errors. The outer catch mainly handles inflation failures by showing
     * a toast and closing the screen.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setupExceptionHandler()

        try {
            logToFile("=== بدء تشغيل PublicServersActivity ===")
            logToFile("onCreate: Starting...")
            Log.d(TAG, "onCreate: Starting...")
            
            binding = ActivityPublicServersBinding.inflate(layoutInflater)
            setContentView(binding.root)
            logToFile("onCreate: ViewBinding تم بنجاح")
            Log.d(TAG, "onCreate: ViewBinding inflated successfully")

            setupToolbar()
            logToFile("onCreate: Toolbar تم إعداده بنجاح")
            Log.d(TAG, "onCreate: Toolbar setup complete")
            
            setupRecyclerView()
            logToFile("onCreate: RecyclerView تم إعداده بنجاح")
            Log.d(TAG, "onCreate: RecyclerView setup complete")
            
            setupListeners()
            logToFile("onCreate: Listeners تم إعدادها بنجاح")
            Log.d(TAG, "onCreate: Listeners setup complete")
            
            setupSearch()
            logToFile("onCreate: Search setup complete")
            setupSwipeRefresh()
            logToFile("onCreate: SwipeRefresh setup complete")
            setupFiltersAndSort()
            logToFile("onCreate: Filters and Sort setup complete")
            
            // Uses the auto-refresh loader instead of loadServers, so opening the screen hits the
            // network only when the cache is missing or older than REFRESH_INTERVAL_MS.
            loadServersWithAutoRefresh()
            logToFile("onCreate: تم تحميل السيرفرات بنجاح - عدد السيرفرات: ${allServers.size}")
            Log.d(TAG, "onCreate: Servers loaded")

            logToFile("onCreate: اكتمل بنجاح")
        } catch (e: Exception) {
            logToFile("onCreate: خطأ حرج - ${e.message}\n${e.stackTraceToString()}")
            Log.e(TAG, "onCreate: Error", e)
            saveLogsToFile()
            toastMessage("خطأ في التهيئة: ${e.message}")
            finish()
        }
    }

    private fun setupToolbar() {
        try {
            logToFile("setupToolbar: بدء إعداد Toolbar...")
            setSupportActionBar(binding.toolbar)
            logToFile("setupToolbar: تم تعيين Toolbar")
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.title = "Free V2ray Servers"
            // Back navigation goes through the overridden finish, so it also plays the slide
            // animation.
            binding.toolbar.setNavigationOnClickListener { finish() }
            logToFile("setupToolbar: تم الإنتهاء بنجاح")
        } catch (e: Exception) {
            logToFile("setupToolbar: خطأ - ${e.message}\n${e.stackTraceToString()}")
            Log.e(TAG, "setupToolbar: Error", e)
        }
    }

    private fun setupRecyclerView() {
        try {
            logToFile("setupRecyclerView: بدء إعداد RecyclerView...")
            logToFile("setupRecyclerView: إنشاء Adapter مع ${filteredServers.size} سيرفرات")
            // The click callback has its own try so a failure while building the details dialog is
            // only logged and the list stays usable.
            serverAdapter = PublicServerAdapter(filteredServers) { server ->
                try {
                    logToFile("setupRecyclerView: تم النقر على السيرفر: ${server.name}")
                    showServerDetailsDialog(server)
                } catch (e: Exception) {
                    logToFile("setupRecyclerView: خطأ في النقر - ${e.message}\n${e.stackTraceToString()}")
                }
            }
            logToFile("setupRecyclerView: تم إنشاء Adapter بنجاح")
            
            binding.serversRecyclerView.apply {
                logToFile("setupRecyclerView: إنشاء LinearLayoutManager...")
                layoutManager = LinearLayoutManager(this@PublicServersActivity)
                logToFile("setupRecyclerView: تم تعيين LayoutManager")
                adapter = serverAdapter
                logToFile("setupRecyclerView: تم تعيين Adapter على RecyclerView")
                // Row changes do not resize the RecyclerView itself, which lets it skip relayout
                // of its own bounds when the data changes.
                setHasFixedSize(true)
                logToFile("setupRecyclerView: تم تعيين HasFixedSize")
            }
            logToFile("setupRecyclerView: تم الإنتهاء بنجاح - RecyclerView جاهز للعرض")
        } catch (e: Exception) {
            logToFile("setupRecyclerView: خطأ حرج - ${e.message}\n${e.stackTraceToString()}")
            Log.e(TAG, "setupRecyclerView: Error", e)
        }
    }

    private fun setupListeners() {
        try {
            logToFile("setupListeners: بدء إعداد Listeners...")
            // The FAB and the retry button both run a full, non-silent load: cache first, then
            // always the API, whatever the cache's age.
            binding.refreshFab.setOnClickListener { loadServers() }
            binding.retryButton.setOnClickListener { loadServers() }
            logToFile("setupListeners: تم الإنتهاء بنجاح")
        } catch (e: Exception) {
            logToFile("setupListeners: خطأ - ${e.message}\n${e.stackTraceToString()}")
            Log.e(TAG, "setupListeners: Error", e)
        }
    }

    private fun setupSearch() {
        try {
            binding.searchEditText.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                // Re-filters on every edit, synchronously on the main thread. For example, typing
                // "44" keeps servers on ports "443" and "8443", because the port is matched as
                // text with contains.
                override fun afterTextChanged(s: Editable?) {
                    searchQuery = s?.toString() ?: ""
                    applyFiltersAndSort()
                }
            })
        } catch (e: Exception) {
            Log.e(TAG, "setupSearch: Error", e)
        }
    }

    private fun setupSwipeRefresh() {
        try {
            // Pull-to-refresh starts a non-silent loadServers. That load clears the spinner at its
            // end on both the success and error paths.
            binding.swipeRefresh.setOnRefreshListener { loadServers() }
        } catch (e: Exception) {
            Log.e(TAG, "setupSwipeRefresh: Error", e)
        }
    }

    private fun setupFiltersAndSort() {
        try {
            // Toggling the chip re-filters at once with the new flag. No reload happens.
            binding.chipOnlineOnly.setOnCheckedChangeListener { _, isChecked ->
                filterOnlineOnly = isChecked
                applyFiltersAndSort()
            }

            binding.chipProtocol.setOnClickListener {
                showProtocolDialog()
            }

            binding.chipSort.setOnClickListener {
                showSortDialog()
            }

            // Replaces every ping in allServers with a fresh measurement. See testAllServers.
            binding.chipTestAll.setOnClickListener {
                testAllServers()
            }
        } catch (e: Exception) {
            Log.e(TAG, "setupFiltersAndSort: Error", e)
        }
    }

    /**
     * Shows cached servers at once, then always fetches the API and replaces the list if the fetch
     * yields anything. With silent=false it also drives the swipe spinner and shows the loading
     * screen when no cache exists. Runs on the main-thread lifecycleScope, and only
     * loadServersFromApi leaves it.
     */
    private fun loadServers(silent: Boolean = false) {
        lifecycleScope.launch {
            try {
                logToFile("loadServers: بدء تحميل السيرفرات...")
                
                //  1. جلب البيانات المخزنة (Caching) وعرضها فوراً
                val cachedServers = loadServersFromCache()
                
                // When cached data exists the list appears before any network wait. A later empty
                // API result then leaves that cached list in place.
                if (cachedServers.isNotEmpty()) {
                    logToFile("loadServers: تم جلب ${cachedServers.size} سيرفر من الكاش")
                    // عرض الكاش فوراً دون انتظار الإنترنت
                    allServers.clear()
                    allServers.addAll(cachedServers)
                    applyFiltersAndSort()
                    showContent()
                } else if (!silent) {
                    // عرض شاشة التحميل فقط إذا لم يكن هناك كاش والطلب ليس صامتاً
                    showLoading()
                }

                // إظهار دائرة التحميل/التحديث في الأعلى إذا لم يكن الطلب صامتاً
                if (!silent) {
                    // Turned off again on both exit paths below, so an exception cannot leave the
                    // spinner running.
                    binding.swipeRefresh.isRefreshing = true
                }

                // 2. جلب البيانات الحديثة من الإنترنت (API)
                val apiServers = loadServersFromApi()
                
                // Only a non-empty API result replaces allServers. Demo servers are used only when
                // the API and the cache both came back empty.
                if (apiServers.isNotEmpty()) {
                    logToFile("loadServers: تم جلب ${apiServers.size} سيرفر من API")
                    // تحديث القائمة وحفظها في الكاش
                    allServers.clear()
                    allServers.addAll(apiServers)
                    // Saving also stamps KEY_LAST_UPDATE with the current time, which restarts the
                    // three-hour window checked by shouldRefreshFromApi.
                    saveServersToCache(apiServers)
                } else {
                    // إذا فشل الـ API ولا يوجد كاش، نستخدم السيرفرات التجريبية
                    if (cachedServers.isEmpty()) {
                        logToFile("loadServers: فشل جلب البيانات من API والكاش، استخدام السيرفرات التجريبية")
                        allServers.clear()
                        allServers.addAll(createDemoServers())
                    }
                }
                
                // A second pass is needed because allServers may have changed since the cache was
                // shown, and filters may have changed while the request was running.
                applyFiltersAndSort()
                showContent()
                
                // إخفاء دائرة التحميل
                if (!silent) {
                    binding.swipeRefresh.isRefreshing = false
                }
                
                logToFile("loadServers: تم تحميل السيرفرات بنجاح")
            } catch (e: Exception) {
                val errorMsg = "loadServers: خطأ - ${e.message}\n${e.stackTraceToString()}"
                logToFile(errorMsg)
                Log.e(TAG, "loadServers: Error", e)
                
                // محاولة استرداد البيانات من الكاش كملاذ أخير
                val fallbackCache = loadServersFromCache()
                // The cache is read again here because the exception may have come after a
                // successful cache read. The demo list is the last resort, and only that case
                // shows a toast.
                if (fallbackCache.isNotEmpty()) {
                    allServers.clear()
                    allServers.addAll(fallbackCache)
                } else {
                    val demoServers = createDemoServers()
                    allServers.clear()
                    allServers.addAll(demoServers)
                    if (!silent) toastMessage("Failed to load from API, showing demo servers")
                }
                
                applyFiltersAndSort()
                showContent()
                
                // إخفاء دائرة التحميل عند الخطأ
                if (!silent) {
                    binding.swipeRefresh.isRefreshing = false
                }
            }
        }
    }
    
    /**
     * جلب سيرفرات V2Ray من API
     */
    private suspend fun loadServersFromApi(): List<PublicServer> = withContext(Dispatchers.IO) {
        // Runs on Dispatchers.IO, so the blocking HTTP call and the socket pings below stay off
        // the main thread. A non-2xx status, a missing body or any exception all yield an empty
        // list, which callers treat as "no fresh data".
        try {
            Log.d(TAG, "loadServersFromApi: Fetching V2Ray configs from $API_URL")
            
            val request = Request.Builder().url(API_URL).get().build()
            val response = httpClient.newCall(request).execute()
            
            // The response is closed here. Callers cannot tell an HTTP error apart from an empty
            // server list.
            if (!response.isSuccessful) {
                Log.e(TAG, "loadServersFromApi: HTTP error ${response.code}")
                response.close()
                return@withContext emptyList()
            }

            // A null body returns an empty list early, without parsing.
            val body = response.body?.string() ?: return@withContext emptyList()

            Log.d(TAG, "loadServersFromApi: Received ${body.length} characters")
            
            // Servers are dropped by flag and country name before pinging, so the 200 cap below
            // counts only servers that were kept.
            val v2rayServers = V2RayConfigParser.parseMultipleConfigs(body)
                .filter { server ->
                    // فلترة إسرائيل
                    server.flag != "🇮🇱" && !server.country.contains("Israel")
                }
            
            Log.d(TAG, "loadServersFromApi: Parsed ${v2rayServers.size} servers successfully (filtered out Israel)")
            
            // جلب Ping حقيقي لأول 200 سيرفر بشكل متوازي
            val serversWithPing = v2rayServers.take(200).map { server ->
                async {
                    // A non-numeric port such as "" or "abc" is pinged on 443 instead.
                    val port = server.port.toIntOrNull() ?: 443
                    val ping = measurePing(server.host, port)
                    // Stored as text, for example 42 becomes "42ms", and a failed probe becomes
                    // "999ms".
                    server.copy(ping = "${ping}ms")
                }
            }.awaitAll()
            
            // Only the first 200 parsed servers are returned. Entries past that are dropped, not
            // returned without a ping. async inherits the IO context, so all probes run in
            // parallel.
            serversWithPing
        } catch (e: Exception) {
            Log.e(TAG, "loadServersFromApi: Error", e)
            emptyList()
        }
    }
    
    /**
     * Cache Management
     */
    
    private fun loadServersFromCache(): List<PublicServer> {
        // Reads the JSON list saved by saveServersToCache. A missing key, malformed JSON or any
        // other failure gives an empty list, which callers read as "no cache".
        return try {
            val prefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            val cachedJson = prefs.getString(KEY_CACHED_SERVERS, null)
            
            if (cachedJson != null) {
                // The TypeToken keeps the List<PublicServer> element type, which Gson cannot
                // recover from a plain class literal.
                val servers = Gson().fromJson<List<PublicServer>>(
                    cachedJson,
                    object : TypeToken<List<PublicServer>>() {}.type
                )
                // The timestamp is read here only for the log line. Staleness is decided in
                // shouldRefreshFromApi.
                val lastUpdate = prefs.getLong(KEY_LAST_UPDATE, 0)
                Log.d(TAG, "loadServersFromCache: Loaded ${servers.size} servers from cache (last update: ${Date(lastUpdate)})")
                servers
            } else {
                Log.d(TAG, "loadServersFromCache: No cached servers found")
                emptyList()
            }
        } catch (e: Exception) {
            Log.e(TAG, "loadServersFromCache: Error", e)
            emptyList()
        }
    }
    
    /**
     * Stores the list and the current time in one edit, so the timestamp always describes the list
     * stored with it. Errors are only logged, which leaves any earlier cache in place.
     */
    private fun saveServersToCache(servers: List<PublicServer>) {
        try {
            val prefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            val json = Gson().toJson(servers)
            // The core-ktx edit block applies by default, so the write finishes in the background
            // and does not block the caller.
            prefs.edit {
                putString(KEY_CACHED_SERVERS, json)
                putLong(KEY_LAST_UPDATE, System.currentTimeMillis())
            }
            Log.d(TAG, "saveServersToCache: Saved ${servers.size} servers to cache")
        } catch (e: Exception) {
            Log.e(TAG, "saveServersToCache: Error", e)
        }
    }

    /**
     * Five fixed entries, all marked online, with preset ping strings that are never measured.
     * Used only when both the API and the cache give nothing. They are never cached here, though
     * testAllServers may later save them.
     */
    private fun createDemoServers(): List<PublicServer> {
        return listOf(
            PublicServer(
                id = "demo-vless-1",
                name = "Germany V2Ray",
                country = "Germany",
                flag = "🇩🇪",
                protocol = "vless",
                host = "de.example-v2ray.com",
                port = "443",
                uuid = "ba03a8fc-ac5a-4f80-b480-0effdeb6af7c",
                security = "reality",
                sni = "canva.com",
                flow = "xtls-rprx-vision",
                network = "tcp",
                ping = "42ms",
                status = "online",
                configUri = "vless://ba03a8fc-ac5a-4f80-b480-0effdeb6af7c@de.example-v2ray.com:443?security=reality&sni=canva.com",
                remark = "🇩🇪 Germany VLESS"
            ),
            PublicServer(
                id = "demo-vmess-1",
                name = "United States VMess",
                country = "United States",
                flag = "🇺🇸",
                protocol = "vmess",
                host = "us.example-v2ray.com",
                port = "2083",
                uuid = "c3d066bc-4170-4006-a95c-001236e8f813",
                security = "tls",
                network = "ws",
                path = "/vmess",
                ping = "78ms",
                status = "online",
                configUri = "vmess://example-config",
                remark = "🇺🇸 US VMess"
            ),
            PublicServer(
                id = "demo-trojan-1",
                name = "Singapore Trojan",
                country = "Singapore",
                flag = "🇸🇬",
                protocol = "trojan",
                host = "sg.example-v2ray.com",
                port = "443",
                password = "1bdfa19b4a5d48adc673663fe8135733",
                security = "tls",
                sni = "www.example.com",
                network = "tcp",
                ping = "38ms",
                status = "online",
                configUri = "trojan://1bdfa19b4a5d48adc673663fe8135733@sg.example-v2ray.com:443",
                remark = "🇸🇬 Singapore Trojan"
            ),
            PublicServer(
                id = "demo-ss-1",
                name = "Japan Shadowsocks",
                country = "Japan",
                flag = "🇯🇵",
                protocol = "ss",
                host = "jp.example-v2ray.com",
                port = "8388",
                password = "example-password",
                cipher = "chacha20-ietf-poly1305",
                ping = "156ms",
                status = "online",
                configUri = "ss://example-config",
                remark = "🇯🇵 Japan SS"
            ),
            PublicServer(
                id = "demo-vless-2",
                name = "France VLESS",
                country = "France",
                flag = "🇫🇷",
                protocol = "vless",
                host = "fr.example-v2ray.com",
                port = "80",
                uuid = "401374e6-df77-41fb-f638-dad8184f175b",
                security = "none",
                network = "grpc",
                ping = "65ms",
                status = "online",
                configUri = "vless://401374e6-df77-41fb-f638-dad8184f175b@fr.example-v2ray.com:80",
                remark = "🇫🇷 France VLESS gRPC"
            )
        )
    }

    /**
     * Opening-screen loader. A non-empty cache is shown at once and refreshed from the API only
     * when it is stale. With no cache, it shows the loading screen and falls back to demo servers.
     * It never touches the swipe spinner and never shows a toast.
     */
    private fun loadServersWithAutoRefresh() {
        lifecycleScope.launch {
            try {
                val cachedServers = loadServersFromCache()
                // Read before any save in this method, so the result reflects the cache as it was
                // when the screen opened.
                val shouldRefresh = shouldRefreshFromApi()
                
                if (cachedServers.isNotEmpty()) {
                    allServers.clear()
                    allServers.addAll(cachedServers)
                    applyFiltersAndSort()
                    showContent()
                    
                    // A fresh cache, less than three hours old, means no network request at all on
                    // open. A stale cache whose refresh comes back empty stays on screen.
                    if (shouldRefresh) {
                        val apiServers = loadServersFromApi()
                        if (apiServers.isNotEmpty()) {
                            allServers.clear()
                            allServers.addAll(apiServers)
                            saveServersToCache(apiServers)
                        }
                    }
                } else {
                    // لا يوجد كاش - عرض شاشة التحميل
                    showLoading()
                    
                    // No cache exists here, so an empty API result goes straight to the demo list.
                    val apiServers = loadServersFromApi()
                    if (apiServers.isNotEmpty()) {
                        allServers.clear()
                        allServers.addAll(apiServers)
                        saveServersToCache(apiServers)
                    } else {
                        val demoServers = createDemoServers()
                        allServers.clear()
                        allServers.addAll(demoServers)
                    }
                }
                
                // Runs on both branches, so a successful refresh replaces the cached rows shown
                // earlier.
                applyFiltersAndSort()
                showContent()
                // Set only on the success path. The catch below leaves it true.
                isFirstLoad = false
                
            } catch (e: Exception) {
                Log.e(TAG, "loadServersWithAutoRefresh: Error", e)
                
                // Same fallback as in loadServers: cache first, then demo, but without a toast.
                val cachedServers = loadServersFromCache()
                if (cachedServers.isNotEmpty()) {
                    allServers.clear()
                    allServers.addAll(cachedServers)
                } else {
                    val demoServers = createDemoServers()
                    allServers.clear()
                    allServers.addAll(demoServers)
                }
                
                applyFiltersAndSort()
                showContent()
            }
        }
    }

    /**
     * Rebuilds filteredServers from allServers in a fixed order: search, online-only, protocol,
     * then sort. It pushes the result to the adapter and the count row. For example, query "de"
     * plus "vless" with no sort keeps only VLESS servers whose name, country, host, port, network
     * or protocol contains "de", in allServers order.
     */
    private fun applyFiltersAndSort() {
        filteredServers.clear()
        // Works on a snapshot, so the reassignments below never modify allServers.
        var result = allServers.toList()

        // An OR across six fields: a server stays if any one of them contains the query, ignoring
        // case.
        if (searchQuery.isNotEmpty()) {
            result = result.filter { server ->
                server.name.contains(searchQuery, ignoreCase = true) ||
                server.country.contains(searchQuery, ignoreCase = true) ||
                server.host.contains(searchQuery, ignoreCase = true) ||
                server.port.contains(searchQuery, ignoreCase = true) ||
                server.network.contains(searchQuery, ignoreCase = true) ||
                server.protocol.contains(searchQuery, ignoreCase = true)
            }
        }

        // Uses the model's isOnline flag. For demo servers that flag comes from their preset
        // "online" status.
        if (filterOnlineOnly) {
            result = result.filter { it.isOnline }
        }

        if (filterProtocol != "All") {
            // An equality check: "ss" must not keep "vless" or "vmess" servers. The stored values
            // are lowercase ("vmess", "ss"), as the dialog's values are.
            result = result.filter { it.protocol == filterProtocol }
        }

        // sortedBy is stable, so servers with equal keys keep their filtered order. NONE keeps the
        // source order.
        result = when (currentSortMode) {
            SortMode.NAME -> result.sortedBy { it.name }
            // Ordered by the model's numeric pingValue. The "ms" text in ping is not compared
            // directly.
            SortMode.PING -> result.sortedBy { it.pingValue }
            SortMode.AVAILABLE_SLOTS -> result.sortedBy { it.protocol }
            SortMode.NONE -> result
        }

        filteredServers.addAll(result)
        serverAdapter.updateServers(filteredServers)
        updateServerCount()
    }

    /**
     * Row positions 0 to 3 match the SortMode declaration order, which the preselection and the
     * when below both rely on. Reordering either one breaks that mapping. Picking a row applies it
     * and closes the dialog; Cancel changes nothing.
     */
    private fun showSortDialog() {
        val sortOptions = arrayOf(
            "None",
            "Name (A-Z)",
            "Ping (Low to High)",
            "Available Slots (High to Low)"
        )

        // Preselects the active mode by ordinal, for example PING gives row 2.
        val currentIndex = currentSortMode.ordinal

        MaterialAlertDialogBuilder(this)
            .setTitle("Sort By")
            .setSingleChoiceItems(sortOptions, currentIndex) { dialog, which ->
                currentSortMode = when (which) {
                    0 -> SortMode.NONE
                    1 -> SortMode.NAME
                    2 -> SortMode.PING
                    3 -> SortMode.AVAILABLE_SLOTS
                    else -> SortMode.NONE
                }
                // The chip shows the chosen label, so its text always matches currentSortMode.
                binding.chipSort.text = sortOptions[which]
                applyFiltersAndSort()
                dialog.dismiss()
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    /**
     * protocols and protocolValues are parallel arrays: the label at index i maps to the stored
     * value at index i. For example, "Shadowsocks" at 4 stores "ss".
     */
    private fun showProtocolDialog() {
        val protocols = arrayOf("All", "VMess", "VLESS", "Trojan", "Shadowsocks", "Hysteria2")
        val protocolValues = arrayOf("All", "vmess", "vless", "trojan", "ss", "hysteria2")
        // If filterProtocol is not in the array, indexOf returns -1 and the dialog opens with no
        // row checked.
        val currentIndex = protocolValues.indexOf(filterProtocol)

        MaterialAlertDialogBuilder(this)
            .setTitle("Filter by Protocol")
            .setSingleChoiceItems(protocols, currentIndex) { dialog, which ->
                filterProtocol = protocolValues[which]
                // The chip label uses the display name, while the filter keeps the lowercase
                // value.
                binding.chipProtocol.text = "Protocol: ${protocols[which]}"
                applyFiltersAndSort()
                dialog.dismiss()
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    /**
     * Fills a custom details layout for one server. A button in it calls useServer and then closes
     * the dialog. Any failure, such as a missing view id in the layout, is logged and shown as a
     * toast instead of crashing.
     */
    @SuppressLint("SetTextI18n")
    private fun showServerDetailsDialog(server: PublicServer) {
        try {
            logToFile("showServerDetailsDialog: عرض تفاصيل السيرفر: ${server.name}")
            Log.d(TAG, "showServerDetailsDialog: Starting for server: ${server.name}")

            // Inflated without a parent because the dialog attaches it through setView.
            val dialogView = layoutInflater.inflate(R.layout.dialog_server_details_v2, null)

            val dialogFlag = dialogView.findViewById<TextView>(R.id.dialogFlag)
            val dialogName = dialogView.findViewById<TextView>(R.id.dialogName)
            val dialogStatus = dialogView.findViewById<TextView>(R.id.dialogStatus)
            val dialogCountry = dialogView.findViewById<TextView>(R.id.dialogCountry)
            val dialogProtocol = dialogView.findViewById<TextView>(R.id.dialogProtocol)
            val dialogPing = dialogView.findViewById<TextView>(R.id.dialogPing)
            val dialogBandwidth = dialogView.findViewById<TextView>(R.id.dialogBandwidth)
            val dialogNetwork = dialogView.findViewById<TextView>(R.id.dialogNetwork)
            val dialogEncryption = dialogView.findViewById<TextView>(R.id.dialogEncryption)
            val dialogTransport = dialogView.findViewById<TextView>(R.id.dialogTransport)
            val btnUseServer = dialogView.findViewById<MaterialButton>(R.id.btnUseServer)

            // صفوف لا تُستخدم وتبقى مخفية
            val rowVersion = dialogView.findViewById<View>(R.id.rowVersion)
            // These rows have no data source in PublicServer and are hidden below.
            val rowUTLS = dialogView.findViewById<View>(R.id.rowUTLS)
            val rowErrorRate = dialogView.findViewById<View>(R.id.rowErrorRate)

            dialogFlag.text = server.flag
            dialogName.text = "${server.country} - ${server.protocolName}"
            // The status row is hidden whatever the server's status.
            dialogStatus.visibility = View.GONE
            dialogCountry.text = server.protocolName 
            dialogProtocol.text = server.country 
            dialogPing.text = server.ping
            // The bandwidth view carries the server's full config URI.
            dialogBandwidth.text = server.configUri
            
            rowVersion.visibility = View.GONE
            rowUTLS.visibility = View.GONE
            rowErrorRate.visibility = View.GONE

            // The dialog is built before the button listener is set so the listener can capture it
            // and dismiss it.
            val dialog = MaterialAlertDialogBuilder(this)
                .setView(dialogView)
                .create()

            btnUseServer.setOnClickListener {
                useServer(server)
                dialog.dismiss()
            }

            dialog.show()
            logToFile("showServerDetailsDialog: تم عرض الـ Dialog بنجاح")
            Log.d(TAG, "showServerDetailsDialog: Dialog shown successfully")
        } catch (e: Exception) {
            logToFile("showServerDetailsDialog: خطأ - ${e.message}\n${e.stackTraceToString()}")
            Log.e(TAG, "showServerDetailsDialog: Error", e)
            toastMessage("Failed to show server details: ${e.message}")
        }
    }

    /**
     * Merges the chosen server into the saved ConfigCustom: mode 2, the server's URI as
     * v2rayEntry, isV2ray true and every other tunnel flag false. It then enables custom setup,
     * stores the open_v2ray_input flag and closes the screen. On failure the screen stays open and
     * shows a toast.
     */
    private fun useServer(server: PublicServer) {
        try {
            logToFile("useServer: حفظ V2Ray config: ${server.name}")
            Log.d(TAG, "useServer: Saving V2Ray config: ${server.name}")
            
            // With no saved config, a default ConfigCustom is used, so the copy always has a base
            // to start from.
            val config = Manager.getConfigCustom() ?: ConfigCustom()
            // copy keeps every field not listed here from the existing config.
            Manager.saveConfigCustom(
                config.copy(
                    mode = 2,
                    v2rayEntry = server.configUri,
                    isSsh = false,
                    isSni = false,
                    isPayload = false,
                    isSlowDns = false,
                    isV2ray = true,
                    isUdp = false,
                    isHysteria = false,
                    isOpenVpn = false
                )
            )
            logToFile("useServer: تم حفظ الـ config في ConfigCustom")
            Log.d(TAG, "useServer: Config saved to ConfigCustom")
            
            // Runs only after the config save returns. An exception there skips this and the flag
            // below.
            Manager.setCustomSetup(true)
            logToFile("useServer: تم تفعيل Custom Setup")
            Log.d(TAG, "useServer: Custom Setup enabled")
            
            // Stores true under the "open_v2ray_input" key through Manager's generic saveData.
            Manager.saveData("open_v2ray_input", true)
            logToFile("useServer: تم تعيين flag لفتح V2Ray input field")
            Log.d(TAG, "useServer: Flag set to open V2Ray input field")

            // Called only after all three writes, so the screen closes only once the config is
            // saved.
            finish()
        } catch (e: Exception) {
            logToFile("useServer: خطأ - ${e.message}\n${e.stackTraceToString()}")
            Log.e(TAG, "useServer: Error", e)
            e.printStackTrace()
            toastMessage("فشل حفظ الـ config: ${e.message}")
        }
    }

    /**
     * The three view-state helpers each set the progress bar, the error layout and the list
     * together, so exactly one of them is visible after any call.
     */
    private fun showContent() {
        try {
            binding.progressBar.isVisible = false
            binding.errorLayout.isVisible = false
            binding.serversRecyclerView.isVisible = true
        } catch (e: Exception) {
            logToFile("showContent: خطأ - ${e.message}")
            Log.e(TAG, "showContent: Error", e)
        }
    }

    private fun showLoading() {
        try {
            binding.progressBar.isVisible = true
            binding.errorLayout.isVisible = false
            binding.serversRecyclerView.isVisible = false
        } catch (e: Exception) {
            logToFile("showLoading: خطأ - ${e.message}")
            Log.e(TAG, "showLoading: Error", e)
        }
    }

    private fun showError(message: String) {
        try {
            binding.progressBar.isVisible = false
            binding.errorLayout.isVisible = true
            binding.serversRecyclerView.isVisible = false
            binding.errorText.text = message
        } catch (e: Exception) {
            logToFile("showError: خطأ - ${e.message}")
            Log.e(TAG, "showError: Error", e)
        }
    }

    /**
     * Hides the count row whenever the filtered list is empty, for example when a search matches
     * nothing. Otherwise it shows the count and refreshes the timestamp text.
     */
    private fun updateServerCount() {
        if (filteredServers.isEmpty()) {
            binding.serverInfoLayout.isVisible = false
            return
        }

        binding.serverInfoLayout.isVisible = true
        binding.serverCountText.text = "Available Servers: ${filteredServers.size}"
        updateLastUpdateTime()
    }

    /**
     * True when the cache is at least three hours old. With no saved timestamp, lastUpdate is 0,
     * so the difference is huge and a refresh happens. For example, a save at 10:00 checked at
     * 12:59 is 2 h 59 min old and gives false.
     */
    private fun shouldRefreshFromApi(): Boolean {
        val prefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val lastUpdate = prefs.getLong(KEY_LAST_UPDATE, 0)
        return System.currentTimeMillis() - lastUpdate >= REFRESH_INTERVAL_MS
    }

    /**
     * Reads the cache timestamp so the label tracks the last save, including saves made by
     * testAllServers. A value of 0, meaning never saved, clears the label.
     */
    private fun updateLastUpdateTime() {
        val prefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        lastUpdateTime = prefs.getLong(KEY_LAST_UPDATE, 0)
        
        if (lastUpdateTime > 0) {
            // Only the time of day is shown. A save from an earlier day shows the same format with
            // no date.
            val sdf = SimpleDateFormat("HH:mm:ss", Locale.getDefault())
            val time = sdf.format(Date(lastUpdateTime))
            binding.lastUpdateText.text = "Updated: $time"
        } else {
            binding.lastUpdateText.text = ""
        }
    }
    
    /**
     * Re-measures every server in allServers in parallel on IO, with no 200 cap. It then replaces
     * the list, caches it and re-filters. Any error still clears the spinner.
     */
    private fun testAllServers() {
        lifecycleScope.launch {
            try {
                if (allServers.isEmpty()) {
                    toastMessage("No servers to test")
                    return@launch
                }
                
                toastMessage("Testing ${allServers.size} servers...")
                binding.swipeRefresh.isRefreshing = true
                
                // Each probe blocks for up to 3 s, and all probes run concurrently on the IO
                // dispatcher.
                val updatedServers = allServers.map { server ->
                    async(Dispatchers.IO) {
                        val port = server.port.toIntOrNull() ?: 443
                        val ping = measurePing(server.host, port)
                        server.copy(ping = "${ping}ms")
                    }
                }.awaitAll()
                
                // The cache save after this resets KEY_LAST_UPDATE to now. That pushes the next
                // automatic API refresh three hours later, and it caches demo servers too if they
                // were the current list.
                allServers.clear()
                allServers.addAll(updatedServers)
                
                // حفظ النتائج في الـ cache
                saveServersToCache(updatedServers)
                
                applyFiltersAndSort()
                binding.swipeRefresh.isRefreshing = false
                toastMessage("Testing completed!")
            } catch (e: Exception) {
                Log.e(TAG, "testAllServers: Error", e)
                // Clears the spinner set above, so a failed test does not leave it spinning.
                binding.swipeRefresh.isRefreshing = false
                toastMessage("Error testing servers: ${e.message}")
            }
        }
    }
    
    /**
     * قياس Ping حقيقي للسيرفر
     */
    private fun measurePing(host: String, port: Int): Int {
        // Returns the time a TCP connect to host:port took in milliseconds. It never sends data
        // and blocks the calling thread. A failed connect, including timeout, unknown host or
        // refusal, returns 999. A successful connect returns its real time, which can be anywhere
        // up to the 3000 ms timeout.
        return try {
            val startTime = System.currentTimeMillis()
            val socket = java.net.Socket()
            // 3000 ms is the connect timeout, so the slowest probe blocks about 3 s.
            socket.connect(java.net.InetSocketAddress(host, port), 3000)
            val endTime = System.currentTimeMillis()
            socket.close()
            val ping = (endTime - startTime).toInt()
            Log.d(TAG, "measurePing: $host:$port = ${ping}ms")
            ping
        } catch (e: Exception) {
            // Failures are logged and turned into the fixed 999 value, so callers never see an
            // exception.
            Log.e(TAG, "measurePing: Failed for $host:$port - ${e.message}")
            999 // قيمة عالية للدلالة على البطء أو الخطأ
        }
    }

    override fun onResume() {
        super.onResume()
        try {
            logToFile("onResume: بدأ")
            Log.d(TAG, "onResume: Called")
        } catch (e: Exception) {
            logToFile("onResume: خطأ - ${e.message}\n${e.stackTraceToString()}")
            Log.e(TAG, "onResume: Error", e)
        }
    }

    /**
     * Logging runs before super in onPause, onStop and onDestroy, and after super in onResume and
     * onStart.
     */
    override fun onPause() {
        try {
            logToFile("onPause: بدأ")
            Log.d(TAG, "onPause: Called")
        } catch (e: Exception) {
            logToFile("onPause: خطأ - ${e.message}")
            Log.e(TAG, "onPause: Error", e)
        }
        super.onPause()
    }

    override fun onDestroy() {
        try {
            logToFile("onDestroy: بدأ")
            Log.d(TAG, "onDestroy: Called")
            // Runs before super.onDestroy, while the activity is still valid.
            saveLogsToFile()
        } catch (e: Exception) {
            Log.e(TAG, "onDestroy: Error", e)
        }
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        try {
            logToFile("onStart: بدأ")
            Log.d(TAG, "onStart: Called")
        } catch (e: Exception) {
            logToFile("onStart: خطأ - ${e.message}\n${e.stackTraceToString()}")
            Log.e(TAG, "onStart: Error", e)
        }
    }

    override fun onStop() {
        try {
            logToFile("onStop: بدأ")
            Log.d(TAG, "onStop: Called")
        } catch (e: Exception) {
            logToFile("onStop: خطأ - ${e.message}")
            Log.e(TAG, "onStop: Error", e)
        }
        super.onStop()
    }

    /**
     * Every exit path goes through here: back navigation, useServer, and the error path in
     * onCreate.
     */
    override fun finish() {
        try {
            logToFile("finish: تم استدعاؤه")
            Log.d(TAG, "finish: Called")
        } catch (e: Exception) {
            Log.e(TAG, "finish: Error", e)
        }
        super.finish()
        // Called right after super.finish so the slide animation replaces the default close
        // transition.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
    }

    private fun setupExceptionHandler() {}

    private fun logToFile(message: String) {}

    private fun saveLogsToFile() {}

    private fun writeLogFileLegacy(fileName: String, content: String) {}

    @SuppressLint("Recycle")
    private fun writeLogFileModern(fileName: String, content: String) {}
    
    /**
     * Shared keys for the server cache and the staleness check. PREFS_NAME, KEY_CACHED_SERVERS and
     * KEY_LAST_UPDATE are read and written in several methods above, so renaming one orphans
     * existing caches.
     */
    companion object {
        private const val TAG = "PublicServersActivity"
        private const val PREFS_NAME = "v2ray_servers_cache"
        private const val KEY_CACHED_SERVERS = "cached_servers"
        private const val KEY_LAST_UPDATE = "last_update"
        /**
         * 3 × 60 × 60 × 1000 = 10,800,000 ms, which is three hours.
         */
        private const val REFRESH_INTERVAL_MS = 3 * 60 * 60 * 1000L
        /**
         * Source list fetched as plain text and parsed by V2RayConfigParser.parseMultipleConfigs.
         */
        private const val API_URL = "https://proxylists.example/main/V2RAY_RAW.txt"
    }

    /**
     * Declaration order must match the rows of showSortDialog, which maps rows to modes by
     * ordinal.
     */
    enum class SortMode {
        NONE, NAME, PING, AVAILABLE_SLOTS
    }
}
