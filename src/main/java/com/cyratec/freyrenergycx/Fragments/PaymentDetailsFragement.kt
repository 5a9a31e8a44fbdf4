/*
 * Sums the payment rows passed in the fragment arguments into a billed total, a paid total and a
 * due amount, shows them as currency, and lists the rows through a Paymentterms adapter.
 * onCreateView only inflates the layout; onActivityCreated reads the arguments and fills that
 * view. A PO value or project cost can raise the total above the summed rows, and an empty array
 * shows the payment plan label instead of the summary.
 */
package com.cyratec.freyrenergycx.Fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cyratec.freyrenergycx.Model.PaymentDetails
import com.cyratec.freyrenergycx.R
import com.cyratec.freyrenergycx.Utils.Constants
import com.cyratec.freyrenergycx.Utils.ValidateResponse

class PaymentDetailsFragement : Fragment() {

/**
 * These totals are fields and are reset at the start of onActivityCreated, so a second run on the
 * same instance starts again from zero.
 */
var totalpaid = 0
var totalamount = 0
var totaldue = 0
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        var view = inflater.inflate(R.layout.fragment_payment_details_fragement, container, false)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        totalpaid = 0
        totalamount = 0
        totaldue = 0
        var util = ValidateResponse()
        try {
            // The arguments must hold an Array<PaymentDetails> under Constants.PAYMENTDETAILS and
            // numeric strings for the cost keys; a missing array or a non-numeric string throws
            // here and lands in the catch below, leaving the layout as inflated.
            var details = arguments?.getSerializable(Constants.PAYMENTDETAILS) as Array<PaymentDetails>
            var povalue = arguments?.getString(Constants.PROJECT_POVALUE)?.toInt()
            var pocost = arguments?.getString(Constants.PROJECT_COST)?.toInt()
            var ordertype = arguments?.getString(Constants.IS_USER_APPROVED)

            if(details.isNotEmpty()){
                for(i in details!!){
                    totalamount += i.getamount()?.toInt() ?: 0
                    totalpaid += i.getpaid_amount()?.toInt() ?: 0
                }

                // Without a PO value the due figure stays 0 and the total is just the sum of the
                // row amounts.
                if(povalue!=null){
                    // Approved users are billed by PO value, others by project cost
                    pocost = if(ordertype == Constants.TRUE){
                        povalue
                    } else{
                        pocost
                    }

                    if(pocost != null){
                        // The larger of the chosen cost and the summed amounts becomes the total;
                        // for example, cost 100000, amounts 80000 and paid 30000 give due 70000
                        // and total 100000, while cost 50000 gives due 50000 and total 80000.
                        totaldue = (if(pocost > totalamount)pocost else totalamount) - totalpaid
                        totalamount = if(pocost > totalamount)pocost else totalamount
                    }

                }


                // view is the root returned by onCreateView; a missing id throws and is caught
                // below, which skips the remaining updates.
                view?.findViewById<TextView>(R.id.totalamount_txt)!!.text = util.currencyLocale(totalamount.toDouble())
                view?.findViewById<TextView>(R.id.totalpaid_txt)!!.text = util.currencyLocale(totalpaid.toDouble())
                view?.findViewById<TextView>(R.id.totaldue_txt)!!.text = util.currencyLocale(totaldue.toDouble())
                view?.findViewById<RecyclerView>(R.id.paymentdetails_recylerview)!!.apply {
                    layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                    adapter = Paymentterms(details!!,this@PaymentDetailsFragement)
                }

                // With rows, the summary block, dashed line and terms heading are shown and the
                // payment plan label is hidden; the else branch does the reverse.
                view?.findViewById<TextView>(R.id.paymentplan_label)!!.visibility = View.GONE
                view?.findViewById<View>(R.id.dashed_line)!!.visibility = View.VISIBLE
                view?.findViewById<LinearLayout>(R.id.bottom_paymentdetails)!!.visibility = View.VISIBLE
                view?.findViewById<TextView>(R.id.paymentterms)!!.visibility = View.VISIBLE
            }else{
                view?.findViewById<TextView>(R.id.paymentplan_label)!!.visibility = View.VISIBLE
                view?.findViewById<View>(R.id.dashed_line)!!.visibility = View.GONE
                view?.findViewById<LinearLayout>(R.id.bottom_paymentdetails)!!.visibility = View.GONE
                view?.findViewById<TextView>(R.id.paymentterms)!!.visibility = View.GONE
            }

        } catch (e: Exception){
            // Any failure is only printed, so nothing on screen reports it.
            println(e.localizedMessage)
        }
    }



}
