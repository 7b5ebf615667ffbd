package com.easemob.chatuidemo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.calvidor.zzq.hxsdkhelperlib.R;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 群组列表适配器：每行显示群名和最后一条消息，可按群名过滤
 */
public class GroupAdapter extends ArrayAdapter<EMGroup> {
	private final List<EMGroup> allGroups;
	private final LayoutInflater inflater;
	private Filter groupFilter;

	public GroupAdapter(Context context, int res, List<EMGroup> groups) {
		super(context, res, new ArrayList<EMGroup>(groups));
		allGroups = new ArrayList<EMGroup>(groups);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.groups_row, parent, false);
		}
		EMGroup group = getItem(position);
		EMMessage last = EMChatManager.getInstance().getConversation(group.getGroupId()).getLastMessage();
		((TextView) convertView.findViewById(R.id.groups_row_name)).setText(group.getGroupName());
		((TextView) convertView.findViewById(R.id.groups_row_last)).setText(last == null ? "" : last.getText());
		return convertView;
	}

	@Override
	public Filter getFilter() {
		if (groupFilter == null) {
			groupFilter = new GroupFilter();
		}
		return groupFilter;
	}

	/**
	 * 群名包含输入的文字（不区分大小写）即保留
	 */
	private class GroupFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			String key = constraint == null ? "" : constraint.toString().trim().toLowerCase();
			List<EMGroup> matched = new ArrayList<EMGroup>();
			for (EMGroup group : allGroups) {
				if (group.getGroupName() != null && group.getGroupName().toLowerCase().contains(key)) {
					matched.add(group);
				}
			}
			FilterResults results = new FilterResults();
			results.values = matched;
			results.count = matched.size();
			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			setNotifyOnChange(false);
			clear();
			addAll((List<EMGroup>) results.values);
			notifyDataSetChanged();
		}
	}
}
