/* Stand-in for the Baidu ad SDK's splash listener (minified name r; the SDK is not served by any registry):
 * a() ad shown, a(String) failed, b() dismissed, c() clicked. */
package com.baidu.mobads;

public interface r {

    void a();

    void a(String reason);

    void b();

    void c();
}
