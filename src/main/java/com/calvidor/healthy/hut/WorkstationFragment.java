/*
 * Builds a workstation menu of six entries, picks which entries show from a role number kept in
 * shared preferences, and opens a web page for whichever entry is tapped. onViewCreated reads the
 * base address from the hosting activity's intent before wiring the views, so url is set before
 * any click arrives. Each entry is a LinearLayout holding an icon and two text views with shared
 * child ids. The fragment itself is the single click listener; it maps the clicked id to a path
 * appended to url.
 */
package com.calvidor.healthy.hut;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.szxys.common.log.Logcat;
import com.google.zxing.WriterException;
import com.easemob.chatuidemo.utils.SharedPreferencesUtils;
import com.calvidor.healthy.hut.utils.Tools;
import com.umeng.analytics.MobclickAgent;

public class WorkstationFragment extends Fragment implements View.OnClickListener{
    private final String TAG = "WorkstationFragment";
    /**
     * Base web address from the hosting activity's "url" extra; every page opened in onClick is
     * this value plus a fixed path.
     */
    private String url;
    /**
     * Read from the "userid" extra; Bundle.getInt gives 0 when the key is absent, and in this
     * class the value is only logged.
     */
    private int userId;
    /**
     * The six entries are assigned in initView and stay null until onViewCreated runs, so
     * setItemInfo, initUserType and onClick rely on that having happened.
     */
    private LinearLayout itemPatientManager = null;
    private LinearLayout itemHealthHutActive = null;
    private LinearLayout itemWeixin = null;
    private LinearLayout itemAcManager = null;
    private LinearLayout itemShop = null;
    private LinearLayout itemApplyCoin = null;

    public WorkstationFragment() {
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        Logcat.i(TAG, "onCreateView");
        return inflater.inflate(R.layout.fragment_workstation, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logcat.i(TAG, "onViewCreated");
        // Runs before initView so url is filled in before the entries become clickable.
        initParameter(); // 初始化参数
        try {
            initView(view); // 初始化界面
        } catch (WriterException e) {
            e.printStackTrace();
        } 
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same page name, so each visible period is
        // counted as one page view.
        MobclickAgent.onPageStart("WorkstationFragment"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("WorkstationFragment");	//统计页面
    }  
    
    
    /**
     * 初始化加载的参数
     */
    private void initParameter() {
        //	获取数据
        Intent intent = getActivity().getIntent();
        // getExtras() returns null when the intent carries no extras, so the hosting activity must
        // be started with extras present.
        url = intent.getExtras().getString("url");
        userId = intent.getExtras().getInt("userid");
        
        Logcat.i(TAG, "url:"+url);
        Logcat.i(TAG, "userId:"+userId);
    } 
    
    /**
     * 初始化工作站界面
     * @throws WriterException 
     */
    private void initView(View view) throws WriterException {
        // Each cast expects the matching id in fragment_workstation to be a LinearLayout.
        itemPatientManager = (LinearLayout)view.findViewById(R.id.item_patient_manager);
        itemHealthHutActive = (LinearLayout)view.findViewById(R.id.item_healthhut_active);
        itemWeixin = (LinearLayout)view.findViewById(R.id.item_weixin);
        itemAcManager = (LinearLayout)view.findViewById(R.id.item_acmanager);
        itemShop = (LinearLayout)view.findViewById(R.id.item_shop);
        itemApplyCoin = (LinearLayout)view.findViewById(R.id.item_apply_coin);
        
        itemPatientManager.setOnClickListener(this);
        itemHealthHutActive.setOnClickListener(this);
        itemWeixin.setOnClickListener(this);
        itemAcManager.setOnClickListener(this);
        itemShop.setOnClickListener(this);
        itemApplyCoin.setOnClickListener(this);
        // Icons and text are set for all six entries regardless of role; initUserType then changes
        // only visibility.
        setItemInfo();
        // 当前用户角色
        initUserType();
    }
    
    /**设置菜单单元信息
     * 
     */
    private void setItemInfo(){        
        //  客户管理
        getItemIcon(itemPatientManager).setImageResource(R.drawable.ic_paitent_manager);
        getItemTitle(itemPatientManager).setText(R.string.patient_manager);
        getItemContent(itemPatientManager).setText(R.string.patient_manager_tips);
        //小屋活动报名记录
        getItemIcon(itemHealthHutActive).setImageResource(R.drawable.ic_healthhut_active);
        getItemTitle(itemHealthHutActive).setText(R.string.healthhut_active);
        getItemContent(itemHealthHutActive).setText(R.string.healthhut_active_tips);
        //  会员关注微信
        getItemIcon(itemWeixin).setImageResource(R.drawable.ic_wxin);
        getItemTitle(itemWeixin).setText(R.string.weixing);
        getItemContent(itemWeixin).setText(R.string.weinxin_tips);
        // 活动现场管理
        getItemIcon(itemAcManager).setImageResource(R.drawable.ic_hl);
        getItemTitle(itemAcManager).setText(R.string.actmanager);
        getItemContent(itemAcManager).setText(R.string.acmanager_tips);
        // 健康商城
        getItemIcon(itemShop).setImageResource(R.drawable.ic_shop);
        getItemTitle(itemShop).setText(R.string.shopping);
        getItemContent(itemShop).setText(R.string.shops_tips);
        // 健康币申请
        getItemIcon(itemApplyCoin).setImageResource(R.drawable.ic_healthhut_active);
        getItemTitle(itemApplyCoin).setText(R.string.apply_coin);
        getItemContent(itemApplyCoin).setText(R.string.apply_coin_tips);
    }
    
    /**获取控件
     * 
     */
    private ImageView getItemIcon(LinearLayout view){
        // The three getters search only inside the given entry, which is why every entry can reuse
        // the ids iv_item_icon, tv_item_title and tv_item_content.
        return (ImageView)view.findViewById(R.id.iv_item_icon);
    }
    private TextView getItemTitle(LinearLayout view){
        return (TextView)view.findViewById(R.id.tv_item_title);
    }
    private TextView getItemContent(LinearLayout view){
        return (TextView)view.findViewById(R.id.tv_item_content);
    }
    
    /**
     * 根据当前用户角色设置菜单的显示
     */
    private void initUserType(){
        // The stored value comes back as an Object and is cast to Integer; with no stored role the
        // default 0 applies and the else branch is taken.
        int role = (Integer) SharedPreferencesUtils.get(getActivity(), "NewRole", 0);
        Logcat.i(TAG, "Role:3是健康管理师，4是业务员:"+role);
        // Role 6 shows patient management, hut activity and coin application and hides the other
        // three; any other role, for example 0, hides only patient management and shows the other
        // five.
        if(role == 6){
            itemPatientManager.setVisibility(View.VISIBLE);
            itemHealthHutActive.setVisibility(View.VISIBLE);
            itemWeixin.setVisibility(View.GONE);
            itemAcManager.setVisibility(View.GONE);
            itemShop.setVisibility(View.GONE);
            itemApplyCoin.setVisibility(View.VISIBLE);
        }else{
            itemPatientManager.setVisibility(View.GONE);
            itemHealthHutActive.setVisibility(View.VISIBLE);
            itemWeixin.setVisibility(View.VISIBLE);
            itemAcManager.setVisibility(View.VISIBLE);
            itemShop.setVisibility(View.VISIBLE);
            itemApplyCoin.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void onClick(View v) {
        String finalUrl;
        // For a url of X the patient entry opens X/PatientManager/PatientList?fromapp; every
        // target ends in fromapp, and the WeChat, on-site management and shop entries share
        // /Home/HutSelect, told apart only by type 1, 2 and 3.
        switch (v.getId()){
        case R.id.item_patient_manager:
            Logcat.i(TAG, "客户管理");
            finalUrl = url + "/PatientManager/PatientList?fromapp";
            Tools.skipIntoWebView(getActivity(), finalUrl);
            break;
        case R.id.item_healthhut_active:
            Logcat.i(TAG, "小屋活动报名记录");
            finalUrl = url + "/HouseActivityRecord/HouseActivity?fromapp";
            Tools.skipIntoWebView(getActivity(), finalUrl);
            break;
        case R.id.item_acmanager:
            Logcat.i(TAG, "活动现场管理");
            String finalUrl_acmanager = url + "/Home/HutSelect?type=2&fromapp";
            Tools.skipIntoWebView(getActivity(), finalUrl_acmanager);
            break;
        case R.id.item_weixin:
            Logcat.i(TAG, "会员关注微信");
            final String finalUrl_weixin = url + "/Home/HutSelect?type=1&fromapp";
            Tools.skipIntoWebView(getActivity(), finalUrl_weixin);
            break;
        case R.id.item_shop:
            Logcat.i(TAG, "活动现场管理");
            final String finalUrl_Shop = url + "/Home/HutSelect?type=3&fromapp";
            Tools.skipIntoWebView(getActivity(), finalUrl_Shop);
            break;
        case R.id.item_apply_coin:
            Logcat.i(TAG, "健康币申请");
            final String finalUrl_apply_coin = url + "/Healthcoin/Apply?fromapp";
            Tools.skipIntoWebView(getActivity(), finalUrl_apply_coin);
            break;
        default:
            break;
        }
    }
}
