/*
 * Click listener that opens FollowUpAction for the enquiry follow-up at one position, passing the
 * item itself as an extra.
 */
package com.ralrizo.dialyplan

import android.content.Intent
import android.view.View
import com.ralrizo.FollowUpAction
import com.ralrizo.model.FollowUpItems
import kotlin.jvm.internal.Ref
import java.io.Serializable

internal class FollowUpOpenClickListener(
    private val enquiryFollowupList: Ref.ObjectRef<ArrayList<FollowUpItems>>,
    private val position: Int,
    private val handler: DailyPlanItemHandler
) : View.OnClickListener {

    override fun onClick(view: View?) {
        val activity = handler.loader.activity
        Intent(activity, FollowUpAction::class.java).also { followUpAction ->
            followUpAction.putExtra("isFromBeat", false)
            // The cast requires FollowUpItems to be Serializable; the list is read from the Ref
            // when clicked.
            followUpAction.putExtra("data", enquiryFollowupList.element[position] as Serializable)
            activity.startActivity(followUpAction)
        }
    }
}
