/*
 * Feeds an array of Product into a horizontally scrolling RecyclerView, one cell_product card each
 * with name, both prices, discount and image. The constructor configures the RecyclerView and
 * attaches the adapter itself, so callers only create it, set a click listener and call
 * loadProducts with each new array. Each bind sizes the image square from the screen height and
 * rewires the click listener to the bound product.
 */
package com.online.friday.adapter;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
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

public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ProductView> {
    private Activity mActivity;
    private RecyclerView mRecyclerView;
    private Product[] mData;
    private ProductClickListener mProductClickListener;

    public void loadProducts(Product[] products) {
        // The array is kept as given, not copied, and may be null, which getItemCount treats as
        // empty.
        mData = products;
        notifyDataSetChanged();
    }

    public void setProductClickListener(ProductClickListener productClickListener) {
        this.mProductClickListener = productClickListener;
    }

    public Product[] getData() {
        return mData;
    }

    public ProductAdapter(Activity activity, RecyclerView recyclerView) {
        mActivity = activity;
        mRecyclerView = recyclerView;
        // Tells the RecyclerView that its own size does not change with the adapter's contents.
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(this);
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.length;
    }

    @Override
    public void onBindViewHolder(ProductView holder, int position) {
        final Product p = mData[position];
        holder.titleView.setText(p.productName);
        holder.originalPriceView.setText(Utils.getPrice(p.originalPrice));
        holder.newPriceView.setText(Utils.getPrice(p.salePrice));
        holder.discountView.setText(p.discount + "%");

        // Side of the square image: screen height less the navigation bar, the status bar and
        // Utils.length(295), halved. With 1920, 96, 72 and 885 this gives (1920-96-72-885)/2 =
        // 433.5, cast down to 433.
        double size = (Utils.getScreenHeight()-Utils.getNavigationBarHeight(mActivity)-Utils.getStatusBarHeight(mActivity)-Utils.length(295))/2.0;
        holder.imageContainer.getLayoutParams().width = (int) size;
        holder.imageContainer.getLayoutParams().height = (int) size;

        Picasso.with(mActivity).load(p.imageUrl).into(holder.imageView);
        // Only the last item gets side padding, giving the end of the strip a margin; a recycled
        // view has it cleared for any other position.
        if(position == mData.length - 1) {
            holder.getView().setPadding((int)Utils.length(10),0,(int)Utils.length(10),0);
        } else {
            holder.getView().setPadding(0,0,0,0);
        }

        // A new listener is set on every bind, so a recycled view reports the product now at its
        // position, not the one it first showed.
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

    /**
     * Looks up the card's child views once per inflated view, so binding does not repeat
     * findViewById.
     */
    protected class ProductView extends RecyclerView.ViewHolder {
        public TextView titleView;
        public DeprecateTextView originalPriceView;
        public TextView newPriceView;
        public View imageContainer;
        public Button discountView;
        public ImageView imageView;
        private View mView;

        public View getView() {
            return mView;
        }

        public ProductView(View view) {
            super(view);
            mView = view;
            titleView = (TextView) view.findViewById(R.id.title);
            originalPriceView = (DeprecateTextView) view.findViewById(R.id.originalPrice);
            newPriceView = (TextView) view.findViewById(R.id.newPrice);
            imageContainer = view.findViewById(R.id.container);
            discountView = (Button) view.findViewById(R.id.discount);
            imageView = (ImageView) view.findViewById(R.id.thumbnail);
        }
    }

    /**
     * Inside this class this nested interface shadows the package-level ProductClickListener, so
     * setProductClickListener takes ProductAdapter.ProductClickListener.
     */
    public interface ProductClickListener {
        public void onProductClick(Product product);
    }
}
