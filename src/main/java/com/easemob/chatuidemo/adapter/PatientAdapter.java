/*
 * Shows a list of patients sorted by the pinyin spelling of their names, with a letter header on
 * the first row of each initial. The constructor and update both pass the list through sortList,
 * which fills in each patient's full spelling and sorts the caller's list in place. getView then
 * inflates a row or reuses one, and keeps its views in a ViewHolder. loadItemData fills in the
 * name, the avatar (through the shared ImageLoader) and the header. The header is chosen by
 * comparing a row with the previous one, so it depends on the sort having grouped equal initials
 * together.
 */
package com.easemob.chatuidemo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chatuidemo.domain.PatientInfo;
import com.easemob.chatuidemo.utils.PinyinUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.calvidor.zzq.hxsdkhelperlib.R;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PatientAdapter extends BaseAdapter{

	private List<PatientInfo> mData;
	private LayoutInflater mInflater;
	private Context mCtx;
	private DisplayImageOptions mOpts;
	
	public PatientAdapter(Context ctx,List<PatientInfo> data){
		mCtx = ctx;
		mData = sortList(data);
		mInflater = LayoutInflater.from(mCtx);
		// The same placeholder is used for an empty URI, a failed load and a load in progress, and
		// images are cached in memory and on disk. The corner radius is 45 times the density,
		// halved: density 2.0 gives (int)(90/2) = 45 px, and density 1.5 gives (int)33.75 = 33 px.
		mOpts = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.hxmsg_type_member)
			.showImageOnFail(R.drawable.hxmsg_type_member)
			.showImageOnLoading(R.drawable.hxmsg_type_member)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.displayer(new RoundedBitmapDisplayer(
					(int)(45*ctx.getResources().getDisplayMetrics().density/2)))
			.build();
	}
	
	public void update(List<PatientInfo> data){
		// Holds the caller's list itself, sorted in place, and notifies so the list view binds its
		// rows again.
		mData = sortList(data);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// A null list gives zero rows rather than failing.
		return mData == null ? 0 : mData.size();
	}

	@Override
	public PatientInfo getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so an item's id changes whenever sorting moves it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		// A new row is inflated against the parent for its layout params but not attached to it. A
		// recycled row gets back its holder from the tag, so findViewById is not run on every
		// bind.
		if (convertView == null){
			vh = new ViewHolder();
			convertView = mInflater.inflate(R.layout.row_contact, parent, false);
			vh.alpha = (TextView) convertView.findViewById(R.id.alpha);
			vh.name = (TextView) convertView.findViewById(R.id.name);
			vh.avatar = (ImageView) convertView.findViewById(R.id.avatar);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		//加载数据
		loadItemData(position, vh);
		return convertView;
	}
	
	class ViewHolder {
		/**
		 * 字母
		 */
		TextView alpha;
		/**
		 * 成员名字
		 */
		TextView name;
		/**
		 * 头像
		 */
		ImageView avatar;
	}
	
	/**
	 * 根据名字全拼升序排序
	 * @param dataList
	 */
	private List<PatientInfo> sortList(List<PatientInfo> dataList){
		List<PatientInfo> data = null;
		if (dataList == null){
			data = null;
		} else {
			String fullSpell;
			// Spellings must be set before sorting because the comparator reads them, and
			// setFullSpell also derives each first letter.
			for (int i=0; i<dataList.size(); i++){
				PatientInfo patientInfo = dataList.get(i);
				fullSpell = PinyinUtils.cn2Spell(patientInfo.getPatientName());
				patientInfo.setFullSpell(fullSpell);
			}
			
			// Sorts the passed list itself without case, so "li" comes before "Liu" because it is
			// a shorter prefix.
			Collections.sort(dataList, new Comparator<PatientInfo>(){

				@Override
				public int compare(PatientInfo lhs, PatientInfo rhs) {
					return lhs.getFullSpell().compareToIgnoreCase(rhs.getFullSpell());
				}
				
			});
			// Returns the same list object, not a copy.
			data = dataList;
		}
		return data;
	}
	
	/**
	 * 加载成员数据
	 * @param position
	 * @param vh
	 */
	private void loadItemData(int position, ViewHolder vh){
		if (vh != null){
			PatientInfo personInfo = getItem(position); 
			if (personInfo != null){
				vh.name.setText(personInfo.getPatientName());
				
				//加载图片
				ImageLoader.getInstance().displayImage(personInfo.getImgUrl(),vh.avatar,mOpts);
				
				// The header shows only where the initial differs from the previous row's. At
				// position 0 it is compared with a space, so the first row shows its letter. Rows
				// A, A, B give headers on rows 0 and 2.
				char curLetter = personInfo.getFirstLetter();
				char preLetter ;
				if (position-1 >= 0){
					preLetter = getItem(position-1).getFirstLetter();
				} else {
					preLetter = ' ';
				}
				//设置字母
				if (curLetter != preLetter){
					vh.alpha.setText(curLetter+"");
					vh.alpha.setVisibility(View.VISIBLE);
				} else{
					// The header has to be hidden here because a recycled row may still have it
					// visible.
					vh.alpha.setVisibility(View.GONE);
				}
			}
		}
	}
}
