package com.velvato.game.sdks;

import android.os.Bundle;

public class GameSDKManager {
    private static GameSDKInterface sdk;

    /**
     * Called from GameActivity.onCreate once GameActivity.This is set, since GameSDK reads it when
     * built.
     */
    public static void init(Bundle savedInstanceState) {
        sdk = new GameSDK();
        sdk.init2(savedInstanceState);
    }

    //Unity在此对象上调用init、login、pay等
    public static GameSDKInterface getSDK() {
        return sdk;
    }

    public static String getSDKType() {
        return "EskyfunSDK";
    }
}
