/*
 * Robolectric tests that walk a dealer or salesman through the document screens: type filters and
 * search on a brochure list, automatic download, the video, picture and PDF viewers, deleting from
 * the local gallery, and the incentive PDFs. dealerBrochures logs in a synced dealer and opens
 * tile 4, list taps one of that screen's buttons, and titles and rowOf read rows back by their
 * option_title text. stored maps a file name into AppConstants.appStorageDir, so tests delete
 * files first to start without them and check them again after a download. Files, preferences and
 * toasts are shared state, so each test sets up what it reads.
 */
package com.ralrizo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.holland.R;
import com.ralrizo.services.AutoDownloadService;
import com.ralrizo.util.AppConstants;
import com.ralrizo.util.PrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DocumentsTest {

    /**
     * Reads option_title from every adapter position in adapter order, so comparing with List.of
     * also checks the order; an empty adapter gives an empty list.
     */
    static List<String> titles(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) out.add(((TextView) AppRun.row(rv, i).findViewById(R.id.option_title)).getText().toString());
        return out;
    }

    static int rowOf(RecyclerView rv, String title) {
        // indexOf gives -1 for a missing title and the first index when titles repeat; the assert
        // stops the test with the title in its message instead of passing -1 on to AppRun.row.
        int i = titles(rv).indexOf(title);
        assertTrue("no row " + title, i >= 0);
        return i;
    }

    static File stored(String name) {
        // The path is only built here; callers decide whether to delete it or to check its
        // existence and length.
        return new File(AppConstants.appStorageDir, name);
    }

    /** Opens a brochure list from the brochure screen. */
    static BrandAmbassadorActivity list(BrochureActivity brochures, int button) {
        // The button id picks which list opens: normal_btn for the live list, finance_btn for the
        // finance list, local_btn for the gallery of downloaded files.
        brochures.findViewById(button).performClick();
        return AppRun.next(BrandAmbassadorActivity.class);
    }

    static BrochureActivity dealerBrochures() {
        // Dealer code 110101 is also the suffix of the auto-download preference key checked later.
        MainActivity main = DashboardTest.synced("110101", "Dealer@123");
        AppRun.tile(main, 4);
        return AppRun.next(BrochureActivity.class);
    }

    @Test
    public void dealerBrowsesAndAutoDownloadsBrochures() {
        // Deleted up front so the auto-download wait and the gallery check only pass on files
        // fetched during this test; a missing file makes delete return false and changes nothing.
        for (String f : new String[]{"3630TX-brochure.pdf", "fieldday-checklist.png", "3630TX-pricecard.jpg", "finance-schemes.pdf"}) stored(f).delete();
        BrochureActivity brochures = dealerBrochures();
        BrandAmbassadorActivity live = list(brochures, R.id.normal_btn);
        // the list is titled after its first document's type
        assertEquals("DMS App Tutorials", live.getSupportActionBar().getTitle().toString());
        RecyclerView rv = live.findViewById(R.id.recyclerView);
        assertEquals(List.of("3630 TX brochure", "Field day checklist", "5500 TurboSuper walk-around", "3630 TX price card"), titles(rv));
        Spinner type = live.findViewById(R.id.sort_spinner_one);
        type.setSelection(3); // All, DMS, Training, Video, Brochure
        // Android delivers a spinner selection asynchronously, so the test passes through
        // AppRun.await before reading the filtered rows.
        AppRun.await(() -> true, 0);
        assertEquals("Video", type.getSelectedItem());
        assertEquals(List.of("5500 TurboSuper walk-around"), titles(rv));
        // Index 0 is All, which clears the type filter so the search below runs over every row.
        type.setSelection(0);
        AppRun.await(() -> true, 0);
        ((TextView) live.findViewById(R.id.inputSearch_bro)).setText("3630");
        // The search keeps both rows whose titles contain 3630, whatever their type.
        assertEquals(List.of("3630 TX brochure", "3630 TX price card"), titles(rv));

        // automatic download: every document of the list is fetched to the phone
        ((CheckBox) brochures.findViewById(R.id.autoDownload)).setChecked(true);
        // Ticking the box stores the setting under "Auto" plus the dealer code and starts
        // AutoDownloadService; peekNextStartedService only looks at the intent and does not take
        // it off the queue.
        assertTrue(PrefUtils.getBoolean("Auto110101", false));
        assertEquals(AutoDownloadService.class.getName(), shadowOf(AppRun.app()).peekNextStartedService().getComponent().getClassName());
        // a PDF left open, not downloaded by its viewer, while the automatic download finishes: it stays as it is
        AppRun.row(list(brochures, R.id.finance_btn).findViewById(R.id.recyclerView), 0).performClick();
        // The viewer is opened before the services run, so it is on screen while the automatic
        // download completes.
        PdfViewActivity pdf = AppRun.next(PdfViewActivity.class);
        // The wait asks only for the three live-list files, not finance-schemes.pdf, and allows up
        // to 20 seconds.
        AppRun.runServices(() -> stored("3630TX-brochure.pdf").exists() && stored("fieldday-checklist.png").exists()
                && stored("3630TX-pricecard.jpg").exists(), 20000);
        assertEquals(View.GONE, pdf.findViewById(R.id.pdfView).getVisibility());
        BrandAmbassadorActivity gallery = list(brochures, R.id.local_btn);
        // containsAll ignores row order and any other rows the gallery holds.
        assertTrue(titles(gallery.findViewById(R.id.recyclerView)).containsAll(List.of("3630 TX brochure", "Field day checklist", "3630 TX price card")));
    }

    @Test
    public void pdfDownloadedWhileAwayShowsOnReturn() {
        // Deleting first means the viewer has to download the file instead of showing an existing
        // one.
        stored("finance-schemes.pdf").delete();
        BrandAmbassadorActivity finance = list(dealerBrochures(), R.id.finance_btn);
        AppRun.row(finance.findViewById(R.id.recyclerView), 0).performClick();
        org.robolectric.android.controller.ActivityController<PdfViewActivity> viewer =
                Robolectric.buildActivity(PdfViewActivity.class, shadowOf(finance).getNextStartedActivity()).setup();
        viewer.get().findViewById(R.id.download_iv).performClick();
        // Pausing and stopping leaves the viewer in the background while its download runs.
        viewer.pause().stop();
        // The file_name extra is the preference key the wait below reads, with 0 as its default.
        String name = viewer.get().getIntent().getStringExtra("file_name");
        AppRun.await(() -> PrefUtils.getInt(name, 0) == 0, 10000); // the download is over
        // Only after restarting is the viewer expected to pick up the finished file; the
        // visibility wait allows 5 seconds.
        viewer.start().resume();
        AppRun.await(() -> viewer.get().findViewById(R.id.pdfView).getVisibility() == View.VISIBLE, 5000);
    }

    @Test
    public void aDocumentTheServerCannotGiveEndsItsDownload() {
        BrandAmbassadorActivity finance = list(dealerBrochures(), R.id.finance_btn);
        AppRun.row(finance.findViewById(R.id.recyclerView), 0).performClick();
        // The path extra is replaced before the viewer is built, so the download asks the server
        // for a document it does not have.
        Intent open = shadowOf(finance).getNextStartedActivity().putExtra("path", "404404");
        PdfViewActivity pdf = Robolectric.buildActivity(PdfViewActivity.class, open).setup().get();
        pdf.findViewById(R.id.download_iv).performClick();
        // The download icon becoming visible again marks the end of the failed attempt; the toast
        // text is checked after that.
        AppRun.await(() -> pdf.findViewById(R.id.download_iv).getVisibility() == View.VISIBLE, 10000);
        assertEquals("Some problem in downloading.Try again later", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void viewersShowDownloadAndDeleteDocuments() {
        // Both are deleted so the picture and PDF downloads below really write the files.
        for (String f : new String[]{"finance-schemes.pdf", "3630TX-pricecard.jpg"}) stored(f).delete();
        BrochureActivity brochures = dealerBrochures();
        BrandAmbassadorActivity live = list(brochures, R.id.normal_btn);
        RecyclerView rv = live.findViewById(R.id.recyclerView);

        // a video plays in the YouTube player; its download needs the streams, which YouTube doesn't give here
        AppRun.row(rv, rowOf(rv, "5500 TurboSuper walk-around")).performClick();
        VideoPlayActivity video = AppRun.next(VideoPlayActivity.class);
        assertEquals("5500 TurboSuper walk-around", ((TextView) video.findViewById(R.id.title)).getText().toString());
        video.findViewById(R.id.download).performClick();
        // The wait ends as soon as the failure toast appears and allows up to 5 seconds.
        AppRun.await(() -> "Downloading failed.".equals(ShadowToast.getTextOfLatestToast()), 5000);

        // DMS tutorials play in the video view
        AppRun.row(rv, rowOf(rv, "3630 TX brochure")).performClick();
        WebViewVideoActivity tutorial = AppRun.next(WebViewVideoActivity.class);
        // The tutorial row is a PDF, yet it opens WebViewVideoActivity with the document's server
        // URL as videoUrl.
        assertTrue(tutorial.getIntent().getStringExtra("videoUrl").endsWith("/SalesAPI/Docs/3630TX-brochure.pdf"));

        // a picture: shown from the server, downloaded on request
        AppRun.row(rv, rowOf(rv, "3630 TX price card")).performClick();
        ImageLargeActivity image = AppRun.next(ImageLargeActivity.class);
        image.findViewById(R.id.download_img).performClick();
        ImageView download = image.findViewById(R.id.download_img);
        // The download is treated as finished when the button's drawable has been created from
        // ic_cloud_done.
        AppRun.await(() -> shadowOf(download.getDrawable()).getCreatedFromResId() == R.drawable.ic_cloud_done, 10000);
        assertTrue(stored("3630TX-pricecard.jpg").length() > 0);

        // a PDF: downloaded, then shown
        BrandAmbassadorActivity finance = list(brochures, R.id.finance_btn);
        // Row 0 is the finance list's first document, the one whose file was deleted at the start.
        AppRun.row(finance.findViewById(R.id.recyclerView), 0).performClick();
        PdfViewActivity pdf = AppRun.next(PdfViewActivity.class);
        assertEquals("Finance schemes this quarter", ((TextView) pdf.findViewById(R.id.title_head)).getText().toString());
        pdf.findViewById(R.id.download_iv).performClick();
        // The PDF view turns visible only after the download, so the file length is checked after
        // this wait.
        AppRun.await(() -> pdf.findViewById(R.id.pdfView).getVisibility() == View.VISIBLE, 10000);
        assertTrue(stored("finance-schemes.pdf").length() > 0);

        // the gallery deletes a downloaded picture, and its row goes
        BrandAmbassadorActivity gallery = list(brochures, R.id.local_btn);
        RecyclerView grv = gallery.findViewById(R.id.recyclerView);
        AppRun.row(grv, rowOf(grv, "3630 TX price card")).performClick();
        // The gallery starts its viewers for a result, so the intent is taken from the for-result
        // queue.
        Intent open = shadowOf(gallery).getNextStartedActivityForResult().intent;
        ImageLargeActivity local = Robolectric.buildActivity(ImageLargeActivity.class, open).setup().get();
        // Opened from the gallery, the same download_img button deletes the stored picture and
        // sets RESULT_OK.
        local.findViewById(R.id.download_img).performClick();
        assertFalse(stored("3630TX-pricecard.jpg").exists());
        assertEquals(Activity.RESULT_OK, shadowOf(local).getResultCode());
        // The viewer's result is handed back to the gallery by hand, and that is what removes the
        // row.
        shadowOf(gallery).receiveResult(open, Activity.RESULT_OK, shadowOf(local).getResultIntent());
        assertFalse(titles(grv).contains("3630 TX price card"));
        // and a downloaded PDF from its viewer
        AppRun.row(grv, rowOf(grv, "Finance schemes this quarter")).performClick();
        open = shadowOf(gallery).getNextStartedActivityForResult().intent;
        PdfViewActivity localPdf = Robolectric.buildActivity(PdfViewActivity.class, open).setup().get();
        // In the PDF viewer opened from the gallery, download_iv deletes the stored file in the
        // same way.
        localPdf.findViewById(R.id.download_iv).performClick();
        assertFalse(stored("finance-schemes.pdf").exists());
        shadowOf(gallery).receiveResult(open, Activity.RESULT_OK, shadowOf(localPdf).getResultIntent());
        assertFalse(titles(grv).contains("Finance schemes this quarter"));
    }

    @Test
    public void salesmanPicksALanguageFirst() {
        // A salesman login (110101501) reaches the brochure screen through videoBtn instead of a
        // dashboard tile.
        MainActivity main = DashboardTest.synced("110101501", "Sales@123");
        main.findViewById(R.id.videoBtn).performClick();
        BrochureActivity brochures = AppRun.next(BrochureActivity.class);
        brochures.findViewById(R.id.normal_btn).performClick();
        // Without a chosen language the list button shows only this toast and opens nothing.
        assertEquals("Please select the language.", ShadowToast.getTextOfLatestToast());
        Spinner language = brochures.findViewById(R.id.languageSpinner);
        // Index 3 in that order is Hindi, which is saved under LANGUAGE_SELECTED.
        language.setSelection(3); // --Select language--, All, English, Hindi
        AppRun.await(() -> true, 0);
        assertEquals("Hindi", PrefUtils.getString("LANGUAGE_SELECTED", ""));
        BrandAmbassadorActivity live = list(brochures, R.id.normal_btn);
        // With Hindi chosen, the live list holds only the video.
        assertEquals(List.of("5500 TurboSuper walk-around"), titles(live.findViewById(R.id.recyclerView)));
    }

    @Test
    public void salesmanOpensHisIncentiveFile() {
        MainActivity main = DashboardTest.synced("110101501", "Sales@123");
        // Deleted after the login and sync so the viewer has to fetch the file itself.
        stored("Incentive-Ravi-Patil.pdf").delete();
        AppRun.tile(main, 20);
        SalemanIncentiveActivity incentives = AppRun.next(SalemanIncentiveActivity.class);
        RecyclerView rv = incentives.findViewById(R.id.rv_incentive);
        // Incentive titles are the file names themselves; the general scheme comes before the
        // salesman's own file.
        assertEquals(List.of("Incentive-Scheme-General.pdf", "Incentive-Ravi-Patil.pdf"), titles(rv));
        ((TextView) incentives.findViewById(R.id.inputSearch_bro)).setText("Ravi");
        assertEquals(List.of("Incentive-Ravi-Patil.pdf"), titles(rv));
        AppRun.row(rv, 0).performClick();
        PdfViewActivity pdf = AppRun.next(PdfViewActivity.class);
        // the incentive file downloads by itself and is shown
        AppRun.await(() -> pdf.findViewById(R.id.pdfView).getVisibility() == View.VISIBLE, 10000);
        assertTrue(stored("Incentive-Ravi-Patil.pdf").length() > 0);
    }
}
