/* Stand-in for the maker's ad library's AdCommonData (com.youyu.yyad, not served by any registry): one ad
 * entry with a title and a target string. */
package com.youyu.yyad.addata;

public class AdCommonData {

    private String title;
    private String target;

    public AdCommonData(String title, String target) {
        this.title = title;
        this.target = target;
    }

    public String getTitle() {
        return title;
    }

    public String getTarget() {
        return target;
    }
}
