package com.zendetro.wqzs;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The start command (README): the host's part only. Robolectric creates MapApplication as the manifest
 * names it; this starts the launcher activity and prints what a person would see, then signs in as a user
 * of the stand-in's data file (-Dstart.user / -Dstart.password, user A by default) and prints the main screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        Activity login = AppScreen.launch();
        print(login);
        AppScreen.signIn(login, System.getProperty("start.user", "13800000001"), System.getProperty("start.password", "Field#2024a"));
        Activity main = AppScreen.next(login);
        if (main == null) {
            System.out.println(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            return;
        }
        AppScreen.idle();
        print(main);
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + " ==");
        System.out.print(AppScreen.read(activity));
    }
}
