package com.example.myapplication

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.cyratec.freyrenergycx.Model.MyApplication
import com.cyratec.freyrenergycx.R

/**
 * Shown over the quote once the customer submits it or asks for a call: the team will get in
 * touch. Home closes the quote screen with result 1000, like the quote's back button.
 */
class SPC_proposalacceptance : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_proposalacceptance, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.proposal_heading).text =
            getString(R.string.Congratulations) + " " + MyApplication.userName + "!"
        view.findViewById<Button>(R.id.proposal_home_btn).setOnClickListener {
            activity?.setResult(1000, Intent())
            activity?.finish()
        }
    }
}
