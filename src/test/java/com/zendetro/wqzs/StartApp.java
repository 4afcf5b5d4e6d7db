package com.zendetro.wqzs;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README): the host's part only. Robolectric creates MapApplication as the manifest
 * names it, then this starts the launcher activity and prints what a person would see.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Activity login = AppScreen.launch();
        System.out.println("== " + login.getClass().getSimpleName() + " ==");
        System.out.print(AppScreen.read(login));
    }
}
