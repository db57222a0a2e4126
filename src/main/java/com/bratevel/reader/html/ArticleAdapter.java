/*
 * Shows each PageRef in a caller-supplied list as a list row with a two-digit sequence number and
 * the item's title. The adapter keeps the caller's list rather than a copy, so later changes to
 * that list show up on the next redraw.
 */
package com.bratevel.reader.html;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public final class ArticleAdapter extends ArrayAdapter {
  private LayoutInflater inflater;
  private int itemLayout;
  private ArrayList articles;

  public ArticleAdapter(Context context, ArrayList articles) {
    super(context, 2130903063);
    this.inflater = LayoutInflater.from(context);
    this.itemLayout = 2130903063;
    this.articles = articles;
  }

  private PageRef getArticle(int position) {
    // Every element must be a PageRef; any other type throws ClassCastException here.
    return (PageRef)this.articles.get(position);
  }

  @Override
  public final int getCount() {
    return this.articles.size();
  }

  @Override
  public final Object getItem(int position) {
    return getArticle(position);
  }

  @Override
  public final long getItemId(int position) {
    return position;
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup container) {
    // A recycled row is reused when given, so inflation happens only for rows not yet created.
    if (convertView == null)
      convertView = this.inflater.inflate(this.itemLayout, null);
    PageRef article = getArticle(position);
    TextView seqView = (TextView)convertView.findViewById(2131230812);
    TextView titleView = (TextView)convertView.findViewById(2131230813);
    // Numbering is 1-based and padded to two digits: position 0 shows "01", position 9 shows "10",
    // position 99 shows "100".
    position = position + 1;
    if(position < 10)
    	seqView.setText("0"+position);
    else
    	seqView.setText(position+"");
    
    titleView.setText(article.getTitle());
    return convertView;
  }
}
