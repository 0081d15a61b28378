/*
 * Holds build-time switches and tuning constants that other parts of the app read. The static
 * final primitives and strings are compile-time constants, which javac copies into every class
 * that reads them. Changing one therefore needs those readers recompiled, and it lets the compiler
 * drop branches guarded by a false flag. Four booleans here are not final and can be reassigned at
 * runtime by any code.
 */
package com.taldalin.gather.utils;

public class BuildOption {
	
	public static final String VERSION_NAME = "1.0";
	public static final int VERSION_CODE = 1; 
	public static final boolean IS_COMMON_CHANNEL = false; 
	
	public static final int SKIN_REQUIRED_VERSION = 6200;
	
	public static final boolean LOG_ON = false;//日志开关
	public static final boolean REPORT_ACTION_ANALYSIS = true;//上报提交和分析
	public static final boolean TRACE_LOG = false;// trace 日志开关
	
	// 是否以服务方式下载
	public static final boolean USE_SERVICE = false;
	// 是否支持自动安装
	public static final boolean SUPPORT_AUTO_INSTALL = true;
	public static final boolean STRICK_DATA_SLOT = false;
	public static final boolean BATCH_MODE_ON = false;
	public static final boolean COOLPAD_DISCLAIMER = false;
	public static final boolean ONLY_SHOW_SHARE_URL_BLUETOOTH = false;
	public static final boolean KTOUCH_DISCLAIMER = false;
	public static final boolean MOTO_DISCLAIMER = false;
	public static final boolean MOTO_WIFI_ONLY_OPTION = false;
	public static final boolean ZTEN700_DISCLAIMER = false;
	public static final boolean CT_DISCLAIMER = false;
	public static final boolean PHILIPS_DISCLAIMER = false;
	public static final boolean S300_SCREEN_TYPE = false;
    // 搜索框弹出软键盘
	public static final boolean IS_POP_KEYPAD = false;
	// 是否隐藏更新提示
	public static final boolean HIDE_UPDATE_NOTIFICATION = false;
    /**
     * 86400000 equals 24 × 60 × 60 × 1000, so read in the same units as
     * MARKET_CACHE_CLEAR_DELTA_TIME it is one day. Both tip periods share this value.
     */
    public static final long MARKET_UPDATE_TIP_PERIOD = 86400000L;
    public static final long UNINSTALLED_TIP_PERIOD = 86400000L;
    // 用mac地址作为标识
	public static final boolean IS_USE_MAC = false;
	// 是否过滤分享流程
	public static final boolean IS_FILTER_SHARE = false;
	// 是否使用代理
	public static final boolean IS_USE_PROXY = false;
	public static final boolean CUSTOM_EXPANDEDMENU_STYLE = false;

	/**
	 * 7 × 24 × 60 × 60 × 1000 = 604800000. The int part 604800 fits in an int, and the L on the
	 * last factor makes the final multiplication long.
	 */
	public static final long MARKET_CACHE_CLEAR_DELTA_TIME = 7 * 24 * 60 * 60 * 1000L;
    
	public static final boolean CHANGE_PROGRESSDIALOG_TEXT_COLOR = false;
	// 是否使用intern sdcard
	public static final boolean IS_USE_INTERN_SD = false;
	// 软件详情长文字显示滚动
	public static final boolean SOFTDETAIL_APPNAME_MARQUEE = false;
	// 软件简介文字说明折叠行数
	public static final int SOFT_INTRO_DESCRIPTION_COLLAPSED_LINES = 3;

	// 是否隐藏摇一摇
	public static final boolean HIDE_SHAKE = false;
	public static final boolean HIDE_GUIDE = false;
	public final static boolean _WITH_CC_APKNAME = false;

	public static final boolean USE_ANZHI_FOLDER = false;

	public static final boolean DING_KAI_NO_REQUEST_UPDATE = false;

	public static final boolean KILL_SELF_WHEN_EXIT = false;

	public static final boolean NEW_APP_UPDATE_CACHE_KEY = false;

	public static final boolean LG_RESOLUTION_DIALOG = false;
	public static final boolean I579_I339_SEARCH_LENGTH = false;

	public static final boolean SHOW_NEVER_SHOW_BTN_FOR_REPLACE_COMMENT_DIALOG = false;

	public static final boolean COOLPAD_REGISTER_RCECIVER = false;

	public static final boolean CACHE_LOCAL_UPDATE_DATA = false;
	
	public static final boolean AUTO_FIX_RECOMMEND_VIEW = false;
	
	public static final boolean IS_SHANZHAI = false;
	
	public static final boolean ACTVIE_SHANZHAI_PAD = false;
	
	public static final boolean TAB_REPEATABLE = false;
	
	//自动刷新通知栏语言
	public static final boolean AUTO_REFRESH_NOTIFICATION_LANGUAGE = false;
	
	/**
	 * Unlike most flags here this is not final, so readers see whatever value was last assigned
	 * and the compiler does not inline it.
	 */
	public static boolean USE_SCREEN_ORIENTATION_UNSPECIFIED = true;
	
	public static boolean IS_SPLASH_FULL_SCREEN = false;
	
	//是否需要隐藏通知设置里面的Pushagent的相关设置
	public static boolean HIDE_PUSH_OPTION = true;
	/**
	 * This and HIDE_PUSH_OPTION are mutable statics too. Both start true but may be reassigned at
	 * runtime.
	 */
	public static boolean HIDE_CLOUD_PUSH_OPTION = true;
	public static final boolean USE_ICS_FEATURE = true;
	public static final boolean USE_BIG_SCREENSHOT = false;
	public static final boolean SUSPEND_DOWNLOAD_ON_CONNECTIVITY_CHANGE = true;
	public static final boolean IS_CONNECTIVITY_CHANGE = true;
	//更新通知设置项的默认值
	public static final boolean SETTING_UPDATE_NOTIF_DEFAULT_VALUE = true;
	//软件更新说明折叠行数
	public static final int SOFT_UPDATE_DESCRIPTION_COLLAPSED_LINES = 3;
	public static final boolean CREATE_DESKDIRECTORY = true;
	
	public static final boolean TRAFFIC_FLOW_DIALOG = false;
	//是否在启动页用默认背景
	public static final boolean USE_DEFAULT_BG_SPLASH = false;
	//是否修改进度对话框文字颜色
	public static final boolean T328D_PROGRESSDIALOG_TEXT_COLOR = false;
}
