package cn.com.fennovel.app;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.com.fennovel.app.log.WelcomeActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): the backend stand-in on a loopback port, then the launcher as
 * Android runs it, then the screen that opened and its visible texts.
 */
public class StartApp extends Harness {

    @Test
    public void start() throws Exception {
        System.out.println("后端替代: " + server.url());
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent next = shadowOf(welcome).getNextStartedActivity();
        Activity screen = launch(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        System.out.println("打开的界面: " + screen.getClass().getName());
        for (String text : texts(screen)) {
            System.out.println("  " + text);
        }
    }
}
