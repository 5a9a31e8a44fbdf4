/*
 * Shows the earlier-notifications list, one row per NotificationData with its message and a
 * relative time built from its created value. Rows whose view_status is "0" get a white
 * background, and the others get back the background the row layout had when inflated. A row tap
 * calls OnProjectInterface.OnProjectSelected with the position and Constants.EARLIER, so the
 * listener can tell this list from the recent one.
 */
package com.cyratec.freyrenergycx.Adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cyratec.freyrenergycx.Interfaces.OnProjectInterface
import com.cyratec.freyrenergycx.Model.NotificationData
import com.cyratec.freyrenergycx.R
import com.cyratec.freyrenergycx.SPC_Notification
import com.cyratec.freyrenergycx.Utils.Constants
import com.cyratec.freyrenergycx.Utils.ValidateResponse

import java.text.ParseException

class NotificationEarlierAdapter(
    private  val notificationearlier: List<NotificationData>,
    private val activity: SPC_Notification,
    private val onboardinginterface: OnProjectInterface
) : RecyclerView.Adapter<NotificationEarlierAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent:ViewGroup, viewType:Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.notification_earlier,parent,false)
        return ViewHolder(view)
    }
    override fun getItemCount(): Int {
        return notificationearlier.size
    }

    override fun onBindViewHolder(holder:ViewHolder, position: Int) {
        holder.bind(notificationearlier[position])
        // Both branches set the background because holders are recycled; without the else, a
        // holder turned white would stay white when reused for a row with another status.
        if (notificationearlier[position].view_status == "0") {
            holder.itemView.setBackgroundResource(R.color.white)
        } else {
            holder.itemView.background = holder.defaultBackground
        }

        holder.itemView.setOnClickListener{
            onboardinginterface.OnProjectSelected(position, Constants.EARLIER)

        }
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val msg_r: TextView = view.findViewById(R.id.msg_e)
        private val time_r: TextView = view.findViewById(R.id.time_e)
        /**
         * Read once at construction, before any bind changes it, so it keeps the layout's own
         * background for the else branch to restore.
         */
        val defaultBackground = view.background
        fun bind(notificationData: NotificationData) {
            msg_r.setText(notificationData.message)

            try {

                val validateResponse: ValidateResponse = ValidateResponse()
                // If created is null, setText gets null and the time shows blank; a ParseException
                // from getTimeAgo is caught and leaves the previous text in place.
                time_r.setText(notificationData.created?.let { validateResponse.getTimeAgo(it) })

            }catch (e: ParseException){

            }

        }

    }
}
