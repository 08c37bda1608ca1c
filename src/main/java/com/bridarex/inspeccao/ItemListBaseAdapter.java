/*
 * Turns the caller's ItemDetails list into checklist rows. The adapter keeps a reference to that
 * list rather than a copy. getView reuses a recycled row when there is one, and otherwise inflates
 * a new one. It then fills in the row's number and name.
 */
package com.bridarex.inspeccao;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridarex.R;

import java.util.ArrayList;

/**
 * Rows of the inspections checklist: each shows its number as the icon, then its name.
 */
public class ItemListBaseAdapter extends BaseAdapter {

    private final ArrayList<ItemDetails> itemDetailsList;
    private final LayoutInflater inflater;

    public ItemListBaseAdapter(Context context, ArrayList<ItemDetails> results) {
        itemDetailsList = results;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return itemDetailsList.size();
    }

    @Override
    public Object getItem(int position) {
        return itemDetailsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so an item's id changes if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Passing parent with attachToRoot false lets the layout params resolve while the
            // ListView adds the row itself.
            convertView = inflater.inflate(R.layout.inspeccoes_checklist_item, parent, false);
        }

        ItemDetails item = itemDetailsList.get(position);
        TextView numero = (TextView) convertView.findViewById(R.id.numero);
        // String.valueOf is needed because setText(int) would treat the number as a string
        // resource id.
        numero.setText(String.valueOf(item.getImageNumber()));
        TextView nome = (TextView) convertView.findViewById(R.id.nome);
        nome.setText(item.getName());

        return convertView;
    }
}
