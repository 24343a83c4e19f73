/*
 * Android screen that only inflates the activity_installation_list layout when created; it holds
 * no state and has no other behavior.
 */
package com.ralrizo.installation;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.holland.R;

public class InstallationListActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_installation_list);
    }
}
