/*
 * Activity that only sets the activity_student_statistics_activityy layout when created, keeping
 * no other state or logic.
 */
package cc.cybenia.edu.zksc.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.cybenia.sc.R;

public class StudentStatisticsActivityy extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_statistics_activityy);
    }
}
