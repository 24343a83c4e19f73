/*
 * Displays one category of locally stored history in a vertical RecyclerView, chosen by the "type"
 * extra that ShowEnquiry sets. loadHistory parses the current user's JSON list for that category
 * and counts its entries into a synced (green) and an offline (grey) counter. It also sets the
 * heading, column labels and layout weight. For enquiries it also converts each stored duplicate
 * enquiry into a ShowEnquiryJson, appends it to the list and shows their count in a pink counter.
 * All three lists then go to one EnquiryHistoryAdapter, though only the list matching the type has
 * been loaded.
 */
package com.ralrizo.single_tabs;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrizo.MyHollandApplication;
import com.ralrizo.pojo.ShowEnquiryJson;
import com.ralrizo.pojo.ShowOldCustomerJson;
import com.ralrizo.pojo.ShowPromotionJson;
import com.ralrizo.pojo.TempModal;
import com.ralrizo.util.AppUtils;
import com.ralrizo.util.PrefUtils;
import com.ralrizo.util.PrefsHelper;
import com.google.gson.reflect.TypeToken;
import com.holland.R;

import java.util.ArrayList;

public class ShowEnquiryDetails extends Activity {
    ImageView backButton;
    TextView headingText, labelDealer, labelTehsil, labelVillage, labelDeliveryDate, labelCustomer, labelSource;
    TextView greenCountView, greyCountView, pinkCountView;
    RelativeLayout duplicateLayout;
    LinearLayout mainLayout;
    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    /**
     * The three lists start empty, and loadHistory replaces or extends only the one matching the
     * type. The other two therefore reach the adapter empty rather than null.
     */
    ArrayList<ShowEnquiryJson> enquiryList = new ArrayList<>();
    ArrayList<ShowPromotionJson> promotionList = new ArrayList<>();
    ArrayList<ShowOldCustomerJson> oldCustomerList = new ArrayList<>();
    EnquiryHistoryAdapter adapter;

    String historyType = "";

    /**
     * Must run after bindViews, since every branch writes to the bound views. The two counters are
     * shared by all branches and start at zero, so each screen shows only the counts of its own
     * list.
     */
    private void loadHistory() {
        int offlineEnquiry = 0;
        int syncedEnquiry = 0;
        // Compared case-insensitively against "Enquiry", "Promotion" and "Old". Any other value
        // matches no branch, leaving headings and counters as the layout defines them and the
        // adapter with three empty lists.
        historyType = getIntent().getStringExtra("type");

        if (historyType.equalsIgnoreCase("Enquiry")) {
            try {
                String enquiryValue = PrefsHelper.getString("OFFLINE_ENQUIRY_HISTORY" + MyHollandApplication.userId, "");
                // Same empty and "No Data" test as in ShowEnquiry; in either case the list stays
                // empty and both counters show 0.
                if (!enquiryValue.equalsIgnoreCase("No Data") && !enquiryValue.equalsIgnoreCase("")) {
                    enquiryList = MyHollandApplication.gson.fromJson(PrefsHelper.getString("OFFLINE_ENQUIRY_HISTORY" + MyHollandApplication.userId, ""), new TypeToken<ArrayList<ShowEnquiryJson>>() {
                    }.getType());

                    // Each entry lands in exactly one counter; for example, three entries with one
                    // marked offline give green 2 and grey 1.
                    for (int i = 0; i < enquiryList.size(); i++) {
                        ShowEnquiryJson modal = enquiryList.get(i);
                        if (modal.isOffline()) {
                            offlineEnquiry++;
                        } else {
                            syncedEnquiry++;
                        }
                    }
                }

                // The counters are written before the duplicate entries are appended below.
                // Duplicates therefore appear only in the pink count and never in green or grey,
                // even though they are marked offline.
                greenCountView.setText(syncedEnquiry + "");
                greyCountView.setText(offlineEnquiry + "");
                headingText.setText("Enquiry (Last 5 Days)");
                // A weight sum of 3 pairs with the duplicate counter being visible; the other
                // types hide it and use 2.
                mainLayout.setWeightSum(3);
                duplicateLayout.setVisibility(View.VISIBLE);

                String mDuplicateValue = PrefUtils.getString("DUPLICATE_ENQUIRY_LIST" + MyHollandApplication.userId, "");
                // The stored value is read only to test for emptiness; the list itself comes from
                // AppUtils.getDuplicateEnquiryList.
                if (!mDuplicateValue.equalsIgnoreCase("")) {
                    ArrayList<TempModal> mDuplicateList1 = AppUtils.getDuplicateEnquiryList();
                    pinkCountView.setText(mDuplicateList1.size() + "");

                    if (mDuplicateList1 != null && mDuplicateList1.size() > 0) {
                        for (int i = 0; i < mDuplicateList1.size(); i++) {
                            TempModal item = mDuplicateList1.get(i);
                            // Each duplicate is copied field by field into the history row type so
                            // the adapter renders it alongside the parsed entries.
                            ShowEnquiryJson showEnquiryJson = new ShowEnquiryJson();
                            showEnquiryJson.setBuyerStatus("");
                            showEnquiryJson.setCBU(item.getCbuCode());
                            showEnquiryJson.setDealer(item.getDealerCode());
                            if (item.getLocation() != null) {
                                showEnquiryJson.setLocation(item.getLocation());
                            }
                            showEnquiryJson.setEnquiryDate(item.getEnquiryDate());
                            showEnquiryJson.setExpectedDeliveryDate(item.getDeliveryDate());
                            try {
                                // A member id that is not a decimal integer, or is null, makes
                                // parseInt throw. The trace is printed, the member id is left
                                // unset and the row is still added.
                                showEnquiryJson.setMemberId(Integer.parseInt(item.getMemberId()));
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            showEnquiryJson.setMobileNo(item.getMobile());
                            showEnquiryJson.setErrorMessage(item.getErrorMessage());
                            showEnquiryJson.setName(item.getName());
                            showEnquiryJson.setRemarks(item.getRemarks());
                            showEnquiryJson.setDuplicateEnquiry(item.isDuplicateEnquiry());
                            // The salesman is the name stored for the signed-in user, not a value
                            // carried by the duplicate entry.
                            showEnquiryJson.setSalesman(PrefUtils.getString("Name", ""));
                            showEnquiryJson.setUniqueID(item.getUniqueId());
                            showEnquiryJson.setConfidenceLevel(item.getConfidenceLevel());
                            // Each lookup object is optional; when one is null, both its name and
                            // its id stay unset on the row.
                            if (item.getSourceModal() != null) {
                                showEnquiryJson.setSource(item.getSourceModal().getEnquiry_Name());
                                showEnquiryJson.setSourceId(item.getSourceModal().getPk_Enquiry_Id());
                            }
                            if (item.getSubSourceModal() != null) {
                                showEnquiryJson.setSubSource(item.getSubSourceModal().getEnquiry_Name());
                                showEnquiryJson.setSubSourceId(item.getSubSourceModal().getPk_Enquiry_Id());
                            }
                            if (item.getSubSubSourceModal() != null) {
                                showEnquiryJson.setSubSubSource(item.getSubSubSourceModal().getEnquiry_Name());
                                showEnquiryJson.setSubSubSourceId(item.getSubSubSourceModal().getPk_Enquiry_Id());
                            }
                            if (item.getTehsil() != null) {
                                showEnquiryJson.setTehsil(item.getTehsil().getEnquiry_Name());
                                showEnquiryJson.setTehsilId(item.getTehsil().getPk_Enquiry_Id());
                            }
                            if (item.getVillage() != null) {
                                showEnquiryJson.setVillage(item.getVillage().getEnquiry_Name());
                                showEnquiryJson.setVillageId(item.getVillage().getPk_Enquiry_Id());
                            }
                            // Marks each converted duplicate as offline.
                            showEnquiryJson.setOffline(true);

                            if (item.getExchange() != null) {
                                showEnquiryJson.setExchange(item.getExchange());
                                // The match is case-sensitive, so "Yes" gives 1 while "yes" or
                                // "No" give 0.
                                showEnquiryJson.setExchange1(item.getExchange().equals("Yes") ? 1 : 0);
                            }

                            if (item.getHpCategory() != null) {
                                // The HP field receives the category's id as text, not its name.
                                showEnquiryJson.setHP(String.valueOf(item.getHpCategory().getPk_Enquiry_Id()));
                            }

                            if (item.getPreferredModel() != null) {
                                showEnquiryJson.setModel(item.getPreferredModel().getEnquiry_Name());
                            }

                            if (item.getFollowDate() != null) {
                                showEnquiryJson.setNextFollowUpDate(item.getFollowDate());
                            }

                            if (item.getPreferredModel() != null) {
                                showEnquiryJson.setPrefferedModelId(item.getPreferredModel().getPk_Enquiry_Id());
                            }

                            if (item.getStatus() != null) {
                                showEnquiryJson.setStatusId(item.getStatus().getPk_Enquiry_Id());
                            }
                            // Appended after the parsed history, so duplicates appear at the end
                            // of the list.
                            enquiryList.add(showEnquiryJson);
                        }
                    }
                } else {
                    pinkCountView.setText(0 + "");
                }

                // The embedded line breaks split the last two labels over two lines each.
                setColumnHeaders("Dealer", "Tehsil", "Village", "Expected Delivery Date", "Customer Name\nMobile No.", "Source\nSubsource");
            } catch (Exception e) {
                Log.e("Fabric", "getIntentData: " + e.getLocalizedMessage());
                Log.e("Fabric", "getIntentData: " + e.getMessage());
            }
        } else if (historyType.equalsIgnoreCase("Promotion")) {
            try {
                // Set before parsing, so the heading shows even when parsing fails.
                headingText.setText("Promotional activity (Last 5 Days)");
                // Nothing stored ("") gives an empty list. A value that fails to parse, such as
                // "No Data", jumps to the empty catch, leaving counters and weight at their layout
                // values.
                promotionList = MyHollandApplication.gson.fromJson(PrefsHelper.getString("OFFLINE_PROMOTION_ACTIVITY_HISTORY" + MyHollandApplication.userId, ""), new TypeToken<ArrayList<ShowPromotionJson>>() {
                }.getType());
                // Gson returns null for an empty string, which this check turns into the empty
                // list.
                if (promotionList == null) {
                    promotionList = new ArrayList<>();
                }
                for (int i = 0; i < promotionList.size(); i++) {
                    ShowPromotionJson modal = promotionList.get(i);
                    if (modal.isOffline()) {
                        offlineEnquiry++;
                    } else {
                        syncedEnquiry++;
                    }
                }

                greenCountView.setText(syncedEnquiry + "");
                greyCountView.setText(offlineEnquiry + "");
                // Promotions have no duplicate counter, so it is hidden and the weight sum drops
                // to 2.
                duplicateLayout.setVisibility(View.GONE);
                mainLayout.setWeightSum(2);

                // Promotions use five labels; the sixth is set blank.
                setColumnHeaders("Dealer", "Tehsil", "Village", "Event Date", "Event Type", "");
            } catch (Exception e) {
            }
        } else if (historyType.equalsIgnoreCase("Old")) {
            try {
                // Same pattern as the promotion branch: the heading is set first, then the list is
                // parsed, and a parse failure leaves counters and weight at their layout values.
                headingText.setText("Contact Follow-up (Last 5 days)");
                oldCustomerList = MyHollandApplication.gson.fromJson(PrefsHelper.getString("OFFLINE_OLD_CUSTOMER_HISTORY" + MyHollandApplication.userId, ""), new TypeToken<ArrayList<ShowOldCustomerJson>>() {
                }.getType());
                if (oldCustomerList == null) {
                    oldCustomerList = new ArrayList<>();
                }
                for (int i = 0; i < oldCustomerList.size(); i++) {
                    ShowOldCustomerJson modal = oldCustomerList.get(i);
                    if (modal.isOffline()) {
                        offlineEnquiry++;
                    } else {
                        syncedEnquiry++;
                    }
                }

                greenCountView.setText(syncedEnquiry + "");
                greyCountView.setText(offlineEnquiry + "");
                duplicateLayout.setVisibility(View.GONE);
                mainLayout.setWeightSum(2);

                setColumnHeaders("Dealer", "Tehsil", "Village", "Visit Date", "Customer Name", "Model");
            } catch (Exception e) {
            }

        }

        // Created after the branches, so an adapter over all three lists is set whichever branch
        // ran and whether or not it failed.
        adapter = new EnquiryHistoryAdapter(ShowEnquiryDetails.this, enquiryList, promotionList, oldCustomerList);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Writes the six column labels in parameter order; an empty string leaves that column's label
     * blank.
     */
    private void setColumnHeaders(String dealer, String tehsil, String village, String deliveryDate, String customerName, String source) {
        labelDealer.setText(dealer);
        labelTehsil.setText(tehsil);
        labelVillage.setText(village);
        labelDeliveryDate.setText(deliveryDate);
        labelCustomer.setText(customerName);
        labelSource.setText(source);
    }

    private void initState() {
    }

    private void bindViews() {
        headingText = (TextView) findViewById(R.id.tvHeadingHistory);
        labelDealer = (TextView) findViewById(R.id.textView6);
        labelTehsil = (TextView) findViewById(R.id.textView1);
        labelVillage = (TextView) findViewById(R.id.textView2);
        labelDeliveryDate = (TextView) findViewById(R.id.textView3);
        labelCustomer = (TextView) findViewById(R.id.textView4);
        labelSource = (TextView) findViewById(R.id.textView5);

        duplicateLayout = (RelativeLayout) findViewById(R.id.rlDuplicateEnquiry);
        greenCountView = (TextView) findViewById(R.id.tvGreen);
        greyCountView = (TextView) findViewById(R.id.tvGrey);
        pinkCountView = (TextView) findViewById(R.id.tvPink);
        mainLayout = (LinearLayout) findViewById(R.id.llMain);

        backButton = (ImageView) findViewById(R.id.ivBack);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerViewEnquiry);
        // Vertical and not reversed, so rows appear in list order from top to bottom.
        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

    }

    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this screen, returning to whatever activity started it.
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_enquiry_details);

        // bindViews must come before bindListeners and loadHistory, which both use the fields it
        // assigns.
        initState();
        bindViews();
        bindListeners();
        loadHistory();
    }
}
