/*
 * Main screen: a toolbar whose drawer opens two secondary screens, over a two-tab pager of
 * HomeFragment and LogFragment. onCreate wires the binding, drawer toggle, navigation listener,
 * pager adapter and tab mediator. It then has the activity-scoped ActivityViewModel fetch config;
 * HomeFragment observes that same instance's config to refill its spinners. loadDefaultValue
 * writes the setting values that CHZSSHService and HomeFragment later read through Manager.
 */
package vpn.minapronet.com.eg.ui.activities

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.tabs.TabLayoutMediator
import dagger.hilt.android.AndroidEntryPoint
import vpn.minapronet.com.eg.R
import vpn.minapronet.com.eg.constant.Manager
import vpn.minapronet.com.eg.databinding.ActivityMainBinding
import vpn.minapronet.com.eg.ui.fragment.HomeFragment
import vpn.minapronet.com.eg.ui.fragment.LogFragment
import vpn.minapronet.com.eg.ui.viewmodel.ActivityViewModel

/**
 * Hilt generates Hilt_MainActivity, which performs the injection.
 */
@AndroidEntryPoint(AppCompatActivity::class)
class MainActivity : Hilt_MainActivity() {

    private lateinit var binding: ActivityMainBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The action bar's own title is hidden; toolbarTitle shows the app name instead.
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        binding.toolbarTitle.text = getString(R.string.app_name)

        // Ties the drawer to the toolbar's navigation button; the two strings are its open and
        // close descriptions.
        val toggle = ActionBarDrawerToggle(
            this, binding.drawerLayout, binding.toolbar, R.string.app_name, R.string.app_name
        )
        binding.drawerLayout.addDrawerListener(toggle)
        // Matches the toolbar icon to the drawer's current open or closed state.
        toggle.syncState()
        binding.navView.setNavigationItemSelectedListener { item ->
            val screen = when (item.itemId) {
                // Every item other than nav_public_servers opens WiFiShareActivity.
                R.id.nav_public_servers -> PublicServersActivity::class.java
                else -> WiFiShareActivity::class.java
            }
            binding.drawerLayout.closeDrawers()
            startActivity(Intent(this, screen))
            // Returning true marks the item as handled and selected.
            true
        }

        val tabs = listOf(R.string.tab_home, R.string.tab_log)
        // Position 0 is Home and every other position is Log; the order must match the tabs list
        // used for the titles.
        binding.viewPager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount() = tabs.size
            override fun createFragment(position: Int): Fragment =
                if (position == 0) HomeFragment() else LogFragment()
        }
        TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
            tab.setText(tabs[position])
        }.attach()

        // Silent update: a newer config is saved and published to the Home tab.
        ViewModelProvider(this)[ActivityViewModel::class.java].fetchGetter()
    }

    /** Stores the first-run value of every setting; it uses no Activity state. */
    fun loadDefaultValue() {
        // These saves overwrite unconditionally, so calling this resets any user setting;
        // tun_udp_value equals the fallback CHZSSHService uses.
        Manager.saveData("socks_port", "1080")
        Manager.saveData("tun_mtu", "1500")
        Manager.saveData("tls_forcing", "Auto")
        Manager.saveData("max_log", "100")
        Manager.saveData("routes_list", "10.0.0.0/8,172.16.0.0/12,192.168.0.0/16")
        Manager.saveData("tun_dns", true)
        Manager.saveData("tun_dns_custom", false)
        Manager.saveData("tun_dns1_value", "8.8.8.8")
        Manager.saveData("tun_dns2_value", "8.8.4.4")
        Manager.saveData("tun_udpgw", true)
        Manager.saveData("tun_udp_value", "127.0.0.1:7300")
        Manager.saveData("auto_ping", false)
        Manager.saveData("auto_ping_value", "clients3.google.com")
        Manager.saveData("enable_per_app", false)
        Manager.saveData("bypass_mode", false)
        Manager.saveData("keep_tun", false)
        Manager.saveData("service_notif", false)
        Manager.saveData("clear_log", false)
        Manager.saveData("debug_log", false)
        Manager.saveData("port_vmess", 10808)
    }
}
