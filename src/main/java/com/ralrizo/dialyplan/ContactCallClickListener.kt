/*
 * Click listener that dials the contact follow-up at one fixed list position. The list is read
 * through a Ref at click time, so a later reassignment of the list is seen.
 */
package com.ralrizo.dialyplan

import android.Manifest
import android.view.View
import com.ralrizo.pojo.OldCustomerBeatPlanningModal
import kotlin.jvm.internal.Ref

internal class ContactCallClickListener(
    private val contactFollowUpList: Ref.ObjectRef<ArrayList<OldCustomerBeatPlanningModal>>,
    private val position: Int,
    private val handler: DailyPlanItemHandler
) : View.OnClickListener {

    override fun onClick(view: View?) {
        val activity = handler.loader.activity
        val oldCustomerBeatPlanningModal = contactFollowUpList.element[position] as OldCustomerBeatPlanningModal
        // callWithPermission takes only the permission and request code, so the trimmed number
        // must be stored in customerMobile before the call.
        activity.customerMobile = oldCustomerBeatPlanningModal.customerMobile.trim()
        activity.callWithPermission(
            Manifest.permission.CALL_PHONE,
            activity.callPermissionRequestCode
        )
    }
}
