package com.midavik.campus.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ViewFlipper;

import com.midavik.campus.android.activity.MainActivity;
import com.midavik.campus.android.view.FirstView;
import com.midavik.campus.android.view.PreachMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.setUp();
    }

    @Test
    public void startShowsMainScreenAfterWelcome() {
        MainActivity main = AppTestSupport.startMain();
        ViewFlipper flipper = AppTestSupport.flipper(main);

        assertEquals(View.GONE, main.findViewById(R.id.welcome_image).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.top_toolbar).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_layout_toolbar).getVisibility());
        assertEquals(13, flipper.getChildCount());
        assertTrue(flipper.getChildAt(0) instanceof FirstView);
        assertTrue(flipper.getChildAt(12) instanceof PreachMap);
        for (int i = 0; i < flipper.getChildCount(); i++) {
            System.out.println("main screen child " + i + ": " + flipper.getChildAt(i).getClass().getSimpleName());
        }
    }
}
