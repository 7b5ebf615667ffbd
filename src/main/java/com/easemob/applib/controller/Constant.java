/*
 * Shared constants: relative request paths (each begins with '/'), deep-link schemes, chat SDK app
 * keys per environment, environment mode numbers, picture type codes, config and JSON key names,
 * and fixed IDs for pseudo contacts and message attributes. Several paths end with a query
 * parameter name so the caller appends the value directly, e.g. RECORD_URL_MEMBER + "123" gives
 * /Medical/IM/HistoryList?fromapp&hxGroupId=123. The app key constants are chosen by environment,
 * matching the MODE_ values below.
 */
package com.easemob.applib.controller;

/**
 * 一些固定的常量
 */
public class Constant {

    /** 接口 */
    // 获取圈子详情记录
    public static final String RECORD_URL_MEMBER = "/Medical/IM/HistoryList?fromapp&hxGroupId=";
    /**
     * Same path as RECORD_URL_MEMBER; the health-hut variant below drops the /Medical prefix.
     */
    public static final String RECORD_URL_DOCTOR = "/Medical/IM/HistoryList?fromapp&hxGroupId=";
    public static final String RECORD_URL_HEALTHHUT = "/IM/HistoryList?fromapp&hxGroupId=";
    //添加患者接口
    public static final String URL_ADD_PATIENT = "/PatientManager/CustList?fromapp&imGroupId=";

    //跳转类型
    public static final String SCHEME_NETHOSPITAL = "nethospital://chat.huanxin";
    /**
     * The three schemes differ only in the scheme part and share the chat.huanxin host, so a link
     * is told apart by its scheme.
     */
    public static final String SCHEME_NETDOCTOR = "netdoctor://chat.huanxin";
    public static final String SCHEME_NETHEALTHHUT = "healthhut://chat.huanxin";

    //测试版本key
    public static final String KEY_EASEMOB_APP_TEST = "YOUR_ORG#YOUR_APP_TEST";
    //试用版本key
    public static final String KEY_EASEMOB_APP_TRYOUT = "YOUR_ORG#YOUR_APP_TRYOUT";
    //正式版本key
    public static final String KEY_EASEMOB_APP = "YOUR_ORG#YOUR_APP";

    //服务器环境
    public static final int MODE_TEST = 3;      //测试环境
    /**
     * Values do not follow the stage order: tryout is 1, official 2, test 3, so compare against
     * these names rather than numeric ranges.
     */
    public static final int MODE_TRY = 1;       //试用环境
    public static final int MODE_official = 2;  //正式环境


    //申请加入群组
    public static final String ADDINTOGROUPS = "/HX/UserInGroup/Post";
    //获取群组列表
    public static final String GETGROUPSLIST = "/HX/GroupInfo/Get";
    //获取群成员列表
    public static final String GETMENBERSINGROUPS = "/HX/UserInGroup/Get";
    //退出群组
    public static final String DELETE_USER = "/HX/UserInGroup/Delete";
    //获取用户信息
    public static final String GETUSERINFO = "/HX/UserInfo/Get?hxUserName=";
    //获取成员信息
    public static final String GETMEMGERSINFO = "/Patients/Patient/PatientInfo?fromapp&PatientID=";
    /**
     * Member-info variants take the id under differently cased parameter names (PatientID,
     * patientId, patientID); keep each casing with its own path.
     */
    public static final String GETMEMGERSINFO_SELLER = "/PatientManager/CustInfo?fromapp&patientId=";
    public static final String GETMEMGERSINFO_BYHOUSE = "/Patient/PatientInfo?fromapp&patientID=";

    //获取图片
    public static final String GETUSERPICTURE = "/HX/UserPicture/Get";
    /**
     * Picture type codes are strings, not ints: patient 0, house 1, doctor 2.
     */
    public static final String PIC_TYPE_HOUSE = "1";
    public static final String PIC_TYPE_PAT = "0";
    public static final String PIC_TYPE_DOC = "2";

    //删除群
    public static final String DELETE_GROUP = "/HX/GroupInfo/Delete";
    //更新群组信息
    public static final String UPDATEGROUPSNAME = "/HX/GroupInfo/Post";
    /**
     * Path for fetching the revoke configuration, in the same /HX group as the other chat calls.
     */
    public static final String CONFIG_MSG = "/HX/RevokeConfig/Get";

    public static final String ACCOUNT_REMOVED = "account_removed";
    public static final String ACCOUNT_DOC = "doc_";
    public static final String ACCOUNT_PAT = "pat_";

    //扩展消息
    public static final String MESSAGE_ATTR_ROBOT_MSGTYPE = "msgtype";

    //域名
    public static final String WEB_URL = "URL";
    //后台api
    public static final String KEY_OAUTHAPI = "OAuthAPI";
    //Sever api
    public static final String KEY_IMAPI = "IMAPI";
    //Sever search api
    public static final String KEY_SEARCHURL = "SearchUrl";
    //查询校验
    public static final String CHECKERURL = "/Issuer";
    //扫码查询返回数据
    public static final String TOKEN = "Token";
    //服务计划web api
    public static final String KEY_SRVPLANWEBAPI = "SrvPlanWebApi";
    //服务计划列表url
    public static final String GETSCHEDULELIST_MSG = "/SrvPlan/GetScheduleList";
    //查询错误返回码
    public static final int SEARCHERRORCODE = 1048576;
    //广州版 语音地址路径
    public static final String AMR_ADDRESS_PAHT = "/files.ashx?file=\\NetDiagnose\\Voice\\";
    //返回Json中的数据
    public static final String DATA = "data";
    //广州版 保存信息
    public static final String LOGIN_MSG = "loginMsg";
    //圈子Bundle
    public static final String BUNDLE = "bundle";
    //圈子存储数据
    public static final String HX_LOGIN_STATE = "HXLoginState";
    /**
     * 新的朋友Id
     */
    public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
    /**
     * 群聊ID
     */
    public static final String GROUP_USERNAME = "item_groups";
    /**
     * 聊天室ID
     */
    public static final String CHAT_ROOM = "item_chatroom";
    /**
     * 机器人
     */
    public static final String CHAT_ROBOT = "item_robots";
    /**
     * 视频语音标识
     */
    public static final String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";
    /**
     * Separate attribute keys for video and voice calls, so a message can be checked for each on
     * its own.
     */
    public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";
    /**
     * 其他设备在线
     */
    public static final String MESSAGE_OTHERDEVICES = "OtherDevices";
}
