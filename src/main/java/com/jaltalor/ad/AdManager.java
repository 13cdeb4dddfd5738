/*
 * Builds and drives the game's ad slots. setupSlots picks a unit list, where a valid cached JSON
 * response from CacheStore wins over AdReporter.adResponse, and fills the slots map with one
 * AdBucket per slot key. Each bucket holds AdController instances bound to the view containers
 * that bindViews found. Show requests go through showSlotWithCallback, which rotates the bucket's
 * ready list by a per-slot number kept in CacheStore, appends the backup list, and either shows a
 * ready controller at once while preloading the rest or walks the chain until one succeeds. The
 * public show wrappers gate each slot on an AdConfig flag, and failures and checkRotation fall
 * back to handlePendingAction, which maps the stored pendingAction key to one of those wrappers.
 */
package com.jaltalor.ad;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.StringDecoder;
import com.jaltalor.common.CacheStore;
import com.jaltalor.common.DelayHandler;
import com.jaltalor.common.LogUtils;
import com.jaltalor.game.App;
import com.jaltalor.game.MainActivity;
import com.jaltalor.game.XActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import game.res.R;

/**
 * 一个槽位对应一个资源组
 */
public class AdManager {
    /**
     * Single instance, built lazily; the volatile read lets callers skip the lock once it has been
     * set.
     */
    private static volatile AdManager instance;
    /**
     * Main-looper handler for the timed calls in checkRotation, startRefreshLoop and initAds; it
     * is created only inside getInstance, together with the instance.
     */
    private static DelayHandler mDelayHandler;
    /**
     * Double-checked creation: the second null test inside the lock stops two threads that both
     * passed the first test from each building a manager.
     */
    public static AdManager getInstance() {
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager ();
                    mDelayHandler = new DelayHandler(Looper.getMainLooper());
                }
            }
        }
        return instance;
    }

    /**
     * Current unit list. It starts as an empty AdUnitList and setupSlots replaces it only when the
     * chosen response is valid, so an invalid response rebuilds the slots from the previous list.
     */
    private AdResponse.AdUnitList config=new AdResponse.AdUnitList();
    /**
     * True once setupSlots has built the slots. With an unchanged unit list it makes setupSlots
     * return early, and bindViews clears it to force a rebuild.
     */
    private boolean isInit=false;
    /**
     * Activity used to start XActivity, to hand to App.handleActivity and to receive the
     * MainActivity message in handlePendingAction; setupSlots builds nothing while it is null.
     */
    private Activity thisActivity;
    /**
     * Root view from bindViews; setupSlots looks up the close container in it for the native
     * interstitial controllers.
     */
    private View thisView;
    /**
     * Containers found in bindViews and handed to controllers: activityLayer comes from
     * banner_container and backs the banner slot, bannerLayer comes from interstitial_container
     * and backs the native interstitial slot, feedLayer backs the native slot and boxLayer backs
     * the splash slot.
     */
    private FrameLayout activityLayer, bannerLayer, feedLayer, boxLayer;
    //轮播用的计数器,弹插强制展示起点
    private int carouselCount;
    /** 待展示的槽位标识 */
    private String pendingAction;

    public void attach(Activity activity) {
        // Replaces the shared AdController.mainHandler, which carries the 100 ms retry posts and
        // the pending-action posts of the show and load chains, and records the activity without
        // binding any views.
        AdController.mainHandler = new DelayHandler(Looper.getMainLooper());
        thisActivity = activity;
    }

    public void setActivity(Activity activity) {thisActivity=activity;}
    public Activity getActivity() {return thisActivity;}
    /**
     * Starts XActivity only when the current activity is a MainActivity; the intent is built from
     * the application context but started from that activity.
     */
    public void launchXActivity(){
        if (thisActivity instanceof MainActivity){
            thisActivity.startActivity(new Intent(App.getInstance(), XActivity.class));
        }
    }

    /**
     * Binds the manager to a new screen: it replaces the shared handler, stores the activity and
     * root view, and looks up the four containers. It then clears isInit, so setupSlots rebuilds
     * every controller against the new containers even when the unit list is unchanged.
     */
    public void bindViews(Activity activity, View rootView) {
        AdController.mainHandler = new DelayHandler(Looper.getMainLooper());
        thisActivity = activity;
        thisView = rootView;
        /**需和主界面绑定好的容器  Id**/
        activityLayer = rootView.findViewById(R.id.banner_container);
        bannerLayer = rootView.findViewById(R.id.interstitial_container);
        feedLayer = rootView.findViewById(R.id.native_container);
        boxLayer = rootView.findViewById(R.id.splash_container);
        isInit = false;
        setupSlots();
    }

    /**
     * 设置所有槽位
     */
    public void setupSlots() {
        // Without an activity nothing is built and any existing slots are kept.
        if(thisActivity==null){
            LogUtils.e(StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        // Starts from AdReporter.adResponse; its adlist is dereferenced for logging just below, so
        // that response and its list must already be set.
        AdResponse responseData = AdReporter.adResponse;
        String cachedJson=CacheStore.getString(AdConfigKeys.configCacheKey);
        LogUtils.e(StringDecoder.decode(new byte[]{}, "")+ responseData.adlist.toString());

        // A cached response replaces the reported one only when the string is non-empty, parses to
        // non-null and is marked valid.
        if(!TextUtils.isEmpty(cachedJson)){
            AdResponse cacheData = CacheStore.fromJson(cachedJson,AdResponse.class);
            if(cacheData!=null&&cacheData.valid){
                LogUtils.e(StringDecoder.decode(new byte[]{}, ""));
                responseData=cacheData;
            }
        }

        if(responseData.valid){
            // When slots are already built and the incoming list equals the current one, the
            // existing controllers and their state are kept.
            if (this.isInit&&this.config.isEqual(responseData.adlist)) {
                LogUtils.e(StringDecoder.decode(new byte[]{}, ""));
                return;
            }
            // The stored list is the result of check() on the response list, and later equality
            // tests compare against that result.
            this.config = responseData.adlist.check();
        }

        LogUtils.e(StringDecoder.decode(new byte[]{}, "")+ this.config.toString());

        // All buckets are dropped and rebuilt from scratch, so controllers built earlier are no
        // longer reachable through the map.
        this.slots.clear();

        //开屏
        if(AdConfig.VideoConfig.isAlwaysEnabled()) {
            // When VideoConfig.isAlwaysEnabled() is false, no splash bucket exists, and later
            // requests for that slot fail the containsKey test in showSlotWithCallback.
            AdBucket slot01 = new AdBucket();
            this.slots.put(AdConfigKeys.splashSlot, slot01);
            if (AdConfig.VideoConfig.isAlwaysEnabled()) {
                // Splash controllers sit only in ready, so refreshSlot returns false for this slot
                // and a splash request has no backup to fall back on.
                AdController ad01_1 = new SplashAdHolder(AdConfigKeys.splashSlot, this.config.kp1, 5 * 60 * 1000, boxLayer);
                AdController ad01_2 = new SplashAdHolder(AdConfigKeys.splashSlot, this.config.kp2, 5 * 60 * 1000, boxLayer);
                AdController ad01_3 = new SplashAdHolder(AdConfigKeys.splashSlot, this.config.kp3, 5 * 60 * 1000, boxLayer);
                slot01.ready.add(ad01_1);
                slot01.ready.add(ad01_2);
                slot01.ready.add(ad01_3);
                // Each bucket's rotation start is seeded with the current time modulo 100, a value
                // from 0 to 99. showSlotWithCallback reads it, and rotateList reduces it modulo
                // the list size.
                CacheStore.putInt(AdConfigKeys.splashSlot + AdConfigKeys.rotationKeySuffix, (int) (System.currentTimeMillis() % 100));
            }
        }
        //浮标
        if(AdConfig.BannerConfig.isFloating()){
            // The float icon bucket is built only when BannerConfig.isFloating(); its two
            // AppOpenAd controllers use xftb1 and xftb2 and sit in ready only.
            AdBucket slot02 = new AdBucket();
            this.slots.put(AdConfigKeys.floatIconSlot, slot02);
            AdController ad02_1 = new AppOpenAd(AdConfigKeys.floatIconSlot, this.config.xftb1, 5 * 60 * 1000);
            AdController ad02_2 = new AppOpenAd(AdConfigKeys.floatIconSlot, this.config.xftb2, 5 * 60 * 1000);
            slot02.ready.add(ad02_1);
            slot02.ready.add(ad02_2);
            CacheStore.putInt(AdConfigKeys.floatIconSlot + AdConfigKeys.rotationKeySuffix, (int) (System.currentTimeMillis() % 100));
        }

        //激励
        AdBucket slot03 = new AdBucket();
        this.slots.put(AdConfigKeys.rewardSlot, slot03);
        // Reward controllers go into both primary, which refreshSlot updates, and ready, which the
        // show chain rotates; the same object appears in both lists.
        AdController ad03_1 = new RewardVideoAdController(AdConfigKeys.rewardSlot, this.config.jl1, 5 * 60 * 1000);
        AdController ad03_2 = new RewardVideoAdController(AdConfigKeys.rewardSlot, this.config.jl2, 5 * 60 * 1000);
        AdController ad03_3 = new RewardVideoAdController(AdConfigKeys.rewardSlot, this.config.jl3, 5 * 60 * 1000);
        slot03.primary.add(ad03_1);
        slot03.primary.add(ad03_2);
        slot03.primary.add(ad03_3);
        slot03.ready.add(ad03_1);
        slot03.ready.add(ad03_2);
        slot03.ready.add(ad03_3);
        CacheStore.putInt(AdConfigKeys.rewardSlot + AdConfigKeys.rotationKeySuffix, (int) (System.currentTimeMillis() % 100));

        //横幅
        AdBucket slot04 = new AdBucket();
        this.slots.put(AdConfigKeys.bannerSlot, slot04);
        // Banner controllers are placed in ready only, so refreshSlot has nothing to update for
        // this slot.
        AdController ad04_1 = new BannerAdManager(AdConfigKeys.bannerSlot, this.config.xbn1, 5 * 60 * 1000, activityLayer);
        AdController ad04_2 = new BannerAdManager(AdConfigKeys.bannerSlot, this.config.xbn2, 5 * 60 * 1000, activityLayer);
        slot04.ready.add(ad04_1);
        slot04.ready.add(ad04_2);
        CacheStore.putInt(AdConfigKeys.bannerSlot + AdConfigKeys.rotationKeySuffix, (int) (System.currentTimeMillis() % 100));

        // Looked up on the root view from bindViews. Only the native interstitial controllers
        // receive it; the native slot passes null.
        FrameLayout closeLayer = thisView.findViewById(R.id.close_container);

        //插屏
        AdBucket slot05 = new AdBucket();
        this.slots.put(AdConfigKeys.nativeInterstitialSlot, slot05);
        // The native interstitial and native slots are built from the same cp1 to cp5 units, but
        // as separate controller instances, each bound to its own container.
        AdController ad05_1 = new NativeTempletAdSlot(AdConfigKeys.nativeInterstitialSlot, this.config.cp1, 5 * 60 * 1000, bannerLayer, closeLayer);
        AdController ad05_2 = new NativeTempletAdSlot(AdConfigKeys.nativeInterstitialSlot, this.config.cp2, 5 * 60 * 1000, bannerLayer, closeLayer);
        AdController ad05_3 = new NativeTempletAdSlot(AdConfigKeys.nativeInterstitialSlot, this.config.cp3, 5 * 60 * 1000, bannerLayer, closeLayer);
        AdController ad05_4 = new NativeTempletAdSlot(AdConfigKeys.nativeInterstitialSlot, this.config.cp4, 5 * 60 * 1000, bannerLayer, closeLayer);
        AdController ad05_5 = new NativeTempletAdSlot(AdConfigKeys.nativeInterstitialSlot, this.config.cp5, 5 * 60 * 1000, bannerLayer, closeLayer);
        slot05.primary.add(ad05_1);
        slot05.primary.add(ad05_2);
        slot05.primary.add(ad05_3);
        slot05.primary.add(ad05_4);
        slot05.primary.add(ad05_5);
        slot05.ready.add(ad05_1);
        slot05.ready.add(ad05_2);
        slot05.ready.add(ad05_3);
        slot05.ready.add(ad05_4);
        slot05.ready.add(ad05_5);
        CacheStore.putInt(AdConfigKeys.nativeInterstitialSlot + AdConfigKeys.rotationKeySuffix, (int) (System.currentTimeMillis() % 100));

        //原生
        AdBucket slot06 = new AdBucket();
        this.slots.put(AdConfigKeys.nativeSlot, slot06);
        AdController ad06_1 = new NativeTempletAdSlot(AdConfigKeys.nativeSlot, this.config.cp1, 5 * 60 * 1000, feedLayer, null);
        AdController ad06_2 = new NativeTempletAdSlot(AdConfigKeys.nativeSlot, this.config.cp2, 5 * 60 * 1000, feedLayer, null);
        AdController ad06_3 = new NativeTempletAdSlot(AdConfigKeys.nativeSlot, this.config.cp3, 5 * 60 * 1000, feedLayer, null);
        AdController ad06_4 = new NativeTempletAdSlot(AdConfigKeys.nativeSlot, this.config.cp4, 5 * 60 * 1000, feedLayer, null);
        AdController ad06_5 = new NativeTempletAdSlot(AdConfigKeys.nativeSlot, this.config.cp5, 5 * 60 * 1000, feedLayer, null);
        slot06.primary.add(ad06_1);
        slot06.primary.add(ad06_2);
        slot06.primary.add(ad06_3);
        slot06.primary.add(ad06_4);
        slot06.primary.add(ad06_5);
        slot06.ready.add(ad06_1);
        slot06.ready.add(ad06_2);
        slot06.ready.add(ad06_3);
        slot06.ready.add(ad06_4);
        slot06.ready.add(ad06_5);
        CacheStore.putInt(AdConfigKeys.nativeSlot + AdConfigKeys.rotationKeySuffix, (int) (System.currentTimeMillis() % 100));

        //开屏
        AdBucket slot07 = new AdBucket();
        this.slots.put(AdConfigKeys.appOpenSlot, slot07);
        // This bucket also uses cp1 to cp5, wrapped here as AppOpenAd controllers.
        AdController ad07_1 = new AppOpenAd(AdConfigKeys.appOpenSlot, this.config.cp1, 5 * 60 * 1000);
        AdController ad07_2 = new AppOpenAd(AdConfigKeys.appOpenSlot, this.config.cp2, 5 * 60 * 1000);
        AdController ad07_3 = new AppOpenAd(AdConfigKeys.appOpenSlot, this.config.cp3, 5 * 60 * 1000);
        AdController ad07_4 = new AppOpenAd(AdConfigKeys.appOpenSlot, this.config.cp4, 5 * 60 * 1000);
        AdController ad07_5 = new AppOpenAd(AdConfigKeys.appOpenSlot, this.config.cp5, 5 * 60 * 1000);
        slot07.primary.add(ad07_1);
        slot07.primary.add(ad07_2);
        slot07.primary.add(ad07_3);
        slot07.primary.add(ad07_4);
        slot07.primary.add(ad07_5);
        slot07.ready.add(ad07_1);
        slot07.ready.add(ad07_2);
        slot07.ready.add(ad07_3);
        slot07.ready.add(ad07_4);
        slot07.ready.add(ad07_5);
        CacheStore.putInt(AdConfigKeys.appOpenSlot + AdConfigKeys.rotationKeySuffix, (int) (System.currentTimeMillis() % 100));

        //全屏
        AdBucket slot08 = new AdBucket();
        this.slots.put(AdConfigKeys.fullScreenVideoSlot, slot08);
        AdController ad08_1 = new InterstitialVideoHolder(AdConfigKeys.fullScreenVideoSlot, this.config.qp1, 5 * 60 * 1000);
        AdController ad08_2 = new InterstitialVideoHolder(AdConfigKeys.fullScreenVideoSlot, this.config.qp2, 5 * 60 * 1000);
        slot08.primary.add(ad08_1);
        slot08.primary.add(ad08_2);
        slot08.ready.add(ad08_1);
        slot08.ready.add(ad08_2);
        // The same two full-screen controllers also become the reward slot's backup, so a reward
        // request tries them after its three reward controllers. Because the objects are shared, a
        // show or reset in either slot acts on the same controller.
        slot03.backup.add(ad08_1);
        slot03.backup.add(ad08_2);
        CacheStore.putInt(AdConfigKeys.fullScreenVideoSlot + AdConfigKeys.rotationKeySuffix, (int) (System.currentTimeMillis() % 100));

        //插屏
        AdBucket slot09 = new AdBucket();
        this.slots.put(AdConfigKeys.interstitialSlot, slot09);
        // The interstitial slot gets a single controller and no rotation seed here, so rotation
        // cannot change its order.
        AdController ad09_1 = new InterstitialAdSlot(AdConfigKeys.interstitialSlot, this.config.bp1, 5 * 60 * 1000);
        slot09.ready.add(ad09_1);
        // This controller is also the backup of the native interstitial slot and is tried after
        // that slot's five rotated controllers.
        slot05.backup.add(ad09_1);

        // Marks the build complete, so the next setupSlots call with an equal list returns early.
        isInit = true;
    }

    /**
     * Walks every bucket and calls reset() on each ready or backup controller that reports
     * isShowing(), leaving idle ones untouched; initAds runs it before its delayed show calls.
     * HashMap iteration order is unspecified, and a controller shared between buckets is visited
     * once per bucket.
     */
    public void showLoadedAds() {
        LogUtils.e(StringDecoder.decode(new byte[]{}, ""));
        for (String slot : slots.keySet()) {
            AdBucket group = slots.get(slot);
            if (group != null) {
                for (AdController ad : group.ready) {
                    if (ad != null && ad.isShowing()) {
                        LogUtils.e(StringDecoder.decode(new byte[]{}, "") + ad.slotName);
                        ad.reset();
                    }
                }
                for (AdController ad : group.backup) {
                    if (ad != null && ad.isShowing()) {
                        LogUtils.e(StringDecoder.decode(new byte[]{}, "") + ad.slotName);
                        ad.reset();
                    }
                }
            }
        }
    }
    /**
     * Resets, within one bucket's ready and backup lists, each controller that is showing, and
     * shows nothing itself. The show wrappers call it before tryShow so that a controller left on
     * screen is reset first. Empty or unknown keys do nothing.
     */
    public void showSlot(String slot) {
        LogUtils.d(String.format(Locale.getDefault(), StringDecoder.decode(new byte[]{}, ""), slot));
        if (TextUtils.isEmpty(slot)) return;
        if (this.slots.containsKey(slot)) {
            AdBucket group = this.slots.get(slot);
            if (group != null) {
                for (AdController ad : group.ready) {
                    if (ad != null && ad.isShowing()) {
                        LogUtils.e(StringDecoder.decode(new byte[]{}, "") + ad.slotName);
                        ad.reset();
                    }
                }
                for (AdController ad : group.backup) {
                    if (ad != null && ad.isShowing()) {
                        LogUtils.e(StringDecoder.decode(new byte[]{}, "") + ad.slotName);
                        ad.reset();
                    }
                }
            }
        }
    }
    /**
     * Shows with no caller listener. In that case the strict chain's final failure posts no
     * pending action, while the non-strict path still does.
     */
    public boolean tryShow(String slot) {
        LogUtils.d(String.format(Locale.getDefault(), StringDecoder.decode(new byte[]{}, ""), slot));
        return showSlotWithCallback(slot, null);
    }

    /**
     * 带回调的展示
     */
    public boolean showSlotWithCallback(String slot, AdListener listener) {
        LogUtils.d(String.format(Locale.getDefault(), StringDecoder.decode(new byte[]{}, ""), slot));
        // Rotation start for this slot. It is read once and removed further down, so only the
        // first request after setupSlots uses the seeded value; later requests read whatever
        // getInt returns for a missing key.
        int rotateCount = CacheStore.getInt(slot + AdConfigKeys.rotationKeySuffix);
        if (this.slots.containsKey(slot)) {
            AdBucket slotGroup = this.slots.get(slot);
            if (slotGroup != null&& !slotGroup.ready.isEmpty()) {
                // Copied into a new list because rotateList hands back the original ready list
                // when it does not rotate, and adding the backup to that list directly would grow
                // the bucket itself. Example: three ready controllers and a stored 47 give the
                // order 2, 0, 1.
                List<AdController> adChain = new ArrayList<>(rotateList(slotGroup.ready, rotateCount));
                if (adChain.isEmpty()) {
                    LogUtils.e(StringDecoder.decode(new byte[]{}, "") + slot);
                    return false;
                } else {
                    LogUtils.d(StringDecoder.decode(new byte[]{}, "")+ adChain.size());
                    // Backup controllers go after the rotated ready ones. Showing controllers in
                    // the whole chain are reset first, but only when a backup exists.
                    if (!slotGroup.backup.isEmpty()) {
                        adChain.addAll(slotGroup.backup);
                        LogUtils.d(StringDecoder.decode(new byte[]{}, "") + adChain.size());

                        for (AdController slotToReset : adChain) {
                            if (slotToReset != null && slotToReset.isShowing()) {
                                slotToReset.reset();
                            }
                        }
                    }

                    CacheStore.remove(slot + AdConfigKeys.rotationKeySuffix);

                    // Keys in this list take the ready-first path and then walk the chain
                    // non-strictly. Other keys, such as splash, float icon and banner, keep strict
                    // order and try each controller in turn.
                    boolean readyFlag = true;
                    if (AdConfigKeys.nativeInterstitialSlot.equals(slot)||
                            AdConfigKeys.fullScreenVideoSlot.equals(slot)||
                            AdConfigKeys.interstitialSlot.equals(slot)||
                            AdConfigKeys.nativeSlot.equals(slot)||
                            AdConfigKeys.appOpenSlot.equals(slot)||
                            AdConfigKeys.stringConst05.equals(slot)||
                            AdConfigKeys.rewardSlot.equals(slot)) {
                        readyFlag = false;
                        List<AdController> readySlots = new ArrayList(adChain);
                        AdController targetSlot = null;

                        // Picks the first controller in rotated order that is loaded and not on
                        // screen.
                        for (AdController slotToPush : readySlots) {
                            if (slotToPush != null && slotToPush.isReady() && !slotToPush.isShowing()) {
                                LogUtils.d(StringDecoder.decode(new byte[]{}, "") + slotToPush.adUnitId);
                                targetSlot = slotToPush;
                                break;
                            }
                        }

                        // With no ready controller, the chain head becomes the target. Either way
                        // the target is taken out of the copy, so the preload below skips it.
                        if (targetSlot == null) {
                            targetSlot = readySlots.get(0);
                            readySlots.remove(0);
                        } else {
                            readySlots.remove(targetSlot);
                        }

                        // Preloads the remaining controllers one at a time from the start. The
                        // preload moves on only after a load failure, stops at an already ready
                        // controller, and its return value is ignored.
                        loadChainFrom(0, readySlots);

                        // A ready target is shown at once with the caller's listener, which
                        // bypasses the reporting wrapper in tryLoadChain. Otherwise control falls
                        // through and the chain head, the same target, is shown through that
                        // wrapper.
                        if (targetSlot != null) {
                            if (targetSlot.isReady()) {
                                LogUtils.d(StringDecoder.decode(new byte[]{}, "") + targetSlot.adUnitId);
                                targetSlot.showAd(listener);
                                return true;
                            }
                        }
                    }

                    // Returns true once a show attempt starts, not when an ad appears; it is false
                    // only for an empty chain, an out-of-range index or a null head.
                    return tryLoadChain(0, adChain, listener, readyFlag);
                }
            } else {
                LogUtils.e(StringDecoder.decode(new byte[]{}, "") + slot);
                return false;
            }
        } else {
            LogUtils.e(String.format(Locale.getDefault(), StringDecoder.decode(new byte[]{}, ""), slot));
            return false;
        }
    }

    /**
     * Asks every primary controller that is not ready to update. The return value only says that
     * the slot has a non-empty primary list, so the splash, float icon, banner and interstitial
     * slots, whose primary lists stay empty, return false.
     */
    public boolean refreshSlot(String slot) {
        LogUtils.d(String.format(Locale.getDefault(), StringDecoder.decode(new byte[]{}, ""), slot));
        if (this.slots.containsKey(slot)) {
            AdBucket slotGroup = this.slots.get(slot);
            if (slotGroup != null&& slotGroup.primary != null&& !slotGroup.primary.isEmpty()) {
                for (AdController ad : slotGroup.primary) {
                    if (ad != null&& !ad.isReady()) {
                        ad.update();
                    }
                }

                return true;
            } else {
                LogUtils.e(StringDecoder.decode(new byte[]{}, ""));
                return false;
            }
        } else {
            LogUtils.e(String.format(Locale.getDefault(), StringDecoder.decode(new byte[]{}, ""), slot));
            return false;
        }
    }
    /**
     * Shows slots[index] through a wrapper listener that reports exposure, show and click to
     * AdReporter and forwards each event to the caller. In strict order a failure posts the next
     * index after 100 ms, and only the last failure records lastLoadTimes, reports the error and
     * notifies the caller. In non-strict order a single failure ends the walk with a scan for any
     * ready controller.
     */
    private boolean tryLoadChain(int index, final List<AdController> slots, final AdListener listener, final boolean strictOrder) {
        LogUtils.d(StringDecoder.decode(new byte[]{}, "") + index);
        if (slots == null || slots.isEmpty()) {
            LogUtils.e(StringDecoder.decode(new byte[]{}, ""));
            return false;
        } else if (index >= slots.size()) {
            return false;
        } else {
            AdController currentSlot = slots.get(index);
            if (currentSlot == null) {
                LogUtils.e(StringDecoder.decode(new byte[]{}, ""));
                return false;
            } else {
                currentSlot.showAd(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        LogUtils.d(StringDecoder.decode(new byte[]{}, "") + currentSlot.slotName + StringDecoder.decode(new byte[]{}, "") + currentSlot.adUnitId);
                        if (listener != null) {
                            listener.onAdLoaded();
                        }

                    }

                    @Override
                    public void onAdExposed() {
                        LogUtils.d(StringDecoder.decode(new byte[]{}, "") + currentSlot.slotName + StringDecoder.decode(new byte[]{}, "") + currentSlot.adUnitId + StringDecoder.decode(new byte[]{}, "") + currentSlot.adTag);
                        // Exposure events are logged for every slot except the float icon.
                        if (!AdConfigKeys.floatIconSlot.equals(currentSlot.slotName)) {
                            AdReporter.logEvent(currentSlot.slotName, 1, "", currentSlot.adTag);
                        }

                        if (listener != null) {
                            listener.onAdExposed();
                        }

                    }

                    @Override
                    public void onAdFailed(int code, String message) {
                        LogUtils.e(StringDecoder.decode(new byte[]{}, "") + currentSlot.slotName + StringDecoder.decode(new byte[]{}, "") + currentSlot.adUnitId + StringDecoder.decode(new byte[]{}, "") + code + StringDecoder.decode(new byte[]{}, "") + message);
                        if (strictOrder) {
                            if (index + 1 < slots.size()) {
                                // The 100 ms post runs the next attempt on the main looper instead
                                // of from inside this callback.
                                AdController.mainHandler.postDelayed(() -> {
                                    AdManager.this.tryLoadChain(index + 1, slots, listener, strictOrder);
                                }, 100L);
                            } else {
                                // The last controller failed: the time goes into lastLoadTimes
                                // under the slot name, and a code-2 report carries the error code
                                // and message.
                                AdController.lastLoadTimes.put(currentSlot.slotName, System.currentTimeMillis());
                                AdReporter.show(currentSlot.slotName, 2, code + StringDecoder.decode(new byte[]{}, "") + message);
                                if (listener != null) {
                                    // The pending action is queued before the caller hears of the
                                    // failure, and only when a caller listener exists.
                                    AdController.mainHandler.post(() -> {
                                       AdManager.this.handlePendingAction();
                                    });
                                    listener.onAdFailed(code, message);
                                }
                            }
                        } else {
                            // Non-strict fallback: the first ready controller in the chain,
                            // possibly the one that just failed, is shown with the caller's
                            // listener directly, so its events skip this wrapper's reporting.
                            for (AdController slot : slots) {
                                if (slot != null && slot.isReady()) {
                                    slot.showAd(listener);
                                    return;
                                }
                            }
                            // No ready controller: any pending action runs on a later main-loop
                            // turn, and the failure is passed on.
                            AdController.mainHandler.post(() -> {
                                AdManager.this.handlePendingAction();
                            });
                            if (listener != null) {
                                listener.onAdFailed(code, message);
                            }
                        }

                    }

                    @Override
                    public void onAdShow() {
                        LogUtils.d(StringDecoder.decode(new byte[]{}, "") + currentSlot.slotName + StringDecoder.decode(new byte[]{}, "") + currentSlot.adUnitId);
                        AdReporter.show(currentSlot.slotName, 4);
                        if (listener != null) {
                            listener.onAdShow();
                        }

                    }

                    @Override
                    public void onAdClicked() {
                        LogUtils.d(StringDecoder.decode(new byte[]{}, "") + currentSlot.slotName + StringDecoder.decode(new byte[]{}, "") + currentSlot.adUnitId);
                        AdReporter.show(currentSlot.slotName, 3);
                        if (listener != null) {
                            listener.onAdClicked();
                        }

                    }

                    @Override
                    public void onAdClosed() {
                        if (listener != null) {
                            listener.onAdClosed();
                        }
                    }

                    @Override
                    public void onRenderFailed(int code, String message) {
                        // A render failure is only logged; it neither advances the chain nor
                        // notifies the caller.
                        LogUtils.e(StringDecoder.decode(new byte[]{}, "") + currentSlot.slotName + StringDecoder.decode(new byte[]{}, "") + currentSlot.adUnitId + StringDecoder.decode(new byte[]{}, "") + code + StringDecoder.decode(new byte[]{}, "") + message);
                    }
                });
                // True means the first show call was made; later results arrive only through the
                // listener.
                return true;
            }
        }
    }
    /**
     * Background preload: it calls loadAd(false, ...) on slots[index] and, on failure, moves to
     * the next index after 100 ms, adding a lastLoadTimes entry when the last one fails. It stops
     * without loading at a null or already ready controller, and a successful load ends the chain,
     * so each chain has one load outstanding at a time.
     */
    private boolean loadChainFrom(int index, final List<AdController> slots) {
        LogUtils.d(StringDecoder.decode(new byte[]{}, "") + index);
        if (slots != null && !slots.isEmpty()) {
            if (index >= slots.size()) {
                return false;
            } else {
                AdController currentSlot = slots.get(index);
                if (currentSlot == null) {
                    LogUtils.e(StringDecoder.decode(new byte[]{}, ""));
                    return false;
                } else if (currentSlot.isReady()) {
                    LogUtils.e(StringDecoder.decode(new byte[]{}, "") + currentSlot.adUnitId);
                    return false;
                } else {
                    currentSlot.loadAd(false, new AdListener() {
                        @Override
                        public void onAdShow() {
                        }

                        @Override
                        public void onAdExposed() {
                        }

                        @Override
                        public void onAdLoaded() {
                        }

                        @Override
                        public void onAdClicked() {
                        }

                        @Override
                        public void onAdFailed(int code, String message) {
                            LogUtils.e(StringDecoder.decode(new byte[]{}, "") + currentSlot.slotName + StringDecoder.decode(new byte[]{}, "") + currentSlot.adUnitId + StringDecoder.decode(new byte[]{}, "") + code + StringDecoder.decode(new byte[]{}, "") + message);
                            if (index + 1 < slots.size()) {
                                AdController.mainHandler.postDelayed(() -> {
                                   AdManager.this.loadChainFrom(index + 1, slots);
                                }, 100L);
                            } else {
                                AdController.lastLoadTimes.put(currentSlot.slotName, System.currentTimeMillis());
                            }

                        }

                        @Override
                        public void onRenderFailed(int code, String message) {
                        }
                    });
                    return true;
                }
            }
        } else {
            LogUtils.d(StringDecoder.decode(new byte[]{}, ""));
            return false;
        }
    }
    /**
     * //轮转队列
     */
    private List<AdController> rotateList(List<AdController> originalList, int rotateCount) {
        LogUtils.d(StringDecoder.decode(new byte[]{}, "") + rotateCount);
        // A negative count, or a null or empty list, returns the input list itself rather than a
        // copy.
        if (rotateCount >= 0 && originalList != null && !originalList.isEmpty()) {
            int length = originalList.size();
            List<AdController> rotatedList = new ArrayList();
            int i = 0;

            while(i < length) {
                // Output position i takes element (i + rotateCount) mod length, so the list starts
                // at rotateCount mod length and wraps around. With a length of 5 and a count of
                // 12, the order is 2, 3, 4, 0, 1.
                int index = (i + rotateCount) % length;
                rotatedList.add(originalList.get(index));
                ++i;
            }

            return rotatedList;
        } else {
            return originalList;
        }
    }
    /**
     * Stores the slot key that handlePendingAction runs on the next failure or checkRotation pass;
     * a later call overwrites it.
     */
    public void setPendingAction(String adControllerId){
        this.pendingAction=adControllerId;
        LogUtils.d(StringDecoder.decode(new byte[]{}, "") + adControllerId);
    }
    /**
     * Shows the splash slot with the given listener. If setupSlots did not build that bucket,
     * nothing is shown and the listener is never called.
     */
    public void showSplashAd(AdListener listener) {
        showSlotWithCallback(AdConfigKeys.splashSlot, listener);
    }
    /**
     * Works on the reward slot. It returns true if any ready or backup controller, including the
     * shared full-screen backups, is already ready, and calls update() on every one that is not;
     * it visits the whole list rather than stopping at the first ready one.
     */
    public boolean refreshPopup() {
        boolean hasValid = false;
        if (this.slots.containsKey(AdConfigKeys.rewardSlot)) {
            AdBucket slotGroup = this.slots.get(AdConfigKeys.rewardSlot);
            if (slotGroup != null) {
                List<AdController> slotsToRefresh = new ArrayList();
                slotsToRefresh.addAll(slotGroup.ready);
                slotsToRefresh.addAll(slotGroup.backup);

                for (AdController slot : slotsToRefresh) {
                    if (slot != null) {
                        if (slot.isReady()) {
                            hasValid = true;
                        } else {
                            slot.update();
                        }
                    }
                }
            }
        }

        return hasValid;
    }

    /**
     * Applies the same check and update to the full-screen video slot; that slot's backup list is
     * empty, so only its two ready controllers are visited.
     */
    public boolean refreshRewardAds() {
        boolean hasValid = false;
        if (this.slots.containsKey(AdConfigKeys.fullScreenVideoSlot)) {
            AdBucket slotGroup = this.slots.get(AdConfigKeys.fullScreenVideoSlot);
            if (slotGroup != null) {
                List<AdController> slotsToRefresh = new ArrayList();
                slotsToRefresh.addAll(slotGroup.ready);
                slotsToRefresh.addAll(slotGroup.backup);

                for (AdController slot : slotsToRefresh) {
                    if (slot != null) {
                        if (slot.isReady()) {
                            hasValid = true;
                        } else {
                            slot.update();
                        }
                    }
                }
            }
        }

        return hasValid;
    }
    public void showPopupSlot() {
        LogUtils.d(StringDecoder.decode(new byte[]{}, ""));
        // Removes the CacheStore entry stored under AdConfig.NativeConfig.unitId before showing
        // the reward slot.
        CacheStore.remove(AdConfig.NativeConfig.unitId);
        this.tryShow(AdConfigKeys.rewardSlot);
    }
    public void showRewardSlot() {
        // Shows the full-screen video slot only when OpenAdConfig.isSlot07Enabled().
        if (AdConfig.OpenAdConfig.isSlot07Enabled()) {
            LogUtils.i(StringDecoder.decode(new byte[]{}, ""));
            this.tryShow(AdConfigKeys.fullScreenVideoSlot);
        } else {
            LogUtils.i(StringDecoder.decode(new byte[]{}, ""));
        }
    }
    public void showBannerSlot() {
        // When FeedConfig.isSlot03Enabled(), resets any showing native and native interstitial
        // controllers and shows the native interstitial slot. The call is counted in carouselCount
        // whether or not the show succeeds, and checkRotation compares that count against its
        // interval.
        if (AdConfig.FeedConfig.isSlot03Enabled()) {
            LogUtils.i(StringDecoder.decode(new byte[]{}, ""));
            this.showSlot(AdConfigKeys.nativeSlot);
            this.showSlot(AdConfigKeys.nativeInterstitialSlot);
            this.tryShow(AdConfigKeys.nativeInterstitialSlot);
            ++this.carouselCount;
        } else {
            LogUtils.i(StringDecoder.decode(new byte[]{}, ""));
        }
    }
    //信息流广告
    public void showFeedSlot() {
        // When RewardConfig.isSlot04Enabled(), resets showing banner, native interstitial and
        // native controllers, then shows the native slot.
        if (AdConfig.RewardConfig.isSlot04Enabled()) {
            LogUtils.i(StringDecoder.decode(new byte[]{}, ""));
            this.showSlot(AdConfigKeys.bannerSlot);
            this.showSlot(AdConfigKeys.nativeInterstitialSlot);
            this.showSlot(AdConfigKeys.nativeSlot);
            this.tryShow(AdConfigKeys.nativeSlot);
        } else {
            LogUtils.i(StringDecoder.decode(new byte[]{}, ""));
        }
    }
    //开屏广告
    public void showOpenSlot() {
        // Resets and then shows the app-open bucket, gated by SplashConfig.isSlot08Enabled().
        if (AdConfig.SplashConfig.isSlot08Enabled()) {
            this.showSlot(AdConfigKeys.appOpenSlot);
            this.tryShow(AdConfigKeys.appOpenSlot);
        } else {
            LogUtils.i(StringDecoder.decode(new byte[]{}, ""));
        }
    }
    public void showInterstitialSlot() {
        // Resets and then shows the float icon bucket when BannerConfig.isSlot08Enabled(); if
        // setupSlots skipped that bucket, tryShow just returns false.
        if (AdConfig.BannerConfig.isSlot08Enabled()) {
            this.showSlot(AdConfigKeys.floatIconSlot);
            this.tryShow(AdConfigKeys.floatIconSlot);
        } else {
            LogUtils.i(StringDecoder.decode(new byte[]{}, ""));
        }
    }

    public void showSplashSlot() {
        // Resets and then shows the banner bucket when InterstitialConfig.isSlot02Enabled().
        if (AdConfig.InterstitialConfig.isSlot02Enabled()) {
            this.showSlot(AdConfigKeys.bannerSlot);
            this.tryShow(AdConfigKeys.bannerSlot);
        } else {
            LogUtils.i(StringDecoder.decode(new byte[]{}, ""));
        }

    }
    //轮播广告
    public void checkRotation() {
        LogUtils.d(StringDecoder.decode(new byte[]{}, ""));
        // Interval check. With a value of 2 the divisor is 3: a count of 3 gives 2 * 3 = 6 > 0 and
        // 3 % 3 == 0, so the counter resets and the native interstitial is shown 500 ms later,
        // while a count of 1 or 2 falls through to the pending action. A value of 0 or below, or a
        // zero count, never triggers the timed show.
        int slot14Value = AdConfig.FeedConfig.getSlot14Value() + 1;
        int uiDelaySeconds = AdConfig.FeedConfig.getSlot14Value();

        if (uiDelaySeconds * this.carouselCount > 0 && this.carouselCount % slot14Value == 0) {
            LogUtils.d(StringDecoder.decode(new byte[]{}, ""));
            this.carouselCount = 0;
            mDelayHandler.postDelayed(AdManager.this::showDelayedSlot, 500L);
        } else if (!TextUtils.isEmpty(this.pendingAction)) {
            LogUtils.d(StringDecoder.decode(new byte[]{}, ""));
            this.handlePendingAction();
        }

    }
    /**
     * Runs on mDelayHandler and shows the native interstitial slot without first resetting any
     * showing controllers.
     */
    private void showDelayedSlot() {
        this.tryShow(AdConfigKeys.nativeInterstitialSlot);
    }

    /**
     * When isSlot11Enabled(), first shows the reward slot if isSlot13Enabled() and the full-screen
     * video slot otherwise. Both branches then hand the current activity to App.handleActivity.
     */
    public void onActivityResumed() {
        if (AdConfig.isSlot11Enabled()) {
            if (AdConfig.isSlot13Enabled()) {
                this.tryShow(AdConfigKeys.rewardSlot);
            } else {
                this.tryShow(AdConfigKeys.fullScreenVideoSlot);
            }
            App.getInstance().handleActivity(this.thisActivity);
        } else {
            App.getInstance().handleActivity(this.thisActivity);
        }

    }

    /**
     * Shows the native interstitial slot now when FeedConfig.isSlot09Enabled(), then posts a
     * single call after 10000 ms that shows the banner and float icon slots; nothing here repeats
     * that call.
     */
    public void startRefreshLoop() {
        LogUtils.i(StringDecoder.decode(new byte[]{}, ""));
        if (AdConfig.FeedConfig.isSlot09Enabled()) {
            this.showBannerSlot();
        }
        mDelayHandler.postDelayed(this::showRewardAndInterstitial, 10000L);
    }
    private void showRewardAndInterstitial(){
        this.showSplashSlot();
        this.showInterstitialSlot();
    }

    /**
     * Resets all showing controllers. After 1000 ms it shows the splash slot when enabled, the
     * native interstitial slot when FeedConfig.isSlot09Active(), and the banner and float icon
     * slots; those show calls depend on setupSlots having built the buckets by then.
     */
    public void initAds() {
        LogUtils.i(StringDecoder.decode(new byte[]{}, ""));
        this.showLoadedAds();
        mDelayHandler.postDelayed(this::showDelayedAds, 1000L);
    }
    private void showDelayedAds() {
        if (AdConfig.VideoConfig.isAlwaysEnabled()) {
            this.tryShow(AdConfigKeys.splashSlot);
        }
        if (AdConfig.FeedConfig.isSlot09Active()) {
            this.showBannerSlot();
        }

        this.showSplashSlot();
        this.showInterstitialSlot();
    }

    /**
     * Runs the stored slot key once. The first branch whose key appears in pendingAction wins, so
     * branch order decides between overlapping keys, and the key is cleared afterwards even when
     * no branch matches. The first branch sends a message to MainActivity instead of showing an
     * ad, and does nothing for other activities.
     */
    public void handlePendingAction() {
        LogUtils.d(StringDecoder.decode(new byte[]{}, "")+ pendingAction);
        if (!TextUtils.isEmpty(pendingAction)) {
            if(pendingAction.contains(StringDecoder.decode(new byte[]{}, ""))){
                if(thisActivity instanceof MainActivity){
                    ((MainActivity)thisActivity).sendMsg(StringDecoder.decode(new byte[]{}, ""));
                }
            }
            else if(pendingAction.contains(AdConfigKeys.rewardSlot)){
               // A reward key goes through showPopupSlot, which also removes that cache entry
               // before showing.
               this.showPopupSlot();
            }
            else if(pendingAction.contains(AdConfigKeys.nativeInterstitialSlot)){
                if (AdConfig.FeedConfig.isSlot03Enabled()) {
                    tryShow(AdConfigKeys.nativeInterstitialSlot);
                }
            }
            else if(pendingAction.contains(AdConfigKeys.fullScreenVideoSlot)){
                this.showRewardSlot();
            }
            else if(pendingAction.contains(AdConfigKeys.bannerSlot)){
                this.showSplashSlot();
            }
            else if(pendingAction.contains(AdConfigKeys.nativeSlot)){
                this.showFeedSlot();
            }
            else if(pendingAction.contains(AdConfigKeys.appOpenSlot)){
                this.showOpenSlot();
            }

            this.pendingAction = "";
        }
    }
    /**
     * Controllers of one slot: primary is what refreshSlot updates, ready is the rotated show
     * order, and backup is appended after ready in showSlotWithCallback. A controller may sit in
     * more than one list and in more than one bucket.
     */
    class AdBucket{
        List<AdController> primary=new ArrayList<>();
        List<AdController> ready=new ArrayList<>();
        List<AdController> backup=new ArrayList<>();
    }
    /**
     * Buckets keyed by slot key from AdConfigKeys; setupSlots clears and refills the map, and
     * every show, reset and refresh method reads it.
     */
    private final Map<String, AdBucket> slots = new HashMap<>();

}
