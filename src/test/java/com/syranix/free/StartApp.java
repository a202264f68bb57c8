package com.syranix.free;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the local server replacement (stubs/appserver), then the app's launcher activity (from the
 * manifest) inside Robolectric, and prints the visible texts.
 * Not matched by surefire's default includes, so it only runs when asked for:
 *   mvn -q test -Dtest=StartApp                  (print the first screen)
 *   mvn -q test -Dtest=StartApp -Dapp.seconds=60 (keep it running, print the screen whenever it changes)
 */
@RunWith(AppTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        appserver.AppServer.start();
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
        System.out.println("[app] started " + cls.getName());
        long until = System.currentTimeMillis() + 1000L * Long.getLong("app.seconds", 0L);
        List<String> last = null;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            List<String> now = visibleTexts(activity.getWindow().getDecorView(), new ArrayList<>());
            if (!now.equals(last)) {
                System.out.println("[app] screen: " + String.join(" | ", now));
                last = now;
            }
            if (System.currentTimeMillis() < until) Thread.sleep(200);
        } while (System.currentTimeMillis() < until && !activity.isFinishing());
    }

    private static List<String> visibleTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return texts;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) visibleTexts(group.getChildAt(i), texts);
        }
        return texts;
    }
}
