/*
 * Picks the follow-up items whose date falls after the activity's selected date and whose village
 * matches the first row's village. It then opens FollowUpdetailsDailyPlan with those items wrapped
 * in a FollowUpList, or shows an alert when none match.
 */
package com.ralrizo.dialyplan

import android.content.Intent
import android.view.View
import com.ralrizo.model.FollowUpList
import com.ralrizo.pojo.PromotionalSearchModal
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale

class FollowUpDateClickListener internal constructor(
    private val activityArray: ArrayList<PromotionalSearchModal>?,
    private val handler: DailyPlanItemHandler
) : View.OnClickListener {

    override fun onClick(view: View) {
        // Both the follow-up date and the selectedDate value must be dd/MM/yyyy, or parse
        // throws ParseException.
        val simpleDateFormat = SimpleDateFormat("dd/MM/yyyy", Locale.US)
        // after() is strict, so an item due on the selected day itself is dropped and only later
        // days are kept. Only activityArray[0]'s village is compared, and a null or empty
        // activityArray throws as soon as one item's date passes.
        val filteredList = handler.loader.activity.followUpItems.filter { it1 ->
            simpleDateFormat.parse(it1.followUpDate.trim { it <= ' ' }).after(simpleDateFormat.parse(handler.loader.activity.selectedDate.trim { it <= ' ' }))
                    && it1.village.trim { it <= ' ' } == activityArray!![0].village.trim { it <= ' ' }
        }
        val list = ArrayList(filteredList)
        if (list.size > 0) {
            val intent = Intent(handler.loader.activity.applicationContext, FollowUpdetailsDailyPlan::class.java)
            val followList = FollowUpList()
            followList.setDummyDataList(list)
            intent.putExtra("data", followList as Serializable)
            intent.putExtra("type", 0)
            handler.loader.activity.startActivity(intent)
        } else {
            // Reached when no item passes both the date and village tests, including when
            // followUpItems is empty.
            handler.loader.activity.showAlert("","No Relevant Data Found.")

        }
    }
}
