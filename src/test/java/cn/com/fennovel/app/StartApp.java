package cn.com.fennovel.app;

import android.app.Activity;

import org.junit.Test;

/**
 * The start command (README): the backend stand-in on a loopback port, then the launcher as
 * Android runs it, then the screen that opened and its visible texts.
 */
public class StartApp extends Harness {

    @Test
    public void start() throws Exception {
        System.out.println("后端替代: " + server.url());
        Activity screen = startApp();
        System.out.println("打开的界面: " + screen.getClass().getName());
        for (String text : texts(screen)) {
            System.out.println("  " + text);
        }
    }
}
