/*
 * Launch activity that stores itself in the static This field and then has GameSDKManager build
 * the SDK with the saved state.
 */
package com.velvato.game;

import android.app.Activity;
import android.os.Bundle;

import com.velvato.game.sdks.GameSDKManager;

public class GameActivity extends Activity {
    public static GameActivity This;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        This = this;
        GameSDKManager.init(savedInstanceState);
    }
}
