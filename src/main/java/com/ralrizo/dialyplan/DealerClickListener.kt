/*
 * Handles a tap on a dealer row by copying that row's trimmed dealer code, salesman id and recno
 * into the activity's dealerCode, salesmanId and beatPlanId fields, then opening its date picker
 * with true.
 */
package com.ralrizo.dialyplan

import android.view.View
import com.ralrizo.pojo.PromotionalSearchModal
import java.util.ArrayList

class DealerClickListener internal constructor(
    private val activityArray: ArrayList<PromotionalSearchModal>,
    private val position: Int,
    private val handler: DailyPlanItemHandler
) : View.OnClickListener {

    override fun onClick(view: View) {
        handler.loader.activity.dealerCode = activityArray[position].dealerCode.trim { it <= ' ' }
        handler.loader.activity.salesmanId = activityArray[position].salesmanId.toString().trim { it <= ' ' }
        handler.loader.activity.beatPlanId = activityArray[position].recno.trim { it <= ' ' }
        // The three fields are set first because showDatePicker receives only the flag.
        handler.loader.activity.showDatePicker(true)
    }
}
