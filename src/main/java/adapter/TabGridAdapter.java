/*
 * Feeds a grid from a fixed list of HomeTabBean tabs, each cell showing the tab's drawable and
 * title in the shared row_icon_text layout. Item ids are the tabs' own ids, not their positions,
 * and a view passed back by the grid is reused instead of inflated again.
 */
package adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.albevo.R;
import com.albevo.model.HomeTabBean;

import java.util.List;

/** The home grid: one icon and title per tab. */
public class TabGridAdapter extends BaseAdapter {
    private final Activity activity;
    private final List<HomeTabBean> tabs;

    public TabGridAdapter(Activity activity, List<HomeTabBean> tabs, String type) {
        this.activity = activity;
        this.tabs = tabs;
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public HomeTabBean getItem(int position) {
        return tabs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The tab's own id is returned, so a click handler's id argument identifies the tab
        // whatever its position.
        return tabs.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : activity.getLayoutInflater().inflate(R.layout.row_icon_text, parent, false);
        ((ImageView) view.findViewById(R.id.icon)).setImageResource(getItem(position).getIcon());
        ((TextView) view.findViewById(R.id.txt)).setText(getItem(position).getTitle());
        return view;
    }
}
