package com.ralrizo.dialyplan

import android.os.Handler
import android.os.Looper
import com.ralrizo.concurrent.Priority
import com.ralrizo.concurrent.PriorityRunnable
import com.ralrizo.pojo.PromotionalSearchModal
import com.ralrizo.util.SourceFilter

/**
 * Runs off the main thread. It builds the day's lists and then hands display to the main looper.
 */
class DailyPlanLoader(val activity: DailyPlanActivity, priority: Priority) : PriorityRunnable(priority) {

    override fun run() {
        ArrayList<PromotionalSearchModal>().also { arrayList ->
            arrayList.addAll(activity.getActivityList().filter { promotionalSearchModal ->
                promotionalSearchModal.date == activity.initNavigationState() || promotionalSearchModal.actualDoneOn == activity.initNavigationState()
            })
            SourceFilter.filter(arrayList)
            activity.setActivityListFiltered(ArrayList(arrayList.sortedWith(SalesmanIdComparator())))
        }
        // Both collections are cleared first so that a rerun does not add duplicates.
        activity.getActivitiesByDate().clear()
        activity.getVillageList().clear()
        // Collect village names and group the activities by village id
        for (index in activity.getActivityListFiltered().indices) {
            // Adds one name per activity, so repeated villages are kept in sorted order.
            activity.getVillageList().add(activity.getActivityListFiltered().get(index).village.trim())
            if (activity.getActivitiesByDate().keys.contains(activity.getActivityListFiltered().get(index).villageId)) {
                // Each group keeps the sorted order of the filtered list.
                activity.getActivitiesByDate().get(activity.getActivityListFiltered().get(index).villageId)!!.add(activity.getActivityListFiltered().get(index))
            } else {
                ArrayList<PromotionalSearchModal>().also { localArrayList ->
                    localArrayList.add(activity.getActivityListFiltered().get(index))
                    activity.getActivitiesByDate().put(activity.getActivityListFiltered().get(index).villageId, localArrayList)
                }
            }
        }
        // UI work must run on the main thread, so the handler is posted there.
        Handler(Looper.getMainLooper()).post(DailyPlanItemHandler(this))
    }
}
