/*
 * Shows companies as single-line spinner rows in a RecyclerView and reports the tapped company's
 * name to the listener. setCompanies swaps the whole backing list and redraws it. onBindViewHolder
 * writes each name into the row's text1 view and attaches the click handler for that row.
 */
package app.di.select_screens

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bribevan.R
import com.bribevan.data.network.models.responses.CompanyResponse

class CompanySpinnerAdapter(val listener: CompanySelectListener) :
	RecyclerView.Adapter<CompanySpinnerAdapter.CompanyViewHolder>() {

	/**
	 * Owned by the adapter; only setCompanies changes it.
	 */
	private val companies = mutableListOf<CompanyResponse>()

	override fun getItemCount() = companies.size

	override fun onBindViewHolder(holder: CompanyViewHolder, position: Int) {
		val company = companies[position]
		holder.itemView.findViewById<TextView>(android.R.id.text1).text = company.name
		holder.itemView.setOnClickListener {
			// A null company name is reported as an empty string.
			listener.onCompanySelected(company.name ?: "")
		}
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CompanyViewHolder {
		return CompanyViewHolder(
			LayoutInflater.from(parent.context)
				.inflate(R.layout.simple_spinner_item, parent, false)
		)
	}

	fun setCompanies(list: List<CompanyResponse>) {
		// Clearing before adding replaces the old entries rather than appending to them.
		this.companies.clear()
		this.companies.addAll(list)
		// Every row is rebound because the list is replaced wholesale.
		notifyDataSetChanged()
	}

	interface CompanySelectListener {

		fun onCompanySelected(name: String)
	}

	class CompanyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
