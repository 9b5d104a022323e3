package com.teltenix.ViewGroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PopupHelperTest {

    @Test
    public void tappingNotInterestedHandsTheCloseToTheBanner() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout anchor = new FrameLayout(activity);
        activity.setContentView(anchor);
        final List<String> actions = new ArrayList<>();
        PopupHelper popup = new PopupHelper(activity, new PopupHelper.PopupListener() {
            @Override
            public void onAction() {
                actions.add("close banner");
            }

            @Override
            public boolean isFullScreen() {
                return false;
            }
        }, 300);

        popup.showAt(anchor);
        ((TextView) popup.getContentView()).performClick();

        assertTrue(popup.isShowing());
        assertEquals("[close banner]", actions.toString());
    }
}
