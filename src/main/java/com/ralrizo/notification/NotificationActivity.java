/*
 * Shows a notifications screen with an up arrow in the action bar. The list is backed by a
 * CategoryAdapter over an empty list created in onCreate.
 */
package com.ralrizo.notification;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.ralrizo.adapter.CategoryAdapter;
import com.ralrizo.model.Category;
import com.holland.R;

import java.util.ArrayList;

public class NotificationActivity extends AppCompatActivity {

    private ArrayList<Category> categories;
    private ListView notificationList;
    private CategoryAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        ActionBar mactionBar = getSupportActionBar();
        mactionBar.setTitle("Notifications");
        mactionBar.setDisplayHomeAsUpEnabled(true);

        // On a freshly created activity this field is always null here, so the adapter always
        // starts with an empty list.
        if (categories == null) {
            categories = new ArrayList<>();

        }
        notificationList = findViewById(R.id.notification_list);
        adapter = new CategoryAdapter(getApplicationContext(), categories, null);
        notificationList.setAdapter(adapter);



    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item is the up arrow enabled in onCreate: it finishes this activity and returns
        // true to mark the tap handled. Other items go to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
