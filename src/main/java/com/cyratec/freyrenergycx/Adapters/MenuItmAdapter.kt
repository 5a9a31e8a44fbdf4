/*
 * Feeds a RecyclerView menu whose first row is a header about the signed-in user and whose later
 * rows are menu entries with a title and an icon. getItemViewType picks the row kind from position
 * alone. onCreateViewHolder inflates the matching layout, and onBindViewHolder casts the holder to
 * that same kind before binding it. The header reads name, email and picture from MyApplication
 * globals, not from its MenuItem. Every row click reports its adapter position to
 * OnBoardingInterface.OnitemSelected.
 */
package com.cyratec.freyrenergycx.Adapters

import android.content.SharedPreferences
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.cyratec.freyrenergycx.Fragments.menuFragment
import com.cyratec.freyrenergycx.Interfaces.OnBoardingInterface
import com.cyratec.freyrenergycx.Model.MainViewModel
import com.cyratec.freyrenergycx.Model.MenuItem
import com.cyratec.freyrenergycx.Model.MyApplication
import com.cyratec.freyrenergycx.R
import com.cyratec.freyrenergycx.Utils.ValidateResponse

class MenuItmAdapter constructor(
    private val menuItems: List<MenuItem>,
    private val activity: menuFragment,
    private val model: MainViewModel,
    private val onboardinginterface: OnBoardingInterface
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var prefs: SharedPreferences? = null

    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The view type compared here is an ordinal from getItemViewType: HEADER (ordinal 0) gets
        // the header layout, and any other value gets the menu row layout.
        return if (viewType == CellType.HEADER.ordinal) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.menu_headeritem, parent, false)
            HeaderViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.menubaritem, parent, false)
            ItemViewHolder(view)
        }
    }

    override fun getItemCount(): Int {
        return menuItems.size
    }

    /**
     * Only position 0 is the header; with three items, positions 1 and 2 return CONTENT's ordinal
     * 1. The header still takes menuItems[0], so the first list entry is never drawn as a menu
     * row.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == 0) {
            CellType.HEADER.ordinal
        } else CellType.CONTENT.ordinal
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemType =  getItemViewType(position)
        if (itemType == CellType.HEADER.ordinal) {
            (holder as HeaderViewHolder).bindView(menuItems[position])
            // The picture is loaded only when the stored value is non-empty and not the literal
            // text "null"; in that case the initials that bindView just set are cleared.
            if (MyApplication.PROFILEPIC.length > 0 && MyApplication.PROFILEPIC != "null") {
                Glide.with(activity)
                    .load(MyApplication.PROFILEPIC)
                    .into(holder.itemView.findViewById<ImageView>(R.id.profilepic_img))
                holder.itemView.findViewById<TextView>(R.id.user_profile_chars).setText("")
            }
            if(MyApplication.PROFILEPIC =="null"){
            }

            // The lambda captures the position at bind time, so a header tap always sends 0.
            holder.itemView.setOnClickListener {
                onboardinginterface.OnitemSelected(position)

            }
        } else if (itemType == CellType.CONTENT.ordinal) {
            (holder as ItemViewHolder).bindView(menuItems[position])
            holder.itemView.setOnClickListener {
                onboardinginterface.OnitemSelected(position)

            }

        }

    }

    /**
     * Ignores its MenuItem argument and fills name, initials and email from MyApplication globals;
     * ValidateResponse.convertNameToUpperCase builds the initials text from the user name.
     */
    class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val validateResponse = ValidateResponse()
        fun bindView(menuItem: MenuItem) {
            itemView.findViewById<TextView>(R.id.customerName_txt).text = MyApplication.userName
            itemView.findViewById<TextView>(R.id.user_profile_chars).text = validateResponse.convertNameToUpperCase(MyApplication.userName)
            itemView.findViewById<TextView>(R.id.customerEmail_txt).text = MyApplication.userEmail
        }
    }

    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindView(menuItem: MenuItem) {
            itemView.findViewById<TextView>(R.id.menuItem_txt).setText(menuItem.title)
            itemView.findViewById<ImageView>(R.id.menuItem_img).setImageResource(menuItem.img)
        }
    }
    enum class CellType(viewType: Int){
        HEADER(0), CONTENT(1)
    }

}
