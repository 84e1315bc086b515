/*
 * Callback taking a tapped Product; the adapters here use nested equivalents instead.
 */
package com.online.friday.adapter;

import com.online.friday.model.Product;

public interface ProductClickListener{
    public void onProductClick(Product product);
}
