/*
 * Shows the signed-in user's document list, fetched from the backend with `MyApplication.token`
 * through the Retrofit `ApiInterface` service. After the activity exists, it gets the
 * activity-scoped `MainViewModel`, wires the back image and starts the request. The asynchronous
 * callback fills a vertical `RecyclerView` with `SPCDocumentsAdapter`, or reveals the no-documents
 * text. Error responses and network failures become toasts. The back handler trims
 * `viewModel.tab5` only while the MENU tab is active, and then pops the fragment back stack.
 */
package com.cyratec.freyrenergycx.Fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonParser
import com.cyratec.freyrenergycx.Adapters.SPCDocumentsAdapter
import com.cyratec.freyrenergycx.DB.toast
import com.cyratec.freyrenergycx.Model.DocumentsList
import com.cyratec.freyrenergycx.Model.MainViewModel
import com.cyratec.freyrenergycx.Model.MyApplication
import com.cyratec.freyrenergycx.Network.ApiInterface
import com.cyratec.freyrenergycx.Network.ServiceBuilder
import com.cyratec.freyrenergycx.R
import com.cyratec.freyrenergycx.Utils.Constants
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SPC_MyDocuments_Fragment : Fragment() {

    private lateinit var viewModel: MainViewModel
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_documents, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The view model comes from the activity scope, so it is the same instance the activity
        // and its other fragments see. A detached fragment (null activity) throws here.
        viewModel = activity?.run {
            ViewModelProviders.of(this).get(MainViewModel::class.java)
        } ?: throw Exception("Invalid Activity")

        view?.findViewById<ImageView>(R.id.documents_backImg)?.setOnClickListener {
            try{
                // A `tab5` entry is removed only when the MENU tab is active, so each back press
                // shortens that list by one alongside the back-stack pop.
                if(viewModel.presentActiveFragmentTag==Constants.MENU){
                    if(viewModel.tab5.isNotEmpty()){
                        viewModel.tab5.remove(viewModel.tab5.last())
                    }
                }
                // `popBackStackImmediate` runs the pop synchronously. Any exception it raises is
                // caught and only logged, so a failed pop leaves the screen in place.
                fragmentManager?.popBackStackImmediate()
            }catch (e:Exception){
                println("stack is not avilable")
            }
        }
        // The list is requested on every `onActivityCreated`, so a recreated fragment fetches it
        // again.
        getDocumentList()
    }

    fun getDocumentList(){
        try {
            val token = MyApplication.token
            val requestCall = ServiceBuilder.buildService(ApiInterface::class.java)
            requestCall.getDocumentsList(token).enqueue(object : Callback<DocumentsList> {
                override fun onResponse(call: Call<DocumentsList>, response: Response<DocumentsList>) {
                    if (response.isSuccessful) {
                        // The callback can arrive after the fragment's view has been destroyed.
                        // Returning here keeps the lookups below from running against a missing
                        // view.
                        if (view == null) return
                        val responseBody: DocumentsList? = response.body()
                        if (responseBody != null) {
                            if (responseBody.status == Constants.TRUE) {
                                if (responseBody.data!!.isNotEmpty()) {
                                    view?.findViewById<RecyclerView>(R.id.documents_recyclerview)!!.apply {
                                        layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)

                                        // The adapter receives this fragment and the shared view
                                        // model along with the document data.
                                        adapter = SPCDocumentsAdapter(responseBody.data, this@SPC_MyDocuments_Fragment,viewModel)
                                    }
                                }
                                else{
                                   try{
                                       // The no-documents text appears both for an empty list and,
                                       // in the branch below, for a status other than
                                       // `Constants.TRUE`.
                                       view?.findViewById<TextView>(R.id.nodocuments_txt)!!.visibility = View.VISIBLE
                                   }catch (e:Exception){
                                       println(e.localizedMessage)
                                   }
                                }
                            } else {
                                try{
                                    view?.findViewById<TextView>(R.id.nodocuments_txt)!!.visibility = View.VISIBLE
                                }catch (e:Exception){
                                    println(e.localizedMessage)
                                }
                            }
                        }
                    } else {
                        val code = response.code()
                        // The range is inclusive, so a 500 is handled but a 502 is ignored. For
                        // example, a 404 body of `{"message":"x"}` produces a toast reading "x".
                        if (code in 400..500) {
                            try {
                                val responseBody = response.errorBody()!!.string()
                                val error = JsonParser().parse(responseBody).asJsonObject
                                val errorNew = error.get("message").asString
                                // A single space is the fallback, so the toast never receives
                                // null.
                                var errorMsg = " "
                                if (errorNew != null) {
                                    errorMsg = errorNew
                                }
                                activity?.apply {
                                    toast(this, errorMsg)
                                }
                            } catch (e: Exception) {
                                // A body that is not a JSON object, or that has no "message"
                                // field, ends up here and is only logged.
                                println(e.localizedMessage)
                            }
                        }
                    }
                }

                override fun onFailure(call: Call<DocumentsList>, t: Throwable) {
                    // Network or conversion failures toast the throwable's message, or a single
                    // space when it has none.
                    activity?.let { toast(it, t.localizedMessage ?: " ") }
                }
            })
        }catch (e:Exception){
            // This catches failures while building or enqueueing the call. Exceptions inside the
            // callbacks happen later and are not caught here.
            println(e.localizedMessage)
        }
    }
}
