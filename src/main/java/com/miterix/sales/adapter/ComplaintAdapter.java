/*
 * Turns each ComplaintModel in the given list into one row of labelled text for a list view. The
 * adapter keeps that list as its data, and getView fills a reused or freshly inflated
 * row_complaint view on each call.
 */
package com.miterix.sales.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.miterix.sales.R;
import com.miterix.sales.model.ComplaintModel;

import java.util.ArrayList;

public class ComplaintAdapter extends ArrayAdapter<ComplaintModel> {

    public ComplaintAdapter(Context context, ArrayList<ComplaintModel> list) {
        super(context, R.layout.row_complaint, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows scrolled off screen come back as convertView. Every text view below is overwritten,
        // so a reused row keeps nothing from its previous complaint. Inflating with attachToRoot
        // false leaves attaching the row to the list view itself.
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.row_complaint, parent, false);
        // Each field is joined to its label by string concatenation, so a field left null shows as
        // the word null, e.g. Mobile : null.
        ComplaintModel m = getItem(position);
        ((TextView) row.findViewById(R.id.txtCompNo)).setText("Complaint No : " + m.compno);
        ((TextView) row.findViewById(R.id.txtDate)).setText("Date : " + m.ins_date);
        ((TextView) row.findViewById(R.id.txtName)).setText("Customer : " + m.cust_name);
        ((TextView) row.findViewById(R.id.txtMobile)).setText("Mobile : " + m.cust_mob);
        ((TextView) row.findViewById(R.id.txtAltMobile)).setText("Alt Mobile : " + m.altmobileno);
        ((TextView) row.findViewById(R.id.txtVehicle)).setText("Vehicle : " + m.cust_veh);
        ((TextView) row.findViewById(R.id.txtLogin)).setText("Login : " + m.login);
        ((TextView) row.findViewById(R.id.txtComp)).setText("Complaint : " + m.comp);
        ((TextView) row.findViewById(R.id.txtCompType)).setText("Type : " + m.comptype);
        ((TextView) row.findViewById(R.id.txtServiceType)).setText("Service Type : " + m.stype);
        ((TextView) row.findViewById(R.id.txtLocation)).setText("Location : " + m.location);
        ((TextView) row.findViewById(R.id.txtAmount)).setText("Amount : " + m.amount);
        ((TextView) row.findViewById(R.id.txtVisitCharge)).setText("Visit Charge : " + m.visitcharge);
        return row;
    }
}
