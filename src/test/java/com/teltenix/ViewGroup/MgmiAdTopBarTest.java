package com.teltenix.ViewGroup;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.teltenix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MgmiAdTopBarTest {

    @Test
    public void thePreRollTopBarShowsTheSecondsLeftAndTheSkipLabel() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View overlay = LayoutInflater.from(activity).inflate(R.layout.mgmi_player_ad_skipview, null);
        MgmiAdTopBar bar = overlay.findViewById(R.id.top_count_bar);

        bar.setTvAdCountDownText(15);
        bar.setTvAdSkipText(activity.getString(R.string.mgmi_vip_skip));
        bar.setTvAdCountDownText(14);

        List<CharSequence> shown = new ArrayList<>();
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof TextView) {
                shown.add(((TextView) bar.getChildAt(i)).getText());
            }
        }
        assertEquals("[14, " + activity.getString(R.string.mgmi_vip_skip) + "]", shown.toString());
    }
}
