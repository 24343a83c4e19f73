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
        // Both the follow-up date and the initNavigationState value must be dd/MM/yyyy, or parse
        // throws ParseException.
        val simpleDateFormat = SimpleDateFormat("dd/MM/yyyy", Locale.US)
        // Keeps follow-ups strictly after the reference date in the same village; a follow-up on
        // the reference date itself is excluded.
        val filteredList = handler.adapter.activity.showComingSoon().filter { it1 ->
            simpleDateFormat.parse(it1.followUpDate.trim { it <= ' ' }).after(simpleDateFormat.parse(handler.adapter.activity.initNavigationState().trim { it <= ' ' }))
                    && it1.village.trim { it <= ' ' } == activityArray!![0].village.trim { it <= ' ' }
        }
        val list = ArrayList(filteredList)
        if (list.size > 0) {
            val intent = Intent(handler.adapter.activity.applicationContext, FollowUpdetailsDailyPlan::class.java)
            val followList = FollowUpList()
            followList.setDummyDataList(list)
            intent.putExtra("data", followList as Serializable)
            intent.putExtra("type", 0)
            handler.adapter.activity.startActivity(intent)
        } else {
            handler.adapter.activity.showAlert("","No Relevant Data Found.")

        }
    }
}
