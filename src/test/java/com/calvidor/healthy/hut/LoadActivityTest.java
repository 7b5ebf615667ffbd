package com.calvidor.healthy.hut;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoadActivityTest {

    @Test
    public void splashIsCreatedAndResumedWithItsLayout() {
        // No server listens on this port, so both startup requests fail; the splash still shows.
        HealthyApplication.WEB_ADDRESS = "http://127.0.0.1:1";
        LoadActivity activity = Robolectric.buildActivity(LoadActivity.class).setup().get();
        assertNotNull(activity.findViewById(R.id.img_load));
        assertTrue(activity.findViewById(R.id.img_load) instanceof ImageView);
    }
}
