/*
 * Adapter for the wall's list section that reads ads from a start offset on and builds each row
 * entirely in code: icon, a weighted text column with title and description, and an "INSTALL"
 * button. The icon arrives later through ImageLoader, and a tap anywhere on the row goes to the
 * item listener, if one is set when the tap happens.
 */
package com.mobvista.msdk.appwall.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobvista.msdk.core.model.WallAd;
import com.mobvista.msdk.core.net.image.ImageLoader;
import com.mobvista.msdk.core.util.WallResources;
import com.mobvista.msdk.core.util.WallUtils;

import java.util.List;

/**
 * The wall's list section: the ads from the start index on, each with icon, title, description and
 * an install button.
 */
public class WallAdapter extends BaseAdapter {
	public interface ItemClickListener {
		void onItemClick(WallAd ad);
	}

	private final Context context;
	/**
	 * Kept as the list given, not copied.
	 */
	private final List ads;
	/**
	 * Index of the first ad this adapter shows; earlier ads are left out of the list.
	 */
	private final int start;
	private int buttonBackground;
	private ItemClickListener itemClickListener;

	public WallAdapter(Context context, List ads, int start) {
		this.context = context;
		this.ads = ads;
		this.start = start;
		// Default button background, which setButtonBackground can replace for rows built later.
		buttonBackground = WallResources.getInstance(context).getDrawable("mobvista_wall_shape_btn");
	}

	public void setButtonBackground(int buttonBackground) {
		this.buttonBackground = buttonBackground;
	}

	public void setItemClickListener(ItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	@Override
	public int getCount() {
		// A start past the end gives 0, not a negative count: 3 ads with start 5 gives max(0, -2)
		// = 0; 10 ads with start 4 gives 6.
		return Math.max(0, ads.size() - start);
	}

	@Override
	public Object getItem(int position) {
		// Position 0 is ads[start]; e.g. start 4, position 2 reads ads[6].
		return ads.get(start + position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is built on every call, whatever convertView holds.
		final WallAd ad = (WallAd) getItem(position);
		int padding = WallUtils.dipToPx(context, 8);
		LinearLayout row = new LinearLayout(context);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setPadding(padding, padding, padding, padding);
		row.setBackgroundResource(WallResources.getInstance(context).getDrawable("mobvista_wall_white_shadow"));
		final ImageView icon = new ImageView(context);
		int iconSize = WallUtils.dipToPx(context, 50);
		row.addView(icon, new LinearLayout.LayoutParams(iconSize, iconSize));
		// The icon stays empty until the loader calls back with the bitmap.
		ImageLoader.getInstance(context).load(ad.getIconUrl(), new ImageLoader.Callback() {
			@Override
			public void onImageLoaded(String url, Bitmap bitmap) {
				icon.setImageBitmap(bitmap);
			}
		});
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		// Width 0 with weight 1 lets the text column take the room between the icon and the
		// button.
		LinearLayout.LayoutParams textsParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
		textsParams.leftMargin = padding;
		row.addView(texts, textsParams);
		// WallResources gives the resource id, and getColor turns it into a color value.
		int textColor = context.getResources().getColor(WallResources.getInstance(context).getColor("mobvista_layer_text"));
		TextView title = new TextView(context);
		title.setSingleLine();
		title.setTextColor(textColor);
		// The size is given in pixels, already converted from dip, so it scales with density.
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, WallUtils.dipToPx(context, 14));
		title.setText(ad.getTitle());
		texts.addView(title);
		TextView description = new TextView(context);
		description.setMaxLines(2);
		description.setTextColor(textColor);
		description.setTextSize(TypedValue.COMPLEX_UNIT_PX, WallUtils.dipToPx(context, 11));
		description.setText(ad.getDescription());
		texts.addView(description);
		TextView install = new TextView(context);
		install.setGravity(Gravity.CENTER);
		install.setTextColor(Color.WHITE);
		// padding / 2 is integer division, so an odd padding such as 21 px gives 10 px above and
		// below.
		install.setPadding(padding, padding / 2, padding, padding / 2);
		install.setBackgroundResource(buttonBackground);
		install.setText("INSTALL");
		row.addView(install);
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a listener a tap does nothing; the field is read at click time, so
				// setting it after the rows exist still works.
				if (itemClickListener != null) {
					itemClickListener.onItemClick(ad);
				}
			}
		});
		return row;
	}
}
