/*
 * Keeps navigation state in a ViewModel so that it outlives configuration changes. It holds tags
 * for each section, five tag lists, the last tab, and the last and present active fragment tags.
 */
package com.cyratec.freyrenergycx.Model

import androidx.lifecycle.ViewModel

class MainViewModel: ViewModel() {
    internal var homeTag: String? = ""
    internal var trackTag: String? = ""
    internal var chatTag: String? = ""
    internal var menuTag: String? = ""
    internal var tab1: ArrayList<String> = arrayListOf()
    internal var tab2: ArrayList<String> = arrayListOf()
    internal var tab3: ArrayList<String> = arrayListOf()
    internal var tab4: ArrayList<String> = arrayListOf()
    internal var tab5: ArrayList<String> = arrayListOf()
    internal var homeAddedTags: ArrayList<String> = arrayListOf()
    internal var lastTab:Int? = null
    internal var lastActiveFragmentTag: String? = null
    internal var presentActiveFragmentTag: String? = null

    /**
     * Internal members get mangled JVM names, so this gives callers outside the module a plain
     * read-only accessor.
     */
    fun getPresentActiveFragmentTag(): String? = presentActiveFragmentTag
}
