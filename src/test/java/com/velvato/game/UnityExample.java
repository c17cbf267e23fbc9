package com.velvato.game;

import android.os.Looper;

import com.eskyfun.sdk.EskyfunSDK;
import com.velvato.game.sdks.GameSDKManager;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the game's C# part, which is not rebuilt: launches GameActivity and calls GameSDK's methods,
 * one line of the file named by -Dcalls a call, as Unity does. A name that GameSDK lacks goes to the
 * listeners and the callback that the EskyfunSDK stand-in keeps: the player's or the service's answer.
 * Run it with: mvn -q test -Dtest=UnityExample -Dcalls=<file>
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {
    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        Robolectric.buildActivity(GameActivity.class).setup();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] call = line.split(" ", 2);
            int toasts = ShadowToast.shownToastCount();
            if (!call(call[0], call.length > 1 ? call[1] : "", GameSDKManager.getSDK(),
                    EskyfunSDK.accountListener, EskyfunSDK.paymentListener, EskyfunSDK.translationCallback)) {
                System.out.println("No such call: " + call[0]);
            }
            shadowOf(Looper.getMainLooper()).idle();
            if (ShadowToast.shownToastCount() > toasts) {
                System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
            }
        }
    }

    private static boolean call(String name, String args, Object... targets) throws Exception {
        for (Object target : targets) {
            if (target == null) {
                continue;
            }
            for (Method method : target.getClass().getMethods()) {
                Class<?>[] types = method.getParameterTypes();
                if (method.getName().equals(name) && Arrays.stream(types).allMatch(String.class::equals)) {
                    method.setAccessible(true);
                    method.invoke(target, types.length == 0 ? new Object[0] : (Object[]) args.split(" ", types.length));
                    return true;
                }
            }
        }
        return false;
    }
}
