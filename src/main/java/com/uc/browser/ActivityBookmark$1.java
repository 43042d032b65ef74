/*
 * Adapter behind the menu grid, with two entries, import and export, held in parallel arrays where
 * labelIds[i] pairs with iconIds[i], so both arrays must keep the same length and order. getItem
 * and getItemId return the label's string resource id, and getView also sets that id as the view
 * id; ActivityBookmark.onItemClick switches on it to pick the action. getView reuses convertView
 * when it is given, otherwise it inflates bookmark_menu_item, whose root must be a TextView. The
 * icon is drawn above the text.
 */
package com.uc.browser;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

class ActivityBookmark$1 extends BaseAdapter
{
    int[] labelIds = new int[] { R.string.bookmark_import,
            R.string.bookmark_export,
            };

    int[] iconIds = new int[] {
            R.drawable.bookmark_import,
            R.drawable.bookmark_export,
            };

    ActivityBookmark$1(ActivityBookmark activity)
    {
        super();
        owner = activity;
    }

    @Override
    public int getCount()
    {
        return labelIds.length;
    }

    @Override
    public Object getItem(int position)
    {
        return labelIds[position];
    }

    @Override
    public long getItemId( int position )
    {
        return labelIds[position];
    }

    @Override
    public View getView(final int pos, final View convertView, final ViewGroup parent)
    {
        final TextView bm;
        if (convertView == null)
        {
            final LayoutInflater inflater = LayoutInflater.from(parent
                    .getContext());
            final View view = inflater.inflate(R.layout.bookmark_menu_item,
                    parent, false);
            bm = (TextView) view;

        }
        else
        {
            bm = (TextView) convertView;
        }

        bm.setId( labelIds[ pos ] );
        bm.setText( labelIds[ pos ] );
        final Drawable drawable = bm.getResources().getDrawable( iconIds[ pos ] );
        int w = (int) bm.getResources().getDimension(R.dimen.browser_logo_width);
        int h = (int) bm.getResources().getDimension(R.dimen.browser_logo_height);

        // setCompoundDrawables draws the drawable at the bounds it already has, so the bounds are
        // set first to the browser_logo width and height; without them the icon would not get that
        // size.
        drawable.setBounds( 0, 0, w, h );

        bm.setCompoundDrawables( null, drawable, null, null );

        return bm;

    }

    final ActivityBookmark owner;
}
