/*
 * Shows the service packs available to the current user and returns the one picked, or none for
 * "all", to the calling activity. onCreate runs init, initView and loadData in that order: the
 * adapter must exist before the list binds it, and the progress bar must be found before loadData
 * shows it. loadData asks GetSrvPack for the user's packs and feeds the result to the adapter
 * through update. A row tap or onChooseAllTariff ends in chooseSvrPack, which sets the result and
 * finishes.
 */
package com.easemob.chatuidemo.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.applib.controller.Base_Activity;
import com.easemob.chatuidemo.adapter.TariffAdapter;
import com.easemob.chatuidemo.domain.SrvPack;
import com.calvidor.zzq.hxsdkhelperlib.ClientConfig;
import com.calvidor.zzq.hxsdkhelperlib.GetSrvPack;
import com.calvidor.zzq.hxsdkhelperlib.R;

import java.util.List;

import org.json.JSONObject;

/**
 * 描述 收费项目
 */
public class TariffActivity extends Base_Activity {
    private static final String TAG = "TariffActivity";
    private static final String URL_GET_SRVPACK_POSTFIX = "/HX/SrvPack/GetSrvPack";

    private ListView lvTariffCategory;
    private View progressBar;

    private TariffAdapter mTariffAdapter;
    /**
     * Holds the activity so the failure callback can build a toast.
     */
    private Context mCtx;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tariff);

        init();
        initView();
        loadData();
    }

    private void init() {
        mCtx = this;
        // Starts with null data, so the list is empty until loadData's success callback calls
        // update.
        mTariffAdapter = new TariffAdapter(this, null);
    }


    private void initView() {
        RelativeLayout titlebar = (RelativeLayout) findViewById(R.id.rlyt_titlebar);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        ImageView ivBack = (ImageView) findViewById(R.id.iv_back);

        //按客户端类型设置标题栏样式
        int clientType = ClientConfig.getInstance(this).getAppClientType();
        if (clientType == 0){
            titlebar.setBackgroundResource(R.drawable.ic_title_background);
            tvTitle.setTextColor(Color.parseColor("#444444"));
            ivBack.setBackgroundResource(R.drawable.bg_sl_btn_back);
        }else if (clientType == 1){
            titlebar.setBackgroundColor(Color.parseColor("#3AD550"));
            tvTitle.setTextColor(Color.WHITE);
            ivBack.setBackgroundResource(R.drawable.mm_title_back);
        }else if (clientType == 2){
            titlebar.setBackgroundColor(Color.parseColor("#f7f7f8"));
            tvTitle.setTextColor(Color.parseColor("#444444"));
            ivBack.setBackgroundResource(R.drawable.bg_sl_btn_back);
        }

        progressBar = findViewById(R.id.progress_bar);

        lvTariffCategory = (ListView) findViewById(R.id.lv_tariff_category);
        lvTariffCategory.setAdapter(mTariffAdapter);
        lvTariffCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                chooseSvrPack(mTariffAdapter.getItem(position));
            }
        });
    }

    private void loadData() {

        long userId = ClientConfig.getInstance(this).getUserid();
        // The user id and base web address both come from ClientConfig, and the fixed postfix is
        // appended to the address.
        String url = ClientConfig.getInstance(this).getWebpaiAddress() + URL_GET_SRVPACK_POSTFIX;

        progressBar.setVisibility(View.VISIBLE);

        GetSrvPack getSrvPack = new GetSrvPack(this);

        getSrvPack.getSrvPack(userId, url, new GetSrvPack.IGetSrvPack() {
            @Override
            public void onSuccess(List<SrvPack> dataList) {
                Log.d(TAG, "onSuccess:" + (dataList == null ? "null" : dataList.toString()));

                // The progress bar is hidden on both success and failure, so it never stays
                // visible after a reply.
                progressBar.setVisibility(View.GONE);
                mTariffAdapter.update(dataList);
            }

            @Override
            public void onFailure(int statusCode, JSONObject errorResponse) {
                String s = (errorResponse == null) ? "null" : errorResponse.toString();
                Log.e(TAG, "statusCode:" + statusCode + "^error:" + s);

                // The toast shows the raw error JSON, or "null" when the failure carried no body.
                Toast.makeText(mCtx, "error:" + s, Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    public void onChooseAllTariff(View v) {
        // Passing null means no "srvPack" extra is attached, which is how the caller can tell
        // "all" apart from a single pack.
        chooseSvrPack(null);
    }

    private void chooseSvrPack(SrvPack srvPack) {
        // The launching intent is reused as the result data, so the caller's own extras come back
        // with it.
        Intent intent = getIntent();
        if (srvPack != null) {
            intent.putExtra("srvPack", srvPack);
        }
        // The result code is RESULT_CODE_TARIFF (3), not RESULT_OK, so the caller has to check for it.
        setResult(PatientListActivity.RESULT_CODE_TARIFF, intent);
        finish();
    }
}
