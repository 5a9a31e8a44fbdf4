// Stand-in for the Freshchat SDK (com.freshchat.consumer.sdk): not served in this build's registries;
// there is no chat service here, so opening the conversations only says so.
package com.freshchat.consumer.sdk

import android.content.Context
import android.widget.Toast

object Freshchat {
    fun showConversations(context: Context) {
        Toast.makeText(context, "Chat is not available", Toast.LENGTH_SHORT).show()
    }

    // No user is kept by this stand-in, so there is nothing to reset.
    fun resetUser(context: Context) {}
}
