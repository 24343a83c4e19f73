/*
 * Click listener that dials the enquiry follow-up at one fixed position, reading the list through
 * a Ref at click time.
 */
package com.ralrizo.dialyplan

import android.Manifest
import android.view.View
import com.ralrizo.model.FollowUpItems
import kotlin.jvm.internal.Ref

internal class EnquiryCallClickListener(
    private val enquiryFollowupList: Ref.ObjectRef<ArrayList<FollowUpItems>>,
    private val position: Int,
    private val handler: DailyPlanItemHandler
) : View.OnClickListener {

    override fun onClick(view: View?) {
        val activity = handler.loader.activity
        val followUpItems = enquiryFollowupList.element[position] as FollowUpItems
        // The number goes through activity.customerMobile because callWithPermission receives only
        // the permission and request code.
        activity.customerMobile = followUpItems.mobileNo.trim()
        activity.callWithPermission(
            Manifest.permission.CALL_PHONE,
            activity.callPermissionRequestCode
        )
    }
}
