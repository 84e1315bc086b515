/*
 * Shows the account screen: when no email is stored in UserHelper it shows a login form, otherwise
 * it loads the user's business and lists a three-row menu. The login button validates the fields,
 * calls APIs.requestLoginAsync, saves the user, shows the menu and then fetches the business.
 * mBusiness is shared by these callbacks, the item listener and the adapter, and it gates the menu
 * taps. Rows 1 and 2 open the business detail and promotion list screens; returning from either
 * refetches the business and rebinds the menu if its name changed. The header row carries a logout
 * button that clears the stored user and hides the menu.
 */
package com.online.friday;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.online.friday.common.APIs;
import com.online.friday.common.UserHelper;
import com.online.friday.common.Utils;
import com.online.friday.model.Business;
import com.online.friday.model.User;

public class ActivityAccount extends ActionBarActivity {

    /**
     * Labels indexed by list position; slot 0 is blank because the adapter draws row 0 as the
     * business-name header with a logout icon instead of reading this array.
     */
    private final String[] ITEMS = new String[]{"", "Xem thông tin", "Danh sách khuyến mãi"};

    /**
     * Business of the logged-in user; it stays null until a fetch succeeds and is reset on logout,
     * and the menu ignores taps while it is null.
     */
    private Business mBusiness;

    private LayoutInflater mInflater;
    private ListView mListView;

    private EditText mEmailView;
    private EditText mPasswordView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);

        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mEmailView = (EditText) findViewById(R.id.email);
        mPasswordView = (EditText) findViewById(R.id.password);
        mListView = (ListView) findViewById(R.id.listView);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // After a fresh login the adapter is set before the business request returns, so
                // rows 1 and 2 do nothing until that nested callback fills mBusiness; row 0 is
                // never handled here.
                if (mBusiness != null) {
                    if (position == 1) {
                        Intent i = new Intent(ActivityAccount.this, ActivityBusinessDetail.class);
                        i.putExtra("business", mBusiness);
                        // Both child screens use request code 1, and onActivityResult does not
                        // check the code, so returning from either one triggers the same refresh.
                        startActivityForResult(i, 1);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.fade_out);
                    }

                    if (position == 2) {
                        Intent i = new Intent(ActivityAccount.this, ActivityPromotionList.class);
                        i.putExtra("business", mBusiness);
                        startActivityForResult(i, 1);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.fade_out);
                    }
                }
            }
        });

        // A null stored email counts as logged out; otherwise the saved business id is used to
        // fetch the business before the menu is shown.
        if (UserHelper.getEmail() == null) {
            findViewById(R.id.loginContainer).setVisibility(View.VISIBLE);
        } else {
            APIs.requestGetBusinessByIdAsync(this, UserHelper.getBusinessId(), new APIs.RequestCallBack<Business>() {

                @Override
                public void onResponse(Business data, String message) {
                    mBusiness = data;
                    if (mBusiness != null) {
                        // Stores the name because the header row reads
                        // UserHelper.getBusinessName() when it binds, so the header shows the
                        // fetched name.
                        UserHelper.updateBusinessName(mBusiness.businessName);
                        mListView.setAdapter(new Adapter());
                        mListView.setVisibility(View.VISIBLE);
                    }
                }

            });
        }

        findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in the order empty email, email format, empty password, so only the
                // first failing check shows a toast and no request is sent.
                if (mEmailView.getText().toString().length() == 0) {
                    Toast.makeText(ActivityAccount.this, "Bạn chưa nhập email.", Toast.LENGTH_SHORT).show();
                } else if (!Utils.isValidEmail(mEmailView.getText().toString())) {
                    Toast.makeText(ActivityAccount.this, "Email không hợp lệ.", Toast.LENGTH_SHORT).show();
                } else if (mPasswordView.getText().toString().length() == 0) {
                    Toast.makeText(ActivityAccount.this, "Bạn chưa nhập mật khẩu.", Toast.LENGTH_SHORT).show();
                } else {
                    APIs.requestLoginAsync(ActivityAccount.this, mEmailView.getText().toString(),
                            mPasswordView.getText().toString(), new APIs.RequestCallBack<User>() {
                                @Override
                                public void onResponse(User data, String message) {
                                    // Any server message is toasted whether or not login
                                    // succeeded; only a non-null user changes the screen.
                                    if (message != null) {
                                        Toast.makeText(ActivityAccount.this, message, Toast.LENGTH_LONG).show();
                                    }

                                    if (data != null) {
                                        UserHelper.saveUser(data);
                                        findViewById(R.id.loginContainer).setVisibility(View.GONE);
                                        // The menu appears at once with the header name taken from
                                        // the just-saved user, while the business itself arrives
                                        // later in the nested callback.
                                        mListView.setAdapter(new Adapter());
                                        mListView.setVisibility(View.VISIBLE);
                                        APIs.requestGetBusinessByIdAsync(ActivityAccount.this, data.businessId, new APIs.RequestCallBack<Business>() {

                                            @Override
                                            public void onResponse(Business data, String message) {
                                                mBusiness = data;
                                            }

                                        });
                                    }
                                }
                            });
                }
            }
        });

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs on any return from a child screen; if the user was cleared in the meantime, only
        // the login form is shown again.
        if (UserHelper.getEmail() == null) {
            findViewById(R.id.loginContainer).setVisibility(View.VISIBLE);
        } else {
            APIs.requestGetBusinessByIdAsync(this, UserHelper.getBusinessId(), new APIs.RequestCallBack<Business>() {

                @Override
                public void onResponse(Business data, String message) {
                    // Rebuilds only on a name change: if the refetched name is "B" while "A" is
                    // stored, the adapter is rebuilt so the header shows "B". When the names
                    // match, mBusiness and the list are left as they were.
                    if (data != null && !data.businessName.equals(UserHelper.getBusinessName())) {
                        mBusiness = data;
                        UserHelper.updateBusinessName(mBusiness.businessName);
                        mListView.setAdapter(new Adapter());
                        mListView.setVisibility(View.VISIBLE);
                    }
                }

            });
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Pairs with the slide_in_right and fade_out used when opening child screens, so leaving
        // plays that animation in reverse.
        overridePendingTransition(R.anim.fade_in, R.anim.slide_out_right);
    }

    /**
     * Fixed three-row menu: one header row followed by the two labelled entries.
     */
    private class Adapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One header row plus the ITEMS entries at positions 1 and 2.
            return 3;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each row is inflated fresh with a null parent rather than reusing convertView, so
            // the logout icon made visible for row 0 cannot carry over into a recycled row 1 or 2.
            convertView = mInflater.inflate(R.layout.cell_account, null);

            TextView bodyView = (TextView) convertView.findViewById(R.id.title);

            switch (position) {
                case 0: {
                    convertView.setBackgroundColor(Color.parseColor("#F4F4F4"));
                    // The header text comes from UserHelper at bind time, not from mBusiness, so
                    // it can show before the business fetch completes.
                    bodyView.setText(UserHelper.getBusinessName());
                    bodyView.setTextColor(Color.BLACK);

                    ImageView logoutView = (ImageView) convertView.findViewById(R.id.logout);
                    logoutView.setVisibility(View.VISIBLE);

                    logoutView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Confirmation dialog: the negative button runs the logout and the
                            // positive button only closes the dialog.
                            new AlertDialogWrapper.Builder(ActivityAccount.this).setTitle("Đăng xuất")
                                    .setMessage("Bạn chắc rằng mình muốn đăng xuất?")
                                    .setNegativeButton("Có", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Logging out hides the menu and drops the business,
                                            // so the next login's rows wait for its own.
                                            UserHelper.clearUser();
                                            mBusiness = null;
                                            mListView.setVisibility(View.GONE);
                                            findViewById(R.id.loginContainer).setVisibility(View.VISIBLE);
                                        }
                                    }).setPositiveButton("Không", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    }).show();
                        }
                    });
                }
                break;

                default:
                    // Positions 1 and 2 take their labels from ITEMS; position 0 is handled by the
                    // case above and never reaches here.
                    bodyView.setText(ITEMS[position]);
                    break;
            }

            return convertView;
        }
    }
}
