/*
 * Activity that walks the user through two review pages, system layout and shadow analysis, in a
 * ViewPager2 with swiping turned off and a row of dot indicators tracking the page. onCreate reads
 * a StageDetails from the "dprdetails" extra, and both adapter callbacks depend on it being set.
 * The review button moves the pager forward. On the last page it sends the stage's PDF, reports
 * and project extras to SPC_DPRActivity, and this activity finishes when that one returns. The
 * details link opens the page's image list in SPC_Dpr_images.
 */
package com.cyratec.freyrenergycx.Fragments

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.get
import androidx.viewpager2.widget.ViewPager2
import com.cyratec.freyrenergycx.Activities.SPC_DPRActivity
import com.cyratec.freyrenergycx.Activities.SPC_Dpr_images
import com.cyratec.freyrenergycx.Interfaces.DprViewDetails
import com.cyratec.freyrenergycx.Interfaces.OnBoardingInterface
import com.cyratec.freyrenergycx.Model.StageDetails
import com.cyratec.freyrenergycx.Model.dprapprovallist
import com.cyratec.freyrenergycx.R
import com.cyratec.freyrenergycx.Utils.Constants
import kotlinx.android.synthetic.main.fragment_dpr_approval_list.*
import java.io.Serializable

class Dpr_approval_list : AppCompatActivity(), OnBoardingInterface,DprViewDetails
{

    // The adapter is built at construction with this activity as context and as both listeners,
    // and its item count also sets the number of indicators.
    private val DPRApprovalListAdapter= DPRApprovalListAdapter(

            listOf(
                dprapprovallist(R.drawable.systemlayout, R.string.SystemLayout, R.string.systemlayout_subhead,R.string.view_details,R.string.review_next),
                dprapprovallist(R.drawable.shadowanalysis, R.string.shadow_analysis, R.string.shadow_subhead,R.string.view_details,R.string.review_next)

    ),this,this ,this)
    lateinit var dprlist:StageDetails
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_dpr_approval_list)

        // With swiping off, pages change only through the review button.
        dpr_list.setUserInputEnabled(false);
        dpr_list.adapter=DPRApprovalListAdapter

        // The cast throws if the extra is missing or is not a StageDetails.
        dprlist=intent.getSerializableExtra("dprdetails") as StageDetails
        println("dprlist"+dprlist)

        // The indicators must exist before setCurrentIndicator can mark one as active.
        setUpIndicators()
        setCurrentIndicator(0)
        project_name_dpr.text=intent.getStringExtra(Constants.PROJECTNAME)

        dpr_list.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback(){
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                setCurrentIndicator(position)
            }
        })
    }
    private fun setCurrentIndicator(index: Int) {
        val childCount = indicatorContainer1.childCount

        if (childCount > 0) {

            for (i in 0 until childCount) {
                // Every child of the container is treated as an ImageView, as setUpIndicators adds
                // them.
                val imageView = indicatorContainer1[i] as ImageView
                if (i == index) {
                    imageView.setImageDrawable(
                        ContextCompat.getDrawable(
                            applicationContext, R.drawable.indicator_active
                        )
                    )
                } else {
                    imageView.setImageDrawable(
                        ContextCompat.getDrawable(
                            applicationContext,
                            R.drawable.indicator_inactive
                        )
                    )
                }
            }

        }

    }

    private fun setUpIndicators() {
        // There is one indicator per adapter item; all start inactive and share one LayoutParams
        // with 20-pixel side margins.
        val indicators = arrayOfNulls<ImageView>(DPRApprovalListAdapter.itemCount)

        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        layoutParams.setMargins(20, 0, 20, 0)

        var i = 0
        while (i < indicators.size) {
            indicators[i] = ImageView(applicationContext)

            indicators[i]?.setImageDrawable(
                ContextCompat.getDrawable(
                    applicationContext, R.drawable.indicator_inactive
                )
            )
            indicators[i]?.layoutParams = layoutParams

            indicatorContainer1.addView(indicators[i])
            i++
        }
    }
    override fun OnitemSelected(position: Int) {

        // The position argument is ignored and the next page is taken from the pager. With two
        // pages, page 0 gives pos 1 and scrolls, and page 1 gives pos 2 and launches
        // SPC_DPRActivity.
        val pos= dpr_list.currentItem+1
        if(pos<2)
        {
            dpr_list.setCurrentItem(pos,true)

        }else if(pos==2) {
            // These are read before the local intent below shadows the activity's intent.
            val projectid=intent.getStringExtra(Constants.PROJECTID)
            val projectname=intent.getStringExtra(Constants.PROJECTNAME)
            val intent = Intent(this, SPC_DPRActivity::class.java)
            intent.putExtra(Constants.PDFURL, dprlist.pdf)
            intent.putExtra(Constants.PROJECTID,projectid)
            intent.putExtra(Constants.STAGEPOSITION,dprlist.project_stages_id)
            intent.putExtra(Constants.PDFLIST, dprlist.dpr_reports as Serializable)
            intent.putExtra(Constants.PROJECTNAME,projectname)
            intent.putExtra(Constants.SHAREDON,dprlist.start_date)
            intent.putExtra(Constants.DPRLIST,dprlist.dpr_reports as Serializable)

            // Request code 1003 is matched in onActivityResult.
            startActivityForResult(intent,1003);
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result for request 1003 closes this activity, whatever the resultCode is.
        if(requestCode == 1003) {
            finish()
        }
    }

    override fun DprViewDetails(position: Int) {
        // Maps the page position to the matching image array in dprlist and its display title.
        when(position)
        {
            0->{
              openpdf(dprlist.system_layout_arr,getString(R.string.SystemLayout))
            }
            1->{
                openpdf(dprlist.shadow_analysis_arr,getString(R.string.shadow_analysis))
            }
            2->{
                openpdf(dprlist.bom_arr,getString(R.string.bom))
            }
            3->{
                openpdf(dprlist.energy_generation_arr,getString(R.string.energy_generation))
            }


        }
    }

    fun openpdf(array: Array<String>, name :String) {
        if(array.isEmpty())
        {
            Toast.makeText(this, "No Images to View", Toast.LENGTH_SHORT).show()
        }
        else {
            val intent=Intent(this,SPC_Dpr_images::class.java)
            // The viewer receives the array under "arrayofimages" and the title under
            // "selectedname".
            intent.putExtra("arrayofimages",array)
            intent.putExtra("selectedname",name)
            startActivity(intent)
        }
    }

}
