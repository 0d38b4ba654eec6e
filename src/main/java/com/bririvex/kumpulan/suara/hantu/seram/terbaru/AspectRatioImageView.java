/*
 * Image view whose measured size follows the drawable's aspect ratio along the axes picked by
 * fitAxis. onMeasure can first cap the space it may use to a fraction of a chosen ancestor's size.
 * It then derives the fitted axis or axes from the drawable's intrinsic width and height and hands
 * exact specs to ImageView's own measuring. Attributes are read once in the constructor into final
 * fields, so changing them needs a new view.
 */
package com.bririvex.kumpulan.suara.hantu.seram.terbaru;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class AspectRatioImageView extends ImageView
{
    private final boolean fitHeight;
    private final boolean fitWidth;
    private final double heightRatio;
    /**
     * Id of the ancestor that caps the size; -1 when the attribute is absent, which turns the cap
     * off.
     */
    private final int referenceViewId;
    private final double widthRatio;
    
    public AspectRatioImageView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }
    
    public AspectRatioImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        // Ratios default to 1.0.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioImageView, defStyle, 0);
        // bit 1 of the fit axis flags fits the width, bit 2 the height
        this.fitWidth = (0x1 & typedArray.getInt(R.styleable.AspectRatioImageView_fitAxis, 0)) == 1;
        this.fitHeight = (0x2 & typedArray.getInt(R.styleable.AspectRatioImageView_fitAxis, 0)) == 2;
        this.referenceViewId = typedArray.getResourceId(R.styleable.AspectRatioImageView_referenceView, -1);
        this.widthRatio = typedArray.getFloat(R.styleable.AspectRatioImageView_widthRatio, 1.0F);
        this.heightRatio = typedArray.getFloat(R.styleable.AspectRatioImageView_heightRatio, 1.0F);
        typedArray.recycle();
    }
    
    /**
     * Padding is taken out of the spec sizes first and added back onto each computed size, so
     * ratios apply to the content area only.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int horizontalPadding = getPaddingLeft() + getPaddingRight();
        int verticalPadding = getPaddingTop() + getPaddingBottom();
        double availableWidth = View.MeasureSpec.getSize(widthMeasureSpec) - horizontalPadding;
        double availableHeight = View.MeasureSpec.getSize(heightMeasureSpec) - verticalPadding;
        // With both ratios at exactly 1.0 the ancestor search is skipped even when a reference is
        // set, and the spec sizes stay the only limit.
        if ((this.referenceViewId != -1) && ((Double.compare(this.widthRatio, 1.0D) != 0) || (Double.compare(this.heightRatio, 1.0D) != 0))) 
        {
            // limit the available size to a fraction of the reference ancestor's size
            View parent = (View)getParent();
        	while (parent != null)
        	{
                if (parent.getId() == this.referenceViewId)
                {
                    ViewGroup.LayoutParams layoutParams = parent.getLayoutParams();
                    if (layoutParams != null)
                    {
                        double maxWidth;
                        double maxHeight;
                        // A positive fixed layout size wins over the measured one. MATCH_PARENT
                        // and WRAP_CONTENT are negative, so they fall back to the ancestor's last
                        // measured size. Example: layout width 600, widthRatio 0.5 and horizontal
                        // padding 20 give maxWidth 280.
                        if (layoutParams.width > 0) {
                        	maxWidth = layoutParams.width * this.widthRatio - horizontalPadding;
                        } else {
                        	maxWidth = parent.getMeasuredWidth() * this.widthRatio - horizontalPadding;
                        }
                        if (layoutParams.height > 0) {
                        	maxHeight = layoutParams.height * this.heightRatio - verticalPadding;
                        } else {
                        	maxHeight = parent.getMeasuredHeight() * this.heightRatio - verticalPadding;
                        }
                        // The cap can only shrink the available size, and a non-positive cap, such
                        // as one from an ancestor not yet measured, is ignored.
                        if ((maxHeight > 0.0D) && (availableHeight > maxHeight)) {
                        	availableHeight = maxHeight;
                        }
                        if ((maxWidth > 0.0D) && (availableWidth > maxWidth)) {
                        	availableWidth = maxWidth;
                        }
                    }
                    // The search stops at the first ancestor with the matching id, even if that
                    // ancestor has no layout params.
                    break;
                }
                // Climbing ends with no cap once a parent is not a View, such as the root of the
                // view hierarchy.
                parent = parent.getParent() instanceof View ? (View)parent.getParent() : null;
            }
        }
        Drawable drawable = getDrawable();
        if (drawable != null) {
            if ((this.fitWidth) && (this.fitHeight))
            {
                double intrinsicWidth = drawable.getIntrinsicWidth();
                double intrinsicHeight = drawable.getIntrinsicHeight();
                // Drawables without an intrinsic size report -1, so measuring falls back to
                // ImageView's default.
                if ((intrinsicWidth <= 0.0D) || (intrinsicHeight <= 0.0D))
                {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                    return;
                }
                // Fitting both axes takes the smaller scale so the image fits inside the space.
                // Example: available 300x400 and drawable 100x50 give scaleX 3, scaleY 8 and scale
                // 3, so the content is 300x150 plus padding, both EXACTLY.
                double scaleX = Math.abs(availableWidth / intrinsicWidth);
                double scaleY = Math.abs(availableHeight / intrinsicHeight);
                double scale = Math.min(scaleX, scaleY);
                // Adding 0.5 before the int cast rounds to nearest.
                super.onMeasure(View.MeasureSpec.makeMeasureSpec(horizontalPadding + (int)(0.5D + scale * intrinsicWidth), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(verticalPadding + (int)(0.5D + scale * intrinsicHeight), View.MeasureSpec.EXACTLY));
                return;
            }
            if (this.fitWidth)
            {
                double intrinsicWidth = drawable.getIntrinsicWidth();
                if (intrinsicWidth <= 0.0D)
                {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                    return;
                }
                double intrinsicHeight = drawable.getIntrinsicHeight();
                // Only the height is derived, and the width spec passes through unchanged.
                // Example: available width 300 and drawable 100x50 give a content height of 150.
                super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(verticalPadding + (int)(0.5D + availableWidth * intrinsicHeight / intrinsicWidth), View.MeasureSpec.EXACTLY));
                return;
            }
            if (this.fitHeight)
            {
                double intrinsicHeight = drawable.getIntrinsicHeight();
                if (intrinsicHeight <= 0.0D)
                {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                    return;
                }
                double intrinsicWidth = drawable.getIntrinsicWidth();
                // This mirrors the width case: the width is derived from the available height, and
                // the height spec is kept.
                super.onMeasure(View.MeasureSpec.makeMeasureSpec(horizontalPadding + (int)(0.5D + availableHeight * intrinsicWidth / intrinsicHeight), View.MeasureSpec.EXACTLY), heightMeasureSpec);
                return;
            }
            // With no fit axis set, or below with no drawable at all, ImageView measures normally.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
