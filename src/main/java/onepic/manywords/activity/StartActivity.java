/*
 * Entry screen that either forwards at once to MenuActivity or first asks for a language. When the
 * stored app version is 0, it reveals the root layout and fills a list with two language items.
 * Tapping an item stores the matching language constant and then forwards. Forwarding always
 * finishes this activity, so it does not stay in the back stack.
 */
package onepic.manywords.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;

import onepic.manywords.AppPreferences;
import onepic.manywords.R;
import onepic.manywords.adapters.AdapterMenuLang;
import onepic.manywords.objects.LanguageItem;

public class StartActivity extends BaseActivity {
    LinearLayout llStartActivity;
    ListView lvSelectLanguage;
    AppPreferences appPref = AppPreferences.getInstance();
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = getApplicationContext();

        // Only a stored app version of 0 shows the language picker. Any other value skips the
        // layout setup and goes straight to startApp.
        if (appPref.getAppVersion(context) == 0)
            initViews();
        else
            startApp();
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.start_layout;
    }

    private void startApp() {
        startActivity(new Intent(StartActivity.this, MenuActivity.class));

        // finish removes this screen, so Back from MenuActivity does not return to the picker.
        finish();
    }

    private void initViews() {
        llStartActivity = findViewById(R.id.llStartActivity);
        lvSelectLanguage = findViewById(R.id.lvSelectLanguage);

        // The root layout is made visible only on the picker path. A forwarded launch never
        // changes its visibility.
        llStartActivity.setVisibility(View.VISIBLE);

        ArrayList<LanguageItem> languageItems = new ArrayList<>();

        // The list order must match the switch below: position 0 stores LANGUAGE_RU, position 1
        // stores LANGUAGE_EN.
        languageItems.add(new LanguageItem("Русский", R.drawable.lang_ru));
        languageItems.add(new LanguageItem("English", R.drawable.lang_en));

        AdapterMenuLang adapterMenuLang = new AdapterMenuLang(context, R.layout.item_lang, languageItems);
        lvSelectLanguage.setAdapter(adapterMenuLang);

        lvSelectLanguage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Any position other than 0 or 1 stores no language but still calls startApp. With
                // the two items above, that cannot happen.
                switch (position) {
                    case 0:
                        appPref.setLanguage(context, AppPreferences.LANGUAGE_RU);
                        break;
                    case 1:
                        appPref.setLanguage(context, AppPreferences.LANGUAGE_EN);
                        break;
                }
                startApp();
            }
        });
    }
}
