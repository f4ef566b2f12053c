/* Stand-in for the maker's ad library's AdThemeTitle (com.youyu.yyad, not served by any registry): a
 * TextView that shows an ad entry's title. */
package com.youyu.yyad.adview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.youyu.yyad.addata.AdCommonData;

public class AdThemeTitle extends TextView {

    public AdThemeTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void updateTitle(AdCommonData data, String statPrefix) {
        setText(data.getTitle());
    }
}
