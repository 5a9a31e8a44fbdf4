package com.cyratec.freyrenergycx.Fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.freshchat.consumer.sdk.Freshchat
import com.google.firebase.analytics.FirebaseAnalytics
import com.cyratec.freyrenergycx.Model.MyApplication
import com.cyratec.freyrenergycx.R

/**
 * A simple [Fragment] subclass.
 * Use the [ChatFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class ChatFragment : Fragment() {


    /**
     * Stays null when the fragment has no context, so the event is skipped.
     */
    private var mFirebaseAnalytics: FirebaseAnalytics? = null
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_chat, container, false)
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment.
         *
         * @return A new instance of fragment ChatFragment.
         */
        @JvmStatic
        fun newInstance() =
            ChatFragment().apply {
                arguments = Bundle().apply {
                }
            }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Fills the greeting by formatting R.string.hello with MyApplication.userName.
        val helloText=getString(R.string.hello,  MyApplication.userName)
        requireView().findViewById<TextView>(R.id.chartwelcome_txt).text=helloText

        // A detached fragment has no context, so analytics stays null and the safe call skips
        // logEvent.
        mFirebaseAnalytics = context?.let { FirebaseAnalytics.getInstance(it) }
        val bundle = Bundle()
        bundle.putString("Chatbot_screens", "Support Chat")
        mFirebaseAnalytics?.logEvent("Chatbot_screen",bundle)

        requireView().findViewById<Button>(R.id.chat_btn).setOnClickListener {
            // The context is read at click time, so a click after detach opens nothing.
            context?.let { Freshchat.showConversations(it) }
        }
    }
}
