/*
 * Binds a list of brands to reusable grid cells and loads each logo through Picasso. A tap on a
 * cell builds a fresh BrandDetailFragment and swaps it into the host activity's frame_base_ui on
 * the support back stack.
 */
package com.welvania.android.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.welvania.android.R;
import com.welvania.android.model.AffiliateBrand;
import com.welvania.android.ui.fragments.v2.BrandDetailFragment;

import java.util.ArrayList;

/**
 * The shop's brands as grid cells with logo and name. Tapping a cell opens the brand's products
 * in BrandDetailFragment, which reads "name", "image" and "id" from its arguments.
 */
public class AffiliateBrandAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<AffiliateBrand> brands;

    public AffiliateBrandAdapter(Context context, ArrayList<AffiliateBrand> brands) {
        this.context = context;
        // The list is kept, not copied, so later changes to it appear after notifyDataSetChanged.
        this.brands = brands;
    }

    @Override
    public int getCount() {
        return brands.size();
    }

    @Override
    public Object getItem(int position) {
        return brands.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The brand's own id serves as the item id.
        return brands.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A new cell is inflated only when there is no recycled one to reuse.
            convertView = LayoutInflater.from(context).inflate(R.layout.affiliate_brand_item, parent, false);
        }
        final AffiliateBrand brand = brands.get(position);
        ((TextView) convertView.findViewById(R.id.brand_name_textview)).setText(brand.getName());
        // Loading into the reused ImageView makes Picasso replace any request still pending for it
        // from an earlier brand.
        Picasso.with(context).load(brand.getImage()).into((ImageView) convertView.findViewById(R.id.brand_image_view));
        // A new listener is set on every bind, so a recycled cell always opens the brand it now
        // shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                args.putString("name", brand.getName());
                args.putString("image", brand.getImage());
                args.putInt("id", brand.getId());
                BrandDetailFragment brandDetailFragment = new BrandDetailFragment();
                brandDetailFragment.setArguments(args);

                // The context must be a FragmentActivity whose layout has frame_base_ui; otherwise
                // the cast or the transaction fails.
                FragmentTransaction fragmentTransaction = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.frame_base_ui, brandDetailFragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });
        return convertView;
    }
}
