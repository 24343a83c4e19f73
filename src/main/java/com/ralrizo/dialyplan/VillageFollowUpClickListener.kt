/*
 * Gathers every follow-up item whose trimmed village equals the first row's village, with no date
 * check. It then opens FollowUpdetailsDailyPlan with those items in a FollowUpList under "data",
 * or shows an alert when none match.
 */
package com.ralrizo.dialyplan

import android.content.Intent
import android.view.View
import com.ralrizo.model.FollowUpItems
import com.ralrizo.model.FollowUpList
import com.ralrizo.pojo.PromotionalSearchModal
import java.io.Serializable
import java.util.ArrayList

class VillageFollowUpClickListener internal constructor(
    private val activityArray: ArrayList<PromotionalSearchModal>?,
    private val handler: DailyPlanItemHandler
) : View.OnClickListener {

    override fun onClick(view: View) {
        val filteredList: List<FollowUpItems> = handler.loader.activity.followUpItems
            .filter { it1 -> it1.village.trim { it <= ' ' } == activityArray!![0].village.trim { it <= ' ' } }
        val list = ArrayList(filteredList)
        if (list.size > 0) {
            val intent = Intent(handler.loader.activity.applicationContext, FollowUpdetailsDailyPlan::class.java)
            val followList = FollowUpList()
            followList.setDummyDataList(list)
            intent.putExtra("data", followList as Serializable)
            intent.putExtra("type", 0)
            handler.loader.activity.startActivity(intent)
        } else {
            handler.loader.activity.showAlert("","No Relevant Data Found.")
        }
    }
}
