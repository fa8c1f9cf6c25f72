// Stand-in for the banner slider library's remote banner: Picasso loads the URL.
package bannerslider.banners;

import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class RemoteBanner extends Banner {
    private final String url;

    public RemoteBanner(String url) {
        this.url = url;
    }

    @Override
    public void show(ImageView view) {
        view.setContentDescription(url);
        Picasso.with(view.getContext()).load(url).into(view);
    }
}
