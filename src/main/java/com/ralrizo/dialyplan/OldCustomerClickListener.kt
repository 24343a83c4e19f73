/*
 * Handles a tap on an existing-customer row. Only when existingDataList currently holds an empty
 * list does it open ActivityOldCustomer for the row at position, passing the row as JSON along
 * with its is_Owner flag and false for isBeatPlan and isNewCustomer. Otherwise the tap does
 * nothing.
 */
package com.ralrizo.dialyplan

import android.content.Intent
import android.view.View
import com.ralrizo.MyHollandApplication
import com.ralrizo.old_customer.ActivityOldCustomer
import com.ralrizo.pojo.OldCustomerBeatPlanningModal
import com.ralrizo.pojo.OldCustomerPojo
import java.util.ArrayList
import kotlin.jvm.internal.Ref

/**
 * Both lists are held through Ref.ObjectRef, so onClick reads whatever element they hold when
 * tapped, not when the listener was built.
 */
class OldCustomerClickListener internal constructor(
    private val existingDataList: Ref.ObjectRef<List<OldCustomerPojo>>,
    private val paymentCollectionList: Ref.ObjectRef<ArrayList<OldCustomerBeatPlanningModal>>,
    private val position: Int,
    private val handler: DailyPlanItemHandler
) : View.OnClickListener {

    override fun onClick(view: View) {

        if (existingDataList.element.isEmpty()) {
            val intent = Intent(handler.loader.activity, ActivityOldCustomer::class.java)
            intent.putExtra("isBeatPlan", false)
            intent.putExtra("isNewCustomer", false)
            intent.putExtra("isOwner", paymentCollectionList.element[position].is_Owner)
            intent.putExtra("oCCData", MyHollandApplication.gson.toJson(paymentCollectionList.element[position]))
            handler.loader.activity.startActivity(intent)
        }
    }
}
