/*
 * Abstract calls that the game makes into the publisher SDK: setup, sign-in, quitting, payment and
 * role reports, each with its data as a string.
 */
package com.velvato.game.sdks;

import android.os.Bundle;

public abstract class GameSDKInterface {
    public abstract void init();

    public abstract void init2(Bundle savedInstanceState);

    public abstract void login();

    public abstract void logout();

    public abstract void quitGame(String data);

    public abstract void pay(String data);

    public abstract void createRole(String data);

    public abstract void enterScene(String data);

    public abstract void roleUpgrade(String data);

    /**
     * The type string selects which extra action runs on the data.
     */
    public abstract void extFunc(String type, String data);
}
