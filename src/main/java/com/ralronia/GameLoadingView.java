/*
 * Builds the full-screen loading overlay shown while the game starts. It inflates a layout, then
 * sizes and places its logo, logo foot and preload images and the status text by scaling dimension
 * resources with the horizontal and vertical zoom factors. Finally it attaches a fading status
 * label. All of this setup runs once, from the constructor.
 */
package com.ralronia;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tools.ConstVar;

public class GameLoadingView extends FrameLayout {
	private View loadingView;
	private ImageView imgLogo;
	private ImageView imgLogofoot;
	private ImageView imgPreLoadView;
	private TextView textLoad;

	public GameLoadingView(Context context, String tag) {
		super(context);

		createView(context, tag);
	}

	private void createView(Context context, String tag) {
		Resources resources = getResources();

		// Inflated with no parent, so the tree is attached only by addView at the end. The
		// children used below must sit in a RelativeLayout, or the casts to
		// RelativeLayout.LayoutParams throw.
		this.loadingView = View.inflate(context, R.layout.loading_view, null);

		this.imgLogo = (ImageView) this.loadingView.findViewById(R.id.ld_logo);
		this.imgLogofoot = (ImageView) this.loadingView.findViewById(R.id.ld_logofoot);
		this.imgPreLoadView = (ImageView) this.loadingView.findViewById(R.id.ld_preload);
		this.textLoad = (TextView) this.loadingView.findViewById(R.id.textLoad);

		// The tag is placed in the status text between a fixed prefix and an ellipsis.
		this.textLoad.setText("正在启动" + tag + "...");

		RelativeLayout.LayoutParams para;
		para = (RelativeLayout.LayoutParams) imgLogo.getLayoutParams();

		// Each dimension is read in pixels, scaled by yZoom for vertical values and xZoom for
		// horizontal ones, then truncated by the int cast; for example, a 100 px width with xZoom
		// 1.5 becomes 150, and 33.9 would become 33.
		int logo_top = (int) (ConstVar.yZoom * resources.getDimension(R.dimen.logo_top));
		int logo_left = (int) (ConstVar.xZoom * resources.getDimension(R.dimen.logo_left));

		{
		para.width = (int) (ConstVar.xZoom * resources.getDimension(R.dimen.logo_width));
		para.height = (int) (ConstVar.yZoom * resources.getDimension(R.dimen.logo_height));
		// Only the left and top margins are set, so each image is positioned from the layout's
		// top-left corner; the right and bottom margins are zero.
		para.setMargins(logo_left, logo_top, 0, 0);
		}

		para = (RelativeLayout.LayoutParams) imgLogofoot.getLayoutParams();

		int logofoot_top = (int) (ConstVar.yZoom * resources.getDimension(R.dimen.logofoot_top));
		int logofoot_left = (int) (ConstVar.xZoom * resources.getDimension(R.dimen.logofoot_left));

		{
		para.width = (int) (ConstVar.xZoom * resources.getDimension(R.dimen.logofoot_width));
		para.height = (int) (ConstVar.yZoom * resources.getDimension(R.dimen.logofoot_height));
		para.setMargins(logofoot_left, logofoot_top, 0, 0);
		}

		para = (RelativeLayout.LayoutParams) imgPreLoadView.getLayoutParams();

		int preload_top = (int) (ConstVar.yZoom * resources.getDimension(R.dimen.preload_top));
		int preload_left = (int) (ConstVar.xZoom * resources.getDimension(R.dimen.preload_left));

		{
		para.width = (int) (ConstVar.xZoom * resources.getDimension(R.dimen.preload_width));
		para.height = (int) (ConstVar.yZoom * resources.getDimension(R.dimen.preload_height));
		para.setMargins(preload_left, preload_top, 0, 0);
		}

		// The text gets only a scaled top margin, so its horizontal placement stays as the layout
		// defines it.
		para = (RelativeLayout.LayoutParams) textLoad.getLayoutParams();
		int textLoad_top = (int) (ConstVar.yZoom * resources.getDimension(R.dimen.textload_top));
		para.setMargins(0, textLoad_top, 0, 0);

		// blinking loading text
		Animation anim = new AlphaAnimation(1.0f, 0.0f);
		anim.setDuration(1250);
		// REVERSE with INFINITE repeats makes the label fade out over 1250 ms, fade back in over
		// the next 1250 ms, and loop with a 2500 ms period.
		anim.setRepeatMode(AlphaAnimation.REVERSE);
		anim.setRepeatCount(AlphaAnimation.INFINITE);
		textLoad.setAnimation(anim);

		// The size and margin changes above are made on the params before the tree joins this
		// frame, so the first layout pass already uses them.
		this.addView(loadingView);
	}

	public void onProgress(float value) {

	}

	public void onGameZipUpdateProgress(float value) {

	}

	public void onGameZipUpdateSuccess() {

	}

	public void onGameZipUpdateError() {

	}
}
