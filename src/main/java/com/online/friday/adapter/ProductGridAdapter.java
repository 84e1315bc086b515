/*
 * Feeds an array of Product into a RecyclerView laid out as a grid of mColumn columns, reusing the
 * cell_product card. As in ProductAdapter, the constructor attaches the adapter to the given
 * RecyclerView, and loadProducts replaces the array and refreshes. Binding sizes each image square
 * from the screen width, adds top padding to the first row and rewires the click to the bound
 * product.
 */
package com.online.friday.adapter;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.online.friday.R;
import com.online.friday.common.Utils;
import com.online.friday.model.DeprecateTextView;
import com.online.friday.model.Product;
import com.squareup.picasso.Picasso;

public class ProductGridAdapter extends RecyclerView.Adapter<ProductGridAdapter.ProductView> {
    private Activity mActivity;
    private RecyclerView mRecyclerView;
    private Product[] mData;
    private ProductClickListener mProductClickListener;
    private int mColumn;
    public void loadProducts(Product[] products) {
        mData = products;
        notifyDataSetChanged();
    }

    public void setProductClickListener(ProductClickListener productClickListener) {
        this.mProductClickListener = productClickListener;
    }

    public Product[] getData() {
        return mData;
    }

    public ProductGridAdapter(Activity activity, int column, RecyclerView recyclerView) {
        mColumn = column;
        mActivity = activity;
        mRecyclerView = recyclerView;
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new GridLayoutManager(activity, mColumn));
        mRecyclerView.setAdapter(this);
    }

    @Override
    public int getItemCount() {
        // A null array, whether before loadProducts or after loading null, counts as no items.
        return mData == null ? 0 : mData.length;
    }

    @Override
    public void onBindViewHolder(ProductView holder, int position) {
        final Product p = mData[position];
        holder.titleView.setText(p.productName);
        holder.discountView.setText(p.discount + "%");
        holder.originalPriceView.setText(Utils.getPrice(p.originalPrice));
        holder.newPriceView.setText(Utils.getPrice(p.salePrice));

        // The square side is half the screen width less Utils.length(30), whatever mColumn is.
        // With a width of 1080 and length(30) of 90 it is (1080-90)/2 = 495.
        double size = (Utils.getScreenWidth()-Utils.length(30))/2.0;
        holder.imageContainer.getLayoutParams().width = (int) size;
        holder.imageContainer.getLayoutParams().height = (int) size;
        Picasso.with(mActivity).load(p.imageUrl).into(holder.imageView);
        // Positions 0 to mColumn-1 form the first grid row and get length(10) of top padding; with
        // 2 columns that is positions 0 and 1. Both branches set all four sides, so a recycled
        // view never keeps the first row's top padding.
        if(position <= mColumn-1) {
            holder.getView().setPadding((int)Utils.length(5),(int)Utils.length(10),(int)Utils.length(5),(int)Utils.length(5));
        } else {
            holder.getView().setPadding((int)Utils.length(5),0,(int)Utils.length(5),(int)Utils.length(5));
        }

        // Set on every bind so a recycled cell reports the product it now shows.
        holder.getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mProductClickListener != null) {
                    mProductClickListener.onProductClick(p);
                }
            }
        });
    }

    @Override
    public ProductView onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cell_product, parent, false);
        return new ProductView(itemView);
    }

    protected class ProductView extends RecyclerView.ViewHolder {
        public TextView titleView;
        public View imageContainer;
        public Button discountView;
        public ImageView imageView;
        public DeprecateTextView originalPriceView;
        public TextView newPriceView;
        private View mView;

        public View getView() {
            return mView;
        }

        public ProductView(View view) {
            super(view);
            mView = view;
            titleView = (TextView) view.findViewById(R.id.title);
            imageContainer = view.findViewById(R.id.container);
            discountView = (Button) view.findViewById(R.id.discount);
            imageView = (ImageView) view.findViewById(R.id.thumbnail);
            originalPriceView = (DeprecateTextView) view.findViewById(R.id.originalPrice);
            newPriceView = (TextView) view.findViewById(R.id.newPrice);
        }
    }

    /**
     * Shadows the package-level ProductClickListener within this class, so callers implement
     * ProductGridAdapter.ProductClickListener.
     */
    public interface ProductClickListener {
        public void onProductClick(Product product);
    }
}
