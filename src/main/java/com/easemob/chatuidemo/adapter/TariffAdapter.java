package com.easemob.chatuidemo.adapter;

import android.content.Context;

import com.easemob.chatuidemo.domain.SrvPack;
import com.calvidor.zzq.hxsdkhelperlib.R;

import java.util.List;

/**
 * 收费项目（服务套餐）列表适配器
 */
public class TariffAdapter extends CommonAdapter<SrvPack> {

	public TariffAdapter(Context ctx, List<SrvPack> data) {
		super(ctx, data, R.layout.row_tariff);
	}

	public void update(List<SrvPack> data) {
		refreshList(data);
	}

	@Override
	public void setView(ViewHolder holder, SrvPack item, int position) {
		holder.setText(R.id.tv_tariff_name, item.getName());
	}
}
