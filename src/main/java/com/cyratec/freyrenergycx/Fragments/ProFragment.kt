package com.cyratec.freyrenergycx.Fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

import com.cyratec.freyrenergycx.R
import com.cyratec.freyrenergycx.SPC_getqoteform

import kotlin.jvm.JvmStatic

class ProFragment : Fragment() {


    companion object {

        @JvmStatic
        fun newInstance() =
            ProFragment().apply {
                // Always attaches a Bundle, so arguments is non-null even with no parameters.
                arguments = Bundle().apply {
                }
            }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        var view = inflater.inflate(R.layout.fragment_pro, container, false)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        var spcgetquote = SPC_getqoteform()
        // Added to the back stack, so Back removes the quote form. Only a fresh creation adds the
        // form into frame1; a restored state already holds it.
        if (savedInstanceState == null) {
            var ft: FragmentTransaction? = activity?.supportFragmentManager?.beginTransaction()?.addToBackStack(null)
            ft?.add(R.id.frame1, spcgetquote)?.commit()
        }
    }
}
