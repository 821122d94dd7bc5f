/*
 * Binds a list of BrewObject entries to rows that show a title and a description. Recycled rows
 * carry a ViewHolder in their tag, so each row's two TextViews are looked up only once, when the
 * row is inflated. The list is held by reference, so changes made to it elsewhere show up after
 * the list view refreshes.
 */
package com.mivivia.app.android.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivivia.app.android.util.BrewObject;
import com.torrolia.app.android.ui.R;

import java.util.ArrayList;

public class BrewAdapter extends BaseAdapter{
    Context ctx;
    ArrayList<BrewObject> brewList;


    public BrewAdapter(Context ctx,ArrayList<BrewObject> brewList) {
        this.ctx=ctx;
        this.brewList=brewList;
    }

    @Override
    public int getCount() {
        return brewList.size();
    }

    @Override
    public Object getItem(int position) {
        return brewList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        View vi=view;
        // A null view means the list has no recycled row to offer, so one is inflated and its
        // holder attached.
        if(vi == null) {
            LayoutInflater inflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            vi = inflater.inflate(R.layout.brew_row, null);
            holder = new ViewHolder();
            holder.title = (TextView) vi.findViewById(R.id.brew_title);
            holder.description = (TextView) vi.findViewById(R.id.brew_des);
            vi.setTag(holder);
        }
        else {
            // Every recycled row was inflated by the branch above, so its tag is always a
            // ViewHolder.
            holder = (ViewHolder) vi.getTag();
        }
        BrewObject brewObject = (BrewObject) getItem(position);
        holder.title.setText(brewObject.getTitle());
        holder.description.setText(brewObject.getDescription());

        return vi;
    }
    static class ViewHolder {
        public TextView description,title;
    }
}
