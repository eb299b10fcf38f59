/*
 * Sizes an image view so its drawable keeps its aspect ratio, and can also cap the space it uses
 * at a fraction of a chosen ancestor's size. The constructor reads the flags, the ancestor id and
 * the two ratios from XML attributes once. onMeasure first shrinks the content box taken from the
 * measure specs to the ancestor's scaled size. The flags then pick one of three scaling modes,
 * which hand exact specs to ImageView. With no drawable, no flag set or no usable intrinsic size,
 * ImageView measures from the original specs.
 */
package com.mivorio.dev908196.app1056479;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Sets the size of an image to a fixed ratio of the size of one of its ancestors.
 * The image is also sized to fit the image aspect ratio.
 */
public class AspectRatioImageView extends ImageView {
	
	private final boolean useWidthRatio;
	private final boolean useHeightRatio;
	private final double widthRatio;
	private final double heightRatio;
	private final int parentViewId;

	public AspectRatioImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AspectRatioImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
        final TypedArray a = context.obtainStyledAttributes(attrs,
        		R.styleable.AspectRatioImageView, defStyle, 0);
        final int ratioFlags = a.getInt(R.styleable.AspectRatioImageView_ratioFlags, 0);
        // Bit 1 derives the height from the width, bit 2 derives the width from the height, and
        // the value 3 fits the whole image inside the box.
        useWidthRatio = (ratioFlags & 1) == 1;
        useHeightRatio = (ratioFlags & 2) == 2;
        // -1 means no ancestor is used, and onMeasure then skips the search.
        parentViewId = a.getResourceId(R.styleable.AspectRatioImageView_parentViewId, -1);
        // Both ratios default to 1.0, and the ancestor is only looked up when at least one ratio
        // differs from it.
        widthRatio = a.getFloat(R.styleable.AspectRatioImageView_widthRatio, 1.0f);
        heightRatio = a.getFloat(R.styleable.AspectRatioImageView_heightRatio, 1.0f);
        a.recycle();
	}
	
    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		final int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		
		final int padH = getPaddingLeft() + getPaddingRight();
		final int padV = getPaddingTop() + getPaddingBottom();
		// These are content sizes without padding, and the padding is added back to every exact
		// spec built below.
		double width = widthSize - padH;
		double height = heightSize - padV;

		if (parentViewId != -1 && (widthRatio != 1.0 || heightRatio != 1.0)) {
			View parent = (View)getParent();
			// Walks up to the first ancestor with the matching id and stops there, even if it has
			// no layout params.
			while (parent != null) {
				if (parent.getId() == parentViewId) {
					final ViewGroup.LayoutParams lp = parent.getLayoutParams();
					if (lp != null) {
						// A fixed layout size (positive pixels) wins, while MATCH_PARENT and
						// WRAP_CONTENT are negative, so those fall back to the ancestor's measured
						// size. Example: an ancestor 400 px wide, ratio 0.5 and padding 20 give
						// 180.
						final double newWidth = lp.width > 0 ? lp.width * widthRatio - padH : parent.getMeasuredWidth() *  widthRatio - padH;
						final double newHeight = lp.height > 0 ? lp.height * heightRatio - padV : parent.getMeasuredHeight() *  heightRatio - padV;
						// The ancestor can only shrink the box, and a result of zero or less is
						// ignored.
						if (newWidth > 0 && width > newWidth) width = newWidth;
						if (newHeight > 0 && height > newHeight) height = newHeight;
					}
                    break;
				}
				parent = (View)parent.getParent();
			}
		}

		final Drawable drawable = getDrawable();
		if (drawable != null) {
			// Both flags set: the image fits inside the box and keeps its aspect ratio. Example: a
			// 200x100 drawable in a 100x100 box gives scale 0.5, so 100x50 plus padding. An unspecified
			// height (a vertical list or scroll view) leaves the width alone to set the scale.
			if (useWidthRatio && useHeightRatio) {
				double intrinsicWidth = drawable.getIntrinsicWidth();
				double intrinsicHeight = drawable.getIntrinsicHeight();
				if (intrinsicWidth > 0 && intrinsicHeight > 0) {
					final double scale = Math.min(Math.abs(width / intrinsicWidth),
							heightMode == MeasureSpec.UNSPECIFIED ? Double.MAX_VALUE : Math.abs(height / intrinsicHeight));
					super.onMeasure(
							MeasureSpec.makeMeasureSpec((int)(intrinsicWidth * scale + 0.5) + padH, MeasureSpec.EXACTLY), 
							MeasureSpec.makeMeasureSpec((int)(intrinsicHeight * scale + 0.5) + padV, MeasureSpec.EXACTLY));
				} else {
					super.onMeasure(widthMeasureSpec, heightMeasureSpec);
				}
			} else if (useWidthRatio){
				double intrinsicWidth = drawable.getIntrinsicWidth();
				if (intrinsicWidth > 0) {
					double intrinsicHeight = drawable.getIntrinsicHeight();
					// Example: a content width of 300 and a 200x100 drawable give a height of 150
					// plus padding, and the width spec passes through unchanged. Adding 0.5 before
					// the cast rounds to the nearest pixel.
					intrinsicHeight = width * intrinsicHeight / intrinsicWidth;
					super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int)(intrinsicHeight + 0.5) + padV, MeasureSpec.EXACTLY));
				} else {
					super.onMeasure(widthMeasureSpec, heightMeasureSpec);
				}
			} else if (useHeightRatio){
				double intrinsicHeight = drawable.getIntrinsicHeight();
				if (intrinsicHeight > 0) {
					double intrinsicWidth = drawable.getIntrinsicWidth();
					// Mirrors the width case: the width follows the content height scaled by the
					// drawable's width-to-height ratio, and the height spec is kept.
					intrinsicWidth = height * intrinsicWidth / intrinsicHeight;
					super.onMeasure(MeasureSpec.makeMeasureSpec((int)(intrinsicWidth + 0.5) + padH, MeasureSpec.EXACTLY), heightMeasureSpec);
				} else {
					super.onMeasure(widthMeasureSpec, heightMeasureSpec);
				}
			} else {
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			}
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
