/*
 * Lists ViewAttendanceModel records as row_attendance rows: name, duty-on and duty-off times, KM
 * reading, location and status, each behind a label.
 */
package com.miterix.sales.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.miterix.sales.R;
import com.miterix.sales.model.ViewAttendanceModel;

import java.util.ArrayList;

public class ViewAttendanceAdapter extends ArrayAdapter<ViewAttendanceModel> {

    public ViewAttendanceAdapter(Context context, ArrayList<ViewAttendanceModel> list) {
        super(context, R.layout.row_attendance, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is refilled in full by the six setText calls, so nothing stale remains;
        // otherwise a new row is inflated without attaching it to the parent.
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.row_attendance, parent, false);
        // km is an int, so it always prints as a number, KM : 0 when never set, while null strings
        // print as null.
        ViewAttendanceModel m = getItem(position);
        ((TextView) row.findViewById(R.id.txtName)).setText("Name : " + m.name);
        ((TextView) row.findViewById(R.id.txtOnTime)).setText("Duty On : " + m.ontime);
        ((TextView) row.findViewById(R.id.txtOffTime)).setText("Duty Off : " + m.offtime);
        ((TextView) row.findViewById(R.id.txtKM)).setText("KM : " + m.km);
        ((TextView) row.findViewById(R.id.txtLocation)).setText("Location : " + m.clocation);
        ((TextView) row.findViewById(R.id.txtStatus)).setText("Status : " + m.cstatus);
        return row;
    }
}
