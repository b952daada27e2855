/*
 * Lists LastTransactionModel entries as row_ledger rows, each giving amount, user, vehicle and
 * entry time behind a label.
 */
package com.miterix.sales.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.miterix.sales.R;
import com.miterix.sales.model.LastTransactionModel;

import java.util.ArrayList;

public class LedgerAdapter extends ArrayAdapter<LastTransactionModel> {

    public LedgerAdapter(Context context, ArrayList<LastTransactionModel> list) {
        super(context, R.layout.row_ledger, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a row only when no recycled one is given; the four setText calls below cover
        // every field, so a recycled row shows the current entry only.
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.row_ledger, parent, false);
        // entrytime is shown under the label Time, and a null field shows as null.
        LastTransactionModel m = getItem(position);
        ((TextView) row.findViewById(R.id.txtAmount)).setText("Amount : " + m.amount);
        ((TextView) row.findViewById(R.id.txtUser)).setText("User : " + m.user);
        ((TextView) row.findViewById(R.id.txtVehicle)).setText("Vehicle : " + m.vehicle);
        ((TextView) row.findViewById(R.id.txtDate)).setText("Time : " + m.entrytime);
        return row;
    }
}
