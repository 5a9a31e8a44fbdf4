/*
 * Shows Testimonials_input items in a vertical RecyclerView through SPC_Testimonials_Adapter2. The
 * host supplies them by calling getArugs with ArrayLists under "Testimonials" and "Testimonials1"
 * before onActivityCreated. The adapter is bound to the testimonials2 list object at that point.
 */
package com.cyratec.freyrenergycx.Activities

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyratec.freyrenergycx.Adapters.SPC_Testimonials_Adapter2
import com.cyratec.freyrenergycx.Model.Blogs_input
import com.cyratec.freyrenergycx.Model.Testimonials_input
import com.cyratec.freyrenergycx.R

class testimonials_fragment : Fragment() {
    var testimonials = arrayListOf<Blogs_input>()
    var testimonials2 = arrayListOf<Testimonials_input>()
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_testimonials_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The adapter takes the list object current at this point, so a later getArugs call does
        // not change what is displayed.
        val adapter = SPC_Testimonials_Adapter2(testimonials2, this)
        val recyclerview = requireView().findViewById<RecyclerView>(R.id.testimonials_recyclerview)
        recyclerview.layoutManager = LinearLayoutManager(requireActivity(), RecyclerView.VERTICAL, false)
        recyclerview.adapter = adapter
    }
    fun getArugs(args: Bundle){
        // No try surrounds these casts. A missing key yields null, and casting null to ArrayList
        // throws out of getArugs to the caller.
        testimonials =  args.get("Testimonials") as ArrayList<Blogs_input>
        testimonials2 =  args.get("Testimonials1") as ArrayList<Testimonials_input>

    }

}
