/*
 * Activity that shows the calculator layout and then sets it up by building a SimpleCalculator
 * bound to this activity.
 */
package com.fenriza.homeworkmaster.math;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.fenriza.homeworkmaster.R;

public class Main extends AppCompatActivity {
    private SimpleCalculator simpleCalculator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_layout);

        simpleCalculator = new SimpleCalculator(this);
    }
}
