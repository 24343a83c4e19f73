package com.ralrizo.dialyplan

import android.Manifest
import android.view.View
import com.ralrizo.pojo.OldCustomerBeatPlanningModal
import kotlin.jvm.internal.Ref

/**
 * Reads the contact list through the shared Ref, so the element current at click time is used.
 */
internal class ContactCallClickListener(
    private val contactFollowUpList: Ref.ObjectRef<ArrayList<Any>>,
    private val position: Int,
    private val handler: DailyPlanItemHandler
) : View.OnClickListener {

    override fun onClick(view: View?) {
        val activity = handler.loader.activity
        // The entry at position must be an OldCustomerBeatPlanningModal, or the cast throws.
        val oldCustomerBeatPlanningModal = contactFollowUpList.element[position] as OldCustomerBeatPlanningModal
        activity.showSyncError(oldCustomerBeatPlanningModal.customerMobile.trim())
        // Permission is requested after the trimmed number is passed on.
        DailyPlanActivity.requestCallPermission(
            activity,
            Manifest.permission.CALL_PHONE,
            activity.getCallPermissionRequestCode()
        )
    }
}
