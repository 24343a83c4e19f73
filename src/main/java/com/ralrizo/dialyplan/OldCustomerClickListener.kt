package com.ralrizo.dialyplan

import android.content.Intent
import android.view.View
import com.ralrizo.MyHollandApplication
import com.ralrizo.old_customer.ActivityOldCustomer
import com.ralrizo.pojo.OldCustomerBeatPlanningModal
import java.util.ArrayList

class OldCustomerClickListener internal constructor(
    private val existingDataList: List<OldCustomerBeatPlanningModal>,
    private val paymentCollectionList: ArrayList<OldCustomerBeatPlanningModal>,
    private val position: Int,
    private val handler: DailyPlanItemHandler
) : View.OnClickListener {

    override fun onClick(view: View) {

        // Opens the old-customer screen only when existingDataList is empty; otherwise the click
        // does nothing.
        if (existingDataList.isEmpty()) {
            val intent = Intent(handler.adapter.activity, ActivityOldCustomer::class.java)
            intent.putExtra("isBeatPlan", false)
            intent.putExtra("isNewCustomer", false)
            intent.putExtra("isOwner", paymentCollectionList[position].is_Owner)
            // The whole row travels as a Gson JSON string.
            intent.putExtra("oCCData", MyHollandApplication.gson.toJson(paymentCollectionList[position]))
            handler.adapter.activity.startActivity(intent)
        }
    }
}
