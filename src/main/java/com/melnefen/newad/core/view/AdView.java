package com.melnefen.newad.core.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melnefen.newad.core.image.ImageLoader;
import com.melnefen.newad.core.model.ImageAd;
import com.melnefen.newad.core.support.AdHelper;
import com.melnefen.newad.core.support.AnimationFactory;

import java.util.ArrayList;

/**
 * The ad card: one image per ad and a close button, built in code. It stays hidden until shown in
 * its dialog, and closing it dismisses that dialog.
 */
public class AdView extends LinearLayout implements View.OnClickListener {

	private final ArrayList<ImageView> imageViews = new ArrayList<ImageView>();
	private DialogInterface dialog;

	public AdView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		setVisibility(INVISIBLE);
	}

	/**
	 * In card mode an ad shows its popup image when it has one, otherwise its icon.
	 */
	public void setAds(ArrayList items, boolean cardMode) {
		for (int i = 0; i < items.size(); i++) {
			ImageAd ad = (ImageAd)items.get(i);
			ImageView imageView = new ImageView(getContext());
			imageView.setTag(ad);
			imageView.setOnClickListener(this);
			String url = cardMode && ad.tanImageUrl != null && ad.tanImageUrl.length() > 0 ? ad.tanImageUrl : ad.iconUrl;
			ImageLoader.getInstance(getContext()).loadImage(ad, url, imageView, null);
			addView(imageView);
			imageViews.add(imageView);
		}
		Button close = new Button(getContext());
		close.setText("关闭");
		close.setOnClickListener(this);
		addView(close);
	}

	public void startAnimation() {
		startAnimation(AnimationFactory.createAnimation(this, AdHelper.randomInRange(0, 3)));
	}

	public void show(DialogInterface dialog) {
		this.dialog = dialog;
		setVisibility(VISIBLE);
	}

	public void release() {
		for (ImageView imageView : imageViews) {
			imageView.setImageDrawable(null);
		}
	}

	/**
	 * A tap on an ad opens its url or starts its download; any tap then closes the card.
	 */
	@Override
	public void onClick(View v) {
		if (v.getTag() instanceof ImageAd) {
			ImageAd ad = (ImageAd)v.getTag();
			if ("url".equals(ad.appType)) {
				AdHelper.openUrl(getContext(), ad.url);
			} else {
				AdHelper.startDownloadService(getContext(), ad, true);
			}
		}
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
