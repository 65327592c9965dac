/*
 * Shows the shared log in a RecyclerView and lets the user clear it. The view binding exists only
 * between onCreateView and onDestroyView. onViewCreated builds one LinearLayoutManager and gives
 * it both to the LogsAdapter, along with the RecyclerView, and to the RecyclerView itself. The
 * delete button clears the log through ChzLog.
 */
package vpn.minapronet.com.eg.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import dagger.hilt.android.AndroidEntryPoint
import vpn.minapronet.com.eg.databinding.FragmentLogBinding
import xyz.landenia.kntinjector.logger.ChzLog
import xyz.landenia.kntinjector.logger.LogsAdapter

@AndroidEntryPoint
class LogFragment : Fragment() {

    private var _binding: FragmentLogBinding? = null
    /**
     * Reading this outside the view's lifetime, before onCreateView or after onDestroyView, makes
     * the !! throw a NullPointerException.
     */
    private val binding get() = _binding!!

    private lateinit var layoutManager: LinearLayoutManager
    private lateinit var logsAdapter: LogsAdapter


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentLogBinding.inflate(inflater, container, false)
        val root: View = binding.root

        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding lets the destroyed view hierarchy be freed while the fragment
        // instance itself stays alive.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        layoutManager = LinearLayoutManager(requireContext())

        logsAdapter = LogsAdapter(layoutManager, requireContext(), binding.rvLogger)
        binding.rvLogger.apply {
            adapter = logsAdapter
            // The qualified name is needed because inside apply a bare layoutManager would mean
            // the RecyclerView's own property.
            layoutManager = this@LogFragment.layoutManager
        }

        binding.deleteLog.setOnClickListener { ChzLog.clearLog() }

        // Layout changes need no handling here
        binding.rvLogger.viewTreeObserver.addOnGlobalLayoutListener { }

    }
}
