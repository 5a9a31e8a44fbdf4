/*
 * Shows case-study articles from a list of BlogData in a RecyclerView and lets the user open or
 * share each one. Each row shows the title, a "time ago" string, the category and an image loaded
 * with Glide. Tapping a row stores the selected article in static fields on MyApplication, then
 * starts Blogs_WebFragment. Tapping the share icon builds a deep link with ValidateResponse,
 * shortens it through Firebase Dynamic Links and opens the system share sheet. If shortening
 * fails, a toast is shown instead.
 */
package com.cyratec.freyrenergycx.Adapters

import android.content.Context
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
import com.cyratec.freyrenergycx.Model.BlogData
import com.cyratec.freyrenergycx.Model.MyApplication
import com.cyratec.freyrenergycx.R
import com.cyratec.freyrenergycx.Utils.Constants
import com.cyratec.freyrenergycx.Utils.ValidateResponse

import java.util.ArrayList

class SPCCaseStudyAdapter(
    private val casestudies: ArrayList<BlogData>,
    val context: Context
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(parent.context)
        val view = v.inflate(R.layout.blogarticle_item, parent, false)
        return BlogViewHolder(view)
    }

    override fun getItemCount(): Int {
        return casestudies.size
    }

    /**
     * Any exception while binding is only printed, so a row that fails partway keeps whatever was
     * already set on its views.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val response = ValidateResponse()
        val pendingHolder = holder as BlogViewHolder
        try {
            pendingHolder.itemView.findViewById<TextView>(R.id.blogarticle_itemTxt).text =
                casestudies[position]?.blogTitle.orEmpty()
            pendingHolder.itemView.findViewById<TextView>(R.id.blogarticle_timeTxt).text =
                casestudies[position]?.blogPublishDate?.let { response.getTimeAgo(it) }
            pendingHolder.itemView.findViewById<TextView>(R.id.blogarticle_categoryTxt).text =
                casestudies[position]?.blogCategory ?: "--"

            if (pendingHolder.itemView.findViewById<ImageView>(R.id.blogarticle_itemImg) != null) {
                Glide.with(context)
                    .load(casestudies[position]?.blogImage).placeholder(R.drawable.mask)
                    .into(pendingHolder.itemView.findViewById(R.id.blogarticle_itemImg))
            }
            // The listener captures the position at bind time. It uses that index into casestudies
            // when tapped.
            pendingHolder.itemView.setOnClickListener {
                // Rows with a null or empty blogDescription do nothing when tapped.
                if (casestudies[position]?.blogDescription != null && casestudies[position]?.blogDescription?.isNotEmpty() == true) {
                    // The first entry of blogDescription is the URL to open. A null id or title
                    // becomes the string "null", because toString() is called on a nullable value.
                    // These statics are set before the activity is started, so they hold this
                    // row's values when it launches.
                    MyApplication.blogurl =
                        casestudies[position]?.blogDescription?.get(0).toString()
                    MyApplication.blogID = casestudies[position]?.blogID.toString()
                    MyApplication.blogTitle = casestudies[position]?.blogTitle.toString()
                    MyApplication.blogType = Constants.CASESTUDIES
                    val intent = Intent(context, Blogs_WebFragment::class.java)
                    intent.putExtra(Constants.LAYOUTVISIBLE, Constants.REJECTED)
                    context.startActivity(intent)
                }
            }
            pendingHolder.itemView.findViewById<RelativeLayout>(R.id.blogshare_img_layout)
                .setOnClickListener {
                    // If either the id or the title is null, the listener returns early and
                    // nothing is shared.
                    createADeepLink(
                        casestudies[position]?.blogID ?: return@setOnClickListener,
                        casestudies[position]?.blogTitle ?: return@setOnClickListener
                    )
                }
        } catch (ex: Exception) {
            println(ex.localizedMessage)
        }
    }

    class BlogViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindItem(blogData: BlogData) {
        }
    }

    /**
     * The long deep link comes from ValidateResponse and names the case-studies type, the blog id
     * and this app's package name. Sharing happens only in the async success callback.
     */
    fun createADeepLink(blogID: String, title: String) {
        val uri = ValidateResponse().generateDeeplink(
            "Media",
            Constants.CASESTUDIES,
            blogID,
            "${context.packageName}"
        ).uri
        Firebase.dynamicLinks.shortLinkAsync {
            longLink =
                Uri.parse(uri.toString())
        }.addOnSuccessListener { result ->
            val shortLink = result.shortLink
            // The shared text is the title on its first line, then the tag line, then a blank
            // line, then the short link.
            val link: String = title + "\n@BrightVolt #BrightVolt \n\n" + shortLink
            val flowchartLink = result.previewLink
            val sendIntent: Intent = Intent().apply {
                action = Intent.ACTION_SEND
                putExtra(Intent.EXTRA_TEXT, link)

                type = "text/plain"
            }
            // The chooser is passed a null title.
            val shareIntent = Intent.createChooser(sendIntent, null)
            context.startActivity(shareIntent)
        }
            .addOnFailureListener {
                Toast.makeText(context, R.string.pleasetryagain, Toast.LENGTH_SHORT).show()
            }
    }
}
