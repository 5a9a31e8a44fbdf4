/*
 * Lists the documents of one project and opens a tapped item as an image or a PDF.
 * onActivityCreated checks the NODATA argument: TRUE means dataToShow reads a prepared list from
 * DOCUMENTLIST, while any other non-null value fetches the list from the server for the project
 * ID. Both paths store the items in documents and bind SPCEachDocumentAdapter with this fragment
 * as its OnProjectInterface listener. OnProjectSelected indexes that same documents list, so it
 * must match what the adapter shows. Images go to SPCImageDisplay_Activity as an intent extra;
 * documents go to PdfWebview through MyApplication.pdfUrl.
 */
package com.cyratec.freyrenergycx.Fragments

import android.content.Intent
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
import com.cyratec.freyrenergycx.Activities.PdfWebview
import com.cyratec.freyrenergycx.Activities.SPCImageDisplay_Activity
import com.cyratec.freyrenergycx.Adapters.SPCEachDocumentAdapter
import com.cyratec.freyrenergycx.DB.toast
import com.cyratec.freyrenergycx.Interfaces.OnProjectInterface
import com.cyratec.freyrenergycx.Model.Documents
import com.cyratec.freyrenergycx.Model.DocumentsList
import com.cyratec.freyrenergycx.Model.EachProjectId
import com.cyratec.freyrenergycx.Model.MainViewModel
import com.cyratec.freyrenergycx.Model.MyApplication
import com.cyratec.freyrenergycx.Network.ApiInterface
import com.cyratec.freyrenergycx.Network.ServiceBuilder
import com.cyratec.freyrenergycx.R
import com.cyratec.freyrenergycx.Utils.Constants
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SPCDocumentsList_Fragment : Fragment(),
    OnProjectInterface {

    private lateinit var viewModel: MainViewModel

    /**
     * Holds the items last given to the adapter; OnProjectSelected reads tapped positions from it.
     */
    var documents = ArrayList<Documents>()

    override fun onCreateView(inflater: LayoutInflater,container: ViewGroup?,savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.spc_documentslist_fragment, container, false)

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel =  ViewModelProviders.of(activity ?: throw Exception("Invalid Activity")).get(MainViewModel::class.java)

        try {

            // With no NODATA argument nothing is loaded and the list stays empty.
            val nodata = arguments?.get(Constants.NODATA)

            if(nodata!= null){

                if(nodata == Constants.TRUE){
                  dataToShow()
                }
                else{
                  var projectname = arguments?.getString(Constants.PROJECTNAME)
                    requireView().findViewById<TextView>(R.id.document_projectname).text = projectname

                 // A missing project ID becomes an empty string and is still sent in the request.
                 var projectID = arguments?.get(Constants.PROJECTID) as String? ?: ""
                    getDocumentList(projectID)
                }
            }


        } catch (e : Exception){

        }

    }

    fun getDocumentList(projectID : String){

        try {
            var apiService = ServiceBuilder.buildService(ApiInterface::class.java)

            // The request carries the token from MyApplication and the project ID wrapped in
            // EachProjectId.
            var call =
                apiService.getDocumentsListWithProjectID(MyApplication.token, EachProjectId(projectID))

            // enqueue runs the call asynchronously, so the try around it only catches errors
            // raised while building and queuing the request.
            call.enqueue(object : Callback<DocumentsList> {

                override fun onResponse(
                    call: Call<DocumentsList>,
                    response: Response<DocumentsList>
                ) {

                    if (response.isSuccessful) {

                        // The reply can arrive after the view is gone; returning here keeps
                        // requireView below from throwing.
                        if (view == null) return

                        response.body()?.let {

                            if (it.status == Constants.TRUE) {

                                // Only the first element of data is used: its files_data replaces
                                // documents before the adapter is built.
                                var files =  it.data!!
                                if (files.isNotEmpty()) {
                                    documents =  files[0]?.files_data!!
                                    requireView().findViewById<RecyclerView>(R.id.documentlist_recyclerview).apply {

                                        layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL,false)

                                        // The adapter receives a new SPCDocumentsList_Fragment
                                        // instance plus this fragment, and taps come back through
                                        // this fragment's OnProjectSelected.
                                        adapter = SPCEachDocumentAdapter(documents,SPCDocumentsList_Fragment(),this@SPCDocumentsList_Fragment)

                                    }
                                } else {

                                  // An empty file list and a status other than TRUE both end in
                                  // the no-files label being shown.
                                  try{  requireView().findViewById<TextView>(R.id.nofiles_txt).visibility = View.VISIBLE}
                                  catch (e : Exception){

                                      println(e.localizedMessage)


                                  }

                                }

                            } else {
                            try{     requireView().findViewById<TextView>(R.id.nofiles_txt).visibility = View.VISIBLE}
                            catch (e : Exception){

                                println(e.localizedMessage)


                            }
                            }

                        }

                    } else {


                        // For codes 400 to 500 the error body is parsed as JSON and its "message"
                        // field is toasted; other failing codes show nothing, and an unparsable
                        // body or a missing field is only printed.
                        if (response.code() in 400..500) {

                            try {
                                var error = response.errorBody()?.string()

                                val jObjError = JsonParser().parse(error).asJsonObject
                                var errorMessage = jObjError.get("message").asString?:" "

                                activity?.let { toast(it,errorMessage) }
                            } catch (e : Exception) {
                                println(e.localizedMessage)
                            }

                        }

                    }

                }

                // Network failures are shown as a toast and the list stays as it was.
                override fun onFailure(call: Call<DocumentsList>, t: Throwable) {
                    // The failure message falls back to a single space when the throwable has
                    // none.
                    activity?.let { toast(it, t.localizedMessage ?: " ") }
                }

            })

        } catch (e : Exception){
            println(e.localizedMessage)
        }

    }

    fun dataToShow(){

        try {
            // If DOCUMENTLIST is missing this cast throws, and the catch then skips the title, the
            // list and the back button.
            documents = arguments?.getSerializable(Constants.DOCUMENTLIST) as ArrayList<Documents>

            var projectname = arguments?.getString(Constants.PROJECTNAME)
            requireView().findViewById<TextView>(R.id.document_projectname).text = projectname

                println(documents)

            requireView().findViewById<RecyclerView>(R.id.documentlist_recyclerview).apply {

                layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL,false)

                adapter = SPCEachDocumentAdapter(documents,SPCDocumentsList_Fragment(),this@SPCDocumentsList_Fragment)

            }

            // On the menu tab, Back also drops the last entry of tab5 before popping, so that
            // tab's recorded screens match the back stack.
            requireView().findViewById<ImageView>(R.id.eachDoc_backImg).setOnClickListener {
                if(viewModel.presentActiveFragmentTag == Constants.MENU){
                    if(viewModel.tab5.isNotEmpty()) viewModel.tab5.remove(viewModel.tab5.last())
                }
                fragmentManager?.popBackStackImmediate()
            }

        }
        catch (e : Exception) {

            e.localizedMessage
        }

    }

    /**
     * position indexes documents; an index outside it throws and is printed. A null file_path
     * becomes a single space in both branches.
     */
    override fun OnProjectSelected(position: Int, type: String) {

        try {
            if (type == Constants.IMAGE){
                val intent = Intent(activity, SPCImageDisplay_Activity::class.java)
                val url = documents[position]?.file_path?: " "
                intent.putExtra(Constants.PDFURL,url)
                activity?.startActivity(intent)
            }else if (type == Constants.DOCUMENT){

                // No extra is put on this intent; the URL is set on MyApplication.pdfUrl before
                // PdfWebview starts.
                MyApplication.pdfUrl = documents.get(position)?.file_path?:" "

                val intent = Intent(activity, PdfWebview::class.java)

                activity?.startActivity(intent)
            }
        }catch (e : Exception){
            println(e.localizedMessage)
        }
    }
}
