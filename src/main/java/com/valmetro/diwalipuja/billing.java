/*
 * Shows the billing screen layout; the activity holds no state and attaches no behaviour of its
 * own.
 */
package com.valmetro.diwalipuja;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class billing extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.valmetro.diwalipuja.R.layout.activity_billing);
    }
}
