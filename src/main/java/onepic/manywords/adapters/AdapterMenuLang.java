/*
 * Shows a list of LanguageItem entries, each row with a title and a flag image, using the layout
 * resource passed to the constructor. getView inflates that layout only when no row is being
 * recycled and keeps the TextView and ImageView in a DrawerHolder stored as the row's tag, so
 * later calls just rebind the item at that position.
 */
package onepic.manywords.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import onepic.manywords.R;
import onepic.manywords.objects.LanguageItem;

public class AdapterMenuLang extends ArrayAdapter<LanguageItem> {

    Context context;
    int res;
    ArrayList<LanguageItem> list;

    public AdapterMenuLang(Context context, int resource, ArrayList<LanguageItem> list) {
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
            // The layout passed as res must contain both tvLangFlag and ivLangFlag, or the holder
            // fields stay null and binding fails.
            mConvertView = LayoutInflater.from(context).inflate(res, parent, false);

            drawerHolder = new DrawerHolder();
            drawerHolder.tvLangFlag = mConvertView.findViewById(R.id.tvLangFlag);
            drawerHolder.ivLangFlag = mConvertView.findViewById(R.id.ivLangFlag);

            mConvertView.setTag(drawerHolder);
        } else {
            drawerHolder = (DrawerHolder) mConvertView.getTag();
        }

        LanguageItem item = list.get(position);
        drawerHolder.tvLangFlag.setText(item.getTitle());
        // Set on every bind, so a recycled row never keeps the flag of the language it showed
        // before.
        drawerHolder.ivLangFlag.setImageResource(item.getResFlag());

        return mConvertView;
    }

    private class DrawerHolder {
        TextView tvLangFlag;
        ImageView ivLangFlag;
    }
}
