package com.ralrizo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ralrizo.services.HitServiceIntentService;
import com.ralrizo.util.AppUtils;
import com.holland.R;

/**
 * Base of the app's screens. appContext is the screen last created or resumed (an Activity).
 */
public class BaseDrawerActivity extends AppCompatActivity {
    public static Context appContext;
    protected Context context;
    protected Activity currentActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        currentActivity = this;
        appContext = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        appContext = this;
    }

    /**
     * A screen layout's own toolbar (id toolbar) serves as the action bar when the theme gives none.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        View toolbar = findViewById(R.id.toolbar);
        if (toolbar instanceof Toolbar && getSupportActionBar() == null) {
            setSupportActionBar((Toolbar) toolbar);
        }
    }

    public View getViewById(int id) {
        return findViewById(id);
    }

    /**
     * Uploads the queued offline work and refreshes the master data, as the daily alarm does.
     */
    public void startSynchronization(Context context) {
        if (!AppUtils.isNetworkAvailable(context)) {
            AppUtils.showNoNetworkDialog(context);
            return;
        }
        context.startService(new Intent(context, HitServiceIntentService.class));
    }

    public boolean onNavigationItemSelected(MenuItem item) {
        return false;
    }
}
