/*
 * Shows a contact form where the user enters a name, email, phone number and message and picks one
 * of three categories from a spinner, then posts the form to a support endpoint through Retrofit.
 * Setup happens in onActivityCreated: it binds the spinner, whose listener stores the chosen index
 * in instalationposition, and pre-fills the fields for non-guest users from MyApplication. It also
 * wires up the send button. The send handler checks for empty fields first, then the email and
 * phone formats, and calls sendEmailus only once a category index is set. A successful reply or
 * the back arrow calls backButtonPressed, which trims the active tab's list in the shared
 * MainViewModel and pops the fragment back stack.
 */
package com.cyratec.freyrenergycx.Activities

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders

import com.google.android.material.textfield.TextInputEditText
import com.cyratec.freyrenergycx.DB.toast
import com.cyratec.freyrenergycx.Model.EmailResponse
import com.cyratec.freyrenergycx.Model.EmailUsInput
import com.cyratec.freyrenergycx.Model.MainViewModel
import com.cyratec.freyrenergycx.Model.MyApplication
import com.cyratec.freyrenergycx.Network.ApiInterface
import com.cyratec.freyrenergycx.Network.ServiceBuilder
import com.cyratec.freyrenergycx.R
import com.cyratec.freyrenergycx.Utils.CommonUtils
import com.cyratec.freyrenergycx.Utils.Constants

import fr.ganfra.materialspinner.MaterialSpinner

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The fragment is its own spinner listener, so each selection change goes straight into
 * instalationposition.
 */
class SPC_guestemailus_Activity : Fragment(), AdapterView.OnItemSelectedListener {


    /**
     * Scoped to the host activity in onActivityCreated, so it holds the tab lists shared with
     * other fragments; backButtonPressed relies on it being set first.
     */
    private lateinit var viewModel: MainViewModel
    /**
     * Index into list_of_items for the chosen category; -1 means nothing is chosen yet, and the
     * send handler will not send.
     */
    var instalationposition = -1;
    /**
     * Spinner entries; the positions reported by onItemSelected index this array directly in
     * sendEmailus.
     */
    private var list_of_items =
        arrayOf(
            "Residence",
            "Business",
            "Other"
        )

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view1 = inflater.inflate(R.layout.guestemailus, container, false);
        // Presses on the root view hide the soft keyboard.
        touchListener(view1);
        return view1

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Passing the activity rather than the fragment returns the same ViewModel instance that
        // other fragments of this activity get.
        viewModel = ViewModelProviders.of(this.activity ?: throw Exception("Invalid Activity")).get(MainViewModel::class.java)

        // This is null when the fragment has no context, and then the spinner gets no adapter.
        var adapter = context?.let { ArrayAdapter(it, R.layout.spinner_item1, list_of_items) }

        this.requireView().findViewById<MaterialSpinner>(R.id.category_spinner).adapter = adapter
        this.requireView().findViewById<MaterialSpinner>(R.id.category_spinner).onItemSelectedListener =
            this

        val nav_back = this.requireView().findViewById<ImageButton>(R.id.navigate_back)
        nav_back.setOnClickListener { backButtonPressed() }


        // Guests start with empty fields; other users get each field filled only where the stored
        // value is non-empty, so a blank stored value leaves the field as it is.
        if (MyApplication.userType != Constants.CLIENT_GUEST) {
            if(MyApplication.userName.length>0) this.requireView().findViewById<TextInputEditText>(R.id.yourname).setText(MyApplication.userName)
            if(MyApplication.userEmail.length>0)this.requireView().findViewById<TextInputEditText>(R.id.youremail).setText(MyApplication.userEmail)
            if(MyApplication.userPhone.length>0)this.requireView().findViewById<TextInputEditText>(R.id.yourphonenumber).setText(MyApplication.userPhone)
        }

        this.requireView().findViewById<Button>(R.id.sendMail_btn).setOnClickListener {
            // First pass: the first empty field, checked in the order name, email, phone, message,
            // gets an inline error and focus, and the click stops there.
            if (this.requireView().findViewById<TextInputEditText>(R.id.yourname).text.toString().trim().isEmpty()) {
                this.requireView().findViewById<TextInputEditText>(R.id.yourname).error =
                    resources.getString(R.string.enteryourname)
                this.requireView().findViewById<TextInputEditText>(R.id.yourname).requestFocus()
                return@setOnClickListener
            } else if (this.requireView().findViewById<TextInputEditText>(R.id.youremail).text.toString().trim().isEmpty()) {
                this.requireView().findViewById<TextInputEditText>(R.id.youremail).error =
                    resources.getString(R.string.enteryouremail)
                this.requireView().findViewById<TextInputEditText>(R.id.youremail).requestFocus()
                return@setOnClickListener
            } else if (this.requireView().findViewById<TextInputEditText>(R.id.yourphonenumber).text.toString().trim().isEmpty()) {
                this.requireView().findViewById<TextInputEditText>(R.id.yourphonenumber).error =
                    getString(R.string.phonerequired)
                this.requireView().findViewById<TextInputEditText>(R.id.yourphonenumber).requestFocus()
                return@setOnClickListener
            } else if (this.requireView().findViewById<EditText>(R.id.yourmessage).text.toString().trim().isEmpty()) {
                this.requireView().findViewById<EditText>(R.id.yourmessage).error =
                    resources.getString(R.string.enteryourcontent)
                this.requireView().findViewById<EditText>(R.id.yourmessage).requestFocus()
                return@setOnClickListener
            }

            // Second pass on the non-empty values, showing a toast for the first check that fails.
            // For example, "98765 4321" is sent only if Patterns.PHONE matches it and the
            // untrimmed text is at least 10 characters long, which it is.
            if (this.requireView().findViewById<TextInputEditText>(R.id.yourname).text.toString().trim().isNotEmpty()) {
                if (android.util.Patterns.EMAIL_ADDRESS.matcher(
                        this.requireView().findViewById<TextInputEditText>(R.id.youremail).text.toString().trim()
                    ).matches()
                ) {
                    if (android.util.Patterns.PHONE.matcher(
                            this.requireView()
                                .findViewById<TextInputEditText>(R.id.yourphonenumber).text.toString()
                                .trim()
                        ).matches() && this.requireView()
                                .findViewById<TextInputEditText>(R.id.yourphonenumber).text.toString().length>=10
                    ) {
                        if (!(this.requireView().findViewById<EditText>(R.id.yourmessage).equals(""))) {

                            // The spinner may not have reported a selection yet, so a toast asks
                            // for the installation type instead of sending.
                            if (instalationposition>-1) {
                                sendEmailus()
                            }else {
                                activity?.toast(
                                    resources.getString(R.string.installationtype)
                                )
                            }

                        } else {
                            activity?.toast(
                                resources.getString(R.string.enteryourcontent)
                            )
                        }

                    } else {
                        activity?.toast(
                            getString(R.string.phonenumberreq)
                        )
                    }
                } else {
                    activity?.toast(
                        resources.getString(R.string.invalidemail)
                    )
                }
            } else {
                activity?.toast(
                    resources.getString(R.string.enteryourname)
                )
            }

        }

    }


    /**
     * Reads the current field values and builds EmailUsInput with the operation "emailUs" and the
     * category text, then enqueues the call asynchronously; the outcome arrives in the callback
     * below. instalationposition must be a valid index on entry, and the click handler checks
     * this.
     */
    fun sendEmailus() {

        val request = ServiceBuilder.buildService(ApiInterface::class.java)
        var name = this.requireView().findViewById<TextInputEditText>(R.id.yourname).text.toString().trim()
        var phone = this.requireView().findViewById<TextInputEditText>(R.id.yourphonenumber).text.toString().trim()
        // This throws if instalationposition is still -1, which is why callers check it first.
        var installationtype = list_of_items[instalationposition]
        var email = this.requireView().findViewById<TextInputEditText>(R.id.youremail).text.toString().trim()
        var message = this.requireView().findViewById<EditText>(R.id.yourmessage).text.toString().trim()

        var operation = "emailUs"

        val call = request.sendEmailtoSupport(
            EmailUsInput(name, phone, installationtype, email, operation, message)
        )
        call.enqueue(object : Callback<EmailResponse> {
            override fun onResponse(
                call: Call<EmailResponse>,
                response: Response<EmailResponse>
            ) {
                // The reply can arrive after the fragment has been detached, so UI work runs only
                // while it is still added.
                if(isAdded) {
                        // Retrofit gives a null body for unsuccessful HTTP responses, and then no
                        // feedback is shown.
                        response.body()?.let {
                            // The status is compared with the string "true"; only then does the
                            // screen close after showing the message.
                            if (it.status.equals("true")) {
                                val toast1 = Toast.makeText(
                                    activity,
                                    CommonUtils(activity, it.message),
                                    Toast.LENGTH_SHORT
                                )
                                // Both outcome toasts appear 200 pixels above the bottom edge.
                                toast1.setGravity(Gravity.BOTTOM, 0, 200)
                                toast1.show()
                                backButtonPressed()
                            } else {
                                val toast1 = Toast.makeText(
                                    activity,
                                    CommonUtils(
                                        activity,
                                        it.message
                                    ),
                                    Toast.LENGTH_SHORT
                                )
                                toast1.setGravity(Gravity.BOTTOM, 0, 200)
                                toast1.show()

                            }
                        }

                    }
                }

            // Network or parsing failures show the throwable's localized message, but only while
            // the fragment is attached.
            override fun onFailure(call: Call<EmailResponse>, t: Throwable) {
                if(isAdded) {
                    val toast1 = Toast.makeText(
                        activity,
                        t.localizedMessage,
                        Toast.LENGTH_SHORT
                    )
                    toast1.setGravity(Gravity.BOTTOM, 0, 200)
                    toast1.show()
                }
            }
        })


    }

    override fun onNothingSelected(parent: AdapterView<*>?) {

    }


    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, l: Long) {
        // Stores the raw position; the entries are fixed, so each position maps one-to-one to
        // list_of_items.
        instalationposition = position

    }


    /**
     * Hides the soft keyboard on any press on the root view; returning true consumes every touch
     * event that reaches that view.
     */
    private fun touchListener(view1: View?) {

        view1?.setOnTouchListener { _, motionEvent ->

            when (motionEvent.actionMasked) {

                MotionEvent.ACTION_DOWN -> {
                    val imm: InputMethodManager =
                        activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager;
                    //Find the currently focused view, so we can grab the correct window token from it.
                    var view: View? = activity!!.getCurrentFocus();
                    //Remove soft-keyboard.
                    if (view != null) {
                        imm.hideSoftInputFromWindow(view!!.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
            }
            true;
        }

    }

    /**
     * Removes the last entry from the tab list that matches presentActiveFragmentTag (MENU to
     * tab5, TRACK to tab2, HOME to tab1) and then pops the back stack. Any other tag leaves the
     * lists untouched but still pops.
     */
    fun backButtonPressed() {
        // Any exception, including an uninitialised viewModel, lands in the empty catch, and then
        // the pop is skipped.
        try {
            if (viewModel.presentActiveFragmentTag.equals(Constants.MENU)) {

                if (viewModel.tab5.isNotEmpty()) {
                    // remove takes out the first element equal to the last one, so when entries
                    // repeat, an earlier copy is the one removed.
                    viewModel.tab5.remove(viewModel.tab5.last())
                }
            } else if (viewModel.presentActiveFragmentTag.equals(Constants.TRACK)) {
                if (viewModel.tab2.isNotEmpty()) {
                    viewModel.tab2.remove(viewModel.tab2.last())
                }
            } else if (viewModel.presentActiveFragmentTag.equals(Constants.HOME)) {
                if (viewModel.tab1.isNotEmpty()) {
                    viewModel.tab1.remove(viewModel.tab1.last())
                }
            }
            // The pop is immediate, so the previous fragment is showing once this returns; nothing
            // happens if the fragment has no activity.
            this.activity?.supportFragmentManager?.popBackStackImmediate()
        }catch (e:Exception){
        }
    }
}
