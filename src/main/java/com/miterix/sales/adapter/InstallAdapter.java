/*
 * Shows each InstallModel of the given list as a row_install row with five labelled lines: date,
 * customer, device model, mobile and vehicle.
 */
package com.miterix.sales.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.miterix.sales.R;
import com.miterix.sales.model.InstallModel;

import java.util.ArrayList;

public class InstallAdapter extends ArrayAdapter<InstallModel> {

    public InstallAdapter(Context context, ArrayList<InstallModel> list) {
        super(context, R.layout.row_install, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when the list view offers one; all five text views are rewritten
        // below, so no values carry over from the earlier item.
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.row_install, parent, false);
        // A null field prints as null after its label.
        InstallModel m = getItem(position);
        ((TextView) row.findViewById(R.id.txtDate)).setText("Date : " + m.ins_date);
        ((TextView) row.findViewById(R.id.txtName)).setText("Customer : " + m.cust_name);
        ((TextView) row.findViewById(R.id.txtModel)).setText("Device Model : " + m.device_model);
        ((TextView) row.findViewById(R.id.txtMobile)).setText("Mobile : " + m.cust_mob);
        ((TextView) row.findViewById(R.id.txtVehicle)).setText("Vehicle : " + m.cust_veh);
        return row;
    }
}
