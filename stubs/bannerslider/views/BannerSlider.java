// Stand-in for the banner slider library: shows each banner in a row of image views and reports
// clicks by position.
package bannerslider.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

import bannerslider.banners.Banner;
import bannerslider.events.OnBannerClickListener;

/**
 * Lays every banner out at once in equal-width, center-cropped image views with no paging, and
 * reports taps by list index.
 */
public class BannerSlider extends LinearLayout {
    private OnBannerClickListener clickListener;

    public BannerSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBanners(List<Banner> banners) {
        removeAllViews();
        for (int i = 0; i < banners.size(); i++) {
            final int position = i;
            ImageView view = new ImageView(getContext());
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            banners.get(i).show(view);
            view.setOnClickListener(v -> {
                if (clickListener != null) clickListener.onClick(position);
            });
            addView(view, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    public void setOnBannerClickListener(OnBannerClickListener listener) {
        clickListener = listener;
    }
}
