/*
 * Lists the promotions of one business passed in the launching Intent, under a header showing the
 * business name and logo. onCreate reads the business, then runs a Runnable that fetches
 * promotions by business id. On success the Runnable stores them in mPromotions and installs a
 * fresh single-section Adapter, and the notification button reruns the same Runnable. The inner
 * Adapter reads mPromotions and mInflater from the activity, and a row tap opens the promotion
 * detail screen with both the business and the chosen promotion.
 */
package com.online.friday;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.online.friday.adapter.SectionAdapter;
import com.online.friday.common.APIs;
import com.online.friday.model.Business;
import com.online.friday.model.HeaderListView;
import com.online.friday.model.Promotion;
import com.squareup.picasso.Picasso;

public class ActivityPromotionList extends ActionBarActivity {
    private HeaderListView mListView;
    private LayoutInflater mInflater;
    private ImageView mThumbnail;
    private TextView mTitleView, mDescriptionView;
    private Promotion[] mPromotions;
    private Business mBusiness;
    private Button mNotificationButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promotion_list);

        mInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mNotificationButton = (Button) findViewById(R.id.notificationButton);
        mThumbnail = (ImageView) findViewById(R.id.thumbnail);
        mTitleView = (TextView) findViewById(R.id.title);
        mDescriptionView = (TextView) findViewById(R.id.description);
        mListView = (HeaderListView) findViewById(R.id.listView);

        try {
            // A missing extras bundle throws and is caught below, leaving mBusiness null so the
            // fetch never starts.
            mBusiness = getIntent().getExtras().getParcelable("business");
            if(mBusiness != null) {
                mTitleView.setText(mBusiness.businessName);
                mDescriptionView.setText("Theo d\u00f5i khuy\u1ebfn m\u00e3i");
                Picasso.with(this).load(mBusiness.logoUrl).into(mThumbnail);
            } else {
                // Without a business nothing will be fetched, so the spinner is dismissed here.
                findViewById(R.id.progressContainer).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        final Runnable action = new Runnable() {
            @Override
            public void run() {
                // No request is made when mBusiness is null, so mPromotions is only ever filled
                // while a business is known.
                if(mBusiness != null) {
                    APIs.requestGetPromotionsByBusinessIdAsync(ActivityPromotionList.this, mBusiness.businessId,
                            new APIs.RequestCallBack<Promotion[]>() {
                                @Override
                                public void onResponse(Promotion[] data, String message) {
                                    // A null result shows the notification button as a retry and
                                    // keeps whatever list was installed before. Any non-null
                                    // array, even an empty one, replaces the adapter.
                                    if(data != null) {
                                        mNotificationButton.setVisibility(View.GONE);
                                        mPromotions = data;
                                        mListView.setAdapter(new Adapter());
                                    } else {
                                        mNotificationButton.setVisibility(View.VISIBLE);
                                    }
                                    findViewById(R.id.progressContainer).setVisibility(View.GONE);
                                }
                            });
                }
            }
        };

        mNotificationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                findViewById(R.id.progressContainer).setVisibility(View.VISIBLE);
                action.run();
            }
        });

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // First load. The same Runnable serves the retry button.
        action.run();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.fade_in, R.anim.slide_out_right);
    }

    /**
     * One section whose rows map one-to-one onto mPromotions, so a row index is used directly as
     * the array index.
     */
    private class Adapter extends SectionAdapter {

        @Override
        public int numberOfSections() {
            return 1;
        }

        @Override
        public int numberOfRows(int section) {
            // Zero rows before the first successful response, while mPromotions is still null.
            return mPromotions == null ? 0 : mPromotions.length;
        }

        @Override
        public Object getRowItem(int section, int row) {
            return mPromotions == null ? null : mPromotions[row];
        }

        @Override
        public boolean hasSectionHeaderView(int section) {
            return true;
        }

        @Override
        public View getRowView(int section, int row, View convertView, ViewGroup parent) {
            final Promotion p = mPromotions[row];
            // A new cell is inflated on each call; the convertView handed in is replaced rather
            // than reused.
            convertView = mInflater.inflate(R.layout.cell_promotion, null);
            ((TextView)convertView.findViewById(R.id.title)).setText(p.promotionName);
            ((TextView)convertView.findViewById(R.id.view)).setText(p.view);
            ((TextView)convertView.findViewById(R.id.buy)).setText(p.click);
            return convertView;
        }

        @Override
        public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
            // The section header is a fixed layout with no data bound to it.
            convertView = mInflater.inflate(R.layout.header_promotion, null);
            return convertView;
        }

        @Override
        public void onRowItemClick(AdapterView<?> parent, View view, int section, int row, long id) {
            super.onRowItemClick(parent, view, section, row, id);
            final Promotion p = mPromotions[row];

            // mBusiness is non-null whenever rows exist, since promotions are only fetched for a
            // known business. The detail screen uses it for its business label and link.
            if(mBusiness != null) {
                Intent intent = new Intent(ActivityPromotionList.this, ActivityPromotionDetail.class);
                intent.putExtra("business", mBusiness);
                intent.putExtra("promotion", p);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.fade_out);
            }
        }
    }
}
