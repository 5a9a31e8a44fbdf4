package com.cyratec.freyrenergycx.Fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.fragment.app.Fragment

import com.cyratec.freyrenergycx.R

/**
 * Shown over the OTP form once the customer's mobile number is verified. The button closes the
 * screen and returns to where the quote was asked for.
 */
class SPC_DatailSuccess_Fragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_datail_success, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<Button>(R.id.success_home_btn).setOnClickListener {
            activity?.finish()
        }
    }
}
