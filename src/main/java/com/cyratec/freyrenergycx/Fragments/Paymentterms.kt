/*
 * Binds one row per PaymentDetails: the invoice id, the amount with a "/-" suffix, a background
 * colour and stage text chosen by the payment status, and the status in upper case as a label.
 * Views are looked up by id on every bind rather than kept in the holder. Rows are recycled, so
 * each status branch sets both the background and the stage text; otherwise a row could keep a
 * previous row's colour or text.
 */
package com.cyratec.freyrenergycx.Fragments

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cyratec.freyrenergycx.Model.PaymentDetails
import com.cyratec.freyrenergycx.R
import com.cyratec.freyrenergycx.Utils.ValidateResponse

class Paymentterms(private val payments :  Array<PaymentDetails>, private val context :  PaymentDetailsFragement) : RecyclerView.Adapter<Paymentterms.ViewHolder>(){

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.paymentterms_layout, parent, false))
    }

    override fun getItemCount(): Int {
        return payments.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        var util = ValidateResponse()
        holder.itemView.findViewById<TextView>(R.id.paymentstage).text = payments[position].getinvoice_id()
        // The amount must be non-null; it is formatted through currencyLocale before the suffix is
        // added.
        holder.itemView.findViewById<TextView>(R.id.amount_payment).text = util.currencyLocale(payments[position].getamount()!!.toDouble()) + "/-"

        // Status strings are matched exactly and in lower case; any other value clears the
        // background and the stage text here.
        when(payments[position].getpayment_status()){
            "paid" -> {
                holder.itemView.findViewById<RelativeLayout>(R.id.backgroundclr).setBackgroundResource(R.color.paid)
                // A paid row with no invoice date gets blank stage text rather than a date.
                if(payments[position].getinvoice_date().isNullOrEmpty()){
                    holder.itemView.findViewById<TextView>(R.id.paymentstageposition).text = ""
                }else {
                    holder.itemView.findViewById<TextView>(R.id.paymentstageposition).text =
                        "Paid on "+ util.converttoLocalTime(payments[position].getinvoice_date()!!)
                }
            }

            "partially paid" -> {
                holder.itemView.findViewById<RelativeLayout>(R.id.backgroundclr).setBackgroundResource(R.color.pink)
                if(payments[position].getinvoice_date().isNullOrEmpty()){
                    holder.itemView.findViewById<TextView>(R.id.paymentstageposition).text = ""
                }else {
                    // This builds two lines: the paid amount with the invoice date, then the due
                    // amount with the due date. Paid amount, due amount and due date must all be
                    // non-null once an invoice date exists.
                    holder.itemView.findViewById<TextView>(R.id.paymentstageposition).text =
                        util.currencyLocale(
                            payments[position].getpaid_amount()!!.toDouble())+" Paid on "+util.converttoLocalTime(payments[position].getinvoice_date()!!)+"\n" +
                                util.currencyLocale(
                            payments[position].getdue_amount()!!.toDouble())+" Due on "+util.converttoLocalTime(payments[position].getdue_date()!!)
                }
            }

            "due" -> {
                holder.itemView.findViewById<RelativeLayout>(R.id.backgroundclr).setBackgroundResource(R.color.colorAccent)
                // A due row needs a non-null due date, and no invoice-date check applies here.
                holder.itemView.findViewById<TextView>(R.id.paymentstageposition).text =
                    "Due on "+ util.converttoLocalTime(payments[position].getdue_date()!!)
            }

            "not raised" -> {
                holder.itemView.findViewById<RelativeLayout>(R.id.backgroundclr).setBackgroundResource(R.color.stagetxt_clr)
                holder.itemView.findViewById<TextView>(R.id.paymentstageposition).text = "Invoice is yet to be raised"
            }

            // A missing or empty status is shown the same as "not raised".
            null, "" -> {
                holder.itemView.findViewById<RelativeLayout>(R.id.backgroundclr).setBackgroundResource(R.color.stagetxt_clr)
                holder.itemView.findViewById<TextView>(R.id.paymentstageposition).text = "Invoice is yet to be raised"
            }

            else -> {
                // Resource 0 clears the background, for example for "Paid" with a capital letter,
                // which still gets the label PAID below.
                holder.itemView.findViewById<RelativeLayout>(R.id.backgroundclr).setBackgroundResource(0)
                holder.itemView.findViewById<TextView>(R.id.paymentstageposition).text = ""
            }
        }

        // An empty status also gets the "NOT RAISED" label, styled like "not raised" above.
        if(payments[position].getpayment_status().isNullOrEmpty()){
            holder.itemView.findViewById<TextView>(R.id.payment_position).text = "NOT RAISED"
        }else{
            // The raw status is upper-cased for the label, so "partially paid" shows as PARTIALLY
            // PAID.
            holder.itemView.findViewById<TextView>(R.id.payment_position).text = payments[position].getpayment_status()!!.toUpperCase()
        }

    }

    /**
     * Holds nothing beyond itemView, so onBindViewHolder does its own lookups.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }
}
