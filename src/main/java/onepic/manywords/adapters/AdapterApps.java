/*
 * Fills each list row with one ItemApp's name, price, description, rating, icon and background,
 * and opens that app's store page when the row is tapped. getView inflates item_app only when no
 * row is being recycled, and keeps the looked-up child views in a Holder stored as the row's tag.
 * Every later call reads that Holder back and rebinds the data and the click listener. A tap goes
 * through openApp, which tries the store app first and falls back to a web page. The two fonts are
 * loaded once in the constructor and shared by every row.
 */
package onepic.manywords.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.ArrayList;

import onepic.manywords.AppPreferences;
import onepic.manywords.R;
import onepic.manywords.objects.ItemApp;

public class AdapterApps extends ArrayAdapter<ItemApp> {

    /**
     * Replaced in the constructor by the same list given to the superclass, so getView's
     * positional reads match the adapter's item count.
     */
    ArrayList<ItemApp> listMenu = new ArrayList<>();
    Context context;
    Activity activity;
    AppPreferences appPref = AppPreferences.getInstance();

    Dialog dialogLanguage;
    Typeface tfRobotoMedium, tfRobotoBoldCond;

    public AdapterApps(@NonNull Context context, @LayoutRes int resource, @NonNull ArrayList<ItemApp> listMenu, Activity activity) {
        super(context, resource, listMenu);
        this.listMenu = listMenu;
        this.context = context;
        this.activity = activity;

        // Loaded once here so binding a row never reads the font asset again.
        tfRobotoMedium = Typeface.createFromAsset(context.getAssets(), "Roboto-Medium.ttf");
        tfRobotoBoldCond = Typeface.createFromAsset(context.getAssets(), "RobotoCondBold.ttf");
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        Holder holder = null;

        // A null convertView means there is no recycled row to reuse; inflating with the parent
        // but without attaching lets the list attach the row itself while the parent's layout
        // params still apply.
        if (null == convertView) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_app, parent, false);
            holder = new Holder();

            holder.tvAppName = convertView.findViewById(R.id.tvAppName);
            holder.tvAppCost = convertView.findViewById(R.id.tvAppCost);
            holder.tvAppDescription = convertView.findViewById(R.id.tvAppDescription);
            holder.tvAppRate = convertView.findViewById(R.id.tvAppRate);
            holder.ivAppIcon = convertView.findViewById(R.id.ivAppIcon);
            holder.llApp = convertView.findViewById(R.id.llApp);

            holder.rbAppRate = convertView.findViewById(R.id.rbAppRate);

            holder.tvAppName.setTypeface(tfRobotoBoldCond);
            holder.tvAppCost.setTypeface(tfRobotoMedium);
            holder.tvAppDescription.setTypeface(tfRobotoMedium);
            holder.tvAppRate.setTypeface(tfRobotoMedium);
            // The tag carries the Holder so the else branch can skip every findViewById on
            // recycled rows.
            convertView.setTag(holder);

        } else {
            holder = (Holder) convertView.getTag();
        }

        final ItemApp itemApp = listMenu.get(position);

        // Uppercased on each bind, so getNameApp must not return null.
        holder.tvAppName.setText(itemApp.getNameApp().toUpperCase());
        holder.tvAppCost.setText(itemApp.getPrice());
        holder.tvAppDescription.setText(itemApp.getDescription());
        // Concatenating with an empty string turns the rating number into text for the label,
        // while the RatingBar gets the same value as stars.
        holder.tvAppRate.setText("" + itemApp.getRating());
        holder.rbAppRate.setRating(itemApp.getRating());

        holder.ivAppIcon.setImageResource(itemApp.getIconId());
        // Both outcomes set a background, so a recycled row that showed a new app does not keep
        // that look for an older one.
        holder.llApp.setBackgroundResource(itemApp.isNew() ? R.drawable.item_app_bg_new : R.drawable.item_app_bg);

        // Replaced on every bind so that a recycled row opens the package of the item it now
        // shows, captured through the final itemApp.
        holder.llApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openApp(itemApp.getPackageId());
            }
        });

        return convertView;
    }

    /**
     * The market: URI is handled by an installed store app; when none exists startActivity throws
     * ActivityNotFoundException and the https URL is opened instead. If that also has no handler,
     * the second exception leaves the click listener.
     */
    private void openApp(String packageId) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + packageId)));
        } catch (ActivityNotFoundException anfe) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageId)));
        }
    }

    /**
     * Caches one row's child views so rebinding needs no lookups.
     */
    private class Holder {
        TextView tvAppName, tvAppDescription, tvAppCost, tvAppRate;
        ImageView ivAppIcon;
        RatingBar rbAppRate;
        LinearLayout llApp;
    }
}
