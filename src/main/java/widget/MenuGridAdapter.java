/*
 * Feeds a grid view from a list of menu items. For each tile it inflates the menu item layout, or
 * reuses a recycled view, and fills in that item's icon and title. Item ids come from the items
 * themselves, so a click listener receives the item's own id rather than its position.
 */
package widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.appeasylinkwallet.R;

import java.util.List;

import model.MenuItem;

/**
 * Shows each tile's icon and title in a grid.
 */
public class MenuGridAdapter extends BaseAdapter {
    public final Context context;
    /**
     * The adapter keeps the caller's list. Changing that list changes what the grid shows once the
     * view is refreshed.
     */
    public final List<MenuItem> items;
    public final String type;

    public MenuGridAdapter(Context context, List<MenuItem> items, String type) {
        this.context = context;
        this.items = items;
        this.type = type;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public MenuItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the item's own id. A click on a tile reports this id to the grid's listener.
        return items.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled view when the grid offers one. Passing false keeps the new view from
        // being attached to parent, which the adapter contract requires.
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.item_menu, parent, false);
        MenuItem item = items.get(position);
        ((ImageView) view.findViewById(R.id.icon)).setImageResource(item.getIcon());
        ((TextView) view.findViewById(R.id.title)).setText(item.getTitle());
        return view;
    }
}
