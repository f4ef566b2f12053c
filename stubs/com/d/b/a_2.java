/* Stand-in for the runtime-permission library's result class (minified name a_2; the library is not
 * served by any registry): one permission name and whether it was granted. */
package com.d.b;

public class a_2 {

    public final String name;
    public final boolean granted;

    public a_2(String name, boolean granted) {
        this.name = name;
        this.granted = granted;
    }
}
