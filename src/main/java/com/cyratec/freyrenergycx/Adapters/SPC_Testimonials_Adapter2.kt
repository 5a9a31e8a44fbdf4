/*
 * Fills RecyclerView rows from a list of testimonial records and gives each row a play button and
 * a share button. bind writes the name, company and feedback text and loads the image with Glide.
 * onBindViewHolder attaches the two tap handlers. Play opens YoutubeIframe with the row's video
 * id. Share goes through createADeepLink, which builds a deep link, shortens it with Firebase
 * Dynamic Links and opens a share chooser. The hosting testimonials_fragment is shared by every
 * row and supplies the activity, context and startActivity.
 */
package com.cyratec.freyrenergycx.Adapters

import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.firebase.dynamiclinks.ktx.dynamicLinks
import com.google.firebase.dynamiclinks.ktx.shortLinkAsync
import com.google.firebase.ktx.Firebase
import com.cyratec.freyrenergycx.Activities.Utils.YoutubeIframe
import com.cyratec.freyrenergycx.Activities.testimonials_fragment
import com.cyratec.freyrenergycx.Model.Testimonials_input
import com.cyratec.freyrenergycx.R
import com.cyratec.freyrenergycx.Utils.Constants
import com.cyratec.freyrenergycx.Utils.ValidateResponse

class SPC_Testimonials_Adapter2(
    private val testimonialList: ArrayList<Testimonials_input>,
    private val context: testimonials_fragment
    ) : RecyclerView.Adapter<SPC_Testimonials_Adapter2.ViewHolder>() {

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view){

        fun bind(blogsInput: Testimonials_input) {
            // A null name shows "--" and a null designation leaves the trailing separator, so
            // by="A" with no designation gives "A, ".
            itemView.findViewById<TextView>(R.id.profile_name_txt).text =
                    (blogsInput.by ?: "--") + ", " + (blogsInput.designation ?: "")
            itemView.findViewById<TextView>(R.id.profile_subname_txt).text = blogsInput.company ?: " -- "
            // The fixed run of spaces indents the first line of the feedback text.
            itemView.findViewById<TextView>(R.id.feedback_txt).text =
                "             " + blogsInput.description
            // A null image URL is swapped for a single space so Glide always gets a non-null
            // model, and Glide.with(context) ties the load to the fragment's lifecycle.
            Glide.with(context).load(blogsInput.image ?: " ").into(itemView.findViewById<ImageView>(R.id.testimonial_img))
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int):ViewHolder{
        val inflatedView = LayoutInflater.from(parent.context).inflate(R.layout.testimonial2_item,parent,false)
        return ViewHolder(inflatedView)
    }

    override fun getItemCount(): Int {
        return  testimonialList.size
    }

    /**
     * Both listeners are set again on every bind, replacing the ones left on a recycled holder
     * from its previous row.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(testimonialList[position])
        /////// playbutton click for video thumbnail////////
        holder.itemView.findViewById<RelativeLayout>(R.id.playVideo_btn).setOnClickListener {
            if (testimonialList.isNotEmpty()) {
                // A null id becomes "", and an empty id makes the tap do nothing.
                val videoId = testimonialList[position].videoId?.toString() ?: ""
                if (videoId.isNotEmpty()) {
                    // Any failure building or starting the intent is only printed, so the tap
                    // never crashes the screen.
                    try {
                        val inetn = Intent(context.activity,YoutubeIframe::class.java)
                        inetn.putExtra(Constants.YOUTUBE_VIDEOID,videoId)
                        context.startActivity(inetn)
                    }catch (e:Exception){
                        println("youtube not avialble")
                    }
                }
            }
        }

        /////// share button click for video thumbnail////////
        holder.itemView.findViewById<RelativeLayout>(R.id.testimonialShare_img_layout).setOnClickListener {
            // Sharing starts only when both the video id and the title are non-null; otherwise the
            // tap is ignored.
            val videoId = testimonialList[position].videoId
            if(videoId != null){
                val title = testimonialList[position].videoTitle
                if(title != null){
                    createADeepLink(videoId,title)
                }
            }
        }
    }



    /**
     * Returns at once, and the share or the failure toast happens later in a Firebase listener.
     * The long link comes from generateDeeplink with "Media", "Testimonials", the id and the
     * package name, which becomes the text "null" if the fragment has no activity.
     */
    fun createADeepLink(videoId:String,description:String) {
        val deepLink =
            ValidateResponse().generateDeeplink(
                "Media", "Testimonials", videoId, context.activity?.packageName.toString()
            ).uri
        Firebase.dynamicLinks.shortLinkAsync {
            longLink = Uri.parse(deepLink.toString())
        }.addOnSuccessListener {// generate shortlink from long link (deeplink)
            // The shared text is the title, a fixed tag line, a blank line and the short link.
            val myMsg = description + "\n@FreyrEnergy #FreyrEnergy \n\n" + it.shortLink

            val shareIntent = Intent()
            shareIntent.action = Intent.ACTION_SEND
            shareIntent.putExtra(Intent.EXTRA_TEXT, myMsg)
            shareIntent.type = "text/plain"
            // A null chooser title lets the system choose its default heading.
            val shareIntent2 = Intent.createChooser(shareIntent, null)
            context.startActivity(shareIntent2)

        }.addOnFailureListener {
            // The toast is shown only while the fragment still has a context.
            context.context?.let { ctx ->
                Toast.makeText(ctx, "Unable to share right now", Toast.LENGTH_SHORT).show()
            }
        }
    }

}
