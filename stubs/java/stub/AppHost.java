/*
 * Host stand-in: does the device's part for the start command. It starts the backend stand-in,
 * launches ActivityMain under Robolectric, runs the main loop until the splash is gone and the
 * promotion tab has loaded, and prints what the main screen shows.
 * Start: mvn -q test -Dtest=AppHost
 */
package stub;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.TabWidget;
import android.widget.TextView;

import com.online.friday.ActivityMain;
import com.online.friday.R;
import com.online.friday.adapter.ProductAdapter;
import com.online.friday.model.HeaderListView;
import com.online.friday.model.Product;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppHost {

    /** Runs the main loop until the condition holds, for 20 seconds at most. */
    public static boolean runUntil(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; ) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) return true;
            Thread.sleep(20);
        }
        return false;
    }

    @Test
    public void start() throws Exception {
        Backend.start();
        final ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        runUntil(() -> activity.findViewById(R.id.splashContainer).getVisibility() == View.GONE
                && activity.findViewById(R.id.progressView).getVisibility() == View.GONE);

        TabWidget tabs = (TabWidget) activity.findViewById(android.R.id.tabs);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            System.out.println("Tab: " + ((TextView) tabs.getChildTabViewAt(i)).getText());
        }
        HeaderListView drawer = (HeaderListView) activity.findViewById(R.id.listView);
        ListAdapter rows = drawer.getAdapter();
        for (int i = 0; rows != null && i < rows.getCount(); i++) {
            TextView title = (TextView) rows.getView(i, null, drawer).findViewById(R.id.title);
            System.out.println((rows.isEnabled(i) ? "Drawer row: " : "Drawer section: ") + title.getText());
        }
        View products = activity.findViewById(R.id.recyclerView);
        Product[] top = ((ProductAdapter) ((android.support.v7.widget.RecyclerView) products).getAdapter()).getData();
        for (int i = 0; top != null && i < top.length; i++) {
            System.out.println("Top product: " + top[i].productName);
        }
    }
}
