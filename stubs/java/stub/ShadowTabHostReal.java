/*
 * Part of the host stand-in: Robolectric's own ShadowTabHost keeps the tab indicators out of the
 * TabWidget, so ActivityMain's page listener finds no tab view. This shadow, with no methods, lets
 * the real TabHost run.
 */
package stub;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

@Implements(TabHost.class)
public class ShadowTabHostReal extends ShadowViewGroup {
}
