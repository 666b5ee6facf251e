/*
 * Activity that shows only the activity_personal_center layout, with no views wired and no data
 * loaded.
 */
package com.mivolix.dafumobilefile.ui.newpage.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.mivolix.dafumobilelife.R;

public class PersonalCenterActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_center);
    }
}
