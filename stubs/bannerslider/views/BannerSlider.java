// Stand-in for the banner slider library: shows each banner in a row of image views and reports
// clicks by position.
package bannerslider.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

import g2.a_2;

public class BannerSlider extends LinearLayout {
    private h2.a_2 clickListener;

    public BannerSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBanners(List<a_2> banners) {
        removeAllViews();
        for (int i = 0; i < banners.size(); i++) {
            final int position = i;
            ImageView view = new ImageView(getContext());
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            banners.get(i).show(view);
            view.setOnClickListener(v -> {
                if (clickListener != null) clickListener.a(position);
            });
            addView(view, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    public void setOnBannerClickListener(h2.a_2 listener) {
        clickListener = listener;
    }
}
