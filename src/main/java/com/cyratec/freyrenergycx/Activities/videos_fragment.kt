/*
 * Shows the videos handed in through getArugs as a vertical list. getArugs must run before
 * onActivityCreated, because the adapter is built there around the videos1 list held at that
 * moment. A list assigned after that is not seen by the adapter.
 */
package com.cyratec.freyrenergycx.Activities

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyratec.freyrenergycx.Adapters.SPC_Videos_Adapter2
import com.cyratec.freyrenergycx.Model.Blogs_input
import com.cyratec.freyrenergycx.Model.VideoData_input
import com.cyratec.freyrenergycx.R

class videos_fragment : Fragment() {
    var videos : ArrayList<Blogs_input> = ArrayList()
    var videos1 : ArrayList<VideoData_input> = ArrayList()
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view : View = inflater.inflate(R.layout.fragment_videos_fragment,container, false)
        return view

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The adapter gets the current list reference, so if getArugs has not run, the empty
        // default list shows nothing.
        val adapter = SPC_Videos_Adapter2(videos1, this)
        val videoRecycler = view!!.findViewById<RecyclerView>(R.id.videos_recyclerview)
        val layoutManager =
            LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        videoRecycler.layoutManager = layoutManager
        videoRecycler.adapter = adapter

    }
    fun getArugs(args : Bundle){
        // Each cast throws if its key is missing from the bundle, since null cannot be cast to a
        // non-null ArrayList.
        videos = args.get("videos") as ArrayList<Blogs_input>
        videos1 = args.get("videos1") as ArrayList<VideoData_input>
    }
}
