/*
 * Binds message-center entries to rows of item_list_message through the CommonAdapter base, which
 * hands each row's ViewHolder, item and position to setView. Each row gets a rotating circle icon,
 * the title, the content, a formatted date and a red dot when the message is unread.
 */
package com.calvidor.healthy.hut.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.calvidor.healthy.hut.R;
import com.calvidor.healthy.hut.bean.MessageInfo;
import com.calvidor.healthy.hut.utils.Tools;
import com.easemob.chatuidemo.adapter.CommonAdapter;
import com.easemob.chatuidemo.adapter.ViewHolder;

import java.util.List;

/**
 * 消息中心列表适配器
 * 
 */
public class MessageAdapter extends CommonAdapter<MessageInfo> {

    protected static final String TAG = "MessageAdapter";

    public MessageAdapter(Context context, List<MessageInfo> data) {
        this(context, data, R.layout.item_list_message);
    }

    public MessageAdapter(Context context, List<MessageInfo> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
    }

    @Override
    public void setView(ViewHolder holder, MessageInfo item, int position) {
        // 图标暂为固定的3用图片
        String iconUri = "drawable://" + getItemResId(position);
        ImageLoader.getInstance().displayImage(iconUri, (ImageView) holder.getView(R.id.iv_message_icon));
        holder.setText(R.id.tv_title, item.getMessageTitle());
        holder.setText(R.id.tv_content, item.getContent());
        // The raw creation time goes through Tools.convertToStrDate first, and that result through
        // Tools.getMessageTime for display.
        String datetime = Tools.getMessageTime(Tools.convertToStrDate(item.getCreateTime()));
        holder.setText(R.id.tv_date, datetime);
        // 显示小红点
        TextView tvRedPoint = (TextView) holder.getView(R.id.tv_item_red_point_tips);
        // Only isRead equal to 0 shows the dot; any other value hides it, which also resets the
        // dot on recycled rows.
        tvRedPoint.setVisibility(item.getIsRead() == 0 ? View.VISIBLE : View.GONE);
    }

    private int getItemResId(int position) {
        int i = R.drawable.ic_launcher;
        // The icon cycles by position, so position 4 gives 4 % 3 = 1 and ic_circle_2; ic_launcher
        // is only the initial value, since the three cases cover every non-negative position.
        switch (position % 3) {
        case 0:
            i = R.drawable.ic_circle_1;
            break;
        case 1:
            i = R.drawable.ic_circle_2;
            break;
        case 2:
            i = R.drawable.ic_circle_3;
            break;
        }
        return i;
    }

    /**
     * 刷新界面数据
     */
    public void refresh(List<MessageInfo> newList) {
        // Delegates to CommonAdapter.refreshList to swap in the new data.
        super.refreshList(newList);
    }
}
