/*
 * Shows the signed-in user's notifications in two lists and marks them as viewed on the server.
 * Guests get the empty-state layout, and other users get the list only when the stored
 * isNotificationOn flag is true. In that case notificatioList fetches the list, caches it in
 * MyApplication.notificationData, splits it by age into readNotifications (recent) and
 * unreadNotifications (older) and binds each to its RecyclerView. Tapping "mark as read" or an
 * item (through OnProjectSelected) fills the shared unreadIds and calls notificationViewStatus,
 * which reloads the list when the server answers with a "true" status.
 */
package com.cyratec.freyrenergycx

import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonParser
import com.cyratec.freyrenergycx.Adapters.NotificationEarlierAdapter
import com.cyratec.freyrenergycx.Adapters.NotificationRecentAdapter
import com.cyratec.freyrenergycx.Interfaces.OnProjectInterface
import com.cyratec.freyrenergycx.Model.MainViewModel
import com.cyratec.freyrenergycx.Model.MyApplication
import com.cyratec.freyrenergycx.Model.NotificationBody
import com.cyratec.freyrenergycx.Model.NotificationData
import com.cyratec.freyrenergycx.Model.NotificationResponse
import com.cyratec.freyrenergycx.Model.NotificationStatus
import com.cyratec.freyrenergycx.Network.ApiInterface
import com.cyratec.freyrenergycx.Network.ServiceBuilder
import com.cyratec.freyrenergycx.Utils.Constants
import com.cyratec.freyrenergycx.Utils.ValidateResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SPC_Notification : Fragment(),
    OnProjectInterface {

    /**
     * Holds the notifications whose relative time mentions seconds, minutes or hours; it backs the
     * recent list and is indexed by position for the RECENT type in OnProjectSelected.
     */
    var readNotifications: MutableList<NotificationData> = ArrayList()
    /**
     * Holds every other dated notification; it backs the earlier list and is indexed by position
     * for the EARLIER type.
     */
    var unreadNotifications: MutableList<NotificationData> = ArrayList()
    /**
     * Notifications whose view_status is "0"; its size is shown in the heading count.
     */
    var unreaddata: List<NotificationData> = emptyList()
    /**
     * Ids sent to the status endpoint; each caller empties it before filling it, so one request
     * carries either all unviewed ids or the single tapped id.
     */
    var unreadIds: MutableList<Int> = ArrayList()

    var prefs: SharedPreferences? = null
    /**
     * Scoped to the activity, so tab1 and tab5 are the same lists that other fragments of that
     * activity see.
     */
    private lateinit var viewModel: MainViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.spc_notification, container, false);
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        prefs = activity?.getSharedPreferences(MyApplication.PREF_NAME, MyApplication.PRIVATE_MODE)
        // Guests never reach the server request.
        if (MyApplication.userType == Constants.CLIENT_GUEST) {
            requireView().findViewById<RelativeLayout>(R.id.nonotifications_layout).visibility =
                View.VISIBLE
            requireView().findViewById<NestedScrollView>(R.id.recyle_layout).visibility = View.GONE
        } else {
            // The key defaults to false, so a user who never stored it gets no list request.
            var isNotificationon = prefs?.getBoolean("isNotificationOn", false)
            if (isNotificationon!!) {
                requireView().findViewById<RelativeLayout>(R.id.nonotifications_layout).visibility =
                    View.GONE
                requireView().findViewById<NestedScrollView>(R.id.recyle_layout).visibility =
                    View.VISIBLE
                notificatioList()
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel =
            ViewModelProviders.of(activity ?: throw Exception("Invalid Activity")).get(
                MainViewModel::class.java
            )

        requireView().findViewById<ImageButton>(R.id.notification_back_btn).setOnClickListener(
            View.OnClickListener {
                try {
                    // Drops the last entry of the tab stack that matches the active tab before
                    // popping, so that stack shrinks along with the fragment manager's; other tags
                    // only pop.
                    if (viewModel.presentActiveFragmentTag == Constants.MENU) {
                        if (viewModel.tab5.isNotEmpty())
                            viewModel.tab5.remove(viewModel.tab5.last())
                    } else if (viewModel.presentActiveFragmentTag == Constants.HOME) {
                        if (viewModel.tab1.isNotEmpty())
                            viewModel.tab1.remove(viewModel.tab1.last())
                    }
                    fragmentManager?.popBackStackImmediate()
                } catch (e: java.lang.Exception) {
                    println("stack is not avilable")
                }
            }
        )
        requireView().findViewById<TextView>(R.id.markasread_txt).setOnClickListener(
            View.OnClickListener {
                // Filters the cached MyApplication list instead of asking the server again.
                unreaddata = MyApplication.notificationData.filter {
                    it.view_status == "0"
                }
                unreadIds.removeAll(unreadIds)

                // Entries with a null id are skipped; for example, cached unviewed ids 4 and 7
                // give unreadIds [4, 7].
                for (i in 0..unreaddata!!.size - 1) {
                    unreaddata.get(i).id?.let { it1 -> unreadIds.add(it1.toInt()) }
                }
                // No request is sent when nothing is unviewed.
                if (unreadIds!!.isNotEmpty()) {
                    notificationViewStatus()
                }

            }
        )
    }

    /**
     * Loads the notification list with the stored token and rebuilds both lists, the heading count
     * and the two adapters from the response.
     */
    private fun notificatioList() {

        val request =
            ServiceBuilder.buildService(ApiInterface::class.java)
        val call = request.getNotificationList(MyApplication.token)
        call.enqueue(object : Callback<NotificationResponse> {
            override fun onResponse(
                call: Call<NotificationResponse>,
                response: Response<NotificationResponse>
            ) {
                val resource: NotificationResponse? = response.body()
                // isAdded guards the requireView and getString calls below, because the callback
                // can arrive after the fragment is detached.
                if (isAdded && resource != null) {
                    val result = resource.status
                    if (result == "true") {
                        val res: List<NotificationData> = resource.data
                        // The response list becomes the shared cache that the mark-as-read handler
                        // filters later.
                        MyApplication.notificationData = res as MutableList<NotificationData>

                        // Both lists are emptied first so that a reload does not duplicate
                        // entries.
                        readNotifications.removeAll(readNotifications)
                        unreadNotifications.removeAll(unreadNotifications)

                        // Notifications from the last hours go to the recent list, older ones to the earlier list
                        for (i in 0..res.size - 1) {
                            val validateResponse = ValidateResponse()

                            val timeAgo = res[i].created?.let {
                                validateResponse.getTimeAgo(
                                    it
                                )
                            }
                            // An item with a null created value or a null time-ago text lands in
                            // neither list.
                            if (timeAgo != null) {
                                // A time-ago text containing "Hours" goes to the recent list; a
                                // text with none of seconds, minutes or hour goes to the earlier
                                // list.
                                if (timeAgo.contains("Seconds") || timeAgo.contains("Minutes") || timeAgo.contains(
                                        "Hours"
                                    ) || timeAgo.contains("Hour")
                                ) {
                                    readNotifications.add(res[i])
                                } else {
                                    unreadNotifications.add(res[i])
                                }
                            }
                        }
                        unreaddata = MyApplication.notificationData.filter {
                            it.view_status == "0"
                        }
                        // For example, three items with view_status "0" give the heading
                        // "Notifications (3)".
                        if (unreaddata.isNotEmpty()) {
                            requireView().findViewById<TextView>(R.id.notification_cnt_txt).text =
                                getString(R.string.Notifications) + " (" + unreaddata.size + ")"

                        } else {
                            requireView().findViewById<TextView>(R.id.notification_cnt_txt).text =
                                getString(R.string.Notifications)
                        }


                        requireView().findViewById<RecyclerView>(R.id.recentrecyclerview).apply {
                            layoutManager =
                                LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
                            // Loads repeat after every status update, and this check keeps the
                            // divider decorations from stacking.
                            if (itemDecorationCount == 0) addItemDecoration(
                                DividerItemDecoration(
                                    this@SPC_Notification.context,
                                    DividerItemDecoration.VERTICAL
                                )
                            )
                            // A new adapter is set on each load, so the list reflects the freshly
                            // split data.
                            adapter =
                                NotificationRecentAdapter(
                                    readNotifications,
                                    this@SPC_Notification,
                                    this@SPC_Notification
                                )
                        }
                        requireView().findViewById<RecyclerView>(R.id.earlierrecyclerview).apply {
                            layoutManager =
                                LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
                            if (itemDecorationCount == 0) addItemDecoration(
                                DividerItemDecoration(
                                    this@SPC_Notification.context,
                                    DividerItemDecoration.VERTICAL
                                )
                            )
                            adapter =
                                NotificationEarlierAdapter(
                                    unreadNotifications,
                                    this@SPC_Notification,
                                    this@SPC_Notification
                                )
                        }
                    } else {
                        // A status other than "true" leaves both lists as they were and shows the
                        // heading without a count.
                        requireView().findViewById<TextView>(R.id.notification_cnt_txt).text =
                            getString(R.string.Notifications)
                    }
                }
            }

            override fun onFailure(call: Call<NotificationResponse>, t: Throwable) {

            }
        })
    }

    /**
     * Posts unreadIds as viewed and reloads the list when the server confirms it.
     */
    private fun notificationViewStatus() {

        val request =
            ServiceBuilder.buildService(ApiInterface::class.java)
        val call = request.getNotificationsStatus(
            MyApplication.token, NotificationBody(
                unreadIds
            )
        )
        call.enqueue(object : Callback<NotificationStatus> {
            override fun onResponse(
                call: Call<NotificationStatus>,
                response: Response<NotificationStatus>
            ) {

                // For a 400, the "message" field of the JSON error body is shown as a toast;
                // unparseable JSON gives null and no toast.
                if (response.code() == 400) {
                    val errorJsonString = response.errorBody()?.string()
                    val jsonObject =
                        try { JsonParser().parse(errorJsonString).asJsonObject } catch (e: Exception) { null }
                    val message = jsonObject?.get("message")?.asString
                    Log.v("Error code 400", errorJsonString!!)
                    if (message != null) context?.let { Toast.makeText(it, message, Toast.LENGTH_SHORT).show() }
                }
                // The body is null for error codes, so a 400 does not trigger a reload.
                val resource: NotificationStatus? = response.body()
                if (resource != null) {
                    val result = resource.status
                    if (result == "true") {
                        // The reload refreshes the heading count and both lists with the new view
                        // states.
                        notificatioList()
                    }

                }
            }

            override fun onFailure(call: Call<NotificationStatus>, t: Throwable) {

            }
        })
    }

    /**
     * Called with the tapped position and list type; it sends only that notification's id, looked
     * up in readNotifications for RECENT or in unreadNotifications for EARLIER.
     */
    override fun OnProjectSelected(position: Int, type: String) {
        if (type == Constants.RECENT) {
            unreadIds.removeAll(unreadIds)
            if (readNotifications.size > 0) {
                readNotifications.get(position).id?.let {
                    var id = it.toInt()
                    unreadIds.add(id)
                }
                if (unreadIds!!.isNotEmpty()) {
                    notificationViewStatus()
                }
            }
        } else if (type == Constants.EARLIER) {
            unreadIds.removeAll(unreadIds)
            if (unreadNotifications.size > 0) {
                unreadNotifications.get(position).id?.let {
                    var id = it.toInt()
                    unreadIds.add(id)
                }
                if (unreadIds!!.isNotEmpty()) {
                    notificationViewStatus()
                }

            }
        }
    }

}
