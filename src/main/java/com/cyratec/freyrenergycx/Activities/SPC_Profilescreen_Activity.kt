/*
 * Displays the signed-in user's profile in a fragment and lets the user open an edit screen for
 * it. When the host activity is created, the fragment takes the activity's shared MainViewModel,
 * starts a loader animation, wires its buttons, and requests the profile through Retrofit using
 * MyApplication.token. The asynchronous callback hides the loader, fills the text fields and
 * copies name, email and phone into MyApplication. It also asks the menu fragment to rebuild its
 * list and shows either the profile picture or the name's initials. profileData exists only after
 * a successful response, and the edit button checks this before passing the data to
 * SPC_EditProfile_Fragment. The view model's tab5 list of fragment tags is kept in step with
 * navigation: opening the edit screen adds a tag, and the back button removes one.
 */
package com.cyratec.freyrenergycx.Activities

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.bumptech.glide.Glide
import com.google.android.material.textfield.TextInputEditText
import com.cyratec.freyrenergycx.Fragments.SPC_EditProfile_Fragment
import com.cyratec.freyrenergycx.Fragments.menuFragment
import com.cyratec.freyrenergycx.Model.MainViewModel
import com.cyratec.freyrenergycx.Model.MyApplication
import com.cyratec.freyrenergycx.Model.Profile
import com.cyratec.freyrenergycx.Model.ProfileData
import com.cyratec.freyrenergycx.Network.ApiInterface
import com.cyratec.freyrenergycx.Network.ServiceBuilder
import com.cyratec.freyrenergycx.R
import com.cyratec.freyrenergycx.Utils.Constants
import com.cyratec.freyrenergycx.Utils.ValidateResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SPC_Profilescreen_Activity : Fragment() {
    var image_uri: Uri? = null
    /**
     * Assigned only inside a successful onResponse, so reading it earlier throws; the edit button
     * guards with isInitialized for that reason.
     */
    lateinit var profileData: ProfileData

    /**
     * Scoped to the host activity, so it is shared with that activity's other fragments; it must
     * be set before getUserProfile runs because the callback reads viewModel.menuTag.
     */
    private lateinit var viewModel: MainViewModel

    private val PERMISSION_CODE: Int = 1000
    private val IMAGE_CAPTURE_CODE:Int = 1001

    /** call web service to pull the user profile data **/
    fun getUserProfile() {
        // The non-null assertion means calling this while the fragment has no view throws.
        view?.findViewById<CardView>(R.id.progressimg_layout)!!.visibility = View.VISIBLE

        val apiInterface = ServiceBuilder.buildService(ApiInterface::class.java)

        apiInterface.getUserProfileData(MyApplication.token).enqueue(object : Callback<Profile> {
            override fun onFailure(call: Call<Profile>, t: Throwable) {
                // The fragment may have been detached before the call finished, in which case the
                // view lookups are skipped.
                if (isAdded) {
                    view?.findViewById<CardView>(R.id.progressimg_layout)!!.visibility = View.GONE
                }
            }
            override fun onResponse(call: Call<Profile>, response: Response<Profile>) {
                // body() is null for unsuccessful HTTP responses; the block still runs and hides
                // the loader but fills nothing.
                response.body().let {
                    if (isAdded) {
                        view?.findViewById<CardView>(R.id.progressimg_layout)!!.visibility =
                            View.GONE
                    }
                    if (isAdded && it != null) {
                        // Success is the exact string "true"; any other status leaves the fields
                        // unchanged.
                        if (it.status == "true" && it.data != null) {

                            profileData = it.data!!

                            // now set values to fragment views
                            if (profileData != null) {

                                view?.findViewById<TextInputEditText>(R.id.fullname)!!
                                    .setText(profileData.name ?: " ")
                                // A missing value becomes a single space, both on screen and in
                                // the MyApplication field, so those globals never receive null.
                                MyApplication.userName = profileData.name ?: " "

                                view?.findViewById<TextInputEditText>(R.id.email)!!
                                    .setText(profileData.email ?: " ")
                                MyApplication.userEmail = profileData.email ?: " "

                                view?.findViewById<TextInputEditText>(R.id.phone_txt)!!
                                    .setText(profileData.phone ?: " ")
                                MyApplication.userPhone = profileData.phone ?: " "

                                view?.findViewById<TextInputEditText>(R.id.address_txt)!!
                                    .setText(profileData.address ?: " ")

                                view?.findViewById<TextInputEditText>(R.id.gender)!!
                                    .setText(profileData.gender ?: " ")

                                // Unlike the other fields, a missing customer_id gives empty text
                                // rather than a space.
                                view?.findViewById<TextInputEditText>(R.id.customer_id)!!
                                    .setText(profileData.customer_id.orEmpty())

                                // The menu fragment is found by the tag held in the view model; if
                                // it is absent, the cast yields null, the !! throws, and the catch
                                // lets the rest of the profile still load.
                                try {
                                    (activity?.supportFragmentManager?.findFragmentByTag(viewModel.menuTag) as? menuFragment)!!.createMenuList()

                                } catch (ex: Exception) {
                                    // menu fragment may not be available; ignore
                                }


                                val imageView = view?.findViewById<ImageView>(R.id.profilepic)
                                // Without a live activity, neither the picture nor the initials
                                // are set.
                                activity?.let { act ->
                                    if (profileData.profileImage != null) {
                                        Glide.with(act).load(profileData.profileImage ?: " ")
                                            .into(imageView!!)

                                        // The initials label is emptied whenever an image URL is
                                        // present.
                                        view?.findViewById<TextView>(R.id.profile_user_chars)!!.text =
                                            ""

                                    } else {
                                        // With no image URL, the label shows the result of
                                        // convertNameToUpperCase applied to the name, or to a
                                        // space if the name is null.
                                        view?.findViewById<TextView>(R.id.profile_user_chars)!!.text =
                                            validateResponse.convertNameToUpperCase(profileData.name ?: " ")
                                    }
                                }
                            }

                        }

                    }
                }


            }
        })


    }

    /**
     * inflating the views onCreateView callbackListener
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.spc_profilescreen, container, false)
    }

    /**
     * after onCreateView call onActivityCreated is called
     * register the viewmodel, network listeners and perform desired operations
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // initiate viewmodel
        this.activity?.let { viewModel = ViewModelProviders.of(it).get(MainViewModel::class.java) } ?: throw Exception(
            "Invalid Activity")


        //Activate the loader view animation
        Glide.with(this).load(R.raw.sunprologo).into(view?.findViewById<ImageView>(R.id.loader)!!)

        //Action : Back arrow click
        view?.findViewById<ImageButton>(R.id.editprofile)!!.setOnClickListener {

            // When the menu is the active tab, its last tag is dropped before popping; tab5 must
            // be non-empty here, as last() throws on an empty list.
            if (viewModel.presentActiveFragmentTag == Constants.MENU) {
                viewModel.tab5.remove(viewModel.tab5.last())
            }
            this.fragmentManager?.popBackStackImmediate()
        }

        //Action : Upload picture click (currently does nothing)
        view?.findViewById<ImageButton>(R.id.uploadpic)!!.setOnClickListener {
        }

        // Called only after viewModel is set, since the response callback depends on it.
        getUserProfile() // get User Profile Data

        view?.findViewById<Button>(R.id.profile_edit_btn)!!.setOnClickListener {
            // Before the first successful response, taps do nothing.
            if (::profileData.isInitialized) {

                val editProfileFragment =
                    SPC_EditProfile_Fragment()
                val ft = this.fragmentManager?.beginTransaction()

                // add keeps this fragment underneath in frame1, and addToBackStack lets back
                // return to it.
                ft?.add(R.id.frame1, editProfileFragment, Constants.EDIT_PROFILE_FRAGMENT)
                    ?.addToBackStack(null)

                // send profile data to edit profile page

                val args = Bundle()
                // Arguments are attached before commit; ProfileData has to be Serializable for
                // putSerializable.
                args.putSerializable(Constants.PROFILE_DATA, profileData)
                editProfileFragment.arguments = args

                ft?.commit()

                // The contains check stops repeated taps from pushing duplicate tags.
                if (!viewModel.tab5.contains(Constants.EDIT_PROFILE_FRAGMENT)) {
                    viewModel.tab5.add(Constants.EDIT_PROFILE_FRAGMENT)
                }

            }
        }
    }

    /**
     * Although it is declared last, it is initialised at construction, before any callback can use
     * it.
     */
    val validateResponse: ValidateResponse = ValidateResponse()

}
