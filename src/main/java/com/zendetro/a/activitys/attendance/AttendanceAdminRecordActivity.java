/*
 * Shows the admin record layout in a plain Activity. It does no further setup and loads no data.
 */
package com.zendetro.a.activitys.attendance;

import android.app.Activity;
import android.os.Bundle;

import com.zendetro.wqzs.R;

public class AttendanceAdminRecordActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_admin_record);
    }
}
