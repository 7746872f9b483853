/*
 * Central store of app-wide constants: permission request codes, fixed build flags, server hosts,
 * preference, database and alert keys, and cache paths. Values that depend on the environment are
 * picked at run time. The four URL and version getters each switch on a mode integer that
 * getBuildkeyType reads from shared preferences. getSever and getAreaCode turn other stored
 * integers into booleans in the same way. All these lookups go through PTCApplication.instance, so
 * that instance must exist before they are called. Several String fields are public and not final,
 * so any code can reassign them.
 */
package com.jalvadex.common.content;

import android.os.Environment;

import com.jalvadex.common.PTCApplication;
import com.jalvadex.common.utils.ADSharedPreferences;

public class Content {
    /**
     * Distinct request codes, 112 to 117, skipping 114.
     */
    public static final int PERMISSIONS_CAMERA_CODE = 112;
    public static final int PERMISSIONS_RECORD_CODE = 113;
    public static final int PERMISSIONS_READ_CODE = 115;
    public static final int PERMISSIONS_POSITION = 116;
    public static final int PERMISSIONS_READ_CAMERA_CODE = 117;


    /*******************************分割线 *****************************************/

    public static final String VisionType = "";//版本名称
    /**
     * Fixed defaults that match mode 0 of the getters below: the same hosts, the empty version
     * suffix, and the name "ontechline".
     */
    public static final String ApiType = "ontechline";
    public static final String BaseUrl = "https://app.acmecam.example";
    public static final String BaseUrlType = "device.acmecam.example";

    /**
     * Compile-time flags; unlike getSever and getAreaCode, they never read preferences.
     */
    public static final boolean isDebugLog = false;//是否调错误处理日志
    public static final boolean isChinaAreCode = false;//true 调中国验证码；false 当地验证码
    public static final boolean isChina = false; //true 中国 false当地检查是否注销;
    public static final boolean isChinaServer = false;//true 阿里服务器 false美东2服务器
    public static final boolean  isChinaLanguage = false;//true 中文 false英语

    public static final boolean  isPortableCam = false;//true 便携式  false普通
    public static final boolean  isPlant= false;//true 植物监测
    public static final boolean  isLookCam= true;//true 看摄像头
  /*******************************分割线 *****************************************/

    public static String getBasesURL (){
        // Starts empty, so a mode outside 0 to 4 (for example 7) returns "". Modes 0 and 2 share
        // the production host; 1, 3 and 4 select the dev, pat and sit hosts.
        String type = "";
        switch (getBuildkeyType()){
            case 0 :type = "https://app.acmecam.example";break;
            case 1 :type = "https://app-dev.acmecam.example";break;
            case 2 :type = "https://app.acmecam.example";break;
            case 3 :type = "https://app-pat.acmecam.example";break;
            case 4 :type = "https://app-sit.acmecam.example";break;
        }
        return type;
    }

    public static String getBasesURLType (){
        // Same mode mapping as getBasesURL, but for the device host.
        String type = "";
        switch (getBuildkeyType()){
            case 0 :type = "device.acmecam.example";break;
            case 1 :type = "device-dev.acmecam.example";break;
            case 2 :type = "device.acmecam.example";break;
            case 3 :type = "device-pat.acmecam.example";break;
            case 4 :type = "device-sit.acmecam.example";break;
        }
        return type;
    }

    public static String getVisionType (){
        // Suffix is empty for modes 0 and 2, otherwise the environment label (dev, pat, sit).
        String type = "";
        switch (getBuildkeyType()){
            case 0 :type = "";break;
            case 1 :type = "dev";break;
            case 2 :type = "";break;
            case 3 :type = "pat";break;
            case 4 :type = "sit";break;
        }
        return type;
    }

    public static String getVisionTypeName (){
        // Modes 0 and 2 both give "ontechline", the same as ApiType.
        String type = "";
        switch (getBuildkeyType()){
            case 0 :type = "ontechline";break;
            case 1 :type = "onlydev";break;
            case 2 :type = "ontechline";break;
            case 3 :type = "onlypat";break;
            case 4 :type = "onlysit";break;
        }
        return type;
    }

    public static final int localPort = 10554;// 本地端口
    public static final int remotePort = 554;// 远端端口
    public static final String RemoteHost = "127.0.0.1"; //IP地址

    /**
     * Mutable flag shared by every caller, since it is static and public.
     */
    public static boolean isPlay = false;//是否是主动请求视频播放
    public static final String h5_url = "https://www.acmestore.example/static/";

    public static String LANGUAGE_TYPE = "Language_switching";
    /**
     * Key under which BaseFargment reads the language code.
     */
    public static String LANGUAGE_TYPE_T = "Language_swit";
    /**
     * Table names for stored images and videos.
     */
    public static String DataBase_Table_Image = "image";//图片
    public static String DataBase_Table_Videos = "video";//视频
    //数据库APP日志
    public static String APP_LOG_WRITER = "app_log";

    public static String APP_AP_ERRE_LOG = "app_ap_code";

    /** 报警 */
    public static String APP_ALERTS_LIST = "alerts_list";
    /**
     * Key names for the alert settings stored by the app.
     */
    public static String APP_ALERTS_DATA_LIST = "alerts_data_list";
    public static String APP_ALERTS_VIBRATE = "alerts_vibrate";
    public static String APP_ALERTS_NOTIFY = "alerts_notify";
    public static String APP_ALERTS_BOXES = "alerts_boxes";
    public static String APP_ALERTS_ICU = "alerts_icu";

    /**
     * 缓存路径
     */
    public static final String SAVE_IMAGE_PATH = Environment.getExternalStorageDirectory().getPath()+"/Android/data/com.jalvadex.EyeCloud/cache";
    /**
     * Same directory as SAVE_IMAGE_PATH; both are built once, when the class is first loaded, from
     * the external storage root.
     */
    public static final String CACHE_PATH = Environment.getExternalStorageDirectory().getPath() + "/Android/data/com.jalvadex.EyeCloud/cache" ;
    /**
     * Host and port are written out by hand and do not follow RemoteHost or localPort, so change
     * them together.
     */
    public static String PLAY_HOST = "rtsp://127.0.0.1:10554/";

    /*******************************分割线 *****************************************/

    /**
     * 商城地址
     */
    public static final String KEY_WEBVIEW_SHOP = "http://store.acmestore.example";
    /**
     * 启动url
     */
    public static final String KEY_LAST_URL = "last_URL";
    public static final String KEY_LAST_URL_TIME = "last_URL_time";
    public static final String KEY_REDISTER_USERNAME = "username";
    public static final String KEY_REDISTER_COUNTRY = "custom:country";
    public static final String KEY_REDISTER_EMAIL = "email";
    public static final String KEY_REDISTER_PHONE = "phone_number";
    /**
     * 视频参数
     */
    public static final String KEY_USE_HOME = "home";
    public static final String KEY_USE_PIC = "home_pic";
    public static final String KEY_USE_VIDEO = "home_video";
    public static final String KEY_LAST_BF_RESPONSE = "last_bf_response";
    /**
     * partner参数
     */
    public static final String KEY_PARTER_ID = "custom:partnerId";
    /**
     * Holds the value "1", unlike the key names around it.
     */
    public static final String KEY_PARTER_VAl = "1";
    /**
     * account type 参数名字
     */
    public static final String KEY_ACCOUNT_TYPE = "custom:accountType";
    /**
     * locale type 参数
     */
    public static final String KEY_LOCALE = "locale";
    /**
     * 视频检测
     */
    public static final String KEY_ADVANCED_FILTER = "advanced_filter";
    public static final String KEY_DETECTION_MASK = "detection_mask";
    public static final String KEY_DETECTION_PERSON = "detection_person";
    public static final String KEY_DETECTION_PET = "detection_pet";
    public static final String KEY_DETECTION_BIKE = "detection_bike";
    public static final String KEY_DETECTION_VEHICLE = "detection_vehicle";

    /**
     * 5 × 60 × 1000 = 300000 milliseconds, which is five minutes.
     */
    public static final long KEY_CONNT_TIME = 5*60*1000;
    /**
     * 调试日志
     */
    public static final String KEY_DEBUG_LOG = "debuglog";
    /**
     * 播放时间
     */
    public static final String KEY_PLAY_LAST_TIME = "last_play_time";
    /**
     * user   info信息
     */
    public static final String KEY_USER_INFO = "user_info";
    public static final String KEY_USER_HOUR_TIME= "zoneinfo";
    public static final String KEY_USER_LOGIN_INFO= "userLogininfo";

    public static String MESSAGE_RECEIVED_ACTION = "com.jalvadex.EyeCloud.myYouMen.refresh";
    /******
     * 登陆的key
     *
     * */
    public static final String SP_UUID = "aws_uuid_username";
    public static final String SP_lONGIN_TYPE = "awstype";
    public static final String SP_ACCOUNT = "account";
    public static final String SP_VERSION = "version";
    public static final String SP_FILE_CONFIG = "config";
    public static final String SP_FILE_USER = "user";
    public static final String SP_TOKEN = "token";
    public static final String SP_TIME_DIFFER = "now_time";
    public static final String SP_FILE_PAAAWORK = "passworkdebug1.0ontechline";
    /**
     * 后台管理
     */
    public static final String BACK_STAGE_MANAGEMENT = "Back_stage";
    /**
     * Compares two equal literals, so this is always true.
     */
    public static final boolean BUILD_TYPE = "debug".equals("debug");

    public static final String STAGE_SEVER = "jupsh";

    public static final String AREA_CODE = "isChinaAreCode";

    public static final int titleTextMaxSize = 30;
    public static final int titleTextMinSize = 22;


    /**
     * 是否调试log
     */
    public static boolean getDebugLog() {
        // Returns false whatever isDebugLog or KEY_DEBUG_LOG hold.
        return false;
    }

    /**
     * 时中国还是美国服务器
     */
    public static boolean getSever(){
        boolean type = false;
        // Stored value 1 gives true; 0 (the default when unset), 2 and any other value give false.
        int typeint = (int) ADSharedPreferences.get(PTCApplication.instance,Content.STAGE_SEVER,0);
        switch (typeint){
            case 0 : type = false;break;
            case 1 : type = true; break;
            case 2 : type = false; break;
        }
        return type;
    }
    /**
     * 是否使用中国验证码
     */
    public static boolean getAreaCode() {
        boolean type = false;
        // Same mapping as getSever: only a stored 1 selects the China verification code.
        int typeint = (int)ADSharedPreferences.get(PTCApplication.instance,Content.AREA_CODE,0);
        switch (typeint){
            case 0 : type = false;break;
            case 1 : type = true; break;
            case 2 : type = false; break;
        }
        return type;
    }

    /**
     * 获取当前模式
     * 0 线上
     * 1 线下dev
     * 2 线上美国
     * 3 线下pat
     * 4 线下sit
     */
    private static int getBuildkeyType() {
        // Mode defaults to 0, the production host, when nothing is stored; the cast expects an int
        // under this key.
        return (int)ADSharedPreferences.get(PTCApplication.instance,Content.BACK_STAGE_MANAGEMENT,0);
    }
}
