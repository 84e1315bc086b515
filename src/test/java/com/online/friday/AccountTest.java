/*
 * Drives the account screen under Robolectric: the login form's checks and their toasts, the menu
 * shown after a good login and on later starts, and the menu rows that open the business and
 * promotion screens. It also covers the refresh after returning from one of those screens and the
 * confirmed logout. Backend answers come back asynchronously, so each check of a server outcome
 * waits on until before asserting.
 */
package com.online.friday;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.online.friday.common.UserHelper;
import com.online.friday.model.Business;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class AccountTest extends ScreenTestBase {

    /**
     * Fills both fields and presses done, which is how every login attempt in these tests is made.
     */
    private static void logIn(ActivityAccount account, String email, String password) {
        ((EditText) account.findViewById(R.id.email)).setText(email);
        ((EditText) account.findViewById(R.id.password)).setText(password);
        account.findViewById(R.id.done).performClick();
    }

    private static String header(ListView list) {
        // The menu header is adapter position 0, built fresh to read its title.
        return text(list.getAdapter().getView(0, null, list), R.id.title);
    }

    /** ActivityAccount started again after a login: it shows the menu without asking. */
    private static ActivityAccount loggedIn() throws Exception {
        final ActivityAccount account = open(ActivityAccount.class, null);
        logIn(account, "dienmay@example.com", "dienmay123");
        until(() -> shown(root(account), R.id.listView));
        // A second instance of the screen, opened after the first logged in, must show the menu
        // and not the form, since the login is kept across starts.
        final ActivityAccount later = open(ActivityAccount.class, null);
        until(() -> shown(root(later), R.id.listView));
        assertFalse(shown(root(later), R.id.loginContainer));
        return later;
    }

    @Test
    public void loginChecksTheFormInOrderThenShowsTheMenu() throws Exception {
        final ActivityAccount account = open(ActivityAccount.class, null);
        assertTrue(shown(root(account), R.id.loginContainer));
        logIn(account, "", "");
        // Empty email, bad email and missing password are each rejected with their own toast,
        // checked in that order without waiting.
        assertEquals("Bạn chưa nhập email.", ShadowToast.getTextOfLatestToast());
        logIn(account, "aodep", "");
        assertEquals("Email không hợp lệ.", ShadowToast.getTextOfLatestToast());
        logIn(account, "aodep@example.com", "");
        assertEquals("Bạn chưa nhập mật khẩu.", ShadowToast.getTextOfLatestToast());

        logIn(account, "aodep@example.com", "wrong");
        // A wrong password is judged by the server, so the toast is awaited, and the form stays
        // up.
        until(() -> "Email hoặc mật khẩu không đúng.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shown(root(account), R.id.loginContainer));
        assertFalse(shown(root(account), R.id.listView));

        logIn(account, "aodep@example.com", "aodep123");
        until(() -> shown(root(account), R.id.listView));
        assertFalse(shown(root(account), R.id.loginContainer));
        assertEquals("Shop Áo Đẹp", header((ListView) account.findViewById(R.id.listView)));
    }

    @Test
    public void accountMenuOpensScreensRefreshesAndLogsOut() throws Exception {
        final ActivityAccount account = loggedIn();
        final ListView list = (ListView) account.findViewById(R.id.listView);
        assertEquals("Điện Máy Xanh Lá", header(list));

        // Row 1 opens the business detail and row 2 the promotion list, each with the logged-in
        // business as a parcel.
        list.performItemClick(null, 1, 1);
        Intent business = next(account);
        assertEquals(ActivityBusinessDetail.class.getName(), business.getComponent().getClassName());
        assertEquals("20", ((Business) business.getParcelableExtra("business")).businessId);
        list.performItemClick(null, 2, 2);
        Intent promotions = next(account);
        assertEquals(ActivityPromotionList.class.getName(), promotions.getComponent().getClassName());
        assertEquals("Điện Máy Xanh Lá", ((Business) promotions.getParcelableExtra("business")).businessName);

        // coming back from a child screen refreshes the business name
        serveData("Điện Máy Xanh Lá", "Điện Máy Mới");
        // Simulates returning from a child screen with request code 1 and RESULT_OK. The header is
        // then awaited until it shows the name served after the swap.
        account.onActivityResult(1, Activity.RESULT_OK, null);
        until(() -> "Điện Máy Mới".equals(header(list)));

        // logout asks first; "Không" keeps the user, "Có" logs out
        list.getAdapter().getView(0, null, list).findViewById(R.id.logout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(com.afollestad.materialdialogs.R.id.buttonDefaultPositive).performClick();
        // The stored email is the check that the positive button kept the login.
        assertEquals("dienmay@example.com", UserHelper.getEmail());
        list.getAdapter().getView(0, null, list).findViewById(R.id.logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.afollestad.materialdialogs.R.id.buttonDefaultNegative).performClick();
        assertNull(UserHelper.getEmail());
        assertTrue(shown(root(account), R.id.loginContainer));
        assertEquals(View.GONE, list.getVisibility());
    }
}
