/*
 * Binds each BankData in the given array to one financelist_layout row showing logo, name, maximum
 * tenure and interest. Tapping a row's arrow passes only the row position to the financeDetails
 * listener. The listener must therefore hold the same array in the same order. ViewHolder keeps no
 * view references, so each bind looks the views up by id.
 */
package com.cyratec.freyrenergycx.Activities

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.cyratec.freyrenergycx.Interfaces.financeDetails
import com.cyratec.freyrenergycx.Model.BankData
import com.cyratec.freyrenergycx.R

class FinancelistAdapter(private val financelist: Array<BankData>,
private val context: Context, private val financeDetails: financeDetails,) :
    RecyclerView.Adapter<FinancelistAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.financelist_layout, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return financelist.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.itemView.findViewById<ImageView>(R.id.banklogo).setImageURI(Uri.parse(financelist.get(position).bankLogo))
        // Glide fetches the bankLogo address asynchronously and replaces whatever the URI call
        // above set.
        Glide.with(context).load(financelist.get(position).bankLogo).into(holder.itemView.findViewById<ImageView>(R.id.banklogo))
        holder.itemView.findViewById<TextView>(R.id.name_finance).text = financelist.get(position).bankName
        holder.itemView.findViewById<TextView>(R.id.tenture_finance).text = financelist.get(position).maxTenure
        // For example, an interest of "10.5" is shown as "~10.5% flat".
        holder.itemView.findViewById<TextView>(R.id.interest_finance).text = "~"+financelist.get(position).interest+"% flat"
        holder.itemView.findViewById<ImageView>(R.id.gotofinanceform).setOnClickListener{
            // The position is captured at bind time and handed to the listener as is.
            financeDetails.financeDetails(position)
        }
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view)


}
