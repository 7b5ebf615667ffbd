package com.easemob.chatuidemo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.easemob.chatuidemo.domain.SrvPack;
import com.calvidor.zzq.hxsdkhelperlib.R;

import java.util.List;

/**
 * 收费项目（服务套餐）列表适配器
 */
public class TariffAdapter extends BaseAdapter {

	private List<SrvPack> mData;
	private LayoutInflater mInflater;

	public TariffAdapter(Context ctx, List<SrvPack> data) {
		mData = data;
		mInflater = LayoutInflater.from(ctx);
	}

	public void update(List<SrvPack> data) {
		mData = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public SrvPack getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.row_tariff, parent, false);
		}
		TextView tvName = (TextView) convertView.findViewById(R.id.tv_tariff_name);
		tvName.setText(getItem(position).getName());
		return convertView;
	}
}
