/*
 * Shows the cargo descriptions of the draft request in a list and hands every navigation choice to
 * the hosting activity through FragmentInteraction. The draft comes from the activity-scoped
 * CargoRequestDraft, so this page reads the same cargo that the other pages of the flow write. The
 * host must implement FragmentInteraction: onAttach checks this, and onDetach drops the reference.
 */
package com.bribevan.features.add_cargo_request.adapter

import android.content.Context
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.SavedStateViewModelFactory
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseFragment
import com.bribevan.R
import com.bribevan.features.add_cargo_request.CargoRequestDraft
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject

/**
 * The cargo page of a new request once it holds cargo: lists the saved cargo descriptions. A click
 * opens one for editing, the add button starts a new one and next goes on to the rates.
 */
class AddCargoFragment : BaseFragment(R.layout.fragment_add_cargo), CargoItemAdapter.OnItemClickListener {

    companion object {
        fun newInstance() = AddCargoFragment()
    }

    interface FragmentInteraction {
        fun showNewCargo()
        fun showItem(cargoId: Int)
        fun onCargoListClosed(forward: Boolean)
    }

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * activityViewModels with a SavedStateViewModelFactory scopes the draft to the activity, so it
     * outlives this fragment.
     */
    private val cargoRequestStore: CargoRequestDraft by activityViewModels {
        SavedStateViewModelFactory(requireActivity().application, requireActivity())
    }

    private var listener: FragmentInteraction? = null

    override fun onAttach(context: Context) {
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
        // A host that lacks FragmentInteraction fails here at attach time and not later on the
        // first click.
        if (context !is FragmentInteraction) throw RuntimeException("$context must implement FragmentInteraction")
        listener = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        setTitleRes(R.string.cargo)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.fragment_cargo_description, menu)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val cargoList = view.findViewById<RecyclerView>(R.id.vCargoList)
        cargoList.layoutManager = LinearLayoutManager(requireContext())
        cargoList.adapter = CargoItemAdapter(cargoRequestStore.getCargoDescriptionModels(), this)
        view.findViewById<View>(R.id.vAddCargo).setOnClickListener { listener?.showNewCargo() }
        view.findViewById<View>(R.id.nextButton).setOnClickListener { listener?.onCargoListClosed(true) }
    }

    override fun onItemClick(position: Int) {
        // The adapter position is passed as the cargo id, so the host finds the cargo by its index
        // in the draft. NO_POSITION, which RecyclerView reports for a row no longer bound, is
        // dropped.
        if (position != RecyclerView.NO_POSITION) listener?.showItem(position)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        if (isVisible && item.itemId == R.id.done) {
            listener?.onCargoListClosed(false)
            true
        } else super.onOptionsItemSelected(item)

    override fun onDetach() {
        super.onDetach()
        listener = null
    }
}
