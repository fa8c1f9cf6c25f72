// Stand-in for androidx.fragment.app.Fragment (Google's repository is not reachable here): the platform
// fragment carries the lifecycle, and the minified members that HomeFragment calls map onto it.
package androidx.fragment.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Fragment extends android.app.Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        x0(savedInstanceState);
    }

    /** onCreate */
    public void x0(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /** getActivity */
    public final Activity o() {
        return getActivity();
    }

    /** getString */
    public final String Z(int resId) {
        return getString(resId);
    }

    /** requireContext */
    public final Context T() {
        return getActivity();
    }
}
