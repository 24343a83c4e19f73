/*
 * Handles a tap on a customer row by copying that row's trimmed mobile number onto the hosting
 * activity and then asking the activity to place a call under the CALL_PHONE permission.
 */
package com.ralrizo.dialyplan

import android.Manifest
import android.view.View
import com.ralrizo.pojo.OldCustomerBeatPlanningModal
import java.util.ArrayList
import kotlin.jvm.internal.Ref

class CallCustomerClickListener internal constructor(
    private val paymentCollectionList: Ref.ObjectRef<ArrayList<OldCustomerBeatPlanningModal>>,
    private val position: Int,
    private val handler: DailyPlanItemHandler
) : View.OnClickListener {

    override fun onClick(view: View) {
        // callWithPermission is given no number, so the number reaches it only through
        // customerMobile and must be set first.
        handler.loader.activity.customerMobile = paymentCollectionList.element[position].customerMobile.trim { it <= ' ' }
        handler.loader.activity.callWithPermission(Manifest.permission.CALL_PHONE, handler.loader.activity.callPermissionRequestCode)
    }
}
