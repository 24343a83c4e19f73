/*
 * Stand-in for the Kotlin Android Extensions synthetic view accessors of layout activity_daily_plan
 * (the Kotlin compiler under Maven can't generate them): each finds its view by id in the Activity.
 */
package kotlinx.android.synthetic.main.activity_daily_plan

import android.app.Activity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.holland.R

/**
 * Each getter searches the view tree again on every read, with no cache like the plugin's
 * accessors keep, and its !! throws NullPointerException when the current content view has no such
 * id.
 */
val Activity.tvAdd get() = findViewById<TextView>(R.id.tvAdd)!!
val Activity.tvPopupActivities get() = findViewById<TextView>(R.id.tvPopupActivities)!!
val Activity.tvPopupBeats get() = findViewById<TextView>(R.id.tvPopupBeats)!!
val Activity.tvPopupEnquiries get() = findViewById<TextView>(R.id.tvPopupEnquiries)!!
val Activity.tvEnquiryOther get() = findViewById<TextView>(R.id.tvEnquiryOther)!!
val Activity.tvContactsOther get() = findViewById<TextView>(R.id.tvContactsOther)!!
val Activity.tvOtherDateUpcomingFollowUp get() = findViewById<TextView>(R.id.tvOtherDateUpcomingFollowUp)!!
val Activity.tvEnquiryFollowupOther get() = findViewById<TextView>(R.id.tvEnquiryFollowupOther)!!
val Activity.tvContactFollowupOther get() = findViewById<TextView>(R.id.tvContactFollowupOther)!!
val Activity.tvNoDataEnquiries get() = findViewById<TextView>(R.id.tvNoDataEnquiries)!!
val Activity.tvNoDataContacts get() = findViewById<TextView>(R.id.tvNoDataContacts)!!
val Activity.tvEmptyDateUpcomingFollowUp get() = findViewById<TextView>(R.id.tvEmptyDateUpcomingFollowUp)!!
val Activity.tvEnquiryFollowupEmpty get() = findViewById<TextView>(R.id.tvEnquiryFollowupEmpty)!!
val Activity.tvContactFollowupEmpty get() = findViewById<TextView>(R.id.tvContactFollowupEmpty)!!
val Activity.recycler_view get() = findViewById<RecyclerView>(R.id.recycler_view)!!
val Activity.lnroptons get() = findViewById<LinearLayout>(R.id.lnroptons)!!
val Activity.llActivityExist get() = findViewById<LinearLayout>(R.id.llActivityExist)!!
val Activity.llEnquiryFollowUpsOther get() = findViewById<LinearLayout>(R.id.llEnquiryFollowUpsOther)!!
val Activity.llContactFollowUpsOther get() = findViewById<LinearLayout>(R.id.llContactFollowUpsOther)!!
val Activity.llOtherActivity get() = findViewById<LinearLayout>(R.id.llOtherActivity)!!
val Activity.llEnquiryFollowUpsEmpty get() = findViewById<LinearLayout>(R.id.llEnquiryFollowUpsEmpty)!!
val Activity.llContactFollowUpsEmpty get() = findViewById<LinearLayout>(R.id.llContactFollowUpsEmpty)!!
