/*
 * Shows one promotion passed in the launching Intent, with its image, rating, title and optional
 * business, and below it a horizontal strip of that promotion's products fetched asynchronously.
 * onCreate binds the views and wires a ProductAdapter whose clicks open the product screen. It
 * then builds one Runnable that requests products by promotion id, and the notification button
 * reruns that Runnable as a retry. Extras are read inside a try block, so a missing extras bundle
 * is only printed and leaves the screen without data.
 */
package com.online.friday;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.online.friday.adapter.ProductAdapter;
import com.online.friday.common.APIs;
import com.online.friday.common.Utils;
import com.online.friday.model.Business;
import com.online.friday.model.Product;
import com.online.friday.model.Promotion;
import com.squareup.picasso.Picasso;

public class ActivityPromotionDetail extends ActionBarActivity{

    private ImageView mThumbnail;
    private TextView mTitleView;
    private TextView mBusinessView;
    private RecyclerView mRecyclerView;
    private RatingBar mRatingBar;
    private Button mNotificationButton;
    private Business mBusiness;
    private Promotion mPromotion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promotion_detail);

        mThumbnail = (ImageView) findViewById(R.id.thumbnail);
        mTitleView = (TextView) findViewById(R.id.title);
        mBusinessView = (TextView) findViewById(R.id.business);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mNotificationButton = (Button) findViewById(R.id.notificationButton);
        mRatingBar = (RatingBar) findViewById(R.id.rating);

        // The adapter's constructor attaches itself to mRecyclerView with a horizontal layout, so
        // nothing else is needed to show the strip. It is final so the request callback can load
        // into it.
        final ProductAdapter adapter = new ProductAdapter(this, mRecyclerView);
        adapter.setProductClickListener(new ProductAdapter.ProductClickListener() {
            @Override
            public void onProductClick(Product product) {
                Intent intent = new Intent(ActivityPromotionDetail.this, ActivityProductDetail.class);
                // Only the product id travels to the product screen, not the Product itself.
                intent.putExtra("productId", product.productId);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.fade_out);
            }
        });

        mBusinessView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mBusiness comes from the extras read below and stays null when no business was
                // sent. In that case the label is also hidden and taps do nothing.
                if(mBusiness != null) {
                    Intent intent = new Intent(ActivityPromotionDetail.this, ActivityBusinessDetail.class);
                    intent.putExtra("business", mBusiness);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.fade_out);
                }
            }
        });

        final Runnable requestDataRunnable = new Runnable() {
            @Override
            public void run() {
                // With no promotion there is nothing to request, so the spinner is just dismissed.
                if (mPromotion == null) {
                    findViewById(R.id.progressContainer).setVisibility(View.GONE);
                } else {
                    APIs.requestGetProductsByPromotionIdAsync(ActivityPromotionDetail.this, mPromotion.promotionId,
                            new APIs.RequestCallBack<Product[]>() {
                                @Override
                                public void onResponse(Product[] data, String message) {
                                    // A null array is accepted too, because the adapter then
                                    // counts zero items. A null or an empty result therefore both
                                    // end with the notification button shown instead of the list.
                                    adapter.loadProducts(data);
                                    if (adapter.getItemCount() == 0) {
                                        mRecyclerView.setVisibility(View.GONE);
                                        mNotificationButton.setVisibility(View.VISIBLE);
                                    } else {
                                        mRecyclerView.setVisibility(View.VISIBLE);
                                        mNotificationButton.setVisibility(View.GONE);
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
                // The spinner is shown again before retrying because each path of the Runnable
                // hides it when it finishes.
                findViewById(R.id.progressContainer).setVisibility(View.VISIBLE);
                requestDataRunnable.run();
            }
        });

        try {
            // getExtras() returns null when the Intent carries no extras, which throws here and is
            // caught below. Either extra may also be absent and come back null.
            mBusiness = getIntent().getExtras().getParcelable("business");
            mPromotion = getIntent().getExtras().getParcelable("promotion");
            if(mPromotion != null) {
                // The promotion's share URL is reported through Utils.sendToGA each time the
                // screen opens with a promotion.
                Utils.sendToGA(mPromotion.shareUrl);
                Picasso.with(this).load(mPromotion.imageUrl).into(mThumbnail);
                // point*1.0f is a float, so the halving keeps the fraction: a point of 7 shows 3.5
                // stars.
                mRatingBar.setRating(mPromotion.point*1.0f/2);
                mTitleView.setText(mPromotion.promotionName);
                if (mBusiness != null) {
                    mBusinessView.setVisibility(View.VISIBLE);
                    mBusinessView.setText(mBusiness.businessName);
                } else {
                    mBusinessView.setVisibility(View.GONE);
                }

                requestDataRunnable.run();
            } else {
                findViewById(R.id.progressContainer).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        requestDataRunnable.run();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Slides this screen out to the right while the previous one fades in, reversing the
        // slide_in_right/fade_out used when these screens open others.
        overridePendingTransition(R.anim.fade_in, R.anim.slide_out_right);
    }
}
