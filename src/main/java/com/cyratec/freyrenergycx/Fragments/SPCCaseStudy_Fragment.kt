/*
 * Lists the case studies held in MyApplication.caseStudies in a vertical RecyclerView. The layout
 * is inflated in onCreateView and the list is bound in onViewCreated; any exception while binding
 * is printed and the list stays empty.
 */
package com.cyratec.freyrenergycx.Fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyratec.freyrenergycx.Adapters.SPCCaseStudyAdapter
import com.cyratec.freyrenergycx.Model.MyApplication
import com.cyratec.freyrenergycx.R

class SPCCaseStudy_Fragment : Fragment() {
    override fun onCreateView(    inflater: LayoutInflater,
                                  container: ViewGroup?,
                                  savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.activity_casestudy, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        try{

            var list = MyApplication.caseStudies

            requireView().findViewById<RecyclerView>(R.id.caseStudy_recyclerview).apply {

                layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL,false)

                // The adapter is set only while the fragment has a context; otherwise it stays
                // null and no rows appear.
                adapter = this@SPCCaseStudy_Fragment.context?.let { SPCCaseStudyAdapter(list,it) }


            }

        }
        catch (e : Exception) {
            println(e.localizedMessage)
        }

    }
}
