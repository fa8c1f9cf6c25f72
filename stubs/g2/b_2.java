// Stand-in for the banner slider library's drawable banner.
package g2;

import android.widget.ImageView;

public class b_2 extends a_2 {
    private final int drawable;

    public b_2(int drawable) {
        this.drawable = drawable;
    }

    @Override
    public void show(ImageView view) {
        view.setImageResource(drawable);
    }
}
