package com.ralrizo.dialyplan

import android.Manifest
import android.view.View
import com.ralrizo.pojo.OldCustomerBeatPlanningModal
import java.util.ArrayList

class CallCustomerClickListener internal constructor(
    private val paymentCollectionList: ArrayList<OldCustomerBeatPlanningModal>,
    private val position: Int,
    private val handler: DailyPlanItemHandler
) : View.OnClickListener {

    override fun onClick(view: View) {
        // Hands the trimmed mobile number to the activity before CALL_PHONE permission is
        // requested.
        handler.adapter.activity.showSyncError(paymentCollectionList[position].customerMobile.trim { it <= ' ' })
        DailyPlanActivity.requestCallPermission(handler.adapter.activity, Manifest.permission.CALL_PHONE, handler.adapter.activity.callPermissionRequestCode)
    }
}
