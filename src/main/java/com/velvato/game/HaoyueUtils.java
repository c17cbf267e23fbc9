/*
 * Reports a successful sign-in to the Unity object driver through SDKKitOnResponse, with reply
 * code 2 before the id and token.
 */
package com.velvato.game;

import com.unity3d.player.UnityPlayer;

public class HaoyueUtils {
    //登录成功，把账号发给Unity：2_<userId>_<token>
    public static void unitySendLoginInfo(String userId, String token) {
        UnityPlayer.UnitySendMessage("driver", "SDKKitOnResponse", "2_" + userId + "_" + token);
    }
}
