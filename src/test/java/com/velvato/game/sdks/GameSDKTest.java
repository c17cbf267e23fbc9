/*
 * Robolectric tests that launch GameActivity and drive the SDK object that GameSDKManager hands
 * out. They check results only through the Android log. Tag UnityPlayer holds what the game
 * receives, EskyfunSDK holds the publisher calls, and Unity holds the further messages expected
 * from GameSDK. Each test sets up a fresh activity, so the first two EskyfunSDK entries are always
 * the listener registrations. Answers from the player or a service are played by calling the
 * listeners and the callback that EskyfunSDK keeps in static fields.
 */
package com.velvato.game.sdks;

import android.content.Context;

import com.eskyfun.sdk.EskyfunSDK;
import com.velvato.game.GameActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GameSDKTest {
    /**
     * Role JSON with level in the %s slot; every value is a JSON string, level included.
     */
    private static final String ROLE = "{\"roleId\":\"r1\",\"roleName\":\"Hero\",\"level\":\"%s\",\"serverId\":\"s1\","
        + "\"serverName\":\"Server 1\",\"diamond\":\"9\",\"guildName\":\"G\",\"vipLevel\":\"1\",\"regTime\":\"0\"}";
    /**
     * The first %s is goodsCode, and the second is appended before the closing brace, so passing
     * "" drops itemType entirely; amount 499 is a bare number of cents.
     */
    private static final String PAY = "{\"goodsCode\":\"%s\",\"orderId\":\"o1\",\"amount\":499,\"productNum\":\"1\","
        + "\"productName\":\"Gems\",\"roleId\":\"r1\",\"roleName\":\"Hero\",\"roleLevel\":\"12\",\"serverId\":\"s1\","
        + "\"serverName\":\"Server 1\"%s}";
    /**
     * The %s adds the Lang field or leaves it out.
     */
    private static final String TRANSLATE = "{\"Content\":\"hello\",\"PrefabName\":\"ChatItem\"%s}";

    private GameSDKInterface sdk;

    @Before
    public void start() {
        // setup runs onCreate, which sets GameActivity.This and builds the SDK, so getSDK is
        // non-null afterwards.
        Robolectric.buildActivity(GameActivity.class).setup();
        sdk = GameSDKManager.getSDK();
    }

    /** What was logged under the tag: UnityPlayer is what the game received, EskyfunSDK what the SDK did. */
    private static List<String> log(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    private static long tracked(String event) {
        // The trailing " {" stops roleLevel2 from matching roleLevel20, and it relies on the
        // values map printing as {key=value}.
        return log("EskyfunSDK").stream().filter(m -> m.startsWith("trackEvent " + event + " {")).count();
    }

    @Test
    public void startRegistersTheListeners() {
        Context app = RuntimeEnvironment.getApplication();
        // The manifest must name GameActivity as the launcher, because its onCreate is what starts
        // the SDK.
        assertEquals(GameActivity.class.getName(),
            app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent().getClassName());
        assertTrue(sdk instanceof GameSDK);
        assertTrue(log("EskyfunSDK").containsAll(List.of("setAccountListener", "setPaymentListener")));
    }

    @Test
    public void initAnswersTheGame() {
        sdk.init();
        // The whole UnityPlayer log must equal this one reply, so init answers exactly once.
        assertEquals(List.of("driver.SDKKitOnResponse(1_success)"), log("UnityPlayer"));
    }

    @Test
    public void initBeforeInit2AnswersOnce() {
        // Built directly, this GameSDK has not had init2 yet, so its init reply is expected to
        // wait until init2 runs.
        GameSDK early = new GameSDK();
        early.init();
        assertTrue(log("UnityPlayer").isEmpty());
        early.init2(null);
        assertEquals(List.of("driver.SDKKitOnResponse(1_success)"), log("UnityPlayer"));
    }

    @Test
    public void loginSendsTheAccountToTheGame() {
        sdk.login();
        assertTrue(log("EskyfunSDK").contains("showLoginView"));
        // Plays the player signing in; the game should then get the id and token in the format
        // unitySendLoginInfo produces.
        EskyfunSDK.accountListener.didLoginSuccess("u42", "tok42");
        assertEquals(1, tracked("login"));
        assertEquals(List.of("driver.SDKKitOnResponse(2_u42_tok42)"), log("UnityPlayer"));
    }

    @Test
    public void logoutShowsTheLoginViews() {
        sdk.logout();
        // Entries 0 and 1 are the registrations from setup. The EskyfunSDK.logout shown calls
        // didLogout, which is expected to reopen the login view and tell the game.
        assertEquals(List.of("logout", "showLoginView"), log("EskyfunSDK").subList(2, 4));
        assertEquals(List.of("driver.ShowTencentLoginView(other)"), log("UnityPlayer"));
    }

    @Test
    public void bindIsLogged() {
        EskyfunSDK.accountListener.didBindSuccess("u42", "tok42");
        // Binding is only expected to leave a message under tag Unity.
        assertTrue(log("Unity").contains("邮箱绑定成功"));
    }

    @Test
    public void quitGameShowsTheQuitView() {
        // The data is not JSON here, and the quit view must still be shown.
        sdk.quitGame("x");
        assertEquals(List.of("driver.ShowQuitView()"), log("UnityPlayer"));
    }

    @Test
    public void payFormatsThePriceInCentsWhateverTheLocale() {
        Locale locale = Locale.getDefault();
        // The German locale uses a decimal comma, so a locale-dependent format would turn 499
        // cents into 4,99 instead of 4.99; finally restores the default for the later tests.
        Locale.setDefault(Locale.GERMANY);
        try {
            sdk.pay(String.format(PAY, "gem_499", ",\"itemType\":2"));
        } finally {
            Locale.setDefault(locale);
        }
        assertEquals(1, tracked("addToPayment"));
        // extParam is EskyfunSDK_ followed by itemType 2. The paymentDefault shown calls
        // paymentStart with the product id, which is logged under Unity.
        assertTrue(log("EskyfunSDK").contains("paymentDefault gem_499 4.99 USD EskyfunSDK_2"));
        assertTrue(log("Unity").contains("支付开始gem_499"));
    }

    @Test
    public void payWithoutProductOrKeyPaysNothing() {
        // An empty goodsCode must stop at a toast before any payment.
        sdk.pay(String.format(PAY, "", ",\"itemType\":2"));
        assertEquals("ProductId is null", ShadowToast.getTextOfLatestToast());
        // Without itemType the data is expected to fail parsing and be logged whole, and neither
        // bad call may reach paymentDefault or track addToPayment.
        sdk.pay(String.format(PAY, "gem_499", ""));
        assertTrue(log("Unity").contains("支付数据解析异常->data:" + String.format(PAY, "gem_499", "")));
        assertFalse(log("EskyfunSDK").stream().anyMatch(m -> m.startsWith("paymentDefault")));
        assertEquals(0, tracked("addToPayment"));
    }

    @Test
    public void createRoleCreatesTheRole() {
        sdk.createRole(String.format(ROLE, "1"));
        assertTrue(log("EskyfunSDK").contains("createGameRole r1 Hero"));
    }

    @Test
    public void enterSceneEntersTheGame() {
        sdk.enterScene(String.format(ROLE, "12"));
        // Level "12" is a JSON string, yet enterGame must receive it as the int 12.
        assertTrue(log("EskyfunSDK").contains("enterGame r1 Hero 12"));
    }

    @Test
    public void roleUpgradeTracksOnlyMilestones() {
        // Level 20 is tracked as roleLevel20 with value 20, while 25 only reports the upgrade;
        // only these two cases are checked.
        sdk.roleUpgrade(String.format(ROLE, "20"));
        assertTrue(log("EskyfunSDK").contains("roleLevelUpgrade 20"));
        assertTrue(log("EskyfunSDK").contains("trackEvent roleLevel20 {roleLevel20=20}"));
        sdk.roleUpgrade(String.format(ROLE, "25"));
        assertTrue(log("EskyfunSDK").contains("roleLevelUpgrade 25"));
        assertEquals(0, tracked("roleLevel25"));
    }

    @Test
    public void selectServerSelectsIt() {
        sdk.extFunc("SelectServer", "{\"serverId\":\"s1\",\"serverName\":\"Server 1\"}");
        assertTrue(log("EskyfunSDK").contains("selectGameServer s1 Server 1"));
    }

    @Test
    public void translateFailureReachesTheGame() {
        // Although fr is sent, the logged call has an empty source and target en. The translate
        // shown fails at once, so the game gets code 0, the text, the error and the prefab name
        // joined by underscores.
        sdk.extFunc("Translate", String.format(TRANSLATE, ",\"Lang\":\"fr\""));
        assertTrue(log("EskyfunSDK").contains("translate hello  en"));
        assertEquals(List.of("driver.ReceiveChatTranslateSDK(0_hello_translation service unavailable_ChatItem)"),
            log("UnityPlayer"));
    }

    @Test
    public void translateSuccessAndMissingLang() {
        // Without Lang, no translate call may be made.
        sdk.extFunc("Translate", String.format(TRANSLATE, ""));
        assertFalse(log("EskyfunSDK").stream().anyMatch(m -> m.startsWith("translate")));
        sdk.extFunc("Translate", String.format(TRANSLATE, ",\"Lang\":\"fr\""));
        // Plays the service answering on the kept callback. contains is used because the immediate
        // failure reply is logged first.
        EskyfunSDK.translationCallback.onTranslateSuccess("bonjour");
        assertTrue(log("UnityPlayer").contains("driver.ReceiveChatTranslateSDK(1_hello_bonjour_ChatItem)"));
    }

    @Test
    public void eventTypesTrackTheirEvents() {
        // Pairs of extFunc type and expected event name. The Novice event ends in a space, so
        // tracked looks for two spaces before the brace. Each count must be exactly 1, so no two
        // types may share an event.
        String[][] events = {{"Novice", "tutorialComplete "}, {"oneDay", "1dayRetention"}, {"threeDay", "3dayRetention"},
            {"sevenDay", "7dayRetention"}, {"firstPurchase", "firstPurchase"}, {"twoDayPurchase", "2DayPurchase"},
            {"retentTwoDayPurchase", "retent2DayPurchase"}, {"Purchase", "purchase"},
            {"oneDayPurchaseRetention", "1dayPurchaseRetention"}, {"threeDayPurchaseRetention", "3dayPurchaseRetention"},
            {"sevenDayPurchaseRetention", "7dayPurchaseRetention"}, {"Guild", "joinTheAlliance"},
            {"onlineTimeOneHour", "onlineTime1Hour"}, {"onlineTimeTwoHour", "onlineTime2Hour"},
            {"onlineTimeThreeHour", "onlineTime3Hour"}, {"getMarried", "get married"}};
        for (String[] event : events) {
            // The data is a bare number, not JSON.
            sdk.extFunc(event[0], "7");
            assertEquals(event[0], 1, tracked(event[1]));
        }
    }

    @Test
    public void guildIsTrackedOnce() {
        sdk.extFunc("Guild", "");
        // The second Guild call must add no event.
        sdk.extFunc("Guild", "");
        assertEquals(1, tracked("joinTheAlliance"));
    }

    @Test
    public void vipDotTracksTheVipLevel() {
        // vipLv 5 becomes event vipLevel5 with the value 5.
        sdk.extFunc("VIPDot", "{\"vipLv\":5,\"name\":\"Hero\"}");
        assertTrue(log("EskyfunSDK").contains("trackEvent vipLevel5 {vipLevel5=5}"));
    }

    @Test
    public void vipDotWithoutNameOrUnknownTypeTracksNothing() {
        // A VIPDot without a name and an unknown type must both track nothing.
        sdk.extFunc("VIPDot", "{\"vipLv\":5}");
        sdk.extFunc("Unknown", "{}");
        assertFalse(log("EskyfunSDK").stream().anyMatch(m -> m.startsWith("trackEvent")));
    }
}
