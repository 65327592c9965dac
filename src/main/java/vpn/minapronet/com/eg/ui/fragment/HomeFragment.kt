package vpn.minapronet.com.eg.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Spinner
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import vpn.minapronet.com.eg.constant.Manager
import vpn.minapronet.com.eg.databinding.FragmentHomeBinding
import vpn.minapronet.com.eg.ui.viewmodel.ActivityViewModel

class HomeFragment : Fragment() {

    private var _binding: FragmentHomeBinding? = null
    private val binding get() = _binding!!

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
        loadSpinners()
        ViewModelProvider(requireActivity())[ActivityViewModel::class.java].config
            .observe(viewLifecycleOwner) { loadSpinners() }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /** Fills the server and network spinners from the stored config, at the saved positions. */
    fun loadSpinners() {
        val config = Manager.getConfig()
        fill(binding.spinnerServer, config?.serversList.orEmpty().map { it.name }, Manager.getSelectedServerPosition())
        fill(binding.spinnerNetwork, config?.networksList.orEmpty().map { it.name }, Manager.getSelectedNetworkPosition())
    }

    private fun fill(spinner: Spinner, names: List<String>, position: Int) {
        val adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, names)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinner.adapter = adapter
        if (position in names.indices) spinner.setSelection(position)
    }
}
