/*
 * Shows a list of patient records in a list view and narrows it by registration number as the user
 * types. The adapter keeps two lists: originalData, the full set it was given, and filteredData,
 * the set the view currently shows. getCount, getItem and getView all read filteredData.
 * ItemFilter scans originalData for matches off the UI thread, then publishResults swaps the
 * matches into filteredData and asks the view to redraw, so each new search starts again from the
 * full set.
 */
package com.zalrilia.pacp.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.zalrilia.pacp.Database.Patients;
import com.zalrilia.pacp.R;

import java.util.ArrayList;
import java.util.List;

public class RecordAdapter extends BaseAdapter implements Filterable {
    private List<Patients> originalData = null;
    private List<Patients> filteredData = null;
    private ItemFilter mFilter = new ItemFilter();
    private LayoutInflater mInflater;

    /**
     * Both lists start as the same reference, so until the first filter runs the view shows
     * exactly the caller's list.
     */
    public RecordAdapter(Context context, List<Patients> patientsList) {
        this.filteredData = patientsList;
        this.originalData = patientsList;
        mInflater = LayoutInflater.from(context);

    }


    public int getCount() {
        return filteredData.size();
    }

    public Object getItem(int position) {
        return filteredData.get(position);
    }

    /**
     * The position is used as the id, so an id names a row in the current filtered list, not a
     * particular patient.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already holds its ViewHolder in its tag, so the findViewById lookups run
        // only once per inflated row.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.patient_item, null);
            holder = new ViewHolder();

            holder.name = convertView.findViewById(R.id.name);
            holder.person_type = convertView.findViewById(R.id.person_type);
            holder.gender = convertView.findViewById(R.id.gender);
            holder.reg_no = convertView.findViewById(R.id.reg_no);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Each row shows name, ClientCategory2, gender and RegisterationNo; the search matches
        // only the last of these.
        holder.name.setText(filteredData.get(position).getPatientName());
        holder.person_type.setText(filteredData.get(position).getClientCategory2());
        holder.gender.setText(filteredData.get(position).getGender());
        holder.reg_no.setText(filteredData.get(position).getRegisterationNo());


        return convertView;
    }

    static class ViewHolder {
        TextView name, person_type, gender,reg_no;
    }

    public Filter getFilter() {
        return mFilter;
    }

    private class ItemFilter extends Filter {
        protected FilterResults performFiltering(CharSequence constraint) {

            // Lower-casing both sides makes the match case-insensitive, and an empty constraint is
            // contained in every string, so it keeps all patients; for example "ab" matches a
            // RegisterationNo of "XAB-7".
            String filterString = constraint.toString().toLowerCase();

            FilterResults results = new FilterResults();

            final List<Patients> list = originalData;

            int count = list.size();
            final ArrayList<Patients> nlist = new ArrayList<>(count);

            Patients patient;

            for (int i = 0; i < count; i++) {
                patient = list.get(i);
                if (patient.getRegisterationNo().toLowerCase().contains(filterString)) {
                    nlist.add(patient);
                }
            }

            results.values = nlist;
            results.count = nlist.size();

            return results;
        }

        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The result is a new ArrayList, so originalData is never narrowed and later searches
            // still see every patient.
            filteredData = (ArrayList<Patients>) results.values;
            notifyDataSetChanged();
        }

    }
}
