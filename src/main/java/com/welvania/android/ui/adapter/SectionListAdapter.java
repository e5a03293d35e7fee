/*
 * Flattens categories and their articles into one row list at construction, with a parallel list
 * giving each row's category. Two view types keep header and article layouts apart when rows are
 * recycled. When there are no categories at all, every method answers for one placeholder row
 * instead, which has no item, id -1 and is always clickable.
 */
package com.welvania.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvania.android.R;
import com.welvania.android.model.SymptomArticle;
import com.welvania.android.model.SymptomCategory;

import java.util.ArrayList;

/**
 * Symptom categories as section headers, each followed by its articles. Article rows can be
 * clicked only when enableClick is set. A list without any category shows a single row with id -1
 * that asks for the whole list.
 */
public class SectionListAdapter extends BaseAdapter {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    private Context context;
    private boolean enableClick;
    // One entry per row: the category or article shown there, and the category it belongs to.
    private ArrayList<Object> rows = new ArrayList<>();
    /**
     * Same length and order as rows; a header row maps to its own category.
     */
    private ArrayList<SymptomCategory> rowCategories = new ArrayList<>();

    public SectionListAdapter(Context context, ArrayList<SymptomCategory> categories, boolean enableClick) {
        this.context = context;
        this.enableClick = enableClick;
        // A category with two articles adds [category, article1, article2] to rows and [category,
        // category, category] to rowCategories. The list is built once, so later changes to the
        // given categories do not show.
        for (SymptomCategory category : categories) {
            rows.add(category);
            rowCategories.add(category);
            for (SymptomArticle article : category.getArticles()) {
                rows.add(article);
                rowCategories.add(category);
            }
        }
    }

    public SymptomCategory getCategoryForItem(int position) {
        return rowCategories.get(position);
    }

    @Override
    public int getCount() {
        // An empty list still reports one row, the placeholder.
        return rows.isEmpty() ? 1 : rows.size();
    }

    @Override
    public Object getItem(int position) {
        // The placeholder row has no item, so null marks it for the other methods.
        return rows.isEmpty() ? null : rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return rows.isEmpty() ? -1 : position;
    }

    @Override
    public int getViewTypeCount() {
        // With two types the ListView recycles header views only into header rows and article
        // views only into article rows; getView relies on this, since it reuses convertView
        // without checking its layout.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // The placeholder's null item is not a SymptomCategory, so it gets the article type.
        return getItem(position) instanceof SymptomCategory ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returns false because header rows are never clickable.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        if (rows.isEmpty()) {
            // The placeholder stays clickable even when enableClick is false.
            return true;
        }
        return enableClick && !(rows.get(position) instanceof SymptomCategory);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object item = getItem(position);
        if (item instanceof SymptomCategory) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.list_header_text, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.header_textview)).setText(((SymptomCategory) item).getTitle());
        } else {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.list_item_text, parent, false);
            }
            TextView textView = (TextView) convertView.findViewById(R.id.item_textview);
            // A null item can only be the placeholder row.
            if (item == null) {
                textView.setText(R.string.no_symptoms_found_show_all);
            } else {
                textView.setText(((SymptomArticle) item).getTitle());
            }
        }
        return convertView;
    }
}
