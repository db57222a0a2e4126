/*
 * Renders one table-of-contents page of article tiles: a title bar, item tiles placed absolutely
 * from a PageTemplate's fractional block bounds, a cover image under the first tile, and a
 * page-counter footer. layoutTemplate must run before setData or updateItemColors, since both do
 * nothing without a template and both address tiles by block position. setData fills each tile
 * from a ChapterInfo list, fits the title font to the tile, and tags the tile with the article
 * pk, which onClick hands to the PageDataListener. dispatchDraw paints the template's separator
 * lines over the children, and tile colours follow AppPaths.objectCache entries keyed by article
 * pk.
 */
package com.bratevel.reader.html;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratevel.reader.R;
import com.bratevel.reader.log.CrashApplication;
import com.bratevel.reader.util.AppPaths;

import java.util.List;
import java.util.Map;

public final class PageView extends LinearLayout implements
		View.OnClickListener {
	/**
	 * Lower and upper bounds, in sp, for the fitted title size; textMinSize is also the fixed size
	 * of each tile's second line.
	 */
	private int textMinSize = 10;
	private int textMaxSize = 26;
	/**
	 * Fallback cover background colours; setData indexes this with colorIndex, so colorIndex must
	 * be 0 to 4.
	 */
	private int[] colors = null;
	private int colorIndex;
	private PageTemplate template;
	private LayoutInflater inflater;
	private LinearLayout contentView;
	private TextView titleView;
	private AbsoluteLayout bodyLayout;
	private AbsoluteLayout itemsLayout;
	private LinearLayout footerLayout;
	private ImageView coverImage;
	private TextView pageCounter;

	private Paint linePaint;
	private String title;
	private String magId;
	private Typeface typeface;
	/**
	 * Used here only for parseFloatArray, to turn template coordinate strings into float arrays.
	 */
	private ArticleHtml measureHelper = new ArticleHtml();
	private PageDataListener tagListener;

	private int totalPages;
	private int currentPage;
	/**
	 * ChapterInfo entries; index i fills tile i, so the list needs at least as many entries as the
	 * template has blocks.
	 */
	private List items;

	public PageView(Context context, Typeface typeface, String magId,
			String title) {
		super(context);
		this.typeface = typeface;
		this.magId = magId;
		this.title = title;
		this.linePaint = new Paint();
		linePaint.setColor(Color.rgb(205, 205, 205));
		linePaint.setAlpha(150);
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		contentView = (LinearLayout) inflater
				.inflate(R.layout.html_page, null);
		titleView = (TextView) contentView.findViewById(R.id.toc_title);
		titleView.setText(this.title);
		// Left padding is 7% of CrashApplication.screenWidth; widths scale with screenWidth and
		// heights with CrashApplication.pageHeight throughout this class.
		titleView.setPadding((int) (CrashApplication.screenWidth * 0.07), 0, 0, 0);
		bodyLayout = (AbsoluteLayout) contentView.findViewById(R.id.page_body);
		itemsLayout = (AbsoluteLayout) contentView.findViewById(R.id.items);
		footerLayout = (LinearLayout) contentView.findViewById(R.id.footer);

		// Heights split pageHeight into title 9.1%, items 82.6% and footer 8.3%, which add up to
		// 100%.
		LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
				CrashApplication.screenWidth, (int) (CrashApplication.pageHeight * 0.091));
		titleView.setLayoutParams(titleParams);

		ViewGroup.LayoutParams bodyParams = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		bodyLayout.setLayoutParams(bodyParams);
		coverImage = (ImageView) bodyLayout.findViewById(R.id.cover);

		ViewGroup.LayoutParams itemsParams = new FrameLayout.LayoutParams(
				CrashApplication.screenWidth, (int) (CrashApplication.pageHeight * 0.826));
		itemsLayout.setLayoutParams(itemsParams);

		LinearLayout.LayoutParams footerParams = new LinearLayout.LayoutParams(
				CrashApplication.screenWidth, (int) (CrashApplication.pageHeight * 0.083));
		footerLayout.setLayoutParams(footerParams);

		pageCounter = (TextView) footerLayout.findViewById(R.id.pagecounter);
		pageCounter.setTextColor(Color.GRAY);
		LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(contentView, contentParams);

		colors = new int[5];
		colors[0] = Color.rgb(250, 80, 0);
		colors[1] = Color.rgb(232, 125, 14);
		colors[2] = Color.rgb(11, 106, 196);
		colors[3] = Color.rgb(17, 147, 233);
		colors[4] = Color.rgb(230, 185, 0);
	}

	/**
	 * Measures a view outside a layout pass so its size can be read before it is drawn.
	 */
	private static void measureView(View v) {
		ViewGroup.LayoutParams p = v.getLayoutParams();
		if (p == null) {
			// Without layout params, the view is measured as fill-width and wrap-height.
			p = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		// With a zero UNSPECIFIED parent spec, a positive width becomes an EXACTLY spec, so tiles
		// sized by layoutTemplate measure at their block width.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		// Zero or negative heights (match or wrap) fall back to UNSPECIFIED, letting the view
		// report its natural height.
		if (lpHeight > 0) {
			childHeightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight,
					View.MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
		}
		v.measure(childWidthSpec, childHeightSpec);
	}

	/**
	 * Recolours tile titles after visits without rebinding text: tile 0 stays white over the
	 * cover, and the rest turn gray when the cache maps their pk to true, otherwise black.
	 */
	public final void updateItemColors() {
		if (template != null) {
			int itemCount = template.getBlockMap().size();
			for (int i = 0; i < itemCount; i++) {
				LinearLayout item = (LinearLayout) itemsLayout
						.getChildAt(i);
				TextView titleText = (TextView) item.getChildAt(0);
				if (i == 0) {
					titleText.setTextColor(Color.WHITE);
				} else {
					Map visitHistory = AppPaths.objectCache;
					String pk = ((ChapterInfo) items
							.get(i)).getPageId();
					// The cached value is unboxed, so every pk after the first must have an
					// entry in objectCache.
					if ((Boolean) visitHistory.get(pk)) {
						titleText.setTextColor(Color.GRAY);
					} else {
						titleText.setTextColor(Color.BLACK);
					}
				}
			}
		}
	}

	public final void setOnTagClickListener(PageDataListener listener) {
		tagListener = listener;
	}

	/**
	 * Places tiles from the template; child i uses block key i + 1 because TemplateLoader numbers
	 * blocks from 1.
	 */
	public final void layoutTemplate(PageTemplate template) {
		this.template = template;
		int itemViewCount = this.itemsLayout.getChildCount();
		int blockCount = this.template.getBlockMap().size();
		int blockIndex = 1;
		for (int i = 0; i < itemViewCount; i++, blockIndex++) {
			LinearLayout itemWrapper = (LinearLayout) this.itemsLayout
					.getChildAt(i);
			AbsoluteLayout.LayoutParams itemLayoutParams;

			// Tiles beyond the block count are hidden, so the layout can hold more child views
			// than any template uses.
			if (i >= blockCount) {
				itemWrapper.setVisibility(View.GONE);
			} else {
				itemWrapper.setVisibility(View.VISIBLE);
				String blockKey = (String) this.template.getBlockMap()
						.get(blockIndex);
				// Bounds are fractions {x, y, w, h}; x and w scale by screenWidth, y and h by the
				// items area height. With screenWidth 480, pageHeight 800 (items height 660.8) and
				// bounds {0, 0, 1, 0.5}, the tile is 480 by 330 at (0, 0).
				float[] blockBounds = this.measureHelper.parseFloatArray(blockKey);
				int x = (int) (blockBounds[0] * CrashApplication.screenWidth);
				int y = (int) (blockBounds[1] * (CrashApplication.pageHeight * 0.826));
				int width = (int) (blockBounds[2] * CrashApplication.screenWidth);
				int height = (int) (blockBounds[3] * (CrashApplication.pageHeight * 0.826));

				itemLayoutParams = new AbsoluteLayout.LayoutParams(width,
						height, x, y);
				itemWrapper.setLayoutParams(itemLayoutParams);
				itemWrapper.setOnClickListener(this);
				if (i == 0) {
					// The cover image gets the first block's exact bounds so it sits directly
					// beneath the first tile.
					AbsoluteLayout.LayoutParams coverLayoutParams = new AbsoluteLayout.LayoutParams(
							(int) (blockBounds[2] * CrashApplication.screenWidth),
							(int) (blockBounds[3] * (CrashApplication.pageHeight * 0.826)),
							(int) (blockBounds[0] * CrashApplication.screenWidth),
							(int) (blockBounds[1] * (CrashApplication.pageHeight * 0.826)));
					coverImage.setLayoutParams(coverLayoutParams);
				}
			}
		}
	}

	/**
	 * Binds page data to the tiles laid out by layoutTemplate and updates the counter and cover.
	 */
	public final void setData(List items, int totalPages, int currentPage, int colorIndex) {
		this.items = items;
		this.totalPages = totalPages;
		this.currentPage = currentPage;
		this.colorIndex = colorIndex;
		if (template != null) {
			int itemCount = template.getBlockMap().size();
			Bitmap coverBitmap = null;
			// The cover comes from the first item's first picture under the temp images directory;
			// coverBitmap stays null when there are no pictures or decodeFile cannot decode the
			// file.
			ChapterInfo firstItem = (ChapterInfo) this.items.get(0);
			if (firstItem.getPictures() != null) {
				String coverPath = AppPaths.getTempImagesDir(this.magId)
						+ firstItem.getPictures().get(0);
				coverBitmap = BitmapFactory.decodeFile(coverPath);
			}

			for (int i = 0; i < itemCount; i++) {
				LinearLayout itemView = (LinearLayout) this.itemsLayout
						.getChildAt(i);
				if (this.items != null) {
					TextView titleText = (TextView) itemView.getChildAt(0);
					TextView dateText = (TextView) itemView.getChildAt(1);
					titleText.setPadding(20, 2, 20, 2);
					dateText.setPadding(20, 0, 20, 2);
					if (typeface != null) {
						titleText.setTypeface(typeface);
					}

					// The first line shows the title and the second the date; the tag set below
					// uses the pk.
					titleText.setText(((ChapterInfo) this.items.get(i))
							.getTitle());
					dateText.setText(((ChapterInfo) this.items.get(i))
							.getPublishtime());
					dateText.setTextColor(0xff808080);
					dateText.setTextSize(textMinSize);
					// Measuring the tile and its second line gives the space left for the title
					// before its size is chosen.
					measureView(itemView);
					float itemWidth = itemView.getMeasuredWidth();
					float itemHeight = itemView.getMeasuredHeight();
					measureView(dateText);
					float metaWidth = dateText.getMeasuredWidth();
					float metaHeight = dateText.getMeasuredHeight();

					// fit the title font size to the area left beside the meta line
					float textLength = titleText.getText().toString().trim()
							.length();
					// Size fitting: area = (height - 10) * width - metaHeight * metaWidth, then
					// size = sqrt(area / (length * 3.5)), divided by screenWidth / 320. A 240x200
					// tile with a 240x30 second line and a 10-character title gives 38400 / 35 ≈
					// 1097, sqrt ≈ 33.1, and with screenWidth 480 that is 22.1 sp. An empty title
					// divides a positive area by zero, giving infinity, which is clamped to
					// textMaxSize.
					float availableHeight = itemHeight - 10;
					float availableArea = (float) (availableHeight * itemWidth - metaHeight
							* metaWidth);
					float calculatedSize = (float) Math
							.sqrt((float) (availableArea / (textLength * 3.5)));
					calculatedSize /= CrashApplication.screenWidth / 320f;

					if (calculatedSize < textMinSize) {
						calculatedSize = textMinSize;
					} else if (calculatedSize > textMaxSize) {
						calculatedSize = textMaxSize;
					}
					titleText.setTextSize(calculatedSize);

					if (i == 0) {
						titleText.setTextColor(Color.WHITE);
						dateText.setTextColor(Color.WHITE);
					} else {
						Map visitedRecords = AppPaths.objectCache;
						String itemId = ((ChapterInfo) this.items
								.get(i)).getPageId();
						if ((Boolean) visitedRecords.get(itemId)) {
							titleText.setTextColor(Color.GRAY);
						} else {
							titleText.setTextColor(Color.BLACK);
						}
					}
					// Tiles are reused across calls, so tile 0's title visibility and gravity are
					// reset before a cover may hide them again.
					if (i == 0) {
						titleText.setVisibility(View.VISIBLE);
						dateText.setGravity(Gravity.NO_GRAVITY);
					}
					// When a cover exists, tile 0 hides its title and shows the same text as a
					// larger bottom-aligned caption over the image.
					if (i == 0 && coverBitmap != null) {
						titleText.setVisibility(View.GONE);
						dateText.setText(((ChapterInfo) this.items
								.get(i)).getTitle());
						dateText.setTextSize(18);
						dateText.setPadding(20, 0, 20, 10);
						dateText.setGravity(Gravity.BOTTOM);
					} else if (i != 0) {
						itemView.setGravity(Gravity.CENTER_VERTICAL);
					}
				}
				// The tag is the string onClick forwards to the listener.
				itemView.setTag(((ChapterInfo) this.items.get(i))
						.getPageId());
			}

			// For example, page 3 of 12 shows "3/12".
			pageCounter.setText(currentPage + "/" + totalPages);
			if (coverBitmap == null) {
				coverImage.setImageBitmap(null);
				coverImage.setBackgroundColor(colors[colorIndex]);
			} else {
				coverImage.setImageBitmap(coverBitmap);
			}
		}
	}

	@Override
	protected final void dispatchDraw(Canvas canvas) {
		// Lines are drawn after the children so they appear on top of the tiles.
		super.dispatchDraw(canvas);
		if (this.template != null && this.template.getBgLines() != null) {
			List bgLines = this.template.getBgLines();
			int lineCount = bgLines.size();

			for (int i = 0; i < lineCount; i++) {
				BackgroundLine line = (BackgroundLine) bgLines.get(i);
				float[] startPosition = this.measureHelper.parseFloatArray(line
						.getStartPos());
				float[] endPosition = this.measureHelper.parseFloatArray(line
						.getEndPos());
				float startX = startPosition[0];
				float endX = endPosition[0];

				// Lines touching the left or right edge are inset by 3% of screenWidth; at 480 that
				// moves 0 to 14 px and 1 to 465 px.
				if (startX == 0) {
					startX += 0.03;
				}
				if (endX == 1) {
					endX -= 0.03;
				}
				// Y fractions are taken of the items area height and offset by the title bar
				// height, because the items sit below the title.
				canvas.drawLine((int) (startX * CrashApplication.screenWidth),
						(int) (startPosition[1] * this.itemsLayout.getHeight() + this.titleView
								.getHeight()), (int) (endX * CrashApplication.screenWidth),
						(int) (endPosition[1] * this.itemsLayout.getHeight() + this.titleView
								.getHeight()), this.linePaint);
			}
		}
	}

	/**
	 * Forwards the tapped tile's pk tag, so the listener must be set before tiles are
	 * tapped.
	 */
	@Override
	public final void onClick(View v) {
		if (tagListener == null) {
			new Exception("init opentHtml");
		}
		tagListener.onTagClick(v.getTag().toString());
	}
}
