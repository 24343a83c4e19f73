/*
 * Sends a tap on a promotion activity row to one of three destinations, chosen by the row's id and
 * actualDone. For id 1 with actualDone 0, it stores the dealer code and recno on the activity and
 * opens the date picker with false, starting no screen. For id 1 otherwise, it opens
 * EnquiryCreationActivity as a beat-plan enquiry. For any other id, a non-zero actualDone opens
 * EnquiryCreationActivity with the row's activity type and id, while zero opens
 * AddPromotionOffline with the whole row.
 */
package com.ralrizo.dialyplan

import android.content.Intent
import android.view.View
import com.ralrizo.EnquiryCreationActivity
import com.ralrizo.pojo.PromotionalSearchModal
import com.ralrizo.promotion_offline.AddPromotionOffline
import java.io.Serializable
import java.text.ParseException
import java.util.ArrayList

class PromotionActivityClickListener internal constructor(
    private val activityArray: ArrayList<PromotionalSearchModal>,
    private val position: Int,
    private val handler: DailyPlanItemHandler
) : View.OnClickListener {

    override fun onClick(view: View) {

        // Left unassigned here; every path that reaches startActivity assigns it, and the one path
        // that does not returns early.
        var intent: Intent
        if (activityArray[position].id == 1) {
            if (activityArray[position].actualDone == 0) {
                handler.loader.activity.dealerCode = activityArray[position].dealerCode.trim { it <= ' ' }
                handler.loader.activity.beatPlanId = activityArray[position].recno.trim { it <= ' ' }
                handler.loader.activity.showDatePicker(false)
                // The early return is required because intent is never assigned on this path.
                return
            } else {
                intent = Intent(handler.loader.activity, EnquiryCreationActivity::class.java)
                intent.putExtra("isBeatPlan", true)
                intent.putExtra("isOnline", false)
                intent.putExtra("isOldCustomer", false)
                intent.putExtra("RecordNo", activityArray[position].recno.trim { it <= ' ' } + "")
                // subsource_id is the row's actualDone value as text; for example, 3 becomes "3".
                intent.putExtra("subsource_id", activityArray[position].actualDone.toString().trim { it <= ' ' } + "")
                intent.putExtra("DealerCode", activityArray[position].dealerCode.trim { it <= ' ' } + "")
                intent.putExtra("SalesmanId", activityArray[position].salesmanId.toString())
                intent.putExtra("TeshilId", activityArray[position].tehsilId.toString().trim { it <= ' ' } + "")
                intent.putExtra("VillageId", activityArray[position].villageId.toString().trim { it <= ' ' } + "")
                // These keys are sent empty in the beat-plan branch, whereas the other enquiry
                // branch fills ActivityType and ActivityId from the row.
                intent.putExtra("CustomerName", "")
                intent.putExtra("ActivityType", "")
                intent.putExtra("ActivityId", "")
                try {
                    intent.putExtra("Date", activityArray[position].actualDoneOn.trim { it <= ' ' })
                } catch (e: ParseException) {
                    e.printStackTrace()
                }

            }
        }
        else {
            // Reached for any id other than 1.
            if (activityArray[position].actualDone != 0) {

                intent = Intent(handler.loader.activity, EnquiryCreationActivity::class.java)
                intent.putExtra("isBeatPlan", false)
                intent.putExtra("isOnline", false)
                intent.putExtra("isOldCustomer", false)
                intent.putExtra("ActivityType", activityArray[position].activity.trim { it <= ' ' })
                intent.putExtra("ActivityId", activityArray[position].id.toString().trim { it <= ' ' })
                intent.putExtra("CustomerName", "")
                intent.putExtra("subsource_id", activityArray[position].actualDone.toString().trim { it <= ' ' } + "")
                intent.putExtra("DealerCode", activityArray[position].dealerCode.trim { it <= ' ' } + "")
                intent.putExtra("SalesmanId", activityArray[position].salesmanId.toString().trim { it <= ' ' } + "")
                intent.putExtra("TeshilId", activityArray[position].tehsilId.toString().trim { it <= ' ' } + "")
                intent.putExtra("VillageId", activityArray[position].villageId.toString().trim { it <= ' ' } + "")
                intent.putExtra("Date", activityArray[position].actualDoneOn.trim { it <= ' ' } + "")
            } else {

                // An actualDone of 0 for a non-1 id leads to the offline promotion screen instead
                // of an enquiry.
                intent = Intent(handler.loader.activity, AddPromotionOffline::class.java)
                intent.putExtra("isPlannedActivity", false)
                // The whole row travels as a Serializable extra, so the cast throws
                // ClassCastException unless PromotionalSearchModal is Serializable.
                intent.putExtra("data", activityArray[position] as Serializable)
            }
        }
        // Single launch point shared by both enquiry branches and the offline branch.
        handler.loader.activity.startActivity(intent)
    }
}
