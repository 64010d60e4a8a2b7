/*
 * Builds a one-row list in code, with no layout file, from the app that ConfigurationManager
 * reports as current. Tapping the row stores that same object as the application's current app,
 * opens LaunchActivity and closes this screen.
 */
package com.renbera.modules.appsearch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.renbera.configuration.ConfigurationManager;
import com.renbera.general.Aware3Application;
import com.renbera.general.LaunchActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the apps this build can open (the configured one); a tap makes it current and starts it.
 */
public class AppSearchActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final AppObject app = ConfigurationManager.getInstance().getCurrentApp();
        List<String> names = new ArrayList<>();
        // With no configured app the list stays empty, so the click listener can never run with a
        // null app.
        if (app != null) {
            names.add(app.getAppName());
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) -> {
            Aware3Application.getAppContext().setCurrentApp(app);
            startActivity(new Intent(this, LaunchActivity.class));
            finish();
        });
        setContentView(list);
    }
}
