/*
 * Shows a list of public servers as cards in a RecyclerView and sends a tap on an online server to
 * the click callback given to the constructor. The adapter keeps the current list in one field.
 * updateServers replaces that list and redraws every row. onCreateViewHolder inflates each card
 * and looks up its child views once, and onBindViewHolder fills a card from the server at the
 * requested position. Errors while binding, clicking or updating are logged and swallowed, but
 * errors while creating a holder are logged and rethrown.
 */
package vpn.minapronet.com.eg.adapter

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import com.google.android.material.chip.Chip
import vpn.minapronet.com.eg.R
import vpn.minapronet.com.eg.model.PublicServer

/**
 * The list field is a var so that updateServers can swap in a new list, and the row count and
 * every bind read that current list.
 */
class PublicServerAdapter(
    private var servers: List<PublicServer>,
    private val onServerClick: (PublicServer) -> Unit
) : RecyclerView.Adapter<PublicServerAdapter.ServerViewHolder>() {

    companion object {
        private const val TAG = "PublicServerAdapter"
    }

    override fun getItemCount(): Int {
        val count = servers.size
        Log.d(TAG, "getItemCount: $count")
        return count
    }

    /**
     * Looks up every child view once per holder so that later binds reuse the references, and
     * rethrows any lookup error so that a holder is never left with fields that were not assigned.
     */
    inner class ServerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val serverCard: MaterialCardView
        val flagIcon: TextView
        val serverName: TextView
        val serverHost: TextView
        val statusChip: Chip
        val protocolType: TextView
        val securityType: TextView
        val networkType: TextView

        init {
            try {
                serverCard = itemView.findViewById(R.id.serverCard)
                flagIcon = itemView.findViewById(R.id.flagIcon)
                serverName = itemView.findViewById(R.id.serverName)
                serverHost = itemView.findViewById(R.id.serverHost)
                statusChip = itemView.findViewById(R.id.statusChip)
                protocolType = itemView.findViewById(R.id.protocolType)
                securityType = itemView.findViewById(R.id.securityType)
                networkType = itemView.findViewById(R.id.networkType)
                Log.d(TAG, "ViewHolder initialized successfully")
            } catch (e: Exception) {
                Log.e(TAG, "ViewHolder init error: ${e.message}", e)
                throw e
            }
        }
    }

    /**
     * Redraws all rows with no diffing, so every visible card is rebound even when only one server
     * changed.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun updateServers(newServers: List<PublicServer>) {
        try {
            Log.d(TAG, "updateServers: Updating with ${newServers.size} servers")
            servers = newServers
            notifyDataSetChanged()
            Log.d(TAG, "updateServers: Update completed")
        } catch (e: Exception) {
            Log.e(TAG, "updateServers error: ${e.message}", e)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ServerViewHolder {
        try {
            Log.d(TAG, "onCreateViewHolder: Creating view holder")
            
            val inflater = LayoutInflater.from(parent.context)
            // Passes false for attachToRoot because RecyclerView attaches the row itself, and the
            // parent is still needed so the layout params are resolved.
            val view = inflater.inflate(R.layout.item_public_server, parent, false)
            
            Log.d(TAG, "onCreateViewHolder: Layout inflated")
            val holder = ServerViewHolder(view)
            Log.d(TAG, "onCreateViewHolder: ViewHolder created successfully")
            return holder
        } catch (e: Exception) {
            Log.e(TAG, "onCreateViewHolder error: ${e.message}", e)
            e.printStackTrace()
            throw e
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ServerViewHolder, position: Int) {
        try {
            Log.d(TAG, "onBindViewHolder: Binding position $position")
            // The position comes from RecyclerView, so it stays within the range given by
            // getItemCount for the current list.
            val server = servers[position]
            
            Log.d(TAG, "onBindViewHolder: Server = ${server.name}")
            
            // Server basic info
            holder.serverName.text = server.displayName
            holder.serverHost.text = "${server.host}:${server.port}"
            
            Log.d(TAG, "onBindViewHolder: Name and host:port set")
            
            // Flag, with a globe as fallback
            holder.flagIcon.text = if (server.flag.isNotEmpty()) server.flag else "\uD83C\uDF10"
            
            Log.d(TAG, "onBindViewHolder: Flag set")
            
            // Status
            if (server.isOnline) {
                holder.statusChip.text = server.ping
                
                // Picks the chip colour by ping, with limits that exclude the upper value: for
                // example, 320 gives green, 750 gives orange, and 1000 or more gives red.
                val pingValue = server.pingValue
                val chipColor = when {
                    pingValue < 500 -> Color.parseColor("#4CAF50") // Green
                    pingValue < 1000 -> Color.parseColor("#FF9800") // Orange
                    else -> Color.parseColor("#F44336") // Red
                }
                
                holder.statusChip.chipBackgroundColor = ColorStateList.valueOf(chipColor)
                // Both branches set alpha and enabled because holders are reused, and a card that
                // was last bound as offline would otherwise stay dimmed and disabled.
                holder.serverCard.alpha = 1.0f
                holder.serverCard.isEnabled = true
            } else {
                holder.statusChip.text = "OFFLINE"
                holder.statusChip.chipBackgroundColor = ColorStateList.valueOf(Color.parseColor("#757575"))
                holder.serverCard.alpha = 0.7f
                holder.serverCard.isEnabled = false
            }
            
            Log.d(TAG, "onBindViewHolder: Status set")
            
            // V2Ray info
            holder.protocolType.text = server.protocolName
            holder.securityType.text = server.securityName
            // Uppercases the network name and falls back to TCP when it is empty, so "ws" shows as
            // WS.
            holder.networkType.text = server.network.uppercase().ifEmpty { "TCP" }
            
            Log.d(TAG, "onBindViewHolder: V2Ray info set")
            
            // Click listener
            holder.serverCard.setOnClickListener {
                try {
                    if (server.isOnline) {
                        Log.d(TAG, "Server clicked: ${server.name}")
                        onServerClick(server)
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "Click listener error: ${e.message}", e)
                }
            }
            
            Log.d(TAG, "onBindViewHolder: Click listener set")
            Log.d(TAG, "onBindViewHolder: Binding completed successfully for position $position")
            
        } catch (e: Exception) {
            // A failure partway through leaves the card partly filled with old values from its
            // previous bind.
            Log.e(TAG, "onBindViewHolder error at position $position: ${e.message}", e)
            e.printStackTrace()
        }
    }
}
