/*
 * Builds LinearAdIcons and checks that each of its four player bitmaps (mute on and off, full
 * screen on and off) decodes to a non-null image with positive width and height.
 */
package com.lormevio.accounting.ads;

import android.graphics.Bitmap;

import com.baidu.c.c.icons.LinearAdIcons;
import com.lormevio.accounting.AppTest;

import org.junit.Test;

import static org.junit.Assert.*;

public class LinearAdIconsTest extends AppTest {

    @Test
    public void fourIconsDecode() {
        LinearAdIcons icons = new LinearAdIcons();
        for (Bitmap b : new Bitmap[]{icons.getMuteOn(), icons.getMuteOff(), icons.getFullScreenOn(), icons.getFullScreenOff()}) {
            assertNotNull(b);
            assertTrue(b.getWidth() > 0 && b.getHeight() > 0);
        }
    }
}
