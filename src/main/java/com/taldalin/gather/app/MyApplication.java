/*
 * Application entry point that sets up logging, records the UI thread and exposes itself as a
 * process-wide singleton. Ad and game SDK setup in init runs from onCreate only when the stored
 * privacy disclaimer flag is set, so anything needing those SDKs must wait for that flag or a
 * later init call. The post helpers let other code run work on the main thread: post runs inline
 * when already on it, and otherwise both helpers go through the handler created with the
 * application.
 */
package com.taldalin.gather.app;

import android.content.Context;
import android.os.Handler;
import android.widget.ImageView;

import androidx.multidex.MultiDexApplication;

import com.priravan.common.util.LogUtils;
import com.priravan.common.util.VersionUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.cmcm.cmgame.CmGameSdk;
import com.cmcm.cmgame.IImageLoader;
import com.cmcm.cmgame.gamedata.CmGameAppInfo;
import com.taldalin.gather.BuildConfig;
import com.taldalin.gather.utils.DPHolder;
import com.taldalin.gather.utils.DataPref;

public class MyApplication extends MultiDexApplication {

    private static MyApplication sApplication;
    /**
     * Thread id, not a Looper, captured in onCreate; post compares the current thread id against
     * it, so the check is meaningless until onCreate has run.
     */
    private static int sUIThreadId;
    /**
     * Created while the Application is constructed, which happens on the main thread, so this
     * handler delivers tasks to the main looper.
     */
    private Handler mDefaultHandler = new Handler();

    public static boolean sExternalStorageGrant = true;

    /**
     * Becomes true right after TTAdSdk.init returns; it stays false whenever init has not run.
     */
    public static boolean sCSJInited = false;
    public static boolean sFirstRequestPermission = false;
    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.setTag("gather");
        LogUtils.setDebugable(BuildConfig.DEBUG);

        sUIThreadId = android.os.Process.myTid();
        setApplication(this);

        // Until the disclaimer flag is stored, neither SDK nor DPHolder is set up here, so on that
        // path init has to be called from elsewhere.
        if(DataPref.getInstance(this).isPrivacyDisclaimer()) {
            init();
        }

    }

    /**
     * The order is ad SDK, then game SDK, then DPHolder with this context; nothing guards against
     * a second call repeating all three.
     */
    public void init(){
        initCmGameSdk();
        DPHolder.getInstance().init(this);
    }

    private void initCmGameSdk() {
        // 穿山甲 SDK 的初始化
        TTAdSdk.init(this, new TTAdConfig.Builder()
                .appId("YOUR_TT_APP_ID")  //必填
                .useTextureView(true) //使用TextureView控件播放视频，默认为SurfaceView，当有SurfaceView冲突的场景，可以使用TextureView。
                .appName("安智市场")
                .titleBarTheme(-1)
                .allowShowNotify(true)  //是否允许sdk展示通知栏提示
                .allowShowPageWhenScreenLock(false)  //是否在锁屏场景支持展示广告落地页
                .debug(false) //测试阶段打开，可以通过日志排查问题，上线时去除该调用
                .directDownloadNetworkType(4, 3, 5)  //允许直接下载的网络状态集合，默认：不允许下载
                .supportMultiProcess(false)  //是否支持多进程，true支持
                .build());
        sCSJInited = true;
        // 魔方 SDK 的初始化
        if (VersionUtils.hasLollipop()) {
            CmGameAppInfo cmGameAppInfo = new CmGameAppInfo();
            cmGameAppInfo.setAppId("YOUR_CMGAME_APP_ID");//应用id，需要在运营中台创建
            cmGameAppInfo.setAppHost("https://cmgame-svc.example"); //渠道服地址,需要运营提供
            CmGameAppInfo.TTInfo ttInfo = new CmGameAppInfo.TTInfo();
            ttInfo.setRewardVideoId("YOUR_REWARD_VIDEO_ID");//激励广告广告位id.需运营申请好后提供
            ttInfo.setFullVideoId("YOUR_FULL_VIDEO_ID"); //全屏广告广告位id.需运营申请好后提供
            ttInfo.setGameEndExpressFeedAdId("YOUR_GAME_END_FEED_AD_ID");
            ttInfo.setGameListExpressFeedId("YOUR_GAME_LIST_FEED_ID");
            cmGameAppInfo.setTtInfo(ttInfo);
            cmGameAppInfo.setRewardAdProbability(0);//开启本地概率奖励,概率范围[0,100],值越大概率越大,0为不展示,100会100%展示(仅本地测试用)
            // Image loading for the game SDK is delegated to Glide; the int the SDK passes in is
            // used as the drawable resource for both the placeholder and error states, and the
            // source image is kept in the disk cache.
            CmGameSdk.initCmGameSdk(this, cmGameAppInfo, new IImageLoader() {
                @Override
                public void loadImage(Context context, String imgUrl, ImageView imageView, int corner) {
                    Glide.with(context).load(imgUrl)
                            .placeholder(corner)
                            .error(corner)
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .into(new GlideDrawableImageViewTarget(imageView));
                }
            });
            LogUtils.d("initCmGameSdk");
        }
    }

    /**
     * Get application context.
     */
    public static synchronized MyApplication getApplication() {
        // Null until onCreate has called setApplication.
        return sApplication;
    }

    private static synchronized void setApplication(MyApplication application) {
        MyApplication.sApplication = application;
    }


    /**
     * Runs the task synchronously when called from the thread recorded in onCreate, so UI-thread
     * callers see it finish before post returns; any other thread gets it queued on the
     * main-thread handler.
     */
    public void post(final Runnable task) {
        if (android.os.Process.myTid() == sUIThreadId) {
            task.run();
        } else {
            mDefaultHandler.post(new Runnable() {
                @Override
                public void run() {
                    task.run();
                }
            });
        }

    }

    /**
     * Always queues through the handler, even from the UI thread, so a delay of 0 still runs only
     * after the current message finishes.
     */
    public void postDelayed(final Runnable task, long delay) {
        mDefaultHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                task.run();
            }
        }, delay);
    }
}
