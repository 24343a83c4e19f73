/*
 * Shows brochures passed in as JSON in the "data" extra, lets the user narrow them by type and
 * search text, and opens or deletes them. Two lists are kept: allBrochures is the full set and
 * brochures is the filtered view the adapter shows. filterBrochures rebuilds brochures from
 * allBrochures and sets a new adapter whenever the spinner or search text changes. Opening a
 * brochure records its position in selectedIndex and starts an image or PDF viewer; a RESULT_OK
 * reply, like a delete, removes that entry from both lists. The "isDownloaded" extra sets the
 * toolbar title and is passed to each viewer as "parent".
 */
package com.ralrizo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrizo.adapter.BrandItemAdapter;
import com.ralrizo.adapter2.BrochureAdapter;
import com.ralrizo.pojo.BrouchersModel;
import com.ralrizo.util.AppConstants;
import com.ralrizo.util.AppUtils;
import com.google.gson.reflect.TypeToken;
import com.holland.R;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class BrandAmbassadorActivity extends BaseDrawerActivity {
    /**
     * Displayed, filtered list; loadBrochures replaces it with the parsed list, and
     * filterBrochures later clears and refills it in place.
     */
    ArrayList<BrouchersModel>  brochures = new ArrayList<>();
    /**
     * Full unfiltered set that every filter pass starts from; deletions remove entries here by doc
     * id.
     */
    ArrayList<BrouchersModel> allBrochures = new ArrayList<>();
    private RecyclerView recyclerView;
    private ProgressDialog progressDialog = null;
    private BrandItemAdapter adapter = null;
    RecyclerView.LayoutManager layoutManager;
    private int type;
    private Spinner sortSpinner;
    private EditText searchInput;
    /**
     * selectedType starts as "All", so no type filter applies until the spinner picks another
     * value.
     */
    String selectedType = "All", typeArray[] = new String[5];
    /**
     * Distinct brochure types with "All" at the front, built in setupTypeSpinner.
     */
    ArrayList<String> types = new ArrayList<String>();
    LinearLayout contentLayout, brochureLayout;
    Switch autoDownload;
    ActionBar actionBar ;
    BrochureAdapter brochureAdapter;
    boolean isDownloadedMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_brand_ambassador);
        actionBar = getSupportActionBar();
        actionBar.setTitle("kkkk");
        // Order matters: initDialogAndLayouts creates the dialog, and bindListViews looks up
        // recyclerView, sortSpinner and searchInput. Both must run before the spinner listener,
        // loadBrochures and the text watcher use those views.
        initDialogAndLayouts();
        bindListViews();
        setupSpinnerListener();
        loadBrochures();
        type = getIntent().getIntExtra("Type", 0);

        // Every change to the search text reruns the filter over the full list.
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                filterBrochures();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }

        });


    }

    /**
     * Request codes for the image and PDF viewers; onActivityResult handles both the same way.
     */
    final int imageRequestCode = 101;
    final int pdfRequestCode = 102;
    /**
     * Position in brochures of the last opened entry, -1 until one is opened; onActivityResult
     * uses it to remove that entry.
     */
    public int selectedIndex = -1;

    /**
     * Looks in appStorageDir for a file whose name is what AppUtils.getLastPathSegment returns for
     * the URL, then takes one of four paths. A local PDF opens from the file, and a local image
     * opens in ImageLargeActivity with its absolute path and isDownloaded true. A missing PDF
     * opens online by doc id, and a missing image opens with the doc id in the URL extra and
     * isDownloaded false. Only a name ending in lower-case ".pdf" counts as a PDF; every other
     * name goes to the image viewer.
     */
    public void openBrochure(int position) {

        BrouchersModel brouchersModel = brochures.get(position);

        String file_name = AppUtils.getLastPathSegment(brouchersModel.getURL());
        selectedIndex = position;

        File file = new File(AppConstants.appStorageDir + "/" + file_name);

        if (file.exists()) {
            if (file.getAbsolutePath().endsWith(".pdf")) {
                openPdf(file, false, null, null, brouchersModel.getShortDescription());
                return;
            } else {
                Intent intent = new Intent(BrandAmbassadorActivity.this, ImageLargeActivity.class);
                intent.putExtra("URL", file.getAbsolutePath());
                intent.putExtra("id", brouchersModel.getDocId());
                intent.putExtra("Description", brouchersModel.getShortDescription());
                intent.putExtra("isDownloaded", true);
                intent.putExtra("file_name", file_name);
                intent.putExtra("parent", isShowingDownloaded());
                startActivityForResult(intent, imageRequestCode);
                return;
            }
        } else {
            if (file.getAbsolutePath().endsWith(".pdf")) {
                openPdf(null, true, brouchersModel.getDocId(), file_name, brouchersModel.getShortDescription());
                return;
            } else {
                Intent intent = new Intent(this, ImageLargeActivity.class);
                intent.putExtra("URL", brouchersModel.getDocId());
                intent.putExtra("id", brouchersModel.getDocId());
                intent.putExtra("Description", brouchersModel.getShortDescription());
                intent.putExtra("isDownloaded", false);
                intent.putExtra("parent", isShowingDownloaded());
                intent.putExtra("file_name", file_name);
                startActivityForResult(intent, imageRequestCode);
                return;

            }

        }
    }

    /**
     * Deletes the stored file for the entry, then drops the entry from both lists whether or not a
     * file was found.
     */
    public void deleteBrochure(int position) {


        BrouchersModel brouchersModel = brochures.get(position);

        // Entries of type video, in any letter case, are looked up by name prefix rather than by
        // exact file name.
        if (brouchersModel.getType().equalsIgnoreCase("video")) {

            // Delete the file from resource
            String video = brochures.get(position).getURL().substring(brochures.get(position).getURL().lastIndexOf("/") + 1);
            String file_path = video.substring(video.lastIndexOf("/") + 1, video.length());
            String video_path = AppUtils.findFileByNamePrefix(AppConstants.appStorageDir, file_path);
            File filevid = new File(video_path);
            if (filevid.exists()) {
                filevid.delete();
                if (video_path.endsWith("jpg") || video_path.endsWith("jpeg")
                        || video_path.endsWith("JPEG") || video_path.endsWith("JPG")) {

                }
            }
        } else {

            String file_name = AppUtils.getLastPathSegment(brouchersModel.getURL());
            File file = new File(AppConstants.appStorageDir + "/" + file_name);

            if (file.exists()) {
                file.delete();
            }

        }
        // removeBrochure reads the entry at position, so it must run before that entry is removed
        // from brochures.
        removeBrochure(brochures.get(position));
        brochures.remove(position);
        brochureAdapter.notifyDataSetChanged();

    }

    /**
     * Finds the entry in allBrochures with the same doc id, ignoring case, and removes it. The
     * scan runs to the end and keeps the last match, so only one entry is removed even when ids
     * repeat. For ids [a, b, a] and "A", index 2 is removed. No match leaves the list unchanged.
     */
    private void removeBrochure(BrouchersModel brouchersModel) {
        int index = -1;
        for (int i = 0; i < allBrochures.size(); i++) {
            if (allBrochures.get(i).getDocId().equalsIgnoreCase(brouchersModel.getDocId())) {
                index = i;
            }
        }
        if (index >= 0) {
            allBrochures.remove(index);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both viewers report here; RESULT_OK removes the entry opened last, and any other result
        // leaves the lists as they are.
        if (requestCode == imageRequestCode || requestCode == pdfRequestCode) {
            if(resultCode == Activity.RESULT_OK){
                // Assumes brochures has not been re-filtered since openBrochure set selectedIndex,
                // or the index points at another entry.
                removeBrochure(brochures.get(selectedIndex));
                brochures.remove(selectedIndex);
                brochureAdapter.notifyDataSetChanged();
            }
        }
    }
    /**
     * Starts PdfViewActivity. Online, the path extra is the doc id and file_name carries the local
     * name; offline, the path is the file's absolute path, so file must not be null. Both set
     * status 0, the description as "short" and the downloaded-mode flag as "parent".
     */
    private void openPdf(File file, boolean online, String id, String nameId, String description) {
        if (online) {
            Intent intent = new Intent(this, PdfViewActivity.class);
            intent.putExtra("path", id);
            intent.putExtra("status", 0);
            intent.putExtra("isOnline", true);
            intent.putExtra("file_name", nameId);
            intent.putExtra("parent", isShowingDownloaded());
            intent.putExtra("short",description);
            startActivityForResult(intent, pdfRequestCode);
            return;
        } else {
            Intent intent = new Intent(this, PdfViewActivity.class);
            intent.putExtra("path", file.getAbsolutePath());
            intent.putExtra("status", 0);
            intent.putExtra("isOnline", false);
            intent.putExtra("short",description);
            intent.putExtra("parent", isShowingDownloaded());
            startActivityForResult(intent, pdfRequestCode);
        }
    }

    private void initDialogAndLayouts() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);

        contentLayout = (LinearLayout) findViewById(R.id.content_main);
        brochureLayout = (LinearLayout) findViewById(R.id.broucher_lists);
        // The main content is hidden and the brochure list shown, so the list is what this screen
        // presents.
        contentLayout.setVisibility(View.GONE);
        brochureLayout.setVisibility(View.VISIBLE);


    }

    public boolean isShowingDownloaded() {
        return isDownloadedMode;
    }

    private void bindListViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Vertical and not reversed, so the first brochure sits at the top.
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        sortSpinner = (Spinner) findViewById(R.id.sort_spinner_one);
        searchInput = (EditText) findViewById(R.id.inputSearch_bro);
        searchInput.setVisibility(View.VISIBLE);
        autoDownload = (Switch) findViewById(R.id.autoDownload);
    }

    private void setupSpinnerListener() {
        // tag sort listener
        sortSpinner
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> arg0, View arg1,
                                               int arg2, long arg3) {

                        // The spinner text becomes the type filter; choosing "All" turns type
                        // filtering off.
                        selectedType = sortSpinner.getSelectedItem()
                                .toString();
                        filterBrochures();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {
                    }

                });
    }

    /**
     * Builds a new filtered list from allBrochures using the spinner type and the search text.
     * With empty search text, "All" keeps every entry, and any other type keeps entries whose type
     * equals it, ignoring case. With search text, an entry also needs its short description to
     * contain the text, ignoring case. For example, with type "PDF" and text "tra", an entry of
     * type "pdf" described "Training guide" is kept. brochures is then refilled and a fresh
     * adapter set, so brochureAdapter refers to the list now shown.
     */
    private void filterBrochures() {
        ArrayList<BrouchersModel> filtered = new ArrayList<BrouchersModel>();
        String searchTxt = searchInput.getText().toString();
        for (int i = 0; i < allBrochures.size(); i++) {
            if (searchTxt.equals("")) {
                if (selectedType.equalsIgnoreCase("All")) {
                    filtered.add(allBrochures.get(i));
                } else if (allBrochures.get(i).getType().equalsIgnoreCase(selectedType)) {
                    filtered.add(allBrochures.get(i));
                }
            } else {
                if (selectedType.equalsIgnoreCase("All")) {
                    if ((allBrochures.get(i).getShortDescription())
                            .toLowerCase().contains(searchTxt.toLowerCase())) {
                        filtered.add(allBrochures.get(i));
                    }
                } else if (allBrochures.get(i).getType().equalsIgnoreCase(selectedType)
                        && (allBrochures.get(i).getShortDescription())
                        .toLowerCase().contains(searchTxt.toLowerCase())) {
                    filtered.add(allBrochures.get(i));
                }
            }
        }
        brochures.clear();
        brochures.addAll(filtered);

        brochureAdapter = new BrochureAdapter(this, brochures);
        recyclerView.setAdapter(brochureAdapter);

    }

    private String rawData = "";

    /**
     * Parses the "data" extra into the brochure list, copies it into allBrochures, shows it
     * unfiltered and fills the type spinner. The toolbar reads "Gallery" in downloaded mode.
     * Otherwise it reads "Live", unless the first entry's type is exactly Training, DMS or
     * Financial, which each give their own title. That check reads index 0, so outside downloaded
     * mode the list is expected to hold at least one entry.
     */
    private void loadBrochures() {
        String data = getIntent().getStringExtra("data");
        // The TypeToken keeps the element type, so Gson builds BrouchersModel objects rather than
        // untyped maps.
        Type listType = new TypeToken<ArrayList<BrouchersModel>>() {
        }.getType();

        brochures = MyHollandApplication.gson.fromJson(data, listType);
        allBrochures.clear();
        allBrochures.addAll(brochures);
        brochureAdapter = new BrochureAdapter(this, brochures);
        recyclerView.setAdapter(brochureAdapter);
        setupTypeSpinner(brochures);
        try{
            isDownloadedMode = getIntent().getBooleanExtra("isDownloaded", false);
        }catch (Exception e){
            e.printStackTrace();
        }
        Toolbar toolbar= (Toolbar) findViewById(R.id.toolbar);
        if(isDownloadedMode){
            toolbar.setTitle("Gallery");
        }else{
            toolbar.setTitle("Live");
            if(brochures.get(0).getType().equals("Training")){
                toolbar.setTitle("Training");
            }else if(brochures.get(0).getType().equals("DMS")){
                toolbar.setTitle("DMS App Tutorials");
            }else if(brochures.get(0).getType().equals("Financial")){
                toolbar.setTitle("Financial Service Info");
            }
        }
    }

    /**
     * Collects each distinct type in first-seen order, puts "All" at the front and sets these as
     * the spinner choices. For types [Video, PDF, Video], the spinner shows All, Video, PDF. An
     * empty list leaves the spinner without an adapter.
     */
    private void setupTypeSpinner(ArrayList<BrouchersModel> brochures) {

        if (brochures.size() > 0) {
            for (int i = 0; i < brochures.size(); i++) {
                if(!types.contains(brochures.get(i).getType())){
                    types.add(brochures.get(i).getType());
                }
            }
            types.add(0, "All");
            typeArray = new String[types.size()];
            typeArray = types.toArray(typeArray);
            //listing spinners with type
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, typeArray);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            // Apply the adapter to the spinner
            sortSpinner.setAdapter(adapter);

        }


    }
}
