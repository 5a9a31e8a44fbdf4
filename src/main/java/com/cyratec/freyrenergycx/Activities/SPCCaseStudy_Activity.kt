/*
 * Fetches the case studies from the server when the screen opens and shows them in a vertical
 * list. onCreate sets the layout first and then calls getCaseStudies, because the callback looks
 * up the RecyclerView in that layout. getCaseStudies sends the request in the background with
 * MyApplication.token and the type "casestudy". The list is built only when the HTTP call succeeds
 * and the body's status equals Constants.TRUE. Any other outcome either shows a server message as
 * a toast or only logs.
 */
package com.cyratec.freyrenergycx.Activities

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonParser
import com.cyratec.freyrenergycx.Adapters.SPCCaseStudyAdapter
import com.cyratec.freyrenergycx.DB.toast
import com.cyratec.freyrenergycx.Model.BlogResponse
import com.cyratec.freyrenergycx.Model.MyApplication
import com.cyratec.freyrenergycx.Network.ApiInterface
import com.cyratec.freyrenergycx.Network.ServiceBuilder
import com.cyratec.freyrenergycx.R
import com.cyratec.freyrenergycx.Utils.Constants
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SPCCaseStudy_Activity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_casestudy)

        getCaseStudies()


    }

    fun getCaseStudies() {

        val apiInterface = ServiceBuilder.buildService(ApiInterface::class.java)
        // The call is enqueued, so onResponse and onFailure run later. Each call to getCaseStudies
        // builds a new service and sends a new request.
        apiInterface.getCaseStudies(MyApplication.token, "casestudy")
            .enqueue(object : Callback<BlogResponse> {
                override fun onResponse(call: Call<BlogResponse>, response: Response<BlogResponse>) {

                    // Only HTTP 2xx bodies are read here. A successful call with a null body shows
                    // nothing.
                    if (response.isSuccessful()) {


                        val responseRoot = response.body()
                        if (responseRoot != null) {

                            if (responseRoot.status == Constants.TRUE) {

                                try {
                                    val recyclerView = findViewById<RecyclerView>(R.id.caseStudy_recyclerview)
                                    recyclerView.layoutManager = LinearLayoutManager(this@SPCCaseStudy_Activity,
                                        LinearLayoutManager.VERTICAL, false)

                                    // The adapter is given the response's data and this activity.
                                    // Any exception while wiring the list is printed and the list
                                    // stays empty.
                                    recyclerView.adapter =
                                        SPCCaseStudyAdapter(responseRoot.data, this@SPCCaseStudy_Activity)

                                } catch (exception: Exception) {
                                    println(exception.localizedMessage)
                                }

                            } else {

                                // When the server sets status to something other than
                                // Constants.TRUE and sends no message, the user sees nothing.
                                if (responseRoot.message != null)
                                    toast(this@SPCCaseStudy_Activity, responseRoot.message!!)
                            }
                        }

                    }
                    else if (response.code() in 400..500) {
                        try {
                            // The error body must be a JSON object with a string "message" field.
                            // Non-JSON text, a missing field or a null body throws, and the
                            // exception is only printed. Codes outside 400–500, such as 503, reach
                            // neither branch and produce no feedback.
                            val message = JsonParser().parse(response.errorBody()?.string())
                                .asJsonObject.get("message").asString
                            toast(this@SPCCaseStudy_Activity, message ?: " ")
                        } catch (exception: Exception) {
                            println(exception.localizedMessage)
                        }
                    }
                }

                // Network or conversion failures are logged and reported to the user, and the list stays empty.
                override fun onFailure(call: Call<BlogResponse>, t: Throwable) {

                    println(t.localizedMessage)
                    toast(this@SPCCaseStudy_Activity, "Unable to load case studies")
                }
            })
    }

}
