/*
 * Shows a list of app entries under a bold title. initViews builds ItemApp objects, passes them to
 * AdapterApps with the item_app row layout, and sets that adapter on the ListView. The list is
 * built once in onCreate and is not changed afterwards.
 */
package onepic.manywords.activity;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

import onepic.manywords.AppPreferences;
import onepic.manywords.R;
import onepic.manywords.adapters.AdapterApps;
import onepic.manywords.objects.ItemApp;

public class OurApps extends AppCompatActivity {

    AppPreferences appPref = AppPreferences.getInstance();
    Typeface tfRobotoBold;
    TextView tvOurAppTitle;
    ListView lvApps;

    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.our_apps);

        // The application context goes to every ItemApp and to the adapter. The activity itself
        // goes to the adapter as its last argument.
        context = getApplicationContext();

        initViews();
    }

    private void initViews() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        // The font is loaded from the app's assets each time the screen is created and is applied
        // only to the title.
        tfRobotoBold = Typeface.createFromAsset(getAssets(),"Roboto-Bold.ttf");

        tvOurAppTitle = findViewById(R.id.tvOurAppTitle);
        lvApps = findViewById(R.id.lvApps);

        tvOurAppTitle.setTypeface(tfRobotoBold);

        ArrayList<ItemApp> itemApps = new ArrayList<>();
        // getLanguage returns the device's language code, for example "ru". Each comparison below
        // lower-cases it first.
        String locale = Locale.getDefault().getLanguage();

        itemApps.add(new ItemApp(context, 6));
        itemApps.add(new ItemApp(context, 4));
        itemApps.add(new ItemApp(context, 1));
        itemApps.add(new ItemApp(context, 5));

        // The ItemApp built with 3 is added only for these eight language codes. In those locales
        // the list has six entries; elsewhere it has five. The entry built with 2 is always last.
        if (locale.toLowerCase().equals("ru") || locale.toLowerCase().equals("ab") ||
        locale.toLowerCase().equals("be") ||
        locale.toLowerCase().equals("kk") ||
        locale.toLowerCase().equals("ky") ||
        locale.toLowerCase().equals("tg") ||
        locale.toLowerCase().equals("uk") ||
        locale.toLowerCase().equals("uz")) {
            itemApps.add(new ItemApp(context, 3));
        }

        itemApps.add(new ItemApp(context, 2));

        AdapterApps adapterApps = new AdapterApps(context, R.layout.item_app, itemApps, this);
        lvApps.setAdapter(adapterApps);
    }
}
