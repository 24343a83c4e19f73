/*
 * Builds the daily plan screen from state held on `loader.activity` and decides which panel is
 * shown. For each entry in `activitiesByDate` it inflates one village card and fills four parts of
 * it: the planned activity rows, the enquiry follow-ups due on `selectedDate`, old-customer
 * contacts with no pending payment, and old customers with a pending payment. Every card is
 * appended to `llActivityExist`, and the method then calls `updateOtherDateList()`, or
 * `updateEmptyDateList()` when there are no activities. It reads `followUpItems`,
 * `oldCustomerBeatItems`, `oldCustomers`, `savedFollowUps` and `tehsilVillageList` from the
 * activity and writes to `salesmanVillages`. Each click listener gets a list, a row index and this
 * handler. The method changes views, so it must run on the main thread.
 */
package com.ralrizo.dialyplan

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import com.ralrizo.model.FollowUpItems
import com.ralrizo.pojo.OldCustomerBeatPlanningModal
import com.ralrizo.pojo.OldCustomerPojo
import com.ralrizo.util.AppUtils
import com.holland.R
import kotlin.jvm.internal.Ref

/**
 * Keeps the loader only to reach its activity. Every listener created in `run()` gets this
 * instance as its back reference, so they can all reach the same loader.
 */
internal class DailyPlanItemHandler(val loader: DailyPlanLoader) : Runnable {

    /**
     * Has two branches, chosen by whether `activitiesByDate` has any entries. The non-empty branch
     * only appends cards to `llActivityExist` and `salesmanVillages`; it never clears either one,
     * so running it again adds to what is already there.
     */
    override fun run() {
        val activity = loader.activity
        if (activity.activitiesByDate.isNotEmpty()) {
            (activity.findViewById<View>(R.id.llNoActivity) as LinearLayout).visibility = View.GONE
            (activity.findViewById<View>(R.id.llOtherActivity) as LinearLayout).visibility = View.VISIBLE
            // Each entry produces exactly one card, and the entry key is never read. The card's
            // village and tehsil come from element 0, so every list must be non-null (`!!` throws
            // otherwise) and non-empty (`[0]` throws otherwise). All items in a list are expected
            // to share one village, because every filter below matches against
            // `activities[0].village`.
            for (entry in activity.activitiesByDate.entries) {
                val activities = entry.value
                // The inflate call passes a null root with attachToRoot false. The layout's root
                // therefore gets no parent layout params until `addView` puts the card into
                // `llActivityExist` at the end of the loop.
                val view: View = (activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.twenty_nine, null, false)
                view.findViewById<TextView>(R.id.tvVillageActivity).text = activities!![0].village.trim()
                view.findViewById<TextView>(R.id.tvTehsilActivity).text = activities[0].tehsil.trim()
                // Adds the trimmed village name once per card. Two entries for the same village
                // add it twice, because the code does not check for duplicates.
                activity.salesmanVillages.add(activities[0].village.trim())

                // The three card-level links get the whole activities list, not a single row,
                // together with this handler.
                view.findViewById<TextView>(R.id.tvEnquiryOpen).setOnClickListener(VillageFollowUpClickListener(activities, this))
                view.findViewById<TextView>(R.id.tvContactsOpen).setOnClickListener(VillageSearchClickListener(activities, this))
                view.findViewById<TextView>(R.id.tvCurrentDateUpcomingFollowUp).setOnClickListener(FollowUpDateClickListener(activities, this))
                // Clears any child views that the inflated layout declares before the activity
                // rows are added.
                view.findViewById<LinearLayout>(R.id.llActivitiesOfVillage).removeAllViews()
                for (rowIndex in activities.indices) {
                    val rowView: View = (activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.daily_plan_category_item, null, false)
                    // Shows or hides the row buttons and picks the icon. If `salesmanId` is not
                    // zero, the Actual button is shown; when `actualDone` is also non-zero,
                    // Reschedule is hidden and the Actual button reads "Enquiry". For the icon, an
                    // `id` of 1 always gets `beat_icon`; any other id gets `dart` when
                    // `salesmanId` is non-zero and `spkr` when it is zero. Example: salesmanId 5,
                    // actualDone 0, id 7 shows both buttons, labels the button "Actual" and uses
                    // the dart icon.
                    val drawable: Drawable? = if (activities[rowIndex].salesmanId != 0) {
                        if (activities[rowIndex].actualDone != 0) {
                            rowView.findViewById<TextView>(R.id.tvReSchedule).visibility = View.INVISIBLE
                            rowView.findViewById<TextView>(R.id.tvActual).visibility = View.VISIBLE
                            rowView.findViewById<TextView>(R.id.tvActual).text = "Enquiry"
                        } else {
                            rowView.findViewById<TextView>(R.id.tvReSchedule).visibility = View.VISIBLE
                            rowView.findViewById<TextView>(R.id.tvActual).visibility = View.VISIBLE
                            rowView.findViewById<TextView>(R.id.tvActual).text = "Actual"
                        }
                        if (activities[rowIndex].id != 1) AppCompatResources.getDrawable(activity, R.drawable.dart)
                        else AppCompatResources.getDrawable(activity, R.drawable.beat_icon)
                    } else {
                        // With no salesman, both buttons are set INVISIBLE rather than GONE, so
                        // they still take up their space in the row. Their listeners are still
                        // attached below.
                        rowView.findViewById<TextView>(R.id.tvReSchedule).visibility = View.INVISIBLE
                        rowView.findViewById<TextView>(R.id.tvActual).visibility = View.INVISIBLE
                        if (activities[rowIndex].id != 1) AppCompatResources.getDrawable(activity, R.drawable.spkr)
                        else AppCompatResources.getDrawable(activity, R.drawable.beat_icon)
                    }
                    // Puts the chosen icon at the start of the category text, using its intrinsic
                    // size. If `getDrawable` returns null, the row has no icon.
                    rowView.findViewById<TextView>(R.id.tvActivityCategory).setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
                    rowView.findViewById<TextView>(R.id.tvActivityCategory).text = activities[rowIndex].activity.trim()
                    // Row buttons get the shared list and the row index, so the list must not be
                    // reordered while the card is shown.
                    rowView.findViewById<TextView>(R.id.tvActual).setOnClickListener(PromotionActivityClickListener(activities, rowIndex, this))
                    // The Reschedule button gets the same shared list and row index as the Actual
                    // button, but with `DealerClickListener` as its handler.
                    rowView.findViewById<TextView>(R.id.tvReSchedule).setOnClickListener(DealerClickListener(activities, rowIndex, this))
                    view.findViewById<LinearLayout>(R.id.llActivitiesOfVillage).addView(rowView)
                }

                // Enquiry follow-ups of this village on the current date
                val followupData = activity.followUpItems.filter { data ->
                    data.followUpDate.trim() == activity.selectedDate!!.trim() && data.village.trim() == activities[0].village.trim()
                }
                // Copies the filtered follow-ups into an `ArrayList` so the row listeners can
                // share one list. A row matches only if its trimmed `followUpDate` equals the
                // trimmed `selectedDate` and its trimmed village equals the card's village.
                // `selectedDate!!` throws if no date has been selected.
                val enquiryFollowUps = ArrayList(followupData)
                view.findViewById<LinearLayout>(R.id.llEnquiryFollowUps).removeAllViews()
                // The "Enquiry follow-up" header is shown only when at least one row matched. The
                // container was emptied just before this check.
                if (enquiryFollowUps.size != 0) {
                    view.findViewById<TextView>(R.id.tvEnquiryFollowup).visibility = View.VISIBLE
                    for (rowIndex in enquiryFollowUps.indices) {
                        val rowView: View = (activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.daily_plan_user_item, null, false)
                        // Sets the profile image from the trimmed stage, ignoring case. "hot"
                        // gives green, "warm" gives the warm image, and any other value, empty
                        // included, gives the cold image. For example, " HOT " becomes green.
                        if (enquiryFollowUps[rowIndex].stage.trim().equals("hot", ignoreCase = true)) rowView.findViewById<ImageView>(R.id.iv_profile).setImageResource(R.drawable.profile_green)
                        else if (enquiryFollowUps[rowIndex].stage.trim().equals("warm", ignoreCase = true)) rowView.findViewById<ImageView>(R.id.iv_profile).setImageResource(R.drawable.profile_warm)
                        else rowView.findViewById<ImageView>(R.id.iv_profile).setImageResource(R.drawable.profile_cold)
                        // A follow-up whose `enquiryId`, as a string, is a key in `savedFollowUps`
                        // is drawn grey at half opacity. When `savedFollowUps` is null, every row
                        // gets a white background at full opacity.
                        if (activity.savedFollowUps != null && activity.savedFollowUps!!.has(enquiryFollowUps[rowIndex].enquiryId.toString())) {
                            rowView.findViewById<LinearLayout>(R.id.llUserBG).setBackgroundColor(activity.resources.getColor(R.color.color_grey_different))
                            rowView.findViewById<LinearLayout>(R.id.llUserBG).alpha = 0.5f
                        } else {
                            rowView.findViewById<LinearLayout>(R.id.llUserBG).setBackgroundColor(activity.resources.getColor(R.color.white))
                            rowView.findViewById<LinearLayout>(R.id.llUserBG).alpha = 1f
                        }
                        rowView.findViewById<TextView>(R.id.tvCustomerName).text = enquiryFollowUps[rowIndex].name.trim()
                        rowView.findViewById<TextView>(R.id.tvModel).text = enquiryFollowUps[rowIndex].model.trim()
                        // Rows pass the filter by matching selectedDate, but they are
                        // labelled "Today" only when the date also equals currentDate.
                        // Otherwise the date is shown as month-day in white on red.
                        if (activity.currentDate == enquiryFollowUps[rowIndex].followUpDate.trim()) {
                            rowView.findViewById<TextView>(R.id.tvFollowUpDate).text = "Today"
                            rowView.findViewById<TextView>(R.id.tvFollowUpDate).setTextColor(activity.resources.getColor(R.color.sub_text_grey))
                            rowView.findViewById<TextView>(R.id.tvFollowUpDate).setBackgroundColor(activity.resources.getColor(R.color.white_color))
                        } else {
                            rowView.findViewById<TextView>(R.id.tvFollowUpDate).text = AppUtils.convertToMonthDay(enquiryFollowUps[rowIndex].followUpDate.trim())
                            rowView.findViewById<TextView>(R.id.tvFollowUpDate).setTextColor(activity.resources.getColor(R.color.white_color))
                            rowView.findViewById<TextView>(R.id.tvFollowUpDate).setBackgroundColor(activity.resources.getColor(R.color.red))
                        }
                        // The expected delivery date always goes through `convertToMonthDay`,
                        // whether or not the follow-up date is today.
                        rowView.findViewById<TextView>(R.id.tvExpectedDelivery).text = AppUtils.convertToMonthDay(enquiryFollowUps[rowIndex].expDelivery.trim())
                        // Each listener gets its own Ref.ObjectRef, but every ref holds the same
                        // enquiryFollowUps instance plus the row index. Listeners therefore read the list
                        // as it is when clicked, not a snapshot of one item.
                        rowView.findViewById<ImageView>(R.id.iv_call).setOnClickListener(EnquiryCallClickListener(Ref.ObjectRef<ArrayList<FollowUpItems>>().apply { element = enquiryFollowUps }, rowIndex, this))
                        // The whole row gets a separate ref to the same `enquiryFollowUps` list,
                        // so the call icon and a row tap read the same data.
                        val followUpObject = Ref.ObjectRef<ArrayList<FollowUpItems>>().apply { element = enquiryFollowUps }
                        rowView.setOnClickListener(FollowUpOpenClickListener(followUpObject, rowIndex, this))
                        view.findViewById<LinearLayout>(R.id.llEnquiryFollowUps).addView(rowView)
                    }
                } else {
                    // When no follow-up matches, the header is hidden and the emptied container
                    // stays empty.
                    view.findViewById<TextView>(R.id.tvEnquiryFollowup).visibility = View.GONE
                }
                // Old customers of this village to contact, without a pending payment
                val contactData = activity.oldCustomerBeatItems.filter { data ->
                    data.villageName.trim() == activities[0].village.trim() &&
                    activity.tehsilVillageList.contains(data.villageId.toString().trim()) &&
                    data.pending_Payment_Amount <= 0 &&
                    activity.toPickerDate(data.next_Followup_date.trim()) == activity.selectedDate!!.trim()
                }
                // A beat item must pass four checks: its village name matches the card, its
                // `villageId` string is in `tehsilVillageList`, its pending amount is zero or
                // less, and its `next_Followup_date` after `toPickerDate()` equals `selectedDate`.
                // The payment section below uses the same checks except for the amount rule. A
                // pending amount of 0 therefore lands here and an amount of 1 lands there, so an
                // item that passes the other checks appears in exactly one of the two sections.
                val contactCustomers = ArrayList(contactData)
                view.findViewById<LinearLayout>(R.id.llContactFollowUps).removeAllViews()
                if (contactCustomers.size != 0) {
                    view.findViewById<TextView>(R.id.tvContactFollowup).visibility = View.VISIBLE
                    for (rowIndex in contactCustomers.indices) {
                        val rowView: View = (activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.daily_plan_contact_item, null, false)
                        // A `"*"` is added after the name when `isSatisfiedCustomer` is "Y",
                        // ignoring case.
                        if (contactCustomers[rowIndex].isSatisfiedCustomer.trim().equals("Y", ignoreCase = true)) rowView.findViewById<TextView>(R.id.tvTOCName).text = contactCustomers[rowIndex].customerName.trim() + "*"
                        else rowView.findViewById<TextView>(R.id.tvTOCName).text = contactCustomers[rowIndex].customerName.trim()
                        // The model line is shown unless the trimmed model is "NA" (any case) or
                        // empty. When hidden, the whole `llModelContact` container is hidden, not
                        // only the text.
                        if (!contactCustomers[rowIndex].model.trim().equals("NA", ignoreCase = true) && !contactCustomers[rowIndex].model.trim().equals("", ignoreCase = true)) {
                            rowView.findViewById<LinearLayout>(R.id.llModelContact).visibility = View.VISIBLE
                            rowView.findViewById<TextView>(R.id.tvTocModel).text = contactCustomers[rowIndex].model.trim()
                        } else {
                            rowView.findViewById<LinearLayout>(R.id.llModelContact).visibility = View.GONE
                        }
                        // Scans all of `oldCustomers` for entries with the same `recordNo`, once
                        // for each row. If any are found, the row is greyed at 0.3 opacity. The
                        // matches are wrapped in a ref and passed to the row's click listener
                        // together with the beat list.
                        val contactOldCustomers = Ref.ObjectRef<List<OldCustomerPojo>>().apply {
                            element = activity.oldCustomers.filter { oldCustomer ->
                                oldCustomer.recordNo == contactCustomers[rowIndex].recordNo
                            }
                        }
                        if (contactOldCustomers.element.isEmpty()) {
                            rowView.findViewById<LinearLayout>(R.id.llContactBg).setBackgroundColor(activity.resources.getColor(R.color.white))
                            rowView.findViewById<LinearLayout>(R.id.llContactBg).alpha = 1f
                        } else {
                            rowView.findViewById<LinearLayout>(R.id.llContactBg).setBackgroundColor(activity.resources.getColor(R.color.color_grey_different))
                            rowView.findViewById<LinearLayout>(R.id.llContactBg).alpha = 0.3f
                        }
                        // Make follows the same rule as model: hidden when the trimmed value is
                        // "NA" or empty, otherwise shown trimmed.
                        if (!contactCustomers[rowIndex].make.trim().equals("NA", ignoreCase = true) && !contactCustomers[rowIndex].make.trim().equals("", ignoreCase = true)) {
                            rowView.findViewById<TextView>(R.id.tvMake).visibility = View.VISIBLE
                            rowView.findViewById<TextView>(R.id.tvMake).text = contactCustomers[rowIndex].make.trim()
                        } else {
                            rowView.findViewById<TextView>(R.id.tvMake).visibility = View.GONE
                        }
                        // The beat date goes through toPickerDate() before it is compared with
                        // currentDate. The enquiry rows above compare followUpDate directly,
                        // so the two sections expect dates in different raw formats.
                        if (activity.currentDate == activity.toPickerDate(contactCustomers[rowIndex].next_Followup_date.trim())) {
                            rowView.findViewById<TextView>(R.id.tvTOCFollowUpDate).text = "Today"
                            rowView.findViewById<TextView>(R.id.tvTOCFollowUpDate).setTextColor(activity.resources.getColor(R.color.sub_text_grey))
                            rowView.findViewById<TextView>(R.id.tvTOCFollowUpDate).setBackgroundColor(activity.resources.getColor(R.color.white_color))
                        } else {
                            // When the date is not today, it is shown as month-day on the
                            // `red_background` drawable. The enquiry rows instead set a plain red
                            // background color.
                            rowView.findViewById<TextView>(R.id.tvTOCFollowUpDate).text = AppUtils.convertToMonthDay(activity.toPickerDate(contactCustomers[rowIndex].next_Followup_date.trim()))
                            rowView.findViewById<TextView>(R.id.tvTOCFollowUpDate).setTextColor(activity.resources.getColor(R.color.white_color))
                            rowView.findViewById<TextView>(R.id.tvTOCFollowUpDate).setBackgroundResource(R.drawable.red_background)
                        }
                        // The village line is always hidden in contact rows. The card header
                        // already names the village.
                        rowView.findViewById<LinearLayout>(R.id.llVillageContact).visibility = View.GONE
                        // Chooses the ownership label. An `is_Owner` of "Y" gives the fixed owner
                        // text and "o" gives "Owner"; otherwise a non-empty `referral_Type`
                        // becomes the label. In these three branches, a non-empty profession is
                        // shown in `tvProfession`. Example: is_Owner "Y" with profession "Farmer"
                        // shows the owner label and "Farmer" in separate views.
                        if (contactCustomers[rowIndex].is_Owner.trim().equals("Y", ignoreCase = true)) {
                            rowView.findViewById<TextView>(R.id.tvOwner).visibility = View.VISIBLE
                            rowView.findViewById<TextView>(R.id.tvOwner).text = "CNH owner"
                            if (contactCustomers[rowIndex].profession.trim() == "") {
                                rowView.findViewById<TextView>(R.id.tvProfession).visibility = View.GONE
                            } else {
                                rowView.findViewById<TextView>(R.id.tvProfession).visibility = View.VISIBLE
                                rowView.findViewById<TextView>(R.id.tvProfession).text = contactCustomers[rowIndex].profession.trim()
                            }
                        } else if (contactCustomers[rowIndex].is_Owner.trim().equals("o", ignoreCase = true)) {
                            rowView.findViewById<TextView>(R.id.tvOwner).visibility = View.VISIBLE
                            rowView.findViewById<TextView>(R.id.tvOwner).text = "Owner"
                            if (contactCustomers[rowIndex].profession.trim() == "") {
                                rowView.findViewById<TextView>(R.id.tvProfession).visibility = View.GONE
                            } else {
                                rowView.findViewById<TextView>(R.id.tvProfession).visibility = View.VISIBLE
                                rowView.findViewById<TextView>(R.id.tvProfession).text = contactCustomers[rowIndex].profession.trim()
                            }
                        } else if (contactCustomers[rowIndex].referral_Type.trim() != "") {
                            rowView.findViewById<TextView>(R.id.tvOwner).visibility = View.VISIBLE
                            rowView.findViewById<TextView>(R.id.tvOwner).text = contactCustomers[rowIndex].referral_Type.trim()
                            if (contactCustomers[rowIndex].profession.trim() == "") {
                                rowView.findViewById<TextView>(R.id.tvProfession).visibility = View.GONE
                            } else {
                                rowView.findViewById<TextView>(R.id.tvProfession).visibility = View.VISIBLE
                                rowView.findViewById<TextView>(R.id.tvProfession).text = contactCustomers[rowIndex].profession.trim()
                            }
                        } else {
                            // When there is no owner flag and no referral type, a non-empty
                            // profession is written into `tvOwner`, not `tvProfession`. If the
                            // profession is empty, `tvOwner` keeps whatever visibility the layout
                            // gives it. Example: is_Owner "N", referral "", profession "Farmer"
                            // makes `tvOwner` read "Farmer".
                            if (contactCustomers[rowIndex].profession.trim() == "") {
                                rowView.findViewById<TextView>(R.id.tvProfession).visibility = View.GONE
                            } else {
                                rowView.findViewById<TextView>(R.id.tvOwner).visibility = View.VISIBLE
                                rowView.findViewById<TextView>(R.id.tvOwner).text = contactCustomers[rowIndex].profession.trim()
                            }
                        }
                        // The call icon gets its own ref to the shared `contactCustomers` list
                        // plus the row index.
                        rowView.findViewById<ImageView>(R.id.iv_TOCcall).setOnClickListener(ContactCallClickListener(Ref.ObjectRef<ArrayList<OldCustomerBeatPlanningModal>>().apply { element = contactCustomers }, rowIndex, this))
                        // A row tap gets both the `recordNo` matches from `oldCustomers` and the
                        // beat list with the index.
                        rowView.setOnClickListener(OldCustomerOpenClickListener(contactOldCustomers, Ref.ObjectRef<ArrayList<OldCustomerBeatPlanningModal>>().apply { element = contactCustomers }, rowIndex, this))
                        view.findViewById<LinearLayout>(R.id.llContactFollowUps).addView(rowView)
                    }
                } else {
                    // When no contact matches, the header is hidden and the container stays empty.
                    view.findViewById<TextView>(R.id.tvContactFollowup).visibility = View.GONE
                }
                // Old customers of this village with a pending payment to collect
                val paymentData = activity.oldCustomerBeatItems.filter { data ->
                    data.villageName.trim() == activities[0].village.trim() &&
                    activity.tehsilVillageList.contains(data.villageId.toString().trim()) &&
                    data.pending_Payment_Amount > 0 &&
                    activity.toPickerDate(data.next_Followup_date.trim()) == activity.selectedDate!!.trim()
                }
                // Uses the same village, tehsil list and date checks as the contact section, but
                // keeps only items whose pending payment amount is above zero.
                val paymentCustomers = ArrayList(paymentData)
                view.findViewById<LinearLayout>(R.id.llPaymentCollection).removeAllViews()
                if (paymentCustomers.size != 0) {
                    view.findViewById<TextView>(R.id.tvPaymentCollection).visibility = View.VISIBLE
                    paymentCustomers.size
                    for (rowIndex in paymentCustomers.indices) {
                        val rowView: View = (activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.daily_plan_contact_item, null, false)
                        if (paymentCustomers[rowIndex].isSatisfiedCustomer.trim().equals("Y", ignoreCase = true)) rowView.findViewById<TextView>(R.id.tvTOCName).text = paymentCustomers[rowIndex].customerName.trim() + "*"
                        else rowView.findViewById<TextView>(R.id.tvTOCName).text = paymentCustomers[rowIndex].customerName.trim()
                        // Unlike the contact rows, this hides or shows `tvTocModel` itself and
                        // leaves `llModelContact` as the layout sets it.
                        if (!paymentCustomers[rowIndex].model.trim().equals("NA", ignoreCase = true) && !paymentCustomers[rowIndex].model.trim().equals("", ignoreCase = true)) {
                            rowView.findViewById<TextView>(R.id.tvTocModel).visibility = View.VISIBLE
                            rowView.findViewById<TextView>(R.id.tvTocModel).text = paymentCustomers[rowIndex].model.trim()
                        } else {
                            rowView.findViewById<TextView>(R.id.tvTocModel).visibility = View.GONE
                        }
                        // `collectionType` is compared without trimming, ignoring case. "Retail"
                        // and "advance" show a labelled date and the pending amount, and "no"
                        // hides both rows. Any other value, including one with extra spaces,
                        // changes neither row. `collectionDate` is shown as stored, without
                        // `convertToMonthDay`.
                        if (paymentCustomers[rowIndex].collectionType.equals("Retail", ignoreCase = true)) {
                            rowView.findViewById<LinearLayout>(R.id.llDateContact).visibility = View.VISIBLE
                            rowView.findViewById<TextView>(R.id.tvDateText).text = "Retail Date "
                            rowView.findViewById<TextView>(R.id.tvDate).text = paymentCustomers[rowIndex].collectionDate
                            rowView.findViewById<LinearLayout>(R.id.llPendingAmountContact).visibility = View.VISIBLE
                            rowView.findViewById<TextView>(R.id.tvPendingAmount).text = paymentCustomers[rowIndex].pending_Payment_Amount.toString()
                        } else if (paymentCustomers[rowIndex].collectionType.equals("advance", ignoreCase = true)) {
                            rowView.findViewById<LinearLayout>(R.id.llDateContact).visibility = View.VISIBLE
                            rowView.findViewById<TextView>(R.id.tvDateText).text = "Advance Date "
                            rowView.findViewById<TextView>(R.id.tvDate).text = paymentCustomers[rowIndex].collectionDate
                            rowView.findViewById<LinearLayout>(R.id.llPendingAmountContact).visibility = View.VISIBLE
                            rowView.findViewById<TextView>(R.id.tvPendingAmount).text = paymentCustomers[rowIndex].pending_Payment_Amount.toString()
                        } else if (paymentCustomers[rowIndex].collectionType.equals("no", ignoreCase = true)) {
                            rowView.findViewById<LinearLayout>(R.id.llDateContact).visibility = View.GONE
                            rowView.findViewById<LinearLayout>(R.id.llPendingAmountContact).visibility = View.GONE
                        }
                        // Uses the same `recordNo` match against `oldCustomers` as the contact
                        // rows. A non-empty result greys the row and is passed to the row's click
                        // listener.
                        val paymentOldCustomers = Ref.ObjectRef<List<OldCustomerPojo>>().apply {
                            element = activity.oldCustomers.filter { oldCustomer ->
                                oldCustomer.recordNo == paymentCustomers[rowIndex].recordNo
                            }
                        }
                        if (paymentOldCustomers.element.isEmpty()) {
                            rowView.findViewById<LinearLayout>(R.id.llContactBg).setBackgroundColor(activity.resources.getColor(R.color.white))
                            rowView.findViewById<LinearLayout>(R.id.llContactBg).alpha = 1f
                        } else {
                            rowView.findViewById<LinearLayout>(R.id.llContactBg).setBackgroundColor(activity.resources.getColor(R.color.color_grey_different))
                            rowView.findViewById<LinearLayout>(R.id.llContactBg).alpha = 0.3f
                        }
                        if (!paymentCustomers[rowIndex].make.trim().equals("NA", ignoreCase = true) && !paymentCustomers[rowIndex].make.trim().equals("", ignoreCase = true)) {
                            rowView.findViewById<TextView>(R.id.tvMake).visibility = View.VISIBLE
                            rowView.findViewById<TextView>(R.id.tvMake).text = paymentCustomers[rowIndex].make.trim()
                        } else {
                            rowView.findViewById<TextView>(R.id.tvMake).visibility = View.GONE
                        }
                        // Uses the same today rule as contact rows: the date after
                        // `toPickerDate()` is compared with `currentDate`.
                        if (activity.currentDate == activity.toPickerDate(paymentCustomers[rowIndex].next_Followup_date.trim())) {
                            rowView.findViewById<TextView>(R.id.tvTOCFollowUpDate).text = "Today"
                            rowView.findViewById<TextView>(R.id.tvTOCFollowUpDate).setTextColor(activity.resources.getColor(R.color.sub_text_grey))
                            rowView.findViewById<TextView>(R.id.tvTOCFollowUpDate).setBackgroundColor(activity.resources.getColor(R.color.white_color))
                        } else {
                            rowView.findViewById<TextView>(R.id.tvTOCFollowUpDate).text = AppUtils.convertToMonthDay(activity.toPickerDate(paymentCustomers[rowIndex].next_Followup_date.trim()))
                            rowView.findViewById<TextView>(R.id.tvTOCFollowUpDate).setTextColor(activity.resources.getColor(R.color.white_color))
                            rowView.findViewById<TextView>(R.id.tvTOCFollowUpDate).setBackgroundResource(R.drawable.red_background)
                        }
                        // Uses the same ownership label rules as the contact section, including
                        // writing a bare profession into `tvOwner`.
                        if (paymentCustomers[rowIndex].is_Owner.trim().equals("Y", ignoreCase = true)) {
                            rowView.findViewById<TextView>(R.id.tvOwner).visibility = View.VISIBLE
                            rowView.findViewById<TextView>(R.id.tvOwner).text = "CNH owner"
                            if (paymentCustomers[rowIndex].profession.trim() == "") {
                                rowView.findViewById<TextView>(R.id.tvProfession).visibility = View.GONE
                            } else {
                                rowView.findViewById<TextView>(R.id.tvProfession).visibility = View.VISIBLE
                                rowView.findViewById<TextView>(R.id.tvProfession).text = paymentCustomers[rowIndex].profession.trim()
                            }
                        } else if (paymentCustomers[rowIndex].is_Owner.trim().equals("o", ignoreCase = true)) {
                            rowView.findViewById<TextView>(R.id.tvOwner).visibility = View.VISIBLE
                            rowView.findViewById<TextView>(R.id.tvOwner).text = "Owner"
                            if (paymentCustomers[rowIndex].profession.trim() == "") {
                                rowView.findViewById<TextView>(R.id.tvProfession).visibility = View.GONE
                            } else {
                                rowView.findViewById<TextView>(R.id.tvProfession).visibility = View.VISIBLE
                                rowView.findViewById<TextView>(R.id.tvProfession).text = paymentCustomers[rowIndex].profession.trim()
                            }
                        } else if (paymentCustomers[rowIndex].referral_Type.trim() != "") {
                            rowView.findViewById<TextView>(R.id.tvOwner).visibility = View.VISIBLE
                            rowView.findViewById<TextView>(R.id.tvOwner).text = paymentCustomers[rowIndex].referral_Type.trim()
                            if (paymentCustomers[rowIndex].profession.trim() == "") {
                                rowView.findViewById<TextView>(R.id.tvProfession).visibility = View.GONE
                            } else {
                                rowView.findViewById<TextView>(R.id.tvProfession).visibility = View.VISIBLE
                                rowView.findViewById<TextView>(R.id.tvProfession).text = paymentCustomers[rowIndex].profession.trim()
                            }
                        } else {
                            if (paymentCustomers[rowIndex].profession.trim() == "") {
                                rowView.findViewById<TextView>(R.id.tvProfession).visibility = View.GONE
                            } else {
                                rowView.findViewById<TextView>(R.id.tvOwner).visibility = View.VISIBLE
                                rowView.findViewById<TextView>(R.id.tvOwner).text = paymentCustomers[rowIndex].profession.trim()
                            }
                        }
                        // The village line is hidden here too. These rows use
                        // `CallCustomerClickListener` and `OldCustomerClickListener` rather than
                        // the contact section's listener classes.
                        rowView.findViewById<LinearLayout>(R.id.llVillageContact).visibility = View.GONE
                        rowView.findViewById<ImageView>(R.id.iv_TOCcall).setOnClickListener(CallCustomerClickListener(Ref.ObjectRef<ArrayList<OldCustomerBeatPlanningModal>>().apply { element = paymentCustomers }, rowIndex, this))
                        rowView.setOnClickListener(OldCustomerClickListener(paymentOldCustomers, Ref.ObjectRef<ArrayList<OldCustomerBeatPlanningModal>>().apply { element = paymentCustomers }, rowIndex, this))
                        view.findViewById<LinearLayout>(R.id.llPaymentCollection).addView(rowView)
                    }
                } else {
                    view.findViewById<TextView>(R.id.tvPaymentCollection).visibility = View.GONE
                }
                (activity.findViewById<View>(R.id.llActivityExist) as LinearLayout).addView(view)
            }
            // Runs once, after every card has been appended, and only when there were activities.
            activity.updateOtherDateList()
        } else {
            (activity.findViewById<View>(R.id.llNoActivity) as LinearLayout).visibility = View.VISIBLE
            (activity.findViewById<View>(R.id.llOtherActivity) as LinearLayout).visibility = View.GONE
            // With no activities, the "no activity" panel is shown and the other panel is hidden.
            // Cards already in `llActivityExist` are not removed here.
            activity.updateEmptyDateList()
        }
    }
}
