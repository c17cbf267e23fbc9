// Stand-in for the publisher's SDK (sign-in, billing, analytics, translation), which no registry
// serves and which is not rebuilt: each call logs its name and arguments. Nobody signs in by
// themselves, billing always answers unpaid and no translation service can be had. The listeners
// and the last callback are kept so that a test or the example can give the player's or the
// service's answer.
package com.eskyfun.sdk;

import android.util.Log;

import com.eskyfun.sdk.interf.AccountListener;
import com.eskyfun.sdk.interf.PaymentListener;
import com.eskyfun.sdk.interf.TranslationCallback;

import java.util.Map;

public class EskyfunSDK {
    private static final String TAG = "EskyfunSDK";

    public static AccountListener accountListener;
    public static PaymentListener paymentListener;
    public static TranslationCallback translationCallback;

    public static void setAccountListener(AccountListener listener) {
        Log.d(TAG, "setAccountListener");
        accountListener = listener;
    }

    public static void setPaymentListener(PaymentListener listener) {
        Log.d(TAG, "setPaymentListener");
        paymentListener = listener;
    }

    public static void showLoginView() {
        Log.d(TAG, "showLoginView");
    }

    public static void logout() {
        Log.d(TAG, "logout");
        accountListener.didLogout();
    }

    public static boolean accountIsBinded() {
        return false;
    }

    public static void trackEvent(String name, Map<String, Object> values) {
        Log.d(TAG, "trackEvent " + name + " " + values);
    }

    public static void paymentDefault(PaymentParam param) {
        Log.d(TAG, "paymentDefault " + param.productId + " " + param.price + " " + param.currency + " " + param.extParam);
        paymentListener.paymentStart(param.productId);
        paymentListener.paymentFailed("nothing was paid: billing is not available here");
    }

    public static void createGameRole(String roleId, String roleName) {
        Log.d(TAG, "createGameRole " + roleId + " " + roleName);
    }

    public static void enterGame(String roleId, String roleName, int level) {
        Log.d(TAG, "enterGame " + roleId + " " + roleName + " " + level);
    }

    public static void roleLevelUpgrade(int level) {
        Log.d(TAG, "roleLevelUpgrade " + level);
    }

    public static void selectGameServer(String serverId, String serverName) {
        Log.d(TAG, "selectGameServer " + serverId + " " + serverName);
    }

    public static void translate(String content, String from, String to, TranslationCallback callback) {
        Log.d(TAG, "translate " + content + " " + from + " " + to);
        translationCallback = callback;
        callback.onTranslateStart();
        callback.onTranslateFailed("translation service unavailable");
    }
}
