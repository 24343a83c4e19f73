/*
 * Stand-in for the Kotlin Android Extensions synthetic view accessors of layout daily_plan_user_item
 * (the Kotlin compiler under Maven can't generate them): each finds its view by id in the View.
 */
package kotlinx.android.synthetic.main.daily_plan_user_item.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.holland.R

val View.iv_profile get() = findViewById<ImageView>(R.id.iv_profile)!!
val View.iv_call get() = findViewById<ImageView>(R.id.iv_call)!!
val View.tvCustomerName get() = findViewById<TextView>(R.id.tvCustomerName)!!
val View.tvModel get() = findViewById<TextView>(R.id.tvModel)!!
val View.tvFollowUpDate get() = findViewById<TextView>(R.id.tvFollowUpDate)!!
val View.tvExpectedDelivery get() = findViewById<TextView>(R.id.tvExpectedDelivery)!!
