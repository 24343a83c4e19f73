/*
 * Opens OldCustomerListActivity with the first row's trimmed village name as SEARCH_TEXT,
 * whichever row was tapped.
 */
package com.ralrizo.dialyplan

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.ralrizo.OldCustomerListActivity
import com.ralrizo.pojo.PromotionalSearchModal
import java.util.ArrayList

class VillageSearchClickListener internal constructor(
    private val activityArray: ArrayList<PromotionalSearchModal>?,
    private val handler: DailyPlanItemHandler
) : View.OnClickListener {

    override fun onClick(view: View) {
        val intent = Intent(handler.loader.activity.applicationContext, OldCustomerListActivity::class.java)
        val bundle = Bundle()
        // A null or empty activityArray throws here, before any activity starts.
        bundle.putString("SEARCH_TEXT", activityArray!![0].village.trim { it <= ' ' })
        intent.putExtras(bundle)
        handler.loader.activity.startActivity(intent)
    }
}
