/*
 * Click listener that opens ActivityOldCustomer for the contact follow-up at one position. It acts
 * only while a separate shared list is empty. It sends the row as JSON along with fixed flags.
 * Both lists are read through Refs at click time, so reassignments after the listener is built are
 * seen.
 */
package com.ralrizo.dialyplan

import android.content.Intent
import android.view.View
import com.ralrizo.MyHollandApplication
import com.ralrizo.old_customer.ActivityOldCustomer
import com.ralrizo.pojo.OldCustomerBeatPlanningModal
import com.ralrizo.pojo.OldCustomerPojo
import kotlin.jvm.internal.Ref

internal class OldCustomerOpenClickListener(
    private val emptyCheckList: Ref.ObjectRef<List<OldCustomerPojo>>,
    private val contactFollowUpList: Ref.ObjectRef<ArrayList<OldCustomerBeatPlanningModal>>,
    private val position: Int,
    private val handler: DailyPlanItemHandler
) : View.OnClickListener {

    override fun onClick(view: View?) {
        // When emptyCheckList holds any items, the click does nothing.
        if (emptyCheckList.element.isEmpty()) {
            val activity = handler.loader.activity
            Intent(activity, ActivityOldCustomer::class.java).also { activity2 ->
                activity2.putExtra("isBeatPlan", false)
                activity2.putExtra("isNewCustomer", false)
                activity2.putExtra("isOwner", (contactFollowUpList.element[position] as OldCustomerBeatPlanningModal).is_Owner)
                // The whole row is serialized with the shared Gson instance under oCCData, while
                // is_Owner is also sent on its own as isOwner.
                activity2.putExtra("oCCData", MyHollandApplication.gson.toJson(contactFollowUpList.element[position]))
                activity.startActivity(activity2)
            }
        }
    }
}
