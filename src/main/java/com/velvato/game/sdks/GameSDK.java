/*
 * Bridges Unity game code to a native account, payment, translation and analytics SDK on Android.
 * Unity calls the overridden methods, mostly with JSON strings. Every overridden method except
 * init posts its work to the UI thread of the captured activity, parses the JSON there and calls
 * the matching EskyfunSDK method. Replies go back to Unity through UnitySendMessage on the
 * "driver" object. Unity receives "1_success" only once both init and init2 have run, and init2
 * also registers the account and payment listeners. enterScene and roleUpgrade keep the latest
 * role details in fields, and extFunc dispatches tracking, server selection, VIP and translation
 * requests by a type string.
 */
package com.velvato.game.sdks;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.eskyfun.sdk.EskyfunSDK;
import com.eskyfun.sdk.PaymentParam;
import com.eskyfun.sdk.interf.AccountListener;
import com.eskyfun.sdk.interf.PaymentListener;
import com.eskyfun.sdk.interf.TranslationCallback;
import com.velvato.game.GameActivity;
import com.velvato.game.HaoyueUtils;
import com.unity3d.player.UnityPlayer;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GameSDK extends GameSDKInterface {
    /**
     * Log tag for every showLog call and for most error logs; the login and bind callbacks log
     * under SDK instead.
     */
    public static final String TAG = "Unity";
    public final String SDK = "EskyfunSDK";

    private Handler handler;

    /**
     * Read once when this object is constructed, so later changes to GameActivity.This are not
     * seen here. Every runOnUiThread call in this class goes through this reference.
     */
    private Activity activity = GameActivity.This;
    /**
     * isInit and isInit2 form a handshake between the native SDK setup (init2) and the Unity
     * request (init). Whichever side runs second sends "1_success" and clears its partner's flag,
     * so Unity gets one success per init/init2 pair whatever their order. init runs on Unity's
     * thread and init2's check on the UI thread, so both hold this GameSDK's lock for it.
     */
    private boolean isInit = false;
    private boolean isInit2 = false;
    /**
     * Gates showLog only; the Log.e calls in pay, the catch blocks and the callbacks log
     * regardless of this flag.
     */
    private boolean isDebug = true;

    /**
     * Cached role state, overwritten by enterScene and roleUpgrade on the UI thread. pay and
     * createRole parse into local variables of the same names, so those two methods leave these
     * fields untouched.
     */
    private String roleId = "";
    private String roleName = "";
    private String roleLevel = "";
    private String serverId = "";
    private String serverName = "";
    private String diamond = "";
    private String guildName = "";
    private String vipLevel = "";
    private String regTime = "";
    private int viplvl = 0;
    /**
     * Holds the uid from the last login callback and becomes null after didLogout, so readers must
     * allow for both "" before any login and null after a logout.
     */
    private String userId = "";
    /**
     * Starts true and is cleared the first time extFunc handles "Guild", so the alliance event is
     * tracked at most once per GameSDK instance.
     */
    private boolean isGuild = true;

    @Override
    public synchronized void init() {
        showLog("---init---");
        // Set before the check so that, if init2's runnable has not run yet, it will find the
        // request pending and send the reply itself.
        isInit2 = true;
        if (isInit) {
            showLog("初始化成功");
            UnityPlayer.UnitySendMessage("driver", "SDKKitOnResponse", "1_success");
            // Resetting the request flag means a later init2 runnable will not send a second
            // success for this call; isInit stays true, so any further init call is answered at
            // once.
            isInit2 = false;
        }
    }

    @Override
    public void init2(Bundle savedInstanceState) {
        showLog("---OnCreate---");
        // All SDK setup here runs on the UI thread, so init2 returns before the handshake check or
        // listener registration has happened.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "SDK init success");
                synchronized (GameSDK.this) {
                    isInit = true;
                    if (isInit2) {
                        Log.d(TAG, "SDK initOk to Unity");
                        UnityPlayer.UnitySendMessage("driver", "SDKKitOnResponse", "1_success");
                        // Mirrors init: only isInit is reset, and isInit2 stays true, so a later
                        // init2 would reply immediately.
                        isInit = false;
                    }
                }

                // The account listener is registered after the handshake block, inside the same
                // runnable, so it is in place by the time this runnable finishes.
                EskyfunSDK.setAccountListener(new AccountListener() {
                    @Override
                    public void didLoginSuccess(String uid, String token) {
                        showLog("登录成功");

                        Map<String, Object> map = new HashMap<>();
                        map.put("login", "login");
                        // The login event is tracked before the uid is stored or passed to Unity.
                        EskyfunSDK.trackEvent("login", map);

                        // Logs the userId from before this login, because the assignment comes on
                        // the next line.
                        Log.e(SDK, "userId :" + userId + " accountIsBinded" + EskyfunSDK.accountIsBinded());
                        userId = uid;
                        // Forwards the SDK's uid and token to Unity; HaoyueUtils builds and sends
                        // that message.
                        HaoyueUtils.unitySendLoginInfo(userId, token);

                    }

                    @Override
                    public void didLogout() {
                        showLog("didLogout");
                        userId = null;
                        // A logout reported by the SDK reopens the login view straight away
                        // instead of waiting for Unity to call login.
                        EskyfunSDK.showLoginView();

                    }

                    @Override
                    public void didBindSuccess(String uid, String token) {
                        showLog("邮箱绑定成功");
                        Log.e(SDK, "userId :" + userId + " accountIsBinded" + EskyfunSDK.accountIsBinded());

                    }
                });

                // Every payment callback only logs, so no purchase result is forwarded to Unity
                // from this listener.
                EskyfunSDK.setPaymentListener(new PaymentListener() {
                    @Override
                    public void setupHelperFailed(String e) {
                        showLog("GooglePlay问题：" + e);
                    }

                    @Override
                    public void paymentStart(String start) {
                        showLog("支付开始" + start);
                    }

                    @Override
                    public void paymentFailed(String failMessage) {
                        showLog("支付失败" + failMessage);
                    }

                    @Override
                    public void paymentSuccess(String str) {
                        showLog("GooglePlay支付成功" + str);
                    }

                    @Override
                    public void otherPaymentFinish() {
                        showLog("第三方支付结束");
                    }
                });
            }
        });
    }

    @Override
    public void login() {
        showLog("---login---");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EskyfunSDK.showLoginView();
            }
        });
    }

    @Override
    public void logout() {
        showLog("---logout---");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Logs out of the SDK first, then tells Unity which login view to show, with the
                // literal argument "other".
                EskyfunSDK.logout();
                UnityPlayer.UnitySendMessage("driver", "ShowTencentLoginView", "other");
            }
        });
    }

    @Override
    public void quitGame(final String data) {
        showLog("---quitGame---");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The data argument is ignored; quitting is left to Unity's own quit view.
                UnityPlayer.UnitySendMessage("driver", "ShowQuitView", "");
            }
        });

    }

    @Override
    public void pay(final String data) {
        showLog("---pay---");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Any missing key below makes getString or getInt throw JSONException, which
                // aborts the payment before any event is tracked or payment starts.
                try {
                    //Unity传过来的Json字符串解析
                    JSONObject info = new JSONObject(data);
                    //商品编号(谷歌商品ID)
                    String productId = info.getString("goodsCode");
                    //订单号
                    String order = info.getString("orderId");
                    //充值金额，单位为分
                    int monetary = info.getInt("amount");
                    //商品数量
                    String goodsNum = info.getString("productNum");
                    //商品名称
                    String goodsName = info.getString("productName");
                    //角色id
                    String roleId = info.getString("roleId");
                    //角色名
                    String roleName = info.getString("roleName");
                    //角色等级
                    String roleLevel = info.getString("roleLevel");
                    //服务器
                    String serverId = info.getString("serverId");
                    //服务器名
                    String serverName = info.getString("serverName");
                    //分渠道类型
                    int platform = info.getInt("itemType");
                    //拓展参数
                    String extParam = GameSDKManager.getSDKType() + "_" + platform;
                    // Dividing by 100.0 forces floating-point division; for example, an amount of
                    // 499 becomes 4.99, and 1000 becomes 10.0.
                    double pr = monetary / 100.0; //原单位为分，需要转换成单位元传给支付sdk
                    // Locale.ENGLISH keeps a dot as the decimal separator whatever the device
                    // locale, so 4.99 is formatted as "4.99" and 10.0 as "10.00".
                    String price = String.format(Locale.ENGLISH, "%.2f", pr);

                    //商品ID不能为空
                    if(productId.equals("") || productId == null){
                        // An empty goodsCode shows a short toast and returns, so no addToPayment
                        // event is tracked and no payment starts.
                        Toast.makeText(GameSDK.this.activity,"ProductId is null",Toast.LENGTH_SHORT).show();
                        return;
                    }

                    Log.e(TAG, "pay->productId:" + productId + ",order:" + order + ",amount:" + monetary
                        + ",price:" + price + ",productNum:" + goodsNum + ",productName:" + goodsName
                        + ",roleId:" + roleId + ",roleName:" + roleName + ",roleLevel:" + roleLevel
                        + ",serverId:" + serverId + ",serverName:" + serverName + ",extParam:" + extParam);


                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("addToPayment","add to payment");
                    // The addToPayment event is tracked before the payment request, so it is
                    // recorded whether or not the purchase later succeeds.
                    EskyfunSDK.trackEvent("addToPayment",map);

                    // The currency is always "USD". The price is the two-decimal string from
                    // above, and extParam carries the SDK type and itemType joined by an
                    // underscore, for example "<type>_2" for itemType 2.
                    EskyfunSDK.paymentDefault(new PaymentParam(productId,price,"USD", extParam));

                } catch (JSONException e) {
                    Log.e(TAG, "支付数据解析异常->data:" + data);
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public void createRole(final String data) {
        showLog("---createRole---");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // All nine keys must be present even though only roleId and roleName reach the
                // SDK; the rest are only logged.
                try {
                    //Unity传过来的Json字符串解析
                    JSONObject info = new JSONObject(data);
                    //角色id
                    String roleId = info.getString("roleId");
                    //角色名
                    String roleName = info.getString("roleName");
                    //角色等级
                    String roleLevel = info.getString("level");
                    //服务器
                    String serverId = info.getString("serverId");
                    //服务器名
                    String serverName = info.getString("serverName");
                    //钻石
                    String diamond = info.getString("diamond");
                    //公会名
                    String guildName = info.getString("guildName");
                    //vip等级
                    String vipLevel = info.getString("vipLevel");
                    //注册时间
                    String regTime = info.getString("regTime");
                    showLog("createRole->roleId:" + roleId + ",roleName:" + roleName + ",roleLevel:" + roleLevel
                        + ",serverId:" + serverId + ",serverName:" + serverName + ",diamond:" + diamond
                        + ",guildName:" + guildName + ",vipLevel:" + vipLevel + ",regTime:" + regTime);
                    //创建角色
                    EskyfunSDK.createGameRole(roleId, roleName);
                } catch (JSONException e) {
                    Log.e(TAG, "创建角色异常->data:" + data);
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public void enterScene(final String data) {
        showLog("---enterScene---");
        // Logs the raw JSON before posting, so the input is visible even if parsing later fails on
        // the UI thread.
        showLog("---enterScene---" + data);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Fields are assigned one by one, so a JSONException partway leaves the earlier
                // fields updated and the later ones unchanged.
                try {
                    //Unity传过来的Json字符串解析
                    JSONObject info = new JSONObject(data);
                    //角色id
                    roleId = info.getString("roleId");
                    //角色名
                    roleName = info.getString("roleName");
                    //角色等级
                    roleLevel = info.getString("level");
                    //服务器
                    serverId = info.getString("serverId");
                    //服务器名
                    serverName = info.getString("serverName");
                    //钻石
                    diamond = info.getString("diamond");
                    //公会名
                    guildName = info.getString("guildName");
                    //vip等级
                    vipLevel = info.getString("vipLevel");
                    //注册时间
                    regTime = info.getString("regTime");

                    showLog("enterScene->roleId:" + roleId + ",roleName:" + roleName + ",roleLevel:" + roleLevel
                        + ",serverId:" + serverId + ",serverName:" + serverName + ",diamond:" + diamond
                        + ",guildName:" + guildName + ",vipLevel:" + vipLevel + ",regTime:" + regTime);
                    //设置角色和服务器信息
                    EskyfunSDK.enterGame(roleId, roleName, Integer.valueOf(roleLevel));
                } catch (JSONException e) {
                    Log.e(TAG, "进入游戏异常->data:" + data);
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public void roleUpgrade(final String data) {
        showLog("---roleUpgrade---");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    //Unity传过来的Json字符串解析
                    JSONObject info = new JSONObject(data);
                    //角色id
                    roleId = info.getString("roleId");
                    //角色名
                    roleName = info.getString("roleName");
                    //角色等级
                    roleLevel = info.getString("level");
                    //服务器
                    serverId = info.getString("serverId");
                    //服务器名
                    serverName = info.getString("serverName");
                    //钻石
                    diamond = info.getString("diamond");
                    //公会名
                    guildName = info.getString("guildName");
                    //vip等级
                    vipLevel = info.getString("vipLevel");
                    //注册时间
                    regTime = info.getString("regTime");
                    showLog("roleUpgrade->roleId:" + roleId + ",roleName:" + roleName + ",roleLevel:" + roleLevel
                        + ",serverId:" + serverId + ",serverName:" + serverName + ",diamond:" + diamond
                        + ",guildName:" + guildName + ",vipLevel:" + vipLevel + ",regTime:" + regTime);
                    // Reports the new level to the SDK first, then updateRoleLvl tracks an extra
                    // event only at the listed milestones.
                    EskyfunSDK.roleLevelUpgrade(Integer.valueOf(roleLevel));
                    updateRoleLvl(roleLevel);
                } catch (JSONException e) {
                    Log.e(TAG, "角色升级异常->data:" + data);
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public void extFunc(final String type, final String data) {

        // Logged before dispatch so the payload appears even for types that match no case.
        Log.e("Game","extFunc data: " + data);
        showLog("extFunc:type=" + type);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Types are matched exactly and case-sensitively; for example, "oneday" or
                // "novice" match no case, and an unmatched type does nothing.
                switch (type) {
                    //选服接口
                    case "SelectServer":
                        showLog("---SelectServer---");
                        try {
                            //Unity传过来的Json字符串解析
                            JSONObject info = new JSONObject(data);
                            //服务器
                            String serverId = info.getString("serverId");
                            //服务器名
                            String serverName = info.getString("serverName");
                            showLog("SelectServer:" + serverId);
                            // Passes the server id and name straight to the SDK; nothing is cached
                            // in the serverId or serverName fields.
                            EskyfunSDK.selectGameServer(serverId, serverName);
                        } catch (JSONException e) {
                            Log.e(TAG, "选服异常->data:" + data);
                            e.printStackTrace();
                        }
                        break;
                    //新手引导完成
                    case "Novice":
                        showLog("---Novice---");

                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("tutorialComplete ","1");
                        EskyfunSDK.trackEvent("tutorialComplete ",map);

                        break;
                    //1日留存
                    case "oneDay":
                        showLog("---OneDay---");

                        Map<String, Object> map2 = new HashMap<String, Object>();
                        map2.put("1dayRetention","1");
                        EskyfunSDK.trackEvent("1dayRetention",map2);

                        break;
                    //翻译
                    case "Translate":
                        try {
                            //Unity传过来的Json字符串解析
                            JSONObject info = new JSONObject(data);
                            final String content = info.getString("Content");
                            final String prefab = info.getString("PrefabName");
                            // Lang must be present because getString throws when it is missing,
                            // but its value is discarded; the target language below comes from the
                            // device's default locale.
                            info.getString("Lang");

                            // Content and PrefabName are final so the callback can build its reply
                            // from them after translation finishes asynchronously.
                            EskyfunSDK.translate(content, "", Locale.getDefault().getLanguage(),
                                new TranslationCallback() {
                                    @Override
                                    public void onTranslateStart() {
                                        showLog("---翻译开始，可展示loading等待---");

                                    }

                                    @Override
                                    public void onTranslateFailed(String error) {
                                        showLog("---翻译失败，Error：" + error);

                                        //<翻译是否成功（1：成功，0：失败）> <返回内容>(原文)_<失败返回失败信息>_<待回填的预制体名字>
                                        String mess = "0_" + content + "_" + error + "_" + prefab;
                                        // Reply format is status_original_error_prefab, for
                                        // example "0_hello_timeout_ChatItem" when translating
                                        // "hello" for prefab ChatItem fails with "timeout".
                                        UnityPlayer.UnitySendMessage("driver", "ReceiveChatTranslateSDK", mess);
                                    }

                                    @Override
                                    public void onTranslateSuccess(String result) {
                                        showLog("---翻译成功，结果：" + result);

                                        //<翻译是否成功（1：成功，0：失败）> <返回内容>(原文)_<成功返回译文>_<待回填的预制体名字>
                                        String msg = "1_" + content + "_" + result + "_" + prefab;
                                        // On success the third part is the translation, for
                                        // example "1_hello_hola_ChatItem".
                                        UnityPlayer.UnitySendMessage("driver", "ReceiveChatTranslateSDK", msg);
                                    }
                                });

                        } catch (JSONException e) {
                            Log.e(TAG, "翻译异常->data:" + data);
                            e.printStackTrace();
                        }
                        break;
                    //首冲
                    case "firstPurchase":
                        Map<String, Object> map3 = new HashMap<String, Object>();
                        map3.put("firstPurchase","firstPurchase");
                        EskyfunSDK.trackEvent("firstPurchase",map3);
                        break;
                    //2日购买
                    case "twoDayPurchase":
                        showLog("---2DayPurchase---");
                        Map<String, Object> map4 = new HashMap<String, Object>();
                        // The raw data string from Unity is sent unparsed as the event value.
                        map4.put("2DayPurchase", data);
                        EskyfunSDK.trackEvent("2DayPurchase", map4);
                        break;
                    //2日留存
                    case "retentTwoDayPurchase":
                        showLog("---retent2DayPurchase---");
                        HashMap<String, Object> map5 = new HashMap<String, Object>();
                        // As with twoDayPurchase, the whole data string is the event value, under
                        // a different event name.
                        map5.put("retent2DayPurchase", data);
                        EskyfunSDK.trackEvent("retent2DayPurchase", map5);
                        break;

                    case "threeDay":
                        showLog("---ThreeDay---");

                        Map<String, Object> map6 = new HashMap<String, Object>();
                        map6.put("3dayRetention","3");
                        EskyfunSDK.trackEvent("3dayRetention",map6);

                        break;
                    //第七天
                    case "sevenDay":
                        showLog("---SevenDay---");

                        Map<String, Object> map8 = new HashMap<String, Object>();
                        map8.put("7dayRetention","7");
                        EskyfunSDK.trackEvent("7dayRetention",map8);

                        break;
                    case "Purchase":

                        Map<String, Object> map7 = new HashMap<String, Object>();
                        map7.put("purchase","purchase");
                        EskyfunSDK.trackEvent("purchase",map7);

                        break;
                    case "oneDayPurchaseRetention":
                        Map<String, Object> map11 = new HashMap<String, Object>();
                        // The purchase retention cases from here on all forward the raw data
                        // string as their event value.
                        map11.put("1dayPurchaseRetention", data);
                        EskyfunSDK.trackEvent("1dayPurchaseRetention", map11);
                        break;
                    case "threeDayPurchaseRetention":
                        showLog("---3dayPurchaseRetention---");
                        Map<String, Object> map12 = new HashMap<String, Object>();
                        map12.put("3dayPurchaseRetention", data);
                        EskyfunSDK.trackEvent("3dayPurchaseRetention", map12);
                        break;
                    case "sevenDayPurchaseRetention":
                        showLog("---7dayPurchaseRetention---");
                        Map<String, Object> map13 = new HashMap<String, Object>();
                        map13.put("7dayPurchaseRetention", data);
                        EskyfunSDK.trackEvent("7dayPurchaseRetention", map13);
                        break;
                    case "Guild":
                        // Checked and cleared on the UI thread, where every extFunc runnable runs,
                        // so repeated "Guild" requests are handled in order and only the first one
                        // tracks.
                        if (GameSDK.this.isGuild){
                            showLog("---Guild---");

                            isGuild = false;
                            Map<String, Object> map14 = new HashMap<String, Object>();
                            map14.put("joinTheAlliance","join the alliance");
                            EskyfunSDK.trackEvent("joinTheAlliance",map14);

                        }

                        break;
                    case "VIPDot":
                        showLog("---VipDot---");
                        try {
                            //Unity传过来的Json字符串解析
                            JSONObject info = new JSONObject(data);
                            //vip等级
                            int vipLv = info.getInt("vipLv");
                            //名字
                            String name = info.getString("name");
                            showLog("VipDot: " + vipLv + ",name:" + name);

                            // The name is only logged; only the VIP level reaches the tracking
                            // event.
                            updateVipLvl(vipLv);
                        } catch (JSONException e) {
                            Log.e(TAG, "VIPDot->data:" + data);
                            e.printStackTrace();
                        }
                        break;

                    case "onlineTimeOneHour":
                        showLog("---onlineTime1Hour---");
                        Map<String, Object> map15 = new HashMap<String, Object>();
                        map15.put("onlineTime1Hour","1");
                        EskyfunSDK.trackEvent("onlineTime1Hour",map15);

                        break;
                    case "onlineTimeTwoHour":
                        showLog("---onlineTime2Hour---");
                        Map<String, Object> map16 = new HashMap<String, Object>();
                        map16.put("onlineTime2Hour","2");
                        EskyfunSDK.trackEvent("onlineTime2Hour",map16);
                        break;

                    case "onlineTimeThreeHour":
                        showLog("---onlineTime3Hour---");
                        Map<String, Object> map17 = new HashMap<String, Object>();
                        map17.put("onlineTime3Hour","3");
                        EskyfunSDK.trackEvent("onlineTime3Hour",map17);
                        break;

                    case "getMarried":
                        showLog("---getMarried---");
                        Map<String, Object> map18 = new HashMap<String, Object>();
                        map18.put("get married","get married");
                        EskyfunSDK.trackEvent("get married",map18);
                        break;

                }
            }
        });

    }

    //自定义Log
    private void showLog(String msg) {
        // With isDebug true, every message passed here goes to Log.d under TAG.
        if (isDebug) Log.d(TAG, msg);
    }

    //自定义事件
    public void updateRoleLvl(String roleLevel){
        // Milestones are matched as strings, so "30" fires "roleLevel30" while "35", "030" or
        // "160" fire nothing.
        String[] lvl = {"10", "20", "30", "40", "50", "60", "70", "80", "90", "100", "110", "120", "130", "140", "150"};
        // Built before the check but used only when the level is a milestone; for example, level
        // "50" gives event "roleLevel50" with value "50".
        String eventName = "roleLevel" + roleLevel;
        if (Arrays. asList(lvl). contains(roleLevel))
        {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put(eventName, roleLevel);
            EskyfunSDK.trackEvent(eventName, map);

        }
    }

    public void updateVipLvl(int vipLevel){
        // Unlike the role milestones, every call fires an event; for example, VIP level 5 tracks
        // "vipLevel5" with value "5", and repeating the same level tracks it again.
        String eventName = "vipLevel" + vipLevel;
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put(eventName, String.valueOf(vipLevel));
        EskyfunSDK.trackEvent(eventName, map);

    }

}
