/*
 * Shows one day's plan from offline data cached in preferences: a nine-day strip from two days
 * back to six ahead, enquiry follow-ups, old-customer contact follow-ups, and promotion records
 * merged with beat plans. onCreate calls setupHeader, which calls setupViews. setupViews builds
 * the strip, sets today as both the selected and the current date, and calls loadOfflineData.
 * loadOfflineData reads every cache, turns beat plans into activity entries and calls loadDayData,
 * which submits a DailyPlanLoader task to a background executor. The two update methods filter on
 * a worker thread and post view building to the main looper. Picked dates are submitted through
 * MessageResponseHandler, and its listener reports the result.
 */
package com.ralrizo.dialyplan

import android.Manifest
import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.ralrizo.BaseDrawerActivity
import com.ralrizo.EnquiryCreationActivity
import com.ralrizo.FollowUpAction
import com.ralrizo.MyHollandApplication
import com.ralrizo.OldCustomerListActivity
import com.ralrizo.api.DmsApiService
import com.ralrizo.concurrent.TaskManager
import com.ralrizo.concurrent.Priority
import com.ralrizo.concurrent.PriorityRunnable
import com.ralrizo.model.FollowUpItems
import com.ralrizo.model.FollowUpList
import com.ralrizo.network.MessageResponseHandler
import com.ralrizo.offline.TehsilVillageLoader
import com.ralrizo.old_customer.ActivityOldCustomer
import com.ralrizo.pojo.BeatPlanningModal
import com.ralrizo.pojo.OldCustomerBeatPlanningModal
import com.ralrizo.pojo.OldCustomerPojo
import com.ralrizo.pojo.PromotionalSearchModal
import com.ralrizo.promotion_offline.AddPromotionOffline
import com.ralrizo.salesapproval.MinDatePickerFragment
import com.ralrizo.salesapproval.PastDatePickerFragment
import com.ralrizo.service_alarm.AlarmHistoryOffline
import com.ralrizo.session.SessionHelper
import com.ralrizo.util.AppConstants
import com.ralrizo.util.AppUtils
import com.ralrizo.util.PrefUtils
import com.ralrizo.util.PrefsHelper
import com.ralrizo.util.RetrofitClient
import com.ralrizo.util.SourceFilter
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.holland.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.android.synthetic.main.activity_daily_plan.*
import kotlinx.android.synthetic.main.daily_plan_contact_item.view.*
import kotlinx.android.synthetic.main.daily_plan_user_item.view.*
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Hosts the daily plan screen and is its own listener for day taps, view clicks and picked dates,
 * so onDayClick, onClick and onDatePicked below are where user input enters.
 */
@SuppressLint("Registered")
class DailyPlanActivity : BaseDrawerActivity() , OnDayClickListener, View.OnClickListener,
    PastDatePickerFragment.DatePickedListener {

    /**
     * Set by showDatePicker before the picker appears and read by onDatePicked: true sends the
     * picked date to submitBeatActual, false to submitActivity.
     */
    private var isPastDate = false
    /**
     * Assigned in setupViews and read by onDayClick; any access before setupViews has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var calendarAdapter: CalendarRecycler
    /**
     * Created in setupHeader; showProgress and hideProgress use safe calls, so they do nothing
     * while it is still null.
     */
    private var progressDialog: ProgressDialog? = null

    /**
     * Scratch values written by formatDayLabel and joined into its return value.
     */
    private var dayDate: String? = null
    private var dayName: String? = null
    /**
     * Nine entries for day offsets -2 through 6, filled once in setupViews; index i holds offset i
     * - 2, so index 0 is two days ago and index 8 is six days ahead.
     */
    private var calendarDays = ArrayList<CalendarDay>()
    /**
     * Index 2 is offset 0, which is today, so the strip opens with today selected; onDayClick
     * replaces it with the tapped index.
     */
    private var selectedDayIndex = 2
    /**
     * The day being shown, kept in dd/MM/yyyy form so it compares as text with follow-up dates and
     * with toPickerDate output; onDayClick rebuilds it in the same form.
     */
    var selectedDate: String = ""
    /**
     * Today in dd/MM/yyyy, set only in setupViews; rows whose follow-up date equals it are
     * labelled Today instead of getting a month-day badge.
     */
    var currentDate: String = ""

    /**
     * Both caches are only tested for emptiness, in onClick, to decide whether enquiry creation
     * opens or a sync dialog appears.
     */
    private var offlineSource = ""
    private var tehsilVillageData = ""

    /**
     * Raw JSON of cached promotion records; loadOfflineData parses it into activityList when it is
     * not empty.
     */
    private var promotionRecordData = ""

    /**
     * Enquiry follow-ups from the offline cache for the session date; loadOfflineData leaves it
     * unchanged when that cache is empty.
     */
    var followUpItems = ArrayList<FollowUpItems>()

    /**
     * Old-customer contacts, each shown on the day that matches its next follow-up date; replaced
     * only when the cached list is not empty.
     */
    var oldCustomerBeatItems = ArrayList<OldCustomerBeatPlanningModal>()
    /**
     * Promotion records plus one entry per cached beat plan, rebuilt from scratch on each
     * loadOfflineData.
     */
    var activityList = ArrayList<PromotionalSearchModal>()
    var activityListFiltered = ArrayList<PromotionalSearchModal>()
    var activitiesByDate = HashMap<Int, ArrayList<PromotionalSearchModal>>()
    /**
     * Used both as the permission request code and as the request code of the call intent started
     * for a result.
     */
    var callPermissionRequestCode = 1234

    /**
     * Number dialled by callWithPermission and onRequestPermissionsResult; each call button stores
     * its row's number here first, because the permission result comes back later without any row
     * attached.
     */
    var customerMobile = ""
    /**
     * Village names that the update methods exclude from their enquiry and contact lists; the
     * upcoming-follow-up link in updateOtherDateList keeps only these villages instead.
     */
    var villageList = ArrayList<String>()
    /**
     * Village ids held as strings; a contact follow-up is listed only when its village id, turned
     * into text, appears here.
     */
    var tehsilVillageList = ArrayList<String>()

    /**
     * Deserialised from the offline follow-up cache; its getAllDataList supplies followUpItems.
     */
    private var followUpList = FollowUpList()
    /**
     * Passed to MessageResponseHandler.enqueue and handed back to the listener, which uses them to
     * choose the success message: 1 for an activity date update, 2 for a beat actual.
     */
    var actualRequestCode = 1
    var beatPlanRequestCode = 2
    /**
     * Sent as the dealer, salesman and plan ids by the two submit methods, with whatever values
     * they hold at submit time; this class only initialises them to empty.
     */
    var dealerCode = ""
    var salesmanId = ""
    var beatPlanId = ""
    /**
     * Cleared by loadDayData before each day load.
     */
    var salesmanVillages = ArrayList<String>()
    /**
     * Old-customer records compared with contact follow-ups by record number; a match dims the row
     * and disables its tap.
     */
    var oldCustomers = ArrayList<OldCustomerPojo>()

    /**
     * Keyed by enquiry id; when a key is present, that enquiry's row is dimmed. It is null when
     * the stored JSON fails to parse, and the safe-call checks treat null as nothing saved.
     */
    var savedFollowUps: JSONObject? = null


    /**
     * Creates the indeterminate spinner shown while a submission is in flight and sets the title,
     * then continues with setupViews. onCreate calls it after setContentView, because the
     * synthetic view references need the inflated layout.
     */
    @SuppressLint("SimpleDateFormat")
    private fun setupHeader() {
        progressDialog = ProgressDialog(this@DailyPlanActivity)
        progressDialog!!.setMessage("Please wait...")
        progressDialog!!.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        progressDialog!!.isIndeterminate = true
        supportActionBar!!.setTitle("Daily Plan")
        setupViews()
    }

    /**
     * Wires the add button and its three popup options to onClick, builds the calendar strip,
     * fixes today as both the selected and the current date, and loads all offline data.
     */
    private fun setupViews() {
        this.tvAdd.setOnClickListener(this)

        this.tvPopupActivities.setOnClickListener(this)
        this.tvPopupBeats.setOnClickListener(this)
        this.tvPopupEnquiries.setOnClickListener(this)

        // Offsets -2..6 give nine days. formatDayLabel returns year-month-day-weekday, so
        // splitting on the dash gives [year, month, day, weekday], and the constructor receives
        // these in reverse, weekday first, with the offset last.
        for (i in -2..6) {
            val date = formatDayLabel("yyyy-MM-dd", i).split("-")
                .toTypedArray()
            calendarDays.add(CalendarDay(date[3], date[2], date[1], date[0], i))
        }
        // The adapter receives this activity twice, as the context and as the OnDayClickListener,
        // plus the starting index 2.
        calendarAdapter = CalendarRecycler(this, this, calendarDays, selectedDayIndex)
        recycler_view.setHasFixedSize(true)

        // Horizontal and not reversed, so index 0, two days ago, is at the left.
        val mLayoutManager = LinearLayoutManager(applicationContext, LinearLayoutManager.HORIZONTAL, false)
        recycler_view.layoutManager = mLayoutManager
        recycler_view.adapter = calendarAdapter

        // Clearing the reload flag here stops the onResume that follows onCreate from running
        // loadOfflineData a second time, since setupViews has just run it.
        MyHollandApplication.isDailyPlanStale = false
        // Locale.US keeps the digits in ASCII whatever the device locale, so this string matches
        // the other dd/MM/yyyy strings it is compared with.
        selectedDate = SimpleDateFormat(
            "dd/MM/yyyy",
            Locale.US
        ).format(Calendar.getInstance().time)
        // currentDate is set only here, so the Today label follows the day on which the screen was
        // created.
        currentDate = selectedDate

        // Called after both dates are set, so any day load it triggers already has today selected.
        loadOfflineData()
    }

    /**
     * Installs the listener that MessageResponseHandler calls with each submission result; both
     * submit methods call this just before they enqueue.
     */
    private fun registerResponseHandler() {
        MessageResponseHandler.setListener(object : MessageResponseHandler.Listener {
            override fun onResult(response: String, eventPayload: String, requestCode: Int) {
                try {
                    // The spinner is dismissed first so that it closes on every outcome, including
                    // the early return for an unknown request code.
                    hideProgress()
                    // The texts error and SaveOffline, compared case-insensitively, and the app's
                    // network error string all mean the request did not go through.
                    if (response.equals("error", true) || response.equals("SaveOffline", true)
                        || response.equals(resources.getString(R.string.err_network_api_response), true)
                    ) {
                        showAlert("", "Something went wrong.. Please check your internet connectivity.")
                    } else if (response == "") {
                        showAlert("", eventPayload)
                    } else {
                        // Any other response must be a JSON array whose first element is an
                        // object. A JSONException from parsing, or from a missing msg key, is
                        // caught below, and only the dismissed spinner remains.
                        val jsonArray = JSONArray(response)
                        val jsonObject = jsonArray.getJSONObject(0)
                        when (requestCode) {
                            // Activity date update: the server's own msg text is shown.
                            actualRequestCode -> {
                                val msg1 = jsonObject.getString("msg")
                                showAlert("", msg1)
                            }
                            // Beat actual: the first object must still parse, but none of its
                            // fields are read, and a fixed text is shown.
                            beatPlanRequestCode -> {
                                val msg2 = "Beat Actual submitted successfully"
                                showAlert("", msg2)
                            }
                            else -> return
                        }
                        // Reached only for the two known request codes; it starts the
                        // AlarmHistoryOffline service after the alert is shown.
                        val intent = Intent(this@DailyPlanActivity,
                            AlarmHistoryOffline::class.java)
                        startService(intent)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Exceptions from showing or dismissing the dialog are printed and swallowed, so a failed show
     * never stops a submission.
     */
    private fun showProgress() {
        try {
            progressDialog?.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun hideProgress() {
        try {
            progressDialog?.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Formats today, shifted by dayOffset days, with the given pattern, then appends a dash and
     * the short weekday name; offset 1 gives tomorrow's date followed by an abbreviation such as
     * Tue. The weekday formatter has no explicit locale, so its language follows the device. On an
     * exception the date part becomes empty and the weekday keeps its last value.
     */
    @SuppressLint("SimpleDateFormat")
    private fun formatDayLabel(dateFormat: String, dayOffset: Int): String {
        try {
            val sdf = SimpleDateFormat(dateFormat, Locale.US)
            val today = Calendar.getInstance()
            // DAY_OF_YEAR arithmetic rolls over month and year ends, so offset 6 near the end of a
            // month lands in the next month.
            today.add(Calendar.DAY_OF_YEAR, dayOffset)
            dayDate = sdf.format(today.time)

            val sdf2 = SimpleDateFormat("EEE")
            dayName = sdf2.format(today.time)
        } catch (e: Exception) {
            dayDate = ""
        }
        return dayDate.plus("-").plus(dayName)
    }

    /**
     * Dials customerMobile at once when the permission is already granted; otherwise it asks for
     * the permission and leaves dialling to onRequestPermissionsResult. Callers must set
     * customerMobile first.
     */
    fun callWithPermission(permission: String, requestCode: Int) {
        if (ContextCompat.checkSelfPermission(
                this,
                permission
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            val permissions = if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                arrayOf(permission)
            } else {
                arrayOf(permission)
            }
            ActivityCompat.requestPermissions(this, permissions, requestCode)
        } else {
            // ACTION_CALL places the call directly rather than opening the dialer, which is why
            // CALL_PHONE is checked first.
            val intent = Intent(Intent.ACTION_CALL)
            intent.data = Uri.parse("tel:" + customerMobile)
            startActivityForResult(intent, callPermissionRequestCode)
        }
    }

    /**
     * Reads every offline cache into the fields above, adds cached beat plans to activityList as
     * beat entries, sorts the list and starts the day load. An empty or failing read leaves a
     * field as it was or gives it an empty default; the exception is savedFollowUps, which becomes
     * null on a parse failure.
     */
    @SuppressLint("SimpleDateFormat", "SetTextI18n")
    fun loadOfflineData() {
        // The user id must be set first, because every offline key below is suffixed with userId.
        MyHollandApplication.setUserId(
            PrefUtils.getString(
                "CURRENT_LOGIN_ID",
                ""
            )
        )

        // The key also carries SessionHelper's current date, so only follow-ups cached under that
        // date are read; a cache saved under another date is ignored, and followUpItems keeps its
        // earlier contents.
        if(PrefsHelper.getString(
                "OFFLINE_FOLLOW_UPS" + MyHollandApplication.userId + SessionHelper.getCurrentDate(),
                ""
            ) != ""){
            followUpList = Gson().fromJson(PrefsHelper.getString(
                "OFFLINE_FOLLOW_UPS" + MyHollandApplication.userId + SessionHelper.getCurrentDate(),
                ""
            ), FollowUpList::class.java)
            followUpItems = followUpList.getAllDataList()
        }

        try {
            // On a JSONException, tehsilVillageList keeps its previous contents. On the first load
            // that means an empty list, so no contact follow-up passes the village id check.
            tehsilVillageList = TehsilVillageLoader.loadActivityVillageIds()
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        savedFollowUps = try {
            val json = PrefUtils.getString("SAVED_FOLLOW_UPS", "")
            // An empty stored string gives an empty object rather than a parse error, so no
            // enquiry row is dimmed.
            if (json.isEmpty()) JSONObject() else JSONObject(json)
        } catch (e: Exception) {
            null
        }
        try {
            // On failure oldCustomers keeps its earlier list, so no new matches dim contact rows.
            oldCustomers = AppUtils.getOldCustomerList()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The TypeTokens carry the generic element type, so Gson builds lists of the named model
        // class rather than of generic maps.
        val oldCustomerListTypeToken = object : TypeToken<ArrayList<OldCustomerBeatPlanningModal>>() {}.type
        if(PrefsHelper.getString(
                "OFFLINE_OLD_NH_CUSTOMER" + MyHollandApplication.userId,
                ""
            ) != ""){
            oldCustomerBeatItems = MyHollandApplication.gson.fromJson(PrefsHelper.getString(
                "OFFLINE_OLD_NH_CUSTOMER" + MyHollandApplication.userId,
                ""
            ), oldCustomerListTypeToken)
        }

        // These two strings are kept raw; onClick only checks whether they are empty.
        offlineSource = PrefsHelper.getString(
            "OFFLINE_SOURCE" + MyHollandApplication.userId,
            ""
        )
        tehsilVillageData = PrefsHelper.getString(
            "TEHSIL_VILLAGE_ENQUIRY_DATA_OFFLINE" + MyHollandApplication.userId,
            ""
        )
        val beatPlanData = PrefsHelper.getString(
            "OFFLINE_BEAT_PLAN_LIST" + MyHollandApplication.userId, "")
        val token = object : TypeToken<ArrayList<BeatPlanningModal>>() {}.type
        // Gson returns null for an empty string, so with no cached beat plans the elvis falls back
        // to an empty list and the loop below adds nothing.
        val beatPlanItems = MyHollandApplication.gson.fromJson<ArrayList<BeatPlanningModal>>(beatPlanData, token) ?: ArrayList()
        promotionRecordData = PrefsHelper.getString(
            "OFFLINE_PROMOTION_RECORD" + MyHollandApplication.userId,
            ""
        )

        val planActivityTypeToken = object : TypeToken<ArrayList<PromotionalSearchModal>>() {}.type
        // activityList starts empty and is filled from promotion records when they are cached. The
        // beat entries below are appended to it.
        activityList = ArrayList()
        if (promotionRecordData != "") {
            // Replaces the empty list with the parsed records; the beat entries are appended after
            // them.
            activityList = MyHollandApplication.gson.fromJson(promotionRecordData,
                planActivityTypeToken)
        }

        //beat plan added in activity list
        for (i in 0 until beatPlanItems.size) {
            val model = beatPlanItems[i]
            val modalObj = PromotionalSearchModal()
            modalObj.setTehsil(model.getTehsil())
            modalObj.setVillage(model.getVillage())
            modalObj.setDate(AppUtils.convertShortYearToSlash(model.getBeatPlan()))
            modalObj.setActivity("beat")
            modalObj.setDealerCode(model.getDealerCode())
            // The actual-done date is filled only when the beat's IsAddActual flag equals Yes,
            // ignoring case; otherwise it is empty.
            modalObj.setActualDoneOn(if (model.getIsAddActual().equals("Yes", true))
                AppUtils.convertShortYearToSlash(model.getBeatActual()) else "")
            modalObj.setCBU(model.getCBU())
            modalObj.setCategory(model.getCategory())
            modalObj.setSalesman(model.getSalesman())
            // The salesman id arrives as text; toInt throws NumberFormatException for non-numeric
            // text and nothing here catches it, so the cached value must be numeric.
            modalObj.setSalesmanId(model.getSalesmanId().toInt())
            modalObj.setDemonstratorId(0)
            modalObj.setActualDone(model.getActualActivityId())
            // Every beat entry gets id 1 and demonstrator id 0; the beat plan id is carried in
            // RECNO instead.
            modalObj.setId(1)
            modalObj.setVillageId(model.getVillageId())
            modalObj.setTehsilId(model.getTehsilId())
            modalObj.setRECNO(model.getBeatPlanId())
            modalObj.setLocationName(model.getLocation())
            activityList.add(modalObj)
        }
        // Sorting happens after the merge, so promotion records and beats are ordered together.
        SourceFilter.sortByActualDoneOn(activityList)

        loadDayData()
    }

    /**
     * Clears the activity container and salesmanVillages on the calling thread, which must be the
     * main thread because views are touched. It then submits a DailyPlanLoader built with this
     * activity to the CPU executor at IMMEDIATE priority.
     */
    fun loadDayData() {
        llActivityExist.removeAllViews()

        salesmanVillages.clear()
        TaskManager.getInstance().executorSupplier.cpuExecutor.submit(
            DailyPlanLoader(this, Priority.IMMEDIATE)
        )
    }
    /**
     * Fills the Other section for selectedDate with enquiry and contact follow-ups from villages
     * outside villageList. Filtering runs on the CPU executor, and each view-building block is
     * posted to the main looper. The three posts run in the order they are queued, so the
     * section's visibility is set after both lists are drawn.
     */
    fun updateOtherDateList() {
        TaskManager.getInstance().executorSupplier.cpuExecutor.submit(
            object : PriorityRunnable(Priority.IMMEDIATE) {

                @SuppressLint("InflateParams", "ResourceAsColor", "SimpleDateFormat")
                override fun run() {
                    var enquiryFollowupList = ArrayList<FollowUpItems>()

                    // Dates compare as trimmed dd/MM/yyyy text, so a follow-up stored in another
                    // format, or without zero padding, never matches.
                    val currentList = followUpItems.filter {
                        it.getFollowUpDate().trim() == selectedDate.trim() &&
                                !villageList.contains(it.getVillage().trim())
                    }
                    enquiryFollowupList = ArrayList(currentList)


                    // The filtered list is a local copy made on the worker thread, while the click
                    // handlers below read followUpItems and selectedDate only when tapped.
                    Handler(Looper.getMainLooper()).post {
                        // Old rows are removed first, so repeated calls replace the list rather
                        // than add to it.
                        llEnquiryFollowUpsOther.removeAllViews()
                        tvEnquiryOther.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                // This link ignores the date and lists every follow-up whose
                                // village is outside villageList; with none, an alert is shown
                                // instead.
                                val currentList = ArrayList(followUpItems.filterNot {
                                    villageList.contains(it.getVillage().trim())
                                })
                                if(currentList.size > 0){
                                    val mIntent = Intent(applicationContext, FollowUpdetailsDailyPlan::class.java)
                                    val followUpList = FollowUpList()
                                    followUpList.setDummyDataList(currentList)
                                    mIntent.putExtra("data", followUpList)
                                    mIntent.putExtra("type", 0)
                                    startActivity(mIntent)
                                }else
                                    showAlert("","No Relevant Data Found.")
                            }
                        })

                        // Always opens the full old-customer list; no filter is applied.
                        tvContactsOther.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                val mIntent =
                                    Intent(applicationContext, OldCustomerListActivity::class.java)
                                startActivity(mIntent)
                            }
                        })

                        tvOtherDateUpcomingFollowUp.setOnClickListener(object : View.OnClickListener{
                            override fun onClick(v: View?) {
                                val dateFormat = SimpleDateFormat("dd/MM/yyyy", Locale.US)
                                // Keeps follow-ups strictly after the selected day whose village
                                // is in villageList. Both dates must be dd/MM/yyyy, or parse
                                // throws ParseException inside the click handler.
                                val currentList = ArrayList(followUpItems.filter {
                                    val date = dateFormat.parse(it.getFollowUpDate().trim())
                                    val validDate = dateFormat.parse(selectedDate.trim())
                                    date.after(validDate) && villageList.contains(it.getVillage().trim())
                                })
                                if(currentList.size > 0){
                                    val mIntent = Intent(applicationContext, FollowUpdetailsDailyPlan::class.java)
                                    val followUpList = FollowUpList()
                                    followUpList.setDummyDataList(currentList)
                                    mIntent.putExtra("data", followUpList)
                                    mIntent.putExtra("type", 0)
                                    startActivity(mIntent)
                                }else
                                    showAlert("","No Relevant Data Found.")
                            }
                        })

                        // The header shows only when at least one follow-up matched; otherwise it
                        // is hidden and the container stays empty.
                        if (enquiryFollowupList.size != 0) {
                            tvEnquiryFollowupOther.visibility = View.VISIBLE
                            for (j in 0 until enquiryFollowupList.size) {
                                val layout_inflater =
                                    getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
                                val view = layout_inflater.inflate(
                                    R.layout.daily_plan_user_item,
                                    null,
                                    false
                                )
                                val enquiryFollowupItem = enquiryFollowupList[j]
                                val stage = enquiryFollowupItem.getStage().trim()
                                view.iv_profile.setImageResource(
                                    when {
                                        stage.equals("hot", true) -> {
                                            R.drawable.profile_green
                                        }
                                        stage.equals("warm", true) -> {
                                            R.drawable.profile_warm
                                        }
                                        else -> {
                                            R.drawable.profile_cold
                                        }
                                    }
                                )

                                view.tvCustomerName.text = enquiryFollowupItem.getName().trim()

                                val llUserBg: LinearLayout = view.findViewById(R.id.llUserBG) as LinearLayout
                                // A follow-up whose enquiry id is a key of savedFollowUps is
                                // greyed and drawn at 30 percent opacity; the others are white and
                                // fully opaque.
                                llUserBg.alpha = if (savedFollowUps?.has(enquiryFollowupItem.getEnquiryId().toString()) == true) {
                                    llUserBg.setBackgroundColor(resources.getColor(R.color.color_grey_different))
                                    0.3f
                                } else {
                                    llUserBg.setBackgroundColor(resources.getColor(R.color.white))
                                    1.0f
                                }

                                view.tvModel.text = enquiryFollowupItem.getModel().trim()

                                val followUpDate = enquiryFollowupItem.getFollowUpDate().trim()
                                // The list was filtered to selectedDate, so Today appears only
                                // when the selected day is today; any other day gets a red
                                // month-day badge.
                                if(currentDate == followUpDate) {
                                    view.tvFollowUpDate.text = "Today"
                                    view.tvFollowUpDate.setTextColor(resources.getColor(R.color.sub_text_grey))
                                    view.tvFollowUpDate.setBackgroundColor(resources.getColor(R.color.white_color))
                                }
                                else {
                                    view.tvFollowUpDate.text =
                                        AppUtils.convertToMonthDay(enquiryFollowupItem.getFollowUpDate().trim())
                                    view.tvFollowUpDate.setTextColor(resources.getColor(R.color.white_color))
                                    view.tvFollowUpDate.setBackgroundResource(R.drawable.red_background)
                                }

                                view.tvExpectedDelivery.text =
                                    AppUtils.convertToMonthDay(enquiryFollowupItem.getExpDelivery().trim())

                                view.iv_call.setOnClickListener {
                                    // customerMobile is set from this row before the permission
                                    // check, since a permission result arrives without row
                                    // context.
                                    customerMobile = enquiryFollowupList[j].getMobileNo().trim()
                                    callWithPermission(Manifest.permission.CALL_PHONE, callPermissionRequestCode)
                                }

                                //Open Enquiry Followup Action
                                view.setOnClickListener {
                                    // The row's follow-up goes to FollowUpAction as data, with
                                    // isFromBeat false.
                                    val mIntent = Intent(this@DailyPlanActivity, FollowUpAction::class.java)
                                    mIntent.putExtra("isFromBeat", false)
                                    mIntent.putExtra("data", enquiryFollowupList[j])
                                    startActivity(mIntent)
                                }

                                // Rows are added in filter order, which is the order of
                                // followUpItems.
                                llEnquiryFollowUpsOther.addView(view)
                            }
                        }else
                            tvEnquiryFollowupOther.visibility = View.GONE
                    }

                    // Contacts are filtered on the worker thread. Each must have a village name
                    // outside villageList, a village id inside tehsilVillageList, and a next
                    // follow-up date that equals selectedDate once toPickerDate converts it from
                    // dd MMM yy.
                    val contactFollowUpList = ArrayList<OldCustomerBeatPlanningModal>()
                    for (item in oldCustomerBeatItems) {
                        if (!villageList.contains(item.getVillageName().trim())
                            && tehsilVillageList.contains(item.getVillageId().toString().trim())
                        ) {
                            val next_followup_date = item.getNext_Followup_date().trim()
                            // toPickerDate throws ParseException for text not in dd MMM yy form,
                            // which ends this task before the contact and visibility posts are
                            // queued.
                            val reFormatedDate = toPickerDate(next_followup_date)
                            if (reFormatedDate == selectedDate.trim()) {
                                contactFollowUpList.add(item)
                            }
                        }
                    }

                    Handler(Looper.getMainLooper()).post {
                        llContactFollowUpsOther.removeAllViews()
                        if (contactFollowUpList.size != 0) {
                            tvContactFollowupOther.visibility = View.VISIBLE
                            // At most ten contact rows are drawn; with fourteen matches, the first
                            // ten in filter order are shown.
                            val sizeValue = if (contactFollowUpList.size > 10) 10 else contactFollowUpList.size
                            for (k in 0 until sizeValue) {
                                val layout_inflater =
                                    getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
                                val view = layout_inflater.inflate(
                                    R.layout.daily_plan_contact_item,
                                    null,
                                    false
                                )
                                val contactFollowUpItem = contactFollowUpList[k]
                                // Satisfied customers, flagged Y in any case, get an asterisk
                                // after the name.
                                if (contactFollowUpItem.getIsSatisfiedCustomer().trim().equals("Y", true))
                                    view.tvTOCName.text = contactFollowUpItem.getCustomerName().trim()+"*"
                                else
                                    view.tvTOCName.text = contactFollowUpItem.getCustomerName().trim()

                                val model = contactFollowUpItem.getModel().trim()
                                // NA in any case, or empty, hides the model row; the make below
                                // follows the same rule.
                                if (model.equals("NA", true) || model.equals(
                                        "",
                                        true
                                    )
                                )
                                    view.llModelContact.visibility = View.GONE
                                else {
                                    view.llModelContact.visibility = View.VISIBLE
                                    view.tvTocModel.text = model
                                }

                                val make = contactFollowUpItem.getMake().trim()
                                if (make.equals("NA", true) || make.equals("", true))
                                    view.tvMake.visibility = View.GONE
                                else {
                                    view.tvMake.visibility = View.VISIBLE
                                    view.tvMake.text = make
                                }

                                view.llVillageContact.visibility = View.VISIBLE
                                view.tvVillageName.text = contactFollowUpItem.getVillageName().trim()

                                // The row is dimmed, and its tap does nothing, when any
                                // old-customer record shares this contact's record number.
                                val matchingList: List<OldCustomerPojo> = oldCustomers.filter {
                                    it.getRecordNo() == contactFollowUpItem.getRecordNo()
                                }
                                val llContactBg: LinearLayout = view.findViewById(R.id.llContactBg) as LinearLayout
                                llContactBg.alpha = if (matchingList.isNotEmpty()) {
                                    llContactBg.setBackgroundColor(resources.getColor(R.color.color_grey_different))
                                    0.3f
                                } else {
                                    llContactBg.setBackgroundColor(resources.getColor(R.color.white))
                                    1.0f
                                }

                                // Compared with currentDate after the same dd MMM yy to dd/MM/yyyy
                                // conversion used in filtering.
                                if(currentDate == toPickerDate(contactFollowUpItem.getNext_Followup_date())){
                                    view.tvTOCFollowUpDate.text = "Today"
                                    view.tvTOCFollowUpDate.setTextColor(resources.getColor(R.color.sub_text_grey))
                                    view.tvTOCFollowUpDate.setBackgroundColor(resources.getColor(R.color.white_color))
                                }else{
                                    view.tvTOCFollowUpDate.text = AppUtils.convertToMonthDay(toPickerDate(contactFollowUpItem.getNext_Followup_date().trim()))
                                    view.tvTOCFollowUpDate.setTextColor(resources.getColor(R.color.white_color))
                                    view.tvTOCFollowUpDate.setBackgroundResource(R.drawable.red_background)
                                }
                                // Label order: Is_Owner Y shows CNH owner, o or O shows Owner, and
                                // otherwise a non-empty referral type is shown. With none of
                                // these, the profession itself fills the owner label, and
                                // tvProfession keeps its layout default.
                                val isOwner = contactFollowUpItem.getIs_Owner().trim()
                                val profession = contactFollowUpItem.getProfession().trim()
                                if (isOwner.equals("Y", true)) {
                                    view.tvOwner.visibility = View.VISIBLE
                                    view.tvOwner.text = "CNH owner"
                                    bindProfession(view, profession,
                                        contactFollowUpItem.getProfession().trim())
                                } else if (isOwner.equals("o", true)) {
                                    view.tvOwner.visibility = View.VISIBLE
                                    view.tvOwner.text = "Owner"
                                    bindProfession(view, profession,
                                        contactFollowUpItem.getProfession().trim())
                                } else {
                                    val referralType = contactFollowUpItem.getReferral_Type().trim()
                                    if (referralType != "") {
                                        view.tvOwner.visibility = View.VISIBLE
                                        view.tvOwner.text = referralType
                                        bindProfession(view, profession,
                                            contactFollowUpItem.getProfession().trim())
                                    } else if (profession == "")
                                        view.tvProfession.visibility = View.GONE
                                    else {
                                        // Without an owner label the profession is shown in the owner slot
                                        view.tvOwner.visibility = View.VISIBLE
                                        view.tvOwner.text = profession
                                    }
                                }

                                view.iv_TOCcall.setOnClickListener {
                                    // The number is read at tap time by index k, which always
                                    // falls within the first ten rows drawn.
                                    customerMobile = contactFollowUpList[k].getCustomerMobile().trim()
                                    callWithPermission(Manifest.permission.CALL_PHONE, callPermissionRequestCode)
                                }

                                //Open old customer visit
                                view.setOnClickListener {
                                    // Opens the old-customer visit only when no matching record
                                    // exists, passing the contact as JSON under oCCData along with
                                    // its raw Is_Owner value.
                                    if(matchingList.isEmpty()){
                                        val mIntent = Intent(this@DailyPlanActivity, ActivityOldCustomer::class.java)
                                        mIntent.putExtra("isBeatPlan", false)
                                        mIntent.putExtra("isNewCustomer", false)
                                        mIntent.putExtra("isOwner", contactFollowUpList[k].getIs_Owner())
                                        mIntent.putExtra("oCCData",
                                            MyHollandApplication.gson.toJson(contactFollowUpList[k]))
                                        startActivity(mIntent)
                                    }
                                }

                                llContactFollowUpsOther.addView(view)
                            }
                        }else
                            tvContactFollowupOther.visibility = View.GONE
                    }
                    // INVISIBLE rather than GONE keeps the section's space in the layout when both
                    // lists are empty.
                    Handler(Looper.getMainLooper()).post {
                        if(enquiryFollowupList.size == 0 && contactFollowUpList.size == 0)
                            llOtherActivity.visibility = View.INVISIBLE
                        else
                            llOtherActivity.visibility = View.VISIBLE
                    }
                }
            }
        )
    }



    /**
     * Uses the same filters and row building as updateOtherDateList but draws into the Empty
     * views. Its links are broader, with no village check, and no final step sets the section's
     * visibility.
     */
    @SuppressLint("InflateParams", "ResourceAsColor", "SimpleDateFormat")
    fun updateEmptyDateList() {
        TaskManager.getInstance().executorSupplier.cpuExecutor.submit(
            object : PriorityRunnable(Priority.IMMEDIATE) {
                override fun run() {
                    var enquiryFollowupList = ArrayList<FollowUpItems>()

                    val currentList = followUpItems.filter {
                        it.getFollowUpDate().trim() == selectedDate.trim() &&
                                !villageList.contains(it.getVillage().trim())
                    }
                    // Same rule as the Other section: same day, village outside villageList.
                    enquiryFollowupList = ArrayList(currentList)

                    Handler(Looper.getMainLooper()).post {
                        llEnquiryFollowUpsEmpty.removeAllViews()
                        tvNoDataEnquiries.setOnClickListener(object :View.OnClickListener{
                            override fun onClick(v: View?) {
                                // No filter at all: every cached follow-up is passed on, or an
                                // alert is shown when there are none.
                                val currentList = ArrayList(followUpItems)
                                if(currentList.size > 0){
                                    val mIntent = Intent(applicationContext, FollowUpdetailsDailyPlan::class.java)
                                    val followUpList = FollowUpList()
                                    followUpList.setDummyDataList(currentList)
                                    mIntent.putExtra("data", followUpList)
                                    mIntent.putExtra("type", 0)
                                    startActivity(mIntent)
                                }else
                                    showAlert("","No Relevant Data Found.")
                            }
                        })

                        // Opens the full old-customer list, as in the Other section.
                        tvNoDataContacts.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                val mIntent = Intent(applicationContext, OldCustomerListActivity::class.java)
                                startActivity(mIntent)
                            }
                        })

                        tvEmptyDateUpcomingFollowUp.setOnClickListener(object : View.OnClickListener{
                            override fun onClick(v: View?) {
                                val dateFormat = SimpleDateFormat("dd/MM/yyyy", Locale.US)
                                val currentList = ArrayList(followUpItems.filter {
                                    val date = dateFormat.parse(it.getFollowUpDate().trim())
                                    val validDate = dateFormat.parse(selectedDate.trim())
                                    // Unlike the Other section, no village condition applies;
                                    // every follow-up after the selected day is kept.
                                    date.after(validDate)
                                })
                                if(currentList.size > 0){
                                    val mIntent = Intent(applicationContext, FollowUpdetailsDailyPlan::class.java)
                                    val followUpList = FollowUpList()
                                    followUpList.setDummyDataList(currentList)
                                    mIntent.putExtra("data", followUpList)
                                    mIntent.putExtra("type", 0)
                                    startActivity(mIntent)
                                }else
                                    showAlert("","No Relevant Data Found.")
                            }
                        })

                        // Rows are built exactly as in the Other section: stage avatar, dimming
                        // for saved enquiry ids, and a Today label or a red badge.
                        if (enquiryFollowupList.size != 0) {
                            tvEnquiryFollowupEmpty.visibility = View.VISIBLE
                            for (j in 0 until enquiryFollowupList.size) {
                                val layout_inflater =
                                    getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
                                val view = layout_inflater.inflate(
                                    R.layout.daily_plan_user_item,
                                    null,
                                    false
                                )
                                val enquiryFollowupItem = enquiryFollowupList[j]
                                val stage = enquiryFollowupItem.getStage().trim()
                                view.iv_profile.setImageResource(
                                    when {
                                        stage.equals("hot", true) -> {
                                            R.drawable.profile_green
                                        }
                                        stage.equals("warm", true) -> {
                                            R.drawable.profile_warm
                                        }
                                        else -> {
                                            R.drawable.profile_cold
                                        }
                                    }
                                )

                                view.tvCustomerName.text = enquiryFollowupItem.getName().trim()
                                val llUserBg: LinearLayout = view.findViewById(R.id.llUserBG) as LinearLayout
                                llUserBg.alpha = if (savedFollowUps?.has(enquiryFollowupItem.getEnquiryId().toString()) == true) {
                                    llUserBg.setBackgroundColor(resources.getColor(R.color.color_grey_different))
                                    0.3f
                                } else {
                                    llUserBg.setBackgroundColor(resources.getColor(R.color.white))
                                    1.0f
                                }

                                view.tvModel.text = enquiryFollowupItem.getModel().trim()

                                val followUpDate = enquiryFollowupItem.getFollowUpDate().trim()
                                if(currentDate == followUpDate) {
                                    view.tvFollowUpDate.text = "Today"
                                    view.tvFollowUpDate.setTextColor(resources.getColor(R.color.sub_text_grey))
                                    view.tvFollowUpDate.setBackgroundColor(resources.getColor(R.color.white_color))
                                }
                                else {
                                    view.tvFollowUpDate.text =
                                        AppUtils.convertToMonthDay(enquiryFollowupItem.getFollowUpDate().trim())
                                    view.tvFollowUpDate.setTextColor(resources.getColor(R.color.white_color))
                                    view.tvFollowUpDate.setBackgroundResource(R.drawable.red_background)
                                }

                                view.tvExpectedDelivery.text =
                                    AppUtils.convertToMonthDay(enquiryFollowupItem.getExpDelivery().trim())

                                view.iv_call.setOnClickListener {
                                    // As in the Other section, the row's number is stored before
                                    // the permission check.
                                    customerMobile = enquiryFollowupList[j].getMobileNo().trim()
                                    callWithPermission(Manifest.permission.CALL_PHONE, callPermissionRequestCode)
                                }

                                //Open Enquiry Followup Action
                                view.setOnClickListener {
                                    val mIntent = Intent(this@DailyPlanActivity, FollowUpAction::class.java)
                                    mIntent.putExtra("isFromBeat", false)
                                    mIntent.putExtra("data", enquiryFollowupList[j])
                                    startActivity(mIntent)
                                }

                                llEnquiryFollowUpsEmpty.addView(view)
                            }
                        }else
                            tvEnquiryFollowupEmpty.visibility = View.GONE
                    }

                    // The contact filter matches the Other section's: village name outside
                    // villageList, village id known, and next follow-up on selectedDate.
                    val contactFollowUpList = ArrayList<OldCustomerBeatPlanningModal>()
                    for (item in oldCustomerBeatItems) {
                        if (!villageList.contains(item.getVillageName().trim())
                            && tehsilVillageList.contains(item.getVillageId().toString().trim())
                        ) {
                            val next_followup_date = item.getNext_Followup_date().trim()
                            val reFormatedDate = toPickerDate(next_followup_date)
                            if (reFormatedDate == selectedDate.trim()) {
                                contactFollowUpList.add(item)
                            }
                        }
                    }

                    Handler(Looper.getMainLooper()).post {
                        llContactFollowUpsEmpty.removeAllViews()
                        if (contactFollowUpList.size != 0) {
                            tvContactFollowupEmpty.visibility = View.VISIBLE
                            // Same ten-row cap as the Other section.
                            val sizeValue = if (contactFollowUpList.size > 10) 10 else contactFollowUpList.size
                            for (k in 0 until sizeValue) {
                                val layout_inflater =
                                    getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
                                val view = layout_inflater.inflate(
                                    R.layout.daily_plan_contact_item,
                                    null,
                                    false
                                )
                                val contactFollowUpItem = contactFollowUpList[k]
                                if (contactFollowUpItem.getIsSatisfiedCustomer().trim().equals("Y", true))
                                    view.tvTOCName.text = contactFollowUpItem.getCustomerName().trim()+"*"
                                else
                                    view.tvTOCName.text = contactFollowUpItem.getCustomerName().trim()

                                val model = contactFollowUpItem.getModel().trim()
                                if (model.equals("NA", true) || model.equals(
                                        "",
                                        true
                                    )
                                )
                                    view.llModelContact.visibility = View.GONE
                                else {
                                    view.llModelContact.visibility = View.VISIBLE
                                    view.tvTocModel.text = model
                                }

                                val make = contactFollowUpItem.getMake().trim()
                                if (make.equals("NA", true) || make.equals("", true))
                                    view.tvMake.visibility = View.GONE
                                else {
                                    view.tvMake.visibility = View.VISIBLE
                                    view.tvMake.text = make
                                }

                                view.llVillageContact.visibility = View.VISIBLE
                                view.tvVillageName.text = contactFollowUpItem.getVillageName().trim()

                                // Record-number matching again controls both the dimming and
                                // whether a tap opens the visit screen.
                                val matchingList = oldCustomers.filter {
                                    it.getRecordNo() == contactFollowUpItem.getRecordNo()
                                }
                                val llContactBg: LinearLayout = view.findViewById(R.id.llContactBg) as LinearLayout
                                llContactBg.alpha = if (matchingList.isNotEmpty()) {
                                    llContactBg.setBackgroundColor(resources.getColor(R.color.color_grey_different))
                                    0.3f
                                } else {
                                    llContactBg.setBackgroundColor(resources.getColor(R.color.white))
                                    1.0f
                                }

                                if(currentDate == toPickerDate(contactFollowUpItem.getNext_Followup_date().trim())){
                                    view.tvTOCFollowUpDate.text = "Today"
                                    view.tvTOCFollowUpDate.setTextColor(resources.getColor(R.color.sub_text_grey))
                                    view.tvTOCFollowUpDate.setBackgroundColor(resources.getColor(R.color.white_color))
                                }else{
                                    view.tvTOCFollowUpDate.text = AppUtils.convertToMonthDay(toPickerDate(contactFollowUpItem.getNext_Followup_date().trim()))
                                    view.tvTOCFollowUpDate.setTextColor(resources.getColor(R.color.white_color))
                                    view.tvTOCFollowUpDate.setBackgroundResource(R.drawable.red_background)
                                }
                                val isOwner = contactFollowUpItem.getIs_Owner().trim()
                                val profession = contactFollowUpItem.getProfession().trim()
                                // Same label order as the Other section: CNH owner, Owner,
                                // referral type, then profession.
                                if (isOwner.equals("Y", true)) {
                                    view.tvOwner.visibility = View.VISIBLE
                                    view.tvOwner.text = "CNH owner"
                                    bindProfession(view, profession,
                                        contactFollowUpItem.getProfession().trim())
                                } else if (isOwner.equals("o", true)) {
                                    view.tvOwner.visibility = View.VISIBLE
                                    view.tvOwner.text = "Owner"
                                    bindProfession(view, profession,
                                        contactFollowUpItem.getProfession().trim())
                                } else {
                                    val referralType = contactFollowUpItem.getReferral_Type().trim()
                                    if (referralType != "") {
                                        view.tvOwner.visibility = View.VISIBLE
                                        view.tvOwner.text = referralType
                                        bindProfession(view, profession,
                                            contactFollowUpItem.getProfession().trim())
                                    } else if (profession == "")
                                        view.tvProfession.visibility = View.GONE
                                    else {
                                        // Without an owner label the profession is shown in the owner slot
                                        view.tvOwner.visibility = View.VISIBLE
                                        view.tvOwner.text = profession
                                    }
                                }

                                view.iv_TOCcall.setOnClickListener {
                                    customerMobile = contactFollowUpList[k].getCustomerMobile().trim()
                                    callWithPermission(Manifest.permission.CALL_PHONE, callPermissionRequestCode)
                                }

                                //Open old customer visit
                                view.setOnClickListener {
                                    if(matchingList.isEmpty()){
                                        val mIntent = Intent(this@DailyPlanActivity, ActivityOldCustomer::class.java)
                                        mIntent.putExtra("isBeatPlan", false)
                                        mIntent.putExtra("isNewCustomer", false)
                                        mIntent.putExtra("isOwner", contactFollowUpList[k].getIs_Owner())
                                        mIntent.putExtra("oCCData",
                                            MyHollandApplication.gson.toJson(contactFollowUpList[k]))
                                        startActivity(mIntent)
                                    }
                                }

                                llContactFollowUpsEmpty.addView(view)
                            }
                        }else
                            tvContactFollowupEmpty.visibility = View.GONE
                    }
                }
            }
        )

    }


    /**
     * Only profession is tested for emptiness, while professionStr is the text shown; every caller
     * passes the same trimmed profession for both.
     */
    private fun bindProfession(view: View, profession: String, professionStr: String) {
        if(profession == "")
            view.tvProfession.visibility = View.GONE
        else {
            view.tvProfession.visibility = View.VISIBLE
            view.tvProfession.text = professionStr
        }
    }

    /**
     * Hides the options panel, marks the tapped index, refreshes the strip and reloads the day.
     */
    override fun onDayClick(index: Int) {
        lnroptons.visibility = View.GONE

        selectedDayIndex = index
        calendarAdapter.notifyDataSetChanged()
        // setupViews stored the zero-padded day, month and year from a yyyy-MM-dd pattern, so this
        // join gives the same dd/MM/yyyy form as the rest of the screen.
        selectedDate = calendarDays[index].date+"/"+calendarDays[index].month+"/"+calendarDays[index].year

        loadDayData()
    }

    /**
     * Picker months are zero-based, hence month+1. The result is year/month/day without zero
     * padding, so month index 2 and day 5 become 3/5 after the year. This local selectedDate
     * shadows the field, which stays on the calendar day.
     */
    override fun onDatePicked(year: Int, month: Int, day: Int) {
        val selectedDate = "$year/${month+1}/$day"
        if(isPastDate)
            submitBeatActual(selectedDate)
        else
            submitActivity(selectedDate)
    }

    /**
     * Title and message are rendered as HTML, so tags in a server message are interpreted rather
     * than shown; a null title skips setTitle.
     */
    fun showAlert(title: String?, message: String?) {
        val builder = AlertDialog.Builder(this)
        if (title != null) {
            builder.setTitle(Html.fromHtml(title))
        }
        builder.setMessage(Html.fromHtml(message))
        builder.setPositiveButton("Ok") { dialog, _ -> dialog.dismiss() }
        builder.create().show()
    }

    /**
     * Both branches open MinDatePickerFragment set to today and set isPastDate, which onDatePicked
     * reads later. Rescheduling passes true and no minimum date; the other path passes false and a
     * minimum two days back, so a picker opened on the 10th allows the 8th at the earliest.
     */
    fun showDatePicker(isRescheduled:Boolean) {
        val datePicker: MinDatePickerFragment
        val tagName: String
        val fragmentManager: FragmentManager
        if (isRescheduled) {
            tagName = "re-schedule"
            isPastDate = false
            val calendar = Calendar.getInstance()
            val year = calendar.get(Calendar.YEAR)
            val month = calendar.get(Calendar.MONTH)
            val dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH)
            datePicker =
                MinDatePickerFragment.newInstance(
                    year, month, dayOfMonth,
                    calendar.time,
                    0, 0, 0,
                    true, null
                )
            fragmentManager = supportFragmentManager
        } else {
            tagName = "datePicker"
            isPastDate = true
            val minDate = Calendar.getInstance()
            // DAY_OF_MONTH arithmetic rolls back across month starts, so from the 1st it lands on
            // a day in the previous month.
            minDate.add(Calendar.DAY_OF_MONTH, -2)
            val calendar = Calendar.getInstance()
            val year = calendar.get(Calendar.YEAR)
            val month = calendar.get(Calendar.MONTH)
            val dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH)
            datePicker =
                MinDatePickerFragment.newInstance(
                    year, month, dayOfMonth,
                    calendar.time,
                    0, 0, 0,
                    false, minDate.time
                )
            fragmentManager = supportFragmentManager
        }
        // The tag tells the two picker uses apart in the fragment manager.
        datePicker.show(fragmentManager, tagName)
    }

    /**
     * Shows the spinner and builds the body from dealerCode, beatPlanId, the picked date and the
     * stored coordinates. It then enqueues the call with the security token under
     * beatPlanRequestCode, so a successful reply shows the fixed success text.
     */
    fun submitBeatActual(date:String){
        showProgress()
        val params1 = JsonObject()
        params1.addProperty("DealerCode", dealerCode)
        params1.addProperty("BeatPlanId", beatPlanId)
        params1.addProperty("BeatActualdate", date)
        params1.addProperty("Latitude", AppConstants.latitude)
        params1.addProperty("Longitude", AppConstants.longitude)

        // The listener is registered before enqueue, so it is in place when the response arrives.
        registerResponseHandler()
        MessageResponseHandler.enqueue(
            RetrofitClient.createDmsService(DmsApiService::class.java)
                .addBeatActual(PrefUtils.getString("securityToken", ""), params1),beatPlanRequestCode)
    }

    /**
     * Moves the planned activity to the picked date. The from and to dates are the same day, and
     * beatPlanId is sent as the activity plan id. Replies come back tagged actualRequestCode, so
     * the server's msg is shown.
     */
    fun submitActivity(date:String){
        showProgress()
        val params1 = JsonObject()
        params1.addProperty("dealerCode", dealerCode)
        params1.addProperty("salesManId", salesmanId)
        params1.addProperty("activityPlanID", beatPlanId)
        params1.addProperty("activityFromDate", date)
        params1.addProperty("activityToDate", date)
        params1.addProperty("Latitude", AppConstants.latitude)
        params1.addProperty("Longitude", AppConstants.longitude)

        registerResponseHandler()
        MessageResponseHandler.enqueue(
            RetrofitClient.createDmsService(DmsApiService::class.java)
                .updatePlanActivityDate(PrefUtils.getString("securityToken", ""), params1),actualRequestCode)
    }

    /**
     * Converts dd MMM yy text, with English month abbreviations because of Locale.US, into
     * dd/MM/yyyy; null gives an empty string. The two-digit year is placed within 80 years before
     * and 20 after the present, and unparseable text throws ParseException to the caller.
     */
    @SuppressLint("SimpleDateFormat")
    fun toPickerDate(inputDate: String?): String {
        var selectedDate = ""
        if(inputDate != null) {
            var inputFormat = SimpleDateFormat("dd MMM yy", Locale.US)
            var date = inputFormat.parse(inputDate)
            inputFormat = SimpleDateFormat("dd/MM/yyyy", Locale.US)
            selectedDate = inputFormat.format(date)
        }
        return selectedDate
    }

    /**
     * Finds the clicked view by equality with the synthetic references. The add button toggles the
     * options panel. Each option closes the panel and opens its creation screen only when the
     * offline data it needs is present; otherwise a sync message is shown.
     */
    @SuppressLint("NonConstantResourceId", "SimpleDateFormat")
    override fun onClick(v: View?) {
        when(v) {
            tvAdd -> {
                if (lnroptons.visibility == View.VISIBLE)
                    lnroptons.visibility = View.GONE
                else
                    lnroptons.visibility = View.VISIBLE
            }
            tvPopupActivities -> {
                lnroptons.visibility = View.GONE
                val offlineActivities  = PrefUtils.getString(
                    "OFFLINE_ACTIVITIES", "")
                // Activities and beats both need the OFFLINE_ACTIVITIES cache; without it a toast
                // asks for a sync and nothing opens.
                if(offlineActivities == null || offlineActivities.equals("", true)){
                    AppUtils.showToast(this, resources.getString(R.string.err_sync))
                    return
                }
                val mIntent = Intent(applicationContext, AddPromotionOffline::class.java)
                // CLEAR_TOP reuses an AddPromotionOffline instance already on the back stack and
                // removes the screens above it.
                mIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                startActivity(mIntent)
            }
            tvPopupBeats -> {
                lnroptons.visibility = View.GONE
                val offlineActivities  = PrefUtils.getString(
                    "OFFLINE_ACTIVITIES", "")
                if(offlineActivities == null || offlineActivities.equals("", true)){
                    AppUtils.showToast(this, resources.getString(R.string.err_sync))
                    return
                }
                // The template carries only the beat activity type and an empty tehsil, sent with
                // isPlannedActivity true.
                val model = PromotionalSearchModal()
                model.setActivity("beat")
                model.setTehsil("")

                val mIntent = Intent(applicationContext, AddPromotionOffline::class.java)
                mIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                mIntent.putExtra("isPlannedActivity", true)
                mIntent.putExtra("data", model)
                startActivity(mIntent)
            }
            tvPopupEnquiries -> {
                lnroptons.visibility = View.GONE

                // Both strings come from the last loadOfflineData, so a sync made after that load
                // is not seen until the data reloads.
                if (offlineSource.equals("", true)
                    || tehsilVillageData.equals("", true)) {
                    SessionHelper.showSyncDialog(this)
                    return
                }
                val mIntent = Intent(applicationContext, EnquiryCreationActivity::class.java)
                mIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                startActivity(mIntent)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setContentView must run before setupHeader, because setupViews reads views through the
        // synthetic properties of this layout.
        setContentView(R.layout.activity_daily_plan)
        setupHeader()
    }

    override fun onPause() {
        super.onPause()
        // Closing the options panel on pause means it is never still open when the user comes
        // back.
        lnroptons.visibility = View.GONE
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An empty permissions array, as when the request is cancelled, returns with no call and
        // no toast.
        if (permissions.isEmpty()) return
        // Checks the current state of the first permission rather than grantResults, and ignores
        // requestCode; when granted, it dials the customerMobile stored before the request.
        if (ActivityCompat.checkSelfPermission(
                this,
                permissions[0]
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            val intent = Intent(Intent.ACTION_CALL)
            intent.data = Uri.parse("tel:" + customerMobile)
            startActivityForResult(intent, callPermissionRequestCode)
        } else
            Toast.makeText(this, "Permission denied", Toast.LENGTH_LONG).show()
    }

    override fun onResume() {
        super.onResume()

        // Reload the offline data once when the flag is set
        if (MyHollandApplication.isDailyPlanStale) {
            // The flag is cleared before the reload, so a set that happens during or after the
            // reload leads to one more reload on the next resume.
            MyHollandApplication.isDailyPlanStale = false
            loadOfflineData()
        }
    }
}
