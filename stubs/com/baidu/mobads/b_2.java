/* Stand-in for the Baidu ad SDK's global settings class (minified name b_2; the SDK is not served by any
 * registry): a(boolean) only records the flag. */
package com.baidu.mobads;

public class b_2 {

    private static boolean flag;

    public static void a(boolean value) {
        flag = value;
    }
}
