/*
 * Adapts a list of HospitalInfo objects to rows that show only the hospital name, reusing recycled
 * rows through a ViewHolder stored as the row's tag. The constructor keeps the list by reference,
 * so later changes to it appear once the adapter is notified.
 */
package com.calvidor.healthy.hut.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calvidor.healthy.hut.R;
import com.calvidor.healthy.hut.bean.HospitalInfo;

import java.util.List;

public class HospitalInfoAdapter extends BaseAdapter {
    private Context mContext;
    private List<HospitalInfo> listhospital;
    /**
     * Holds the item bound by the most recent getView call and is overwritten on each call.
     */
    private HospitalInfo mmHospitalInfo;

    public HospitalInfoAdapter(Context context, List<HospitalInfo> list) {
        mContext = context;
        listhospital = list;
    }

    @Override
    public int getCount() {
        return listhospital.size();
    }

    @Override
    public Object getItem(int position) {
        return listhospital.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // With an empty list getView returns null instead of a row view.
        if (listhospital.size() == 0 ) {
            return null;
        }
        mmHospitalInfo = listhospital.get(position);
        // A row is inflated and its title view cached in the tag only when no recycled view is
        // offered; otherwise the tag from the earlier inflate is reused.
        if (convertView == null) {
            ViewHolder viewCache = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.hospital_info_item, null);
            viewCache.item_hospitaltitle = (TextView) convertView
                    .findViewById(R.id.choosehealthcare_page_item_title);
            convertView.setTag(viewCache);
        }

        ViewHolder mView = (ViewHolder) convertView.getTag();
        mView.item_hospitaltitle.setText(mmHospitalInfo.getHospitalName());

        return convertView;
    }

    public static class ViewHolder {
        TextView item_hospitaltitle;
    }
}
