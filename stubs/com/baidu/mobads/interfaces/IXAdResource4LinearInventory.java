/* Stand-in for the Baidu ad SDK's IXAdResource4LinearInventory (the SDK is not served by any registry):
 * the four player-control icons. */
package com.baidu.mobads.interfaces;

import android.graphics.Bitmap;

public interface IXAdResource4LinearInventory {

    Bitmap getMuteOn();

    Bitmap getMuteOff();

    Bitmap getFullScreenOn();

    Bitmap getFullScreenOff();
}
