/*
 * Lists saved login accounts and lets the user delete one from its row. Deleting removes the entry
 * from the list, deletes its stored record through UserLoadRecordManager, blanks the saved account
 * id and password, broadcasts CLEAT_ACTION and redraws the list.
 */
package com.calvidor.healthy.hut.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvidor.healthy.hut.R;
import com.calvidor.healthy.hut.bean.UserLoadInfo;
import com.calvidor.healthy.hut.manager.UserLoadRecordManager;
import com.easemob.chatuidemo.utils.SharedPreferencesUtils;

import java.util.List;

/**
 * 配置登录用户记录信息适配器
 *
 */
public class UserLoadInfoAdapter extends BaseAdapter {
    /**
     * Action of the broadcast sent after a deletion; a receiver must register for this exact
     * string.
     */
    private final String CLEAT_ACTION = "com.login.cleat.text.action";
    private Context mContext;
    private List<UserLoadInfo> listUserLoadInfo = null;
    /**
     * Reassigned on every getView call, so it holds the most recently bound item, not necessarily
     * the row later clicked.
     */
    private UserLoadInfo userInfo = null;
    private UserLoadRecordManager userLoadRecordManager;

    public UserLoadInfoAdapter(Context context, List<UserLoadInfo> list) {
        mContext = context;
        this.listUserLoadInfo = list;
        userLoadRecordManager = new UserLoadRecordManager(context);
    }

    @Override
    public int getCount() {
        return listUserLoadInfo.size();
    }

    @Override
    public Object getItem(int position) {
        return listUserLoadInfo.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (listUserLoadInfo.size() == 0 ) {
            return null;
        }
        userInfo = listUserLoadInfo.get(position);
        // 每一行的删除按钮只针对本行的用户
        final UserLoadInfo rowUserInfo = userInfo;
        ViewHolder viewCache;
        if (convertView == null) {
            viewCache = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_item, null);
            viewCache.userIdText = (TextView) convertView.findViewById(R.id.listview_userid);
            viewCache.deleteUser = (ImageView) convertView.findViewById(R.id.login_delete_user);
            convertView.setTag(viewCache);
        } else {
            viewCache = (ViewHolder) convertView.getTag();
        }
        viewCache.userIdText.setText(userInfo.getAccount());
        // A new listener is set on every bind because a recycled row would otherwise keep the
        // handler for the account it showed before.
        viewCache.deleteUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes by object from the same list the caller passed in, so getCount drops by
                // one before notifyDataSetChanged redraws.
                listUserLoadInfo.remove(rowUserInfo);
                userLoadRecordManager.deleteUserLoadRecordForAccount(rowUserInfo.getAccount());
                // Both keys are blanked for any deleted account, whether or not it matches the
                // saved one.
                SharedPreferencesUtils.put(mContext, "Accountid", "");
                SharedPreferencesUtils.put(mContext, "password", "");
                //移除登出用户之后发送广播
                Intent intent = new Intent(CLEAT_ACTION);
                mContext.sendBroadcast(intent);
                UserLoadInfoAdapter.this.notifyDataSetChanged();

            }
        });
        return convertView;
    }
    public static class ViewHolder {
        TextView userIdText;
        ImageView deleteUser;
    }
}
