/*
 * Lets the user edit their profile: it fills the form from a ProfileData argument, lets them pick
 * a gender, an address from the SearchMap screen and a photo from the camera or gallery, then
 * sends the changes to the server. Photo capture goes through selectImage, the permission
 * callback, showImagePicker and onActivityResult, which resolves the chosen image to a File.
 * Saving validates the name and address, shows a SpotsDialog, starts uploadImagetoAws if a file
 * was chosen, and runs updateUserData two seconds later. The fields file, genderposition,
 * addressStringList and dialog carry state between these callbacks.
 */
package com.cyratec.freyrenergycx.Fragments

import android.Manifest
import android.app.Activity.RESULT_OK
import android.app.AlertDialog
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders

import com.bumptech.glide.Glide
import com.google.gson.JsonParser
import com.cyratec.freyrenergycx.Activities.SPC_Profilescreen_Activity
import com.cyratec.freyrenergycx.DB.toast
import com.cyratec.freyrenergycx.Model.ImageuploadStatus
import com.cyratec.freyrenergycx.Model.MainViewModel
import com.cyratec.freyrenergycx.Model.MyApplication
import com.cyratec.freyrenergycx.Model.ProfileData
import com.cyratec.freyrenergycx.Model.ProfileUpdate
import com.cyratec.freyrenergycx.Model.UpdateStatus
import com.cyratec.freyrenergycx.Network.ApiInterface
import com.cyratec.freyrenergycx.Network.ServiceBuilder
import com.cyratec.freyrenergycx.R
import com.cyratec.freyrenergycx.SearchMap
import com.cyratec.freyrenergycx.Utils.CommonUtils
import com.cyratec.freyrenergycx.Utils.Constants
import com.cyratec.freyrenergycx.Utils.ValidateResponse

import dmax.dialog.SpotsDialog

import java.io.File

import kotlinx.android.synthetic.main.fragment_spc_editprofile.view.*

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Acts as the gender spinner's listener itself, so the spinner selection lands in genderposition
 * through onItemSelected.
 */
class SPC_EditProfile_Fragment : Fragment(), AdapterView.OnItemSelectedListener {

    /**
     * Request code for the camera and storage permission request; onRequestPermissionsResult
     * matches on it.
     */
    private val PERMISSION_CODE = 1000
    /**
     * Request code for the camera intent; onActivityResult matches on the literal 1001 rather than
     * on this field.
     */
    private val IMAGE_CAPTURE_CODE = 1001
    /**
     * Set only when a picked or captured image resolves to a filesystem path; the save handler
     * checks ::file.isInitialized before uploading, so the upload is skipped when no photo was
     * chosen.
     */
    lateinit var file: File
    /**
     * MediaStore entry created in openCamera; the camera app writes the photo there, and
     * onActivityResult reads it back from this URI.
     */
    var image_uri: Uri? = null

    /**
     * Spinner entries; an index into this array is what reaches the server as the gender string.
     */
    private var list_of_items  = arrayOf("Male", "Female", "Others")
    /**
     * Index into list_of_items, or -1 for no gender chosen; updateUserData sends a null gender
     * when it is -1.
     */
    var genderposition : Int  = -1

    /**
     * Address parts returned by SearchMap; updateUserData only uses them when there are at least
     * nine, reading indexes 0, 1, 2, 4, 5, 7 and 8.
     */
    var addressStringList = listOf<String>()

    /**
     * Created in the save handler and dismissed in the updateUserData callbacks, so updateUserData
     * relies on a save click having run first.
     */
    lateinit var dialog: SpotsDialog
    private lateinit var viewModel: MainViewModel

    val validateResponse = ValidateResponse()

    companion object{
        @JvmStatic
        fun newInstance(): SPC_EditProfile_Fragment {
            val fragment = SPC_EditProfile_Fragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_spc_editprofile, container, false)

        // Installs the handler that hides the keyboard when the background is touched.
        touchListener(view!!)


        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Shares MainViewModel with the host activity, so tab5 and presentActiveFragmentTag are
        // the activity's state, not this fragment's.
        viewModel = activity?.let { ViewModelProviders.of(it).get(MainViewModel::class.java)} ?: throw Exception("Invalid Activity")

        val aa = context?.let { ArrayAdapter(it, R.layout.spinner_item1, list_of_items) }

        view?.gender_spinner?.adapter = aa
        view?.gender_spinner?.onItemSelectedListener  = this

        // The end icon of the address field opens SearchMap with request code 2; the result comes
        // back in onActivityResult as a string list.
        view?.editaddress_layout!!.setEndIconOnClickListener {
            startActivityForResult(Intent(activity,SearchMap::class.java),2)
        }



        // Reads the profile the caller passed through newInstance's Bundle.
        val dataFromProfile = arguments?.getSerializable(Constants.PROFILE_DATA) as ProfileData

        try {
            // A null name or email is shown as a single space.
            view?.edit_fullName_txt?.setText(dataFromProfile.name?:" ")
            view?.email_txt?.setText(dataFromProfile.email?:" ")
            view?.register_mobile_txt?.setText(dataFromProfile.phone)
            view?.edit_address_txt?.setText(dataFromProfile.address)


            // indexOf gives -1 when the stored gender is not one of the three spinner strings.
            val position = dataFromProfile.gender?.let { list_of_items.indexOf(it) }

            if(dataFromProfile.gender!=null)
            {
                view?.gender_spinner?.setSelection(position!!+1)
                genderposition = position!!

            }
            else{
                view?.gender_spinner?.setSelection(-1)

            }


            activity?.let {
                if(dataFromProfile.profileImage!=null)
                {
                    // A stored image URL is loaded into the picture; without one, the name
                    // converted by convertNameToUpperCase is shown as text.
                    Glide.with(it).load(dataFromProfile.profileImage).into(view?.edit_profilepic!!)
                }
                else{
                    view?.profile_edit_user_txt?.text = validateResponse.convertNameToUpperCase(dataFromProfile.name?: " ")
                }
            }
        }
        catch (e : Exception){
            println("profile data not avilable")
        }


        view?.editprofile_backbtn?.setOnClickListener {

            // When the MENU tag is active, the last entry of the activity's tab5 is dropped before
            // the pop, so both shrink together.
            if (viewModel.presentActiveFragmentTag == Constants.MENU) {
                viewModel.tab5.remove(viewModel.tab5.last())
            }

            fragmentManager?.popBackStackImmediate()

        }

        view?.edit_uploadpic1?.setOnClickListener {

            selectImage()
        }


        view?.profile_save_btn?.setOnClickListener {



            // Reading the text of a null view with toString gives the string "null", not an empty
            // string.
            val name = view?.edit_fullName_txt?.text.toString().trim()
            val address = view?.edit_address_txt?.text.toString().trim()

            when {
                // An empty name shows an error on the field and ends the click; a blank address
                // only shows a toast, with no network call.
                name.isEmpty() -> {
                    view!!.edit_fullName_txt?.error = resources.getString(R.string.enteryourname)
                    view?.edit_fullName_txt?.requestFocus()
                    return@setOnClickListener
                }
                name == ""-> {

                    activity?.let { it1 -> toast(it1, getString(R.string.enterfullname)) }

                }
                address ==""->{
                    activity?.let { it1 -> toast(it1, getString(R.string.selectaddress)) }
                }
                else -> {
                    // The progress dialog stays up until an updateUserData callback dismisses it,
                    // or until the delayed task finds the view gone.
                    dialog = SpotsDialog(activity, activity?.getString(R.string.Updating), R.style.Custom)
                    dialog.show()


                    // The image upload and the profile update are separate asynchronous calls; the
                    // upload's result only sets MyApplication.PROFILEPIC and reloads the preview.
                    if(::file.isInitialized)
                    {
                        uploadImagetoAws()
                    }


                    // The update is scheduled 2000 ms after the click and does not wait for the
                    // upload callback. If the view has been destroyed by then, the dialog is only
                    // dismissed.
                    Handler().postDelayed({ if (view != null) updateUserData() else dialog.dismiss() }, 2000)
                }
            }




        }


    }


    /**
     * Opens the picker at once when CAMERA and WRITE_EXTERNAL_STORAGE are both granted, and
     * otherwise requests both permissions first.
     */
    private fun selectImage() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(requireContext(),
                    Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED ||
                ContextCompat.checkSelfPermission(requireContext(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                val permission = arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                requestPermissions(permission, PERMISSION_CODE)
            }
            else {
                showImagePicker()
            }
        }
    }
    private fun openCamera() {
        // Inserts an empty row into external MediaStore images and passes its URI as EXTRA_OUTPUT,
        // so the full-size photo ends up at image_uri.
        val values = ContentValues()
        values.put(MediaStore.Images.Media.TITLE, "New Picture")
        values.put(MediaStore.Images.Media.DESCRIPTION, "From the Camera")
        image_uri = activity!!.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
        //Camera intent
        val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, image_uri)
        startActivityForResult(cameraIntent, IMAGE_CAPTURE_CODE)
    }





    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            // Only grantResults[0] is checked, which is the CAMERA result because CAMERA comes
            // first in the request array.
            PERMISSION_CODE ->
                if ((grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    showImagePicker()
                } else {
                    Toast.makeText(requireContext(), "Permission denied", Toast.LENGTH_SHORT).show()
                }

        }
    }



    private fun showImagePicker() {
        val options = arrayOf("Take Photo", "Choose from Gallery", "Cancel")
        val builder = AlertDialog.Builder(context)
        builder.setTitle("Add Photo!!")
        // Items are told apart by their label text, so renaming an entry in options changes which
        // branch runs.
        builder.setItems(options) { dialog, item ->
            if (options[item] == "Take Photo") {
                openCamera()
            } else if (options[item] == "Choose from Gallery") {
                // ACTION_PICK limited to JPEG types; the result arrives under request code 10.
                val intent = Intent(Intent.ACTION_PICK)
                intent.type = "image/*"
                intent.putExtra(
                    Intent.EXTRA_MIME_TYPES,
                    arrayOf("image/jpeg", "image/jpg")
                )
                startActivityForResult(intent, 10)

            } else if (options[item] == "Cancel") {
                dialog.dismiss()
            }
        }
        builder.show()
    }




    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Three request codes are handled: 1001 for the camera, 10 for the gallery and 2 for
        // SearchMap.
        when(requestCode){


            1001-> if (resultCode == RESULT_OK) {
                    if (requestCode == 1001) {
                        // The camera result carries no data URI, so the preview and the path both
                        // come from image_uri set in openCamera.
                        view?.edit_profilepic?.setImageURI(image_uri)


                         val realPath = image_uri?.let { uri -> activity?.let { getPathFromURI(it, uri) } }

                         // If the path cannot be resolved, file keeps its previous value or stays
                         // uninitialised, and no upload happens.
                         if (realPath != null) file = File(realPath)


                    }
            }


            10->  if (resultCode == RESULT_OK) {
                if (requestCode == 10) {
                    // The gallery result's URI is in data.data; it is shown as the preview and
                    // then resolved to a file path.
                    view?.edit_profilepic?.setImageURI(data?.data)

                    val realPath = data?.data?.let { uri -> activity?.let { getPathFromURI(it, uri) } }

                    if (realPath != null) {
                        file = File(realPath)

                        Log.e("1001",file.toString())
                    }
                }
            } else {
            // For any request code 10 result other than RESULT_OK, the preview is set back to
            // image_uri.
            view?.edit_profilepic?.setImageURI(image_uri)
        }


            2->{
                // SearchMap returns its address parts under the extra key "message".
                var address = data?.getStringArrayListExtra(
                    "message"
                )

              if(address!=null){
                  try {
                      addressStringList = address!!
                      // Index 8 is put in the address field; a list of eight entries or fewer
                      // throws, and the exception is caught below.
                      view?.edit_address_txt?.setText(addressStringList[8])
                  }
                  catch (e:Exception) {
                      println("Address not found")
                  }
              }
            }



        }
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

        // Records the spinner index directly, so it is always within list_of_items when it comes
        // from the spinner.
        genderposition = position


    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }

    private fun touchListener(view: View) {
        // On every ACTION_DOWN the keyboard is hidden from the focused view. Returning true
        // consumes all touches on the root view.
        view.setOnTouchListener { _, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {

                    val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    activity!!.currentFocus?.let {
                        imm.hideSoftInputFromWindow(it.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                    }
                }
            }

            true
        }

    }

    /**
     * Returns the DATA column of the matching MediaStore row, or null when the query throws,
     * returns no cursor or returns no rows.
     */
    fun getPathFromURI(context: Context, uri: Uri): String? {
        var res: String? = null
        val queryUri: Uri
        var sel: String? = null
        var selectionArgs: Array<String>? = null
        // A document URI such as one with document id "image:42" is split on ":" to give "42",
        // then looked up by _ID in the external images table.
        if (uri.path!!.contains("/document/image:")) {
            queryUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI

            val wholeID = DocumentsContract.getDocumentId(uri)
            val id = wholeID.split(":")[1]
            sel = MediaStore.Images.Media._ID + "=?"
            selectionArgs = arrayOf(id)
        } else {
            // Any other URI is queried directly with no selection.
            queryUri = uri
        }
        try {
            val filePath =
                arrayOf(
                    MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media._ID,
                    MediaStore.Images.ImageColumns.ORIENTATION,
                    MediaStore.Images.Media.DATE_TAKEN
                )
            val cursor = context.contentResolver.query(
                queryUri,
                filePath, sel, selectionArgs, null
            )
            // Only the first row is read; a null cursor makes this line throw, and the catch below
            // then returns null.
            if (cursor?.moveToFirst()!!) {
                val columnIndexData = cursor.getColumnIndex(filePath[0])
                res = cursor.getString(columnIndexData)
            }
            cursor?.close()
        } catch (e: Exception) {
            // the path stays null when the query fails
        }
        return res
    }


    fun uploadImagetoAws(){

        // The file is sent as a multipart part named "file" with filename "image.jpg" and type
        // image/jpeg, whatever format the picked image has.
        val mFile = RequestBody.create(MediaType.parse("image/jpeg"), file)
        val fileToUpload = MultipartBody.Part.createFormData("file","image.jpg" ,mFile)

        val apiService = ServiceBuilder.buildService(ApiInterface::class.java)


        // The request is authorised with MyApplication.token.
        val call: Call<ImageuploadStatus> = apiService.uploadImageToaws(MyApplication.token,fileToUpload)

        call.enqueue(object : Callback<ImageuploadStatus> {

            override fun onResponse(call: Call<ImageuploadStatus>, response: Response<ImageuploadStatus>) {

                if (response.isSuccessful) {
                    val imageUploadStatus = response.body()

                    // The status field is compared with the string "true"; any other value is
                    // ignored with no message.
                    if(imageUploadStatus?.status=="true")
                    {
                        try {
                            // The returned image URL is stored app-wide in
                            // MyApplication.PROFILEPIC, or an empty string when absent, and shown
                            // in the preview.
                            MyApplication.PROFILEPIC = imageUploadStatus.data?.profileImage?:""
                            activity?.let { Glide.with(it).load(MyApplication.PROFILEPIC).into(view?.edit_profilepic!!) }
                        }
                        catch (e:Exception){
                            println("Image not found")
                        }

                    }
                }
                else{

                    Log.v("400",response.message())
                }
            }

            override fun onFailure(call: Call<ImageuploadStatus>, t: Throwable) {
                // Only a network-level failure shows a toast; an HTTP error only writes the
                // response message to the log.
                activity?.let { Toast.makeText(it, "Photo upload failed", Toast.LENGTH_SHORT).show() }
            }
        })
    }


    /**
     * Builds a ProfileUpdate from the form and sends it. The address, gender and mobile each add a
     * branch, giving eight cases. An empty mobile or genderposition of -1 becomes null. Without
     * nine address parts the short four-argument constructor is used and no address fields are
     * sent.
     */
    fun updateUserData(){

        try {
            val updateApicall: Call<UpdateStatus>
            val user_update_data: ProfileUpdate


              // The address list is indexed up to 8, so it needs at least nine entries. A shorter
              // list is treated as no address.
              if(addressStringList.size>8)
              {
                  if(genderposition==-1)
                  {
                      // For example, with no gender chosen and an empty mobile field, the third
                      // and fourth arguments are both null.
                      if (view?.register_mobile_txt?.text.toString().trim().isEmpty()) {
                          // You are missing mobile_lay edit text
                          user_update_data = ProfileUpdate(
                              view?.edit_fullName_txt?.text.toString().trim(),
                              view?.email_txt?.text.toString().trim(),
                              null,
                              null,
                              addressStringList[0],
                              addressStringList[5],
                              addressStringList[7],
                              addressStringList[8],
                              addressStringList[4],
                              addressStringList[1],
                              addressStringList[2]
                          )

                          val apiService = ServiceBuilder.buildService(ApiInterface::class.java)

                          updateApicall = apiService.updateTheUserProfileData(
                              MyApplication.token,
                              user_update_data
                          )


                      } else {
                          user_update_data = ProfileUpdate(
                              view?.edit_fullName_txt?.text.toString().trim(),
                              view?.email_txt?.text.toString().trim(),
                              view?.register_mobile_txt?.text.toString().trim(),
                              null,

                              addressStringList[0],
                              addressStringList[5],
                              addressStringList[7],
                              addressStringList[8],
                              addressStringList[4],
                              addressStringList[1],
                              addressStringList[2]
                          )

                          val apiService = ServiceBuilder.buildService(ApiInterface::class.java)

                          updateApicall = apiService.updateTheUserProfileData(
                              MyApplication.token,
                              user_update_data
                          )

                      }
                  }
                  else{

                      // Here gender is list_of_items[genderposition]; for instance, position 1
                      // sends "Female".
                      if ((view?.register_mobile_txt?.text.toString().trim().isEmpty()) ) {
                          user_update_data = ProfileUpdate(
                              view?.edit_fullName_txt?.text.toString().trim(),
                              view?.email_txt?.text.toString().trim(),
                              null,
                              list_of_items[genderposition]
                              ,
                              addressStringList[0],
                              addressStringList[5],
                              addressStringList[7],
                              addressStringList[8],
                              addressStringList[4],
                              addressStringList[1],
                              addressStringList[2]
                          )

                          val apiService = ServiceBuilder.buildService(ApiInterface::class.java)

                          updateApicall = apiService.updateTheUserProfileData(
                              MyApplication.token,
                              user_update_data
                          )

                      } else {
                          user_update_data = ProfileUpdate(
                              view?.edit_fullName_txt?.text.toString().trim(),
                              view?.email_txt?.text.toString().trim(),
                              view?.register_mobile_txt?.text.toString().trim(),


                              list_of_items[genderposition]
                              ,
                              addressStringList[0],
                              addressStringList[5],
                              addressStringList[7],
                              addressStringList[8],
                              addressStringList[4],
                              addressStringList[1],
                              addressStringList[2]
                          )

                          val apiService = ServiceBuilder.buildService(ApiInterface::class.java)

                          updateApicall = apiService.updateTheUserProfileData(
                              MyApplication.token,
                              user_update_data
                          )
                      }

                  }

              }

             else{


                  // Same four cases as above, but without address fields.
                  if(genderposition==-1)
                  {
                      if (view?.register_mobile_txt?.text.toString().trim().isEmpty()) {
                          // You are missing mobile_lay edit text
                          user_update_data = ProfileUpdate(
                              view?.edit_fullName_txt?.text.toString().trim(),
                              view?.email_txt?.text.toString().trim(),
                              null,
                              null

                          )

                          val apiService = ServiceBuilder.buildService(ApiInterface::class.java)

                          updateApicall = apiService.updateTheUserProfileData(
                              MyApplication.token,
                              user_update_data
                          )


                      } else {
                          user_update_data = ProfileUpdate(
                              view?.edit_fullName_txt?.text.toString().trim(),
                              view?.email_txt?.text.toString().trim(),
                              view?.register_mobile_txt?.text.toString().trim(),
                              null


                          )

                          val apiService = ServiceBuilder.buildService(ApiInterface::class.java)

                          updateApicall = apiService.updateTheUserProfileData(
                              MyApplication.token,
                              user_update_data
                          )

                      }
                  }
                  else{

                      if ((view?.register_mobile_txt?.text.toString().trim().isEmpty()) ) {
                          user_update_data = ProfileUpdate(
                              view?.edit_fullName_txt?.text.toString().trim(),
                              view?.email_txt?.text.toString().trim(),
                              null,
                              list_of_items[genderposition]
                          )

                          val apiService = ServiceBuilder.buildService(ApiInterface::class.java)

                          updateApicall = apiService.updateTheUserProfileData(
                              MyApplication.token,
                              user_update_data
                          )

                      } else {
                          user_update_data = ProfileUpdate(
                              view?.edit_fullName_txt?.text.toString().trim(),
                              view?.email_txt?.text.toString().trim(),
                              view?.register_mobile_txt?.text.toString().trim(),


                              list_of_items[genderposition]
                          )

                          val apiService = ServiceBuilder.buildService(ApiInterface::class.java)

                          updateApicall = apiService.updateTheUserProfileData(
                              MyApplication.token,
                              user_update_data
                          )
                      }

                  }


              }



              // Both callbacks dismiss the dialog created in the save handler.
              updateApicall.enqueue(object : Callback<UpdateStatus> {
                  override fun onFailure(call: Call<UpdateStatus>, t: Throwable) {
                      dialog.dismiss()
                  }

                  override fun onResponse(call: Call<UpdateStatus>, response: Response<UpdateStatus>) {
                      dialog.dismiss()
                      if (response.isSuccessful) {

                          val profileUpdateStatus = response.body()
                          // On status "true" the server message is shown, the screen tagged
                          // "ProfileScreen" reloads its data through getUserProfile, and this
                          // screen is popped.
                          if (profileUpdateStatus?.status=="true"){
                              activity?.let { it1 ->
                                  response.body()?.message?.let { message -> toast(it1, CommonUtils(activity, message)) }
                              }

                              try {

                                  // If no fragment has that tag, the cast throws and is caught, so
                                  // the pop after it is skipped and this screen stays open.
                                  val profileScreen = (fragmentManager?.findFragmentByTag("ProfileScreen") as SPC_Profilescreen_Activity)
                                  profileScreen.getUserProfile()

                                   fragmentManager?.popBackStackImmediate()


                              }
                              catch (e: Exception){
                                  println("no fragment avilable")
                              }
                          }
                      }
                      else{

                          // For 4xx and 5xx responses the error body is parsed as JSON and its
                          // "message" field is shown; a body that does not parse is only printed.
                          if (response.code() >= 400) {
                              try {


                                  val jObjError = response.errorBody()?.string()
                                  val message = JsonParser().parse(jObjError).asJsonObject["message"].asString

                                  Toast.makeText(
                                      context,
                                      CommonUtils(activity, message), Toast.LENGTH_SHORT
                                  ).show()

                              } catch (e: Exception) {
                                  println("error occured")
                              }
                          }

                      }
                  }



              })





        }
        catch (e : Exception){
            // Also catches exceptions thrown while building the request, before any call is
            // queued; the dialog is not dismissed on this path.
            println("Address not found")
        }


    }






}
