package com.norsalix.dance.Start;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.norsalix.dance.MainActivity;
import com.norsalix.dance.R;

/**
 * First-run screen for non-paying users. Its button marks the first run as done, so later starts
 * go from the splash to MainActivity.
 */
public class StartupActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_startup);
        findViewById(R.id.btn_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new TinyDB(StartupActivity.this).putBoolean("isFirstRun", true);
                startActivity(new Intent(StartupActivity.this, MainActivity.class));
                finish();
            }
        });
    }
}
