/*
 * Shows BlogData_input items in a vertical RecyclerView through SPC_BlogsArticals_Adapter2. The
 * host must call getArugs with a Bundle holding ArrayLists under "bundle" and "blogs1" before
 * onActivityCreated runs. At that point the adapter takes the blogs1 list object, so reassigning
 * the field later does not reach it.
 */
package com.cyratec.freyrenergycx.Activities

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyratec.freyrenergycx.Adapters.SPC_BlogsArticals_Adapter2
import com.cyratec.freyrenergycx.Model.BlogData_input
import com.cyratec.freyrenergycx.Model.Blogs_input
import com.cyratec.freyrenergycx.R

class blogs_fragment : Fragment(){
    var recyclerView : RecyclerView? = null
    var blogs = arrayListOf<Blogs_input>()
    var blogs1 = arrayListOf<BlogData_input>()
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_blogs_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The adapter receives whichever blogs1 list object the field holds at this moment.
        val adapter = SPC_BlogsArticals_Adapter2(blogs1, this)
        val recyclerview = requireView().findViewById<RecyclerView>(R.id.blogArticle_recyclerview)
        recyclerview.layoutManager = LinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false)
        recyclerview.adapter = adapter
    }
    fun getArugs(args: Bundle){
        // A missing key or a wrong type makes the cast throw, which is caught here. Fields
        // assigned before the failure keep their new lists, and the rest keep their previous ones
        // (empty by default).
        try {
            blogs =  args.get("bundle") as ArrayList<Blogs_input>
            blogs1 =  args.get("blogs1") as ArrayList<BlogData_input>
        }catch (e: Exception){
            println("blogs Not avialable")
        }

    }


}
