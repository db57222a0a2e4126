/*
 * Lists favorite pks parsed from the comma-separated HtmlCache.favorites, each with a two-digit
 * number and its title from HtmlCache.cache. Keys are re-read only in notifyDataSetChanged, so the
 * list is empty until that runs.
 */
package com.bratevel.reader.html;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public final class FavoriteAdapter extends ArrayAdapter {
  private LayoutInflater inflater;
  private int itemLayout;
  private String[] keys;

  public FavoriteAdapter(Context context) {
    super(context, 2130903063);
    this.inflater = LayoutInflater.from(context);
    this.itemLayout = 2130903063;
  }

  @Override
  public final int getCount() {
	  // Null or zero-length keys give a count of 0.
	  if(keys != null && keys.length > 0 && !"".equals(keys))
	  {
		  return this.keys.length;
	  }else{
		  return 0;
	  }
  }

  @Override
  public final Object getItem(int position) {
    // Items are the pk strings themselves, which the favorite click listeners cast back to String.
    return this.keys[position];
  }

  @Override
  public final long getItemId(int position) {
    return position;
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent) {
    if (convertView == null)
      convertView = this.inflater.inflate(this.itemLayout, null);
    String key = this.keys[position];
    TextView seqView = (TextView)convertView.findViewById(2131230812);
    TextView titleView = (TextView)convertView.findViewById(2131230813);
    position = position +1;
    if(position < 10)
    	seqView.setText("0"+position);
    else
    	seqView.setText(position+"");
    // Each key must map to a PageRef in HtmlCache.cache; a missing key yields null and a
    // NullPointerException here.
    titleView.setText(((PageRef)HtmlCache.cache.get(key)).getTitle());
    return convertView;
  }

  @Override
  public final void notifyDataSetChanged() {
    // A null or empty favorites string clears keys; otherwise "a,b" becomes keys {"a","b"}.
    if ((HtmlCache.favorites == null) || ("".equals(HtmlCache.favorites)))
      this.keys = null;
    else
      this.keys = HtmlCache.favorites.split(",");
    super.notifyDataSetChanged();
  }
}
