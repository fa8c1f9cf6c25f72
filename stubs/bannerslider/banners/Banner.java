// Stand-in for the banner slider library's banner: something that fills an image view.
package bannerslider.banners;

import android.widget.ImageView;

public abstract class Banner {
    public abstract void show(ImageView view);
}
