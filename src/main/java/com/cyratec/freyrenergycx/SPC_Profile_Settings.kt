/*
 * Shows the profile settings screen. The back button pops the fragment back stack, and both the
 * change-password button and its surrounding row start SPC_Profilechangepassword_Activity. The two
 * public methods start the about screen and the terms activity when they are called.
 */
package com.cyratec.freyrenergycx

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import com.cyratec.freyrenergycx.Activities.SPC_Profilechangepassword_Activity
import com.cyratec.freyrenergycx.Activities.SPC_TC_Activity
import com.cyratec.freyrenergycx.Model.MyApplication

class SPC_Profile_Settings : Fragment() {
    var prefs: SharedPreferences? = null


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_s_p_c__profile__settings, container, false);
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        prefs = activity?.getSharedPreferences(MyApplication.PREF_NAME, MyApplication.PRIVATE_MODE)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // popBackStackImmediate runs the pop synchronously before the click handler returns.
        requireView().findViewById<ImageButton>(R.id.settings_back_btn).setOnClickListener(
            View.OnClickListener {

                fragmentManager?.popBackStackImmediate()
            }
        )
        requireView().findViewById<ImageButton>(R.id.changePwd_btn).setOnClickListener(
            View.OnClickListener {
                startActivity(
                    Intent(
                        context,
                        SPC_Profilechangepassword_Activity::class.java
                    )
                )

            }
        )
        // The row repeats the button's action, so a tap anywhere on it opens the same activity.
        requireView().findViewById<RelativeLayout>(R.id.changepass).setOnClickListener(
            View.OnClickListener {
                startActivity(
                    Intent(
                        context,
                        SPC_Profilechangepassword_Activity::class.java
                    )
                )
            }
        )
        // The image click only writes a log entry.
        requireView().findViewById<ImageView>(R.id.imageview).setOnClickListener(
            View.OnClickListener {
                Log.i("image", "Image Clicked")
            }
        )


    }

    /**
     * Starts SPC_about_freyr; Fragment.startActivity needs the fragment to be attached to a host.
     */
    fun aboutFreyr() {

        val intent = Intent(context, SPC_about_freyr::class.java)
        startActivity(intent)
    }


    /**
     * Starts SPC_TC_Activity; it has the same attachment requirement as aboutFreyr.
     */
    fun termsConditions() {
        val intent = Intent(context, SPC_TC_Activity::class.java)
        startActivity(intent)

    }


}
