/* Stand-in for the maker's ad library (com.youyu.yyad, not served by any registry): a view that shows a list
 * of ad entries. */
package com.youyu.yyad;

import java.util.List;

public interface AdShower<T> {

    void updateData(List<T> data, String statPrefix, String showType);
}
