// Stand-in for the banner slider library's banner: something that fills an image view.
package g2;

import android.widget.ImageView;

public abstract class a_2 {
    public abstract void show(ImageView view);
}
