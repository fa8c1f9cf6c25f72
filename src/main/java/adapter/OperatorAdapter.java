/*
 * Turns ItemData entries into list rows for both a list and a spinner dropdown. The superclass
 * inflates or reuses row_icon_text and fills the given text view, then bind sets the name and the
 * icon. Icons whose URL starts with "http" are loaded by Picasso, with the tower drawable as
 * placeholder; any other value shows the tower drawable directly.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.albevo.R;
import com.albevo.model.ItemData;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/** Operator rows: the operator's icon and name. */
public class OperatorAdapter extends ArrayAdapter<ItemData> {
    /**
     * Id of the TextView inside row_icon_text that takes the item's name; the superclass also gets
     * it, and bind then overwrites the superclass's toString text with getText.
     */
    private final int textViewId;

    public OperatorAdapter(Context context, int textViewId, ArrayList<ItemData> items) {
        super(context, R.layout.row_icon_text, textViewId, items);
        this.textViewId = textViewId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bind(super.getView(position, convertView, parent), getItem(position));
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bind(super.getDropDownView(position, convertView, parent), getItem(position));
    }

    private View bind(View view, ItemData item) {
        ((TextView) view.findViewById(textViewId)).setText(item.getText());
        ImageView icon = view.findViewById(R.id.icon);
        // The check is a prefix test, so "https" URLs also go to Picasso, while "" or a plain name
        // falls to the fixed drawable.
        if (item.getImageurl().startsWith("http")) {
            Picasso.with(getContext()).load(item.getImageurl()).placeholder(R.drawable.tower_new).into(icon);
        } else {
            icon.setImageResource(R.drawable.tower_new);
        }
        return view;
    }
}
