/*
 * Collects a hand-drawn signature for a project, saves it as a JPEG in app-private storage and
 * uploads it with the project id as a multipart request. The approve click runs the steps in
 * order: persistImage writes the file into the uploadFile field and then calls
 * uploadSignatureToServer, which reads that field. A successful upload opens SPC_PO_OTP with
 * request code 1006. When that screen returns, this one finishes, which hands request code 1006
 * back to the screen that started it.
 */
package com.cyratec.freyrenergycx.Activities.TrackProjects

import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.kyanogen.signatureview.SignatureView
import com.cyratec.freyrenergycx.Activities.BaseActivity
import com.cyratec.freyrenergycx.Model.MyApplication
import com.cyratec.freyrenergycx.Model.SuccessResponse
import com.cyratec.freyrenergycx.Network.ApiInterface
import com.cyratec.freyrenergycx.Network.ServiceBuilder
import com.cyratec.freyrenergycx.R
import com.cyratec.freyrenergycx.Utils.Constants

import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SPCAddSignature: BaseActivity() {
    /**
     * Assigned in persistImage just before uploadSignatureToServer reads it; because it is
     * lateinit, reading it before the first successful write throws.
     */
    lateinit var uploadFile: File
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_addsignature)
        val projectId = intent.getStringExtra(Constants.PROJECTID)
        val progressimg = findViewById<ImageView>(R.id.loader)
        Glide.with(this).load(R.raw.sunprologo).into(progressimg)

        findViewById<Button>(R.id.signature_approve).setOnClickListener {
            // An empty canvas only shows a prompt, so no file is written and nothing is uploaded.
            if (findViewById<SignatureView>(R.id.signature_view).isBitmapEmpty){
                Toast.makeText(this,"Please Sign on the document",Toast.LENGTH_SHORT).show()
            } else {
                val bitmap: Bitmap = findViewById<SignatureView>(R.id.signature_view).signatureBitmap
                // The fixed name "signature" means every approval writes to the same
                // signature.jpg, replacing the previous one.
                persistImage(bitmap, "signature")
            }
        }

        findViewById<Button>(R.id.signature_cancel).setOnClickListener {
            // Cancel only wipes the drawing and keeps the user on this screen.
            findViewById<SignatureView>(R.id.signature_view).clearCanvas()
        }


        findViewById<ImageButton>(R.id.addSignature_backBtn).setOnClickListener {
            finish()
        }
    }

    private fun persistImage(bitmap: Bitmap, name: String) {
        // getDir creates the "Images" directory under the app's private data if it does not exist
        // yet.
        val filesDir = ContextWrapper(applicationContext).getDir("Images", Context.MODE_PRIVATE)
        val imageFile = File(filesDir, "$name.jpg")
        val os: OutputStream
        try {
            os = FileOutputStream(imageFile)
            // use closes the stream even when compress throws; quality 100 is the highest JPEG
            // quality setting.
            os.use {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os)
                os.flush()
            }
            // The field must be set before the upload call, because the upload reads the file from
            // here.
            uploadFile = imageFile
            uploadSignatureToServer()
            findViewById<View>(R.id.addSignature_progressimg).visibility = View.VISIBLE
        } catch (e: Exception) {
            Log.e(javaClass.simpleName, "Error writing bitmap", e)
        }

    }

    private fun uploadSignatureToServer() {
        val projectId = intent.getStringExtra(Constants.PROJECTID)
        val fileParams: MultipartBody.Part = MultipartBody.Part.createFormData(
            "file",
            "image.png",
            RequestBody.create(MediaType.parse("image/*"), uploadFile!!)
        )
        val projectIdReq = RequestBody.create(MediaType.parse("text/plain"), projectId)
        val ai: ApiInterface = ServiceBuilder.buildService(ApiInterface::class.java)
        // With no project id in the intent, r_get stays null, so no request is sent and neither
        // callback runs.
        val r_get =
            projectId?.let{ ai.uploadSignatureImage(MyApplication.token, projectIdReq, fileParams)
            }
                if (r_get != null) {
                    r_get.enqueue(object : Callback<SuccessResponse> {


                        override fun onResponse(call: Call<SuccessResponse>, response: Response<SuccessResponse>) {
                            findViewById<View>(R.id.addSignature_progressimg).visibility = View.GONE
                            // A non-2xx response or an empty body only hides the loader and leaves
                            // the signature on the canvas.
                            if (response.isSuccessful) {
                                val r_get: SuccessResponse? = response.body()
                                if (r_get != null) {
                                    findViewById<SignatureView>(R.id.signature_view).clearCanvas()
                                    val poStatusIntent = Intent(this@SPCAddSignature, SPC_PO_OTP::class.java)
                                    poStatusIntent.putExtra(Constants.PROJECTID, projectId)
                                    // Request code 1006 is matched in onActivityResult, which
                                    // closes this screen once the OTP screen returns.
                                    startActivityForResult(poStatusIntent, 1006)
                                    Toast.makeText(applicationContext,r_get.message,Toast.LENGTH_SHORT).show()
                                }
                            }
                        }

                        override fun onFailure(call: Call<SuccessResponse>, t: Throwable) {
                            findViewById<View>(R.id.addSignature_progressimg).visibility = View.GONE
                            Toast.makeText(applicationContext, t.localizedMessage, Toast.LENGTH_SHORT).show()
                        }
                    })
                }
    }

    /**
     * Any return for request 1006 finishes this screen, whatever the result code. The finish in
     * turn reaches the onActivityResult of SPCPurchaseOrder, which also started this screen with
     * 1006.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {

            1006 -> {
               finish()
                    }
                }
            }
}
