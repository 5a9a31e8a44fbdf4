/*
 * Lists blog articles from blogsList, each row showing the title, the time since publication, the
 * category and an image loaded with Glide. Tapping a row first copies that article's first
 * description entry, id and title into static fields on MyApplication and sets the type to
 * "Blogs". Only after those fields are filled does it start Blogs_WebFragment. Tapping the share
 * area builds a deep link through ValidateResponse and shortens it asynchronously with Firebase
 * Dynamic Links. On success it opens a system share sheet, and on failure a toast asks the user to
 * try again.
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
import com.cyratec.freyrenergycx.Activities.Blogs_WebFragment
import com.cyratec.freyrenergycx.Activities.blogs_fragment
import com.cyratec.freyrenergycx.Model.BlogData_input
import com.cyratec.freyrenergycx.Model.MyApplication
import com.cyratec.freyrenergycx.R
import com.cyratec.freyrenergycx.Utils.ValidateResponse

import java.util.ArrayList

class SPC_BlogsArticals_Adapter2(
    private val blogsList: ArrayList<BlogData_input>,
    private val context: blogs_fragment
) : RecyclerView.Adapter<SPC_BlogsArticals_Adapter2.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.blogarticle_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return blogsList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(blogsList[position])
        holder.itemView.setOnClickListener {
            // Rows whose description list is null or empty do nothing on tap, because element 0 of
            // that list is used as the URL.
            if (blogsList[position]?.blogDescription?.isNotEmpty() == true){
                // Calling toString on a nullable value gives the text "null" instead of throwing,
                // and the same holds for the id and title below.
                MyApplication.blogurl = blogsList[position]?.blogDescription?.get(0).toString()
                MyApplication.blogID = blogsList[position]?.blogID.toString()
                MyApplication.blogTitle = blogsList[position]?.blogTitle.toString()
                MyApplication.blogType = "Blogs"
                val YouTubeIntent = Intent(context.context, Blogs_WebFragment::class.java)
                context.startActivity(YouTubeIntent)
            }

        }

        holder.itemView.findViewById<RelativeLayout>(R.id.blogshare_img_layout).setOnClickListener {
            // Both id and title must be non-null before the !! below, so otherwise the share tap
            // is ignored.
            if (blogsList[position]?.blogID != null && blogsList[position]?.blogTitle != null) {
                createADeepLink(blogsList[position]?.blogID!!,
                    blogsList[position]?.blogTitle!!)
            }
        }
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(blogsInput: BlogData_input) {
            // A missing title or category shows a single space instead of the stale text of a
            // recycled row.
            itemView.findViewById<TextView>(R.id.blogarticle_itemTxt).text =
                blogsInput.blogTitle ?: " "

            val validateResponse = ValidateResponse()

            // With no publish date the let yields null, which sets empty text in the time field.
            itemView.findViewById<TextView>(R.id.blogarticle_timeTxt).text =
                blogsInput.blogPublishDate?.let { validateResponse.getTimeAgo(it) }

            itemView.findViewById<TextView>(R.id.blogarticle_categoryTxt).text =
                blogsInput.blogCategory ?: " "

            // The image loads only if the inflated layout contains the image view, and the mask
            // drawable shows until Glide finishes.
            if (itemView.findViewById<ImageView>(R.id.blogarticle_itemImg) != null)
                Glide.with(context).load(blogsInput.blogImage)
                    .placeholder(R.drawable.mask)
                    .into(itemView.findViewById<ImageView>(R.id.blogarticle_itemImg))
        }

    }


    fun createADeepLink(blogID: String, title:String) {

        val validateResponse = ValidateResponse()

        // The long link is built from the fixed section names, the blog id and the host activity's
        // package name. A fragment with no activity gives the text "null" here.
        val deeplink =
            validateResponse.generateDeeplink("Media","Blogs",
                blogID, context.activity?.packageName.toString())

        val deeplinkUri: Uri = deeplink.uri

        // The short-link request runs asynchronously, and exactly one of the listeners below runs
        // once it completes.
        val shortLinkTask = Firebase.dynamicLinks.shortLinkAsync {
            longLink = Uri.parse(deeplinkUri.toString())
        }.addOnSuccessListener { result ->

            val shareContent = "$title\n"+
                    "@FreyrEnergy #FreyrEnergy \n\n"+
                result.shortLink.toString()
            val previewLink = result.previewLink

            // The shared text is the title, a fixed tag line, a blank line and then the short
            // link, sent as plain text.
            val sendIntent: Intent = Intent().apply {
                action = Intent.ACTION_SEND
                putExtra(Intent.EXTRA_TEXT, shareContent)
                type = "text/plain"
            }

            // A null title gives the chooser no custom heading.
            val shareIntent = Intent.createChooser(sendIntent, null)
            context.startActivity(shareIntent)


        }.addOnFailureListener {
            // The toast is shown only while the fragment is still attached to an activity.
            context.activity?.let { Toast.makeText(it, R.string.pleasetryagain, Toast.LENGTH_SHORT).show() }
        }

    }
}
