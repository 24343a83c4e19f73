/*
 * Background task that keeps the activity's promotional items for the selected date, orders them,
 * groups them by village id, then posts a DailyPlanItemHandler to the main looper. It writes the
 * activity's lists and map directly from the worker thread, and the post comes last so the handler
 * sees the finished collections.
 */
package com.ralrizo.dialyplan

import android.os.Handler
import android.os.Looper
import com.ralrizo.concurrent.Priority
import com.ralrizo.concurrent.PriorityRunnable
import com.ralrizo.pojo.PromotionalSearchModal
import com.ralrizo.util.SourceFilter

class DailyPlanLoader(val activity: DailyPlanActivity, priority: Priority) : PriorityRunnable(priority) {

    override fun run() {
        // An item is kept if either its planned date or its actual done date equals selectedDate,
        // so an item planned one day and done another appears on both days.
        ArrayList<PromotionalSearchModal>().also { arrayList ->
            arrayList.addAll(activity.activityList.filter { promotionalSearchModal ->
                promotionalSearchModal.date == activity.selectedDate || promotionalSearchModal.actualDoneOn == activity.selectedDate
            })
            SourceFilter.sortByActualDoneOn(arrayList)
            // sortedWith is stable, so items with equal salesman ids keep the order left by the
            // previous step.
            activity.activityListFiltered = ArrayList(arrayList.sortedWith(SalesmanIdComparator()))
        }
        // Both collections are cleared first so a rerun for another date does not keep stale
        // entries.
        activity.activitiesByDate.clear()
        activity.villageList.clear()
        // Collect village names and group the activities by village id
        for (index in activity.activityListFiltered.indices) {
            // One name is added per item, so a village with three items appears three times.
            activity.villageList.add(activity.activityListFiltered.get(index).village.trim())
            // Example: items with village ids A, B, A give A mapped to the first and third items
            // and B mapped to the second.
            if (activity.activitiesByDate.keys.contains(activity.activityListFiltered.get(index).villageId)) {
                activity.activitiesByDate.get(activity.activityListFiltered.get(index).villageId)!!.add(activity.activityListFiltered.get(index))
            } else {
                ArrayList<PromotionalSearchModal>().also { localArrayList ->
                    localArrayList.add(activity.activityListFiltered.get(index))
                    activity.activitiesByDate.put(activity.activityListFiltered.get(index).villageId, localArrayList)
                }
            }
        }
        // UI work must run on the main thread, so the rendering handler is posted there instead of
        // being run here.
        Handler(Looper.getMainLooper()).post(DailyPlanItemHandler(this))
    }
}
