/*
 * Adapter for a GridView over a list of GridViewItems owned by the caller. Glide loads each cell's
 * thumbnail from the MediaStore image whose id the item holds. Folder cells show their name and
 * count, and image cells hide both. The public list is read live, so a caller that changes it must
 * notify the adapter.
 */
package lorrolin.com.editormodulecommon.gallerylib;

import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import lorrolin.com.editormodulecommon.R;

/**
 * Shows GridViewItems with their MediaStore thumbnails; folders also show name and count.
 */
public class MyGridAdapter extends BaseAdapter {
    Context context;
    public List<GridViewItem> items;
    GridView gridView;

    public MyGridAdapter(Context context, List<GridViewItem> items, GridView gridView) {
        this.context = context;
        this.items = items;
        this.gridView = gridView;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views are reused, which is why visibility, texts and image are set again for
        // every position; otherwise a recycled folder cell would keep its old text.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.gallery_grid_item, parent, false);
        GridViewItem item = items.get(position);
        ImageView thumb = view.findViewById(R.id.gridThumb);
        TextView name = view.findViewById(R.id.gridName);
        TextView count = view.findViewById(R.id.gridCount);
        name.setVisibility(item.isDirectory ? View.VISIBLE : View.GONE);
        count.setVisibility(item.isDirectory ? View.VISIBLE : View.GONE);
        name.setText(item.folderName);
        count.setText(item.count);
        // The image id is appended to the external images content URI, so id 42 gives
        // .../images/media/42. Loading into a recycled ImageView replaces Glide's earlier request
        // for that view.
        Glide.with(context)
                .load(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Long.toString(item.imageIdForThumb)))
                .centerCrop()
                .into(thumb);
        return view;
    }
}
