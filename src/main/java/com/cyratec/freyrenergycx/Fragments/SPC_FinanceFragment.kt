/*
 * Shows the solar loans screen with a back control and a quote button. The quote button needs an
 * SPC_Home_Activity host: for the user type "guest" it calls showAlert, and for every other type
 * it calls getQuoteSlideup. Going back drops the last entry of the tab list that matches the
 * active fragment tag in the activity-shared view model, then pops the back stack.
 */
package com.cyratec.freyrenergycx.Fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders

import com.cyratec.freyrenergycx.Activities.SPC_Home_Activity
import com.cyratec.freyrenergycx.Model.MainViewModel
import com.cyratec.freyrenergycx.Model.MyApplication
import com.cyratec.freyrenergycx.R
import com.cyratec.freyrenergycx.Utils.Constants

class SPC_FinanceFragment : Fragment() {

    private lateinit var viewModel: MainViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.activity_solarloans,container,false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        viewModel = activity?.let { ViewModelProviders.of(it).get(MainViewModel::class.java) }
            ?: throw Exception("Invalid Activity")

        requireView().findViewById<ImageView>(R.id.finance_backImg).setOnClickListener {
            backButtonPressed()
        }

        requireView().findViewById<Button>(R.id.finance_quote_btn).setOnClickListener {
            try{
            // The cast throws if another activity hosts this fragment; the catch only prints the
            // error.
            val homeActivity=activity as SPC_Home_Activity
            if(MyApplication.userType=="guest"){  homeActivity.showAlert() }else{homeActivity.getQuoteSlideup()}
            }catch (e:Exception){println(e.localizedMessage?.toString())}
        }

    }

    fun backButtonPressed(){
        try{
            // Only the MENU and HOME tags trim a list (tab5 and tab1). Any other tag just pops the
            // stack. Exceptions here are swallowed silently.
            when(viewModel.presentActiveFragmentTag){
                Constants.MENU->{
                    if(viewModel.tab5.isNotEmpty()){viewModel.tab5.remove(viewModel.tab5.last())}
                }
                Constants.HOME->{
                    if(viewModel.tab1.isNotEmpty()){viewModel.tab1.remove(viewModel.tab1.last())}
                }
            }
            activity?.supportFragmentManager?.popBackStackImmediate()
        }catch (e:Exception){ }
    }
}
