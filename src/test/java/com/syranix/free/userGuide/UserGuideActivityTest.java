/*
 * Robolectric tests of the user guide screen. It opens on the "Put_in_touch" tab showing
 * OperationFragment, the second tab "Principle_operation" shows WorkingFragment, and ticking the
 * checkbox writes ShowAlertInfo false to the "Configuration" preferences; the neutral exit
 * finishes the screen. Started with HideCheckBox true, the checkbox is gone.
 */
package com.syranix.free.userGuide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.CheckBox;

import com.syranix.free.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserGuideActivityTest {
    @Test
    public void guideShowsBothTabsStoresDontShowAgainAndCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserGuideActivity.class);
        UserGuideActivity activity = Robolectric.buildActivity(UserGuideActivity.class, intent).setup().get();
        FragmentTabHost tabs = (FragmentTabHost) activity.findViewById(R.id.user_guide_tabhost);
        assertEquals("Put_in_touch", tabs.getCurrentTabTag());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("Put_in_touch") instanceof OperationFragment);
        // Switching tabs commits a fragment transaction, so the looper is idled before the
        // fragment is looked up.
        tabs.setCurrentTab(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("Principle_operation") instanceof WorkingFragment);

        ((CheckBox) activity.findViewById(R.id.user_huide_operation_activity_no_show_again)).setChecked(true);
        // The preference is written as soon as the box is ticked, before any exit; its read
        // default is true, so false proves the write.
        assertFalse(activity.getSharedPreferences("Configuration", 0).getBoolean("ShowAlertInfo", true));

        activity.findViewById(R.id.user_guide_neutral_exit_message).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void guideFromTheMenuHidesTheCheckBox() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserGuideActivity.class).putExtra("HideCheckBox", true);
        UserGuideActivity activity = Robolectric.buildActivity(UserGuideActivity.class, intent).setup().get();
        // GONE rather than INVISIBLE, so the hidden box takes no space in the layout.
        assertEquals(View.GONE, activity.findViewById(R.id.user_huide_operation_activity_no_show_again).getVisibility());
    }
}
