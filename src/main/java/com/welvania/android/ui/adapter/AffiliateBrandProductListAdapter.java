/*
 * Binds a brand's products, each held as an AffiliateBrand, to recycled rows of picture, name and
 * description. Rows get no click handling. The list is kept as passed, so changes to it show after
 * notifyDataSetChanged.
 */
package com.welvania.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.welvania.android.R;
import com.welvania.android.model.AffiliateBrand;

import java.util.ArrayList;

/**
 * A brand's products, one row each with picture, name and description.
 */
public class AffiliateBrandProductListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<AffiliateBrand> products;

    public AffiliateBrandProductListAdapter(Context context, ArrayList<AffiliateBrand> products) {
        this.context = context;
        this.products = products;
    }

    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public Object getItem(int position) {
        return products.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The product's own id serves as the item id.
        return products.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated only when no recycled row is given.
            convertView = LayoutInflater.from(context).inflate(R.layout.affiliate_brand_product_item, parent, false);
        }
        // Name and description are set on every bind, so a recycled row never keeps its previous
        // product's text.
        AffiliateBrand product = products.get(position);
        ((TextView) convertView.findViewById(R.id.product_name_textview)).setText(product.getName());
        ((TextView) convertView.findViewById(R.id.product_description_textview)).setText(product.getDescription());
        // Picasso replaces any earlier request still pending on this recycled ImageView.
        Picasso.with(context).load(product.getImage()).into((ImageView) convertView.findViewById(R.id.product_image_view));
        return convertView;
    }
}
