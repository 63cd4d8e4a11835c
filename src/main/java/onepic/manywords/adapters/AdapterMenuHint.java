/*
 * Shows a list of HintMenu entries, each row giving a title and a price, using the layout resource
 * passed to the constructor. getView inflates that layout only when no row is being recycled and
 * keeps its two TextViews in a DrawerHolder stored as the row's tag, so recycled rows are rebound
 * without lookups.
 */
package onepic.manywords.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import onepic.manywords.R;
import onepic.manywords.objects.HintMenu;

public class AdapterMenuHint extends ArrayAdapter<HintMenu> {

    Context context;
    int res;
    ArrayList<HintMenu> list;

    public AdapterMenuHint(Context context, int resource, ArrayList<HintMenu> list) {
        super(context, resource, list);

        this.context = context;
        this.res = resource;
        this.list = list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        DrawerHolder drawerHolder;
        View mConvertView = convertView;

        if (mConvertView == null) {
            // The caller's layout must contain tvHintTitle and tvHintPrice, or the holder fields
            // stay null and the setText calls below fail.
            mConvertView = LayoutInflater.from(context).inflate(res, parent, false);

            drawerHolder = new DrawerHolder();
            drawerHolder.tvHintTitle = mConvertView.findViewById(R.id.tvHintTitle);
            drawerHolder.tvHintPrice = mConvertView.findViewById(R.id.tvHintPrice);

            mConvertView.setTag(drawerHolder);
        } else {
            drawerHolder = (DrawerHolder) mConvertView.getTag();
        }

        HintMenu item = list.get(position);
        // Appending an empty string makes the price a String, so even an int price is shown as
        // digits instead of being taken by setText as a string resource id.
        drawerHolder.tvHintPrice.setText(item.getPrice() + "");
        drawerHolder.tvHintTitle.setText(item.getTitle());

        return mConvertView;
    }

    private class DrawerHolder {
        TextView tvHintTitle, tvHintPrice;
    }
}
