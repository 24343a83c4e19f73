/*
 * Stand-in for the Kotlin Android Extensions synthetic view accessors of layout daily_plan_contact_item
 * (the Kotlin compiler under Maven can't generate them): each finds its view by id in the View.
 */
package kotlinx.android.synthetic.main.daily_plan_contact_item.view

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.holland.R

val View.tvTOCName get() = findViewById<TextView>(R.id.tvTOCName)!!
val View.tvTocModel get() = findViewById<TextView>(R.id.tvTocModel)!!
val View.tvMake get() = findViewById<TextView>(R.id.tvMake)!!
val View.tvVillageName get() = findViewById<TextView>(R.id.tvVillageName)!!
val View.tvTOCFollowUpDate get() = findViewById<TextView>(R.id.tvTOCFollowUpDate)!!
val View.tvOwner get() = findViewById<TextView>(R.id.tvOwner)!!
val View.tvProfession get() = findViewById<TextView>(R.id.tvProfession)!!
val View.llModelContact get() = findViewById<LinearLayout>(R.id.llModelContact)!!
val View.llVillageContact get() = findViewById<LinearLayout>(R.id.llVillageContact)!!
val View.iv_TOCcall get() = findViewById<ImageView>(R.id.iv_TOCcall)!!
