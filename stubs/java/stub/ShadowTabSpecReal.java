/*
 * Part of the host stand-in: with no methods, lets the real TabHost.TabSpec run (see
 * ShadowTabHostReal).
 */
package stub;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

@Implements(TabHost.TabSpec.class)
public class ShadowTabSpecReal {
}
