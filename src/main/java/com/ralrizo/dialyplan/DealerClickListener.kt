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
        // Sets dealer code, salesman id and beat plan id on the activity before the date picker
        // opens with true.
        handler.adapter.activity.setDealerCode(activityArray[position].dealerCode.trim { it <= ' ' })
        handler.adapter.activity.setSalesmanId(activityArray[position].salesmanId.toString().trim { it <= ' ' })
        handler.adapter.activity.setBeatPlanId(activityArray[position].recno.trim { it <= ' ' })
        handler.adapter.activity.showDatePicker(true)
    }
}
