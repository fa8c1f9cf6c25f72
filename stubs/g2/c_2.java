// Stand-in for the banner slider library's remote banner: Picasso loads the URL.
package g2;

import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class c_2 extends a_2 {
    private final String url;

    public c_2(String url) {
        this.url = url;
    }

    @Override
    public void show(ImageView view) {
        view.setContentDescription(url);
        Picasso.with(view.getContext()).load(url).into(view);
    }
}
