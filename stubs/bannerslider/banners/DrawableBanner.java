// Stand-in for the banner slider library's drawable banner.
package bannerslider.banners;

import android.widget.ImageView;

public class DrawableBanner extends Banner {
    private final int drawable;

    public DrawableBanner(int drawable) {
        this.drawable = drawable;
    }

    @Override
    public void show(ImageView view) {
        view.setImageResource(drawable);
    }
}
