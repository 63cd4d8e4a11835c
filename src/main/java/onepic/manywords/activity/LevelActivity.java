/*
 * Level-selection screen: onCreate binds the views, builds a grid RecyclerView and starts
 * TaskUpdateLevel, which reads levels from DatabaseHelper on a worker thread, hands them to
 * RecyclerAdapterLevels and scrolls near the next level. The isUpdateLevels flag links onCreate,
 * onResume and toGameLevel, so the list loads once on start and again each time the user comes
 * back from GameScene. A language dialog writes the chosen language to AppPreferences and
 * refreshes the header label and flag, while onResume also refreshes the total score.
 */
package onepic.manywords.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.DimenRes;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.formats.NativeAd;

import java.util.ArrayList;
import java.util.List;

import onepic.manywords.AppPreferences;
import onepic.manywords.DatabaseHelper;
import onepic.manywords.R;
import onepic.manywords.adapters.AdapterMenuLang;
import onepic.manywords.adapters.RecyclerAdapterLevels;
import onepic.manywords.objects.GameLevel;
import onepic.manywords.objects.LanguageItem;

import org.json.JSONException;

public class LevelActivity extends BaseActivity {

    /**
     * Hides the inherited appPref of the same type; both are filled from
     * AppPreferences.getInstance().
     */
    AppPreferences appPref = AppPreferences.getInstance();
    TextView tvLevelTotalScore;
    Context context;
    DatabaseHelper dbHelper;
    private RecyclerView mRecyclerView;
    RecyclerAdapterLevels adapter;
    /**
     * Typed as Object so the adapter list can hold both GameLevel rows and ad rows; this class
     * only adds GameLevel entries.
     */
    private List<Object> mRecyclerViewItems = new ArrayList<>();
    private List<NativeAd> mNativeAds = new ArrayList<>();
    public static final int NUMBER_OF_ADS = 1;
    /**
     * True from the moment a load starts until a level is opened or the activity is destroyed;
     * onResume loads only while it is false, so the first onResume after onCreate does not start a
     * second task.
     */
    private boolean isUpdateLevels = false;
    LinearLayout llChangeLang;
    TextView tvLang;
    ImageView ivBtnLang;
    Dialog dialogLang;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = LevelActivity.this.getApplicationContext();
        initViews();
        dbHelper = DatabaseHelper.getInstance(context);
        initRecyclerView();
        addMenuItems();
        updateLang();

    }
    /**
     * Returns the column count used as the grid span count: portrait gives 2 on phones and 4 on
     * tablets, landscape gives 4 and 7; the starting value 4 is always overwritten.
     */
    private int getGridRow(){
        int gridRow = 4;
        boolean isTablet = getResources().getBoolean(R.bool.isTablet);
        int orientation = getResources().getConfiguration().orientation;

        if(orientation == Configuration.ORIENTATION_PORTRAIT) {
            gridRow = (isTablet ? 4 : 2);
        }else{
            gridRow = (isTablet ? 7 : 4);
        }
        return gridRow;
    }
    private void initRecyclerView() {
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new RecyclerAdapterLevels(LevelActivity.this, mRecyclerViewItems);
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(context, getGridRow());

        // Level cells take one column while ad rows take the full span, so with 4 columns an ad
        // row fills a whole line by itself.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                switch (adapter.getItemViewType(position)) {
                    case RecyclerAdapterLevels.ITEM_LEVEL:
                        return 1;  // always 1 column
                    case RecyclerAdapterLevels.ITEM_ADS:
                        return gridLayoutManager.getSpanCount(); // always all columns
                    default:
                        return -1;
                }
            }
        });
        // Adds 4 pixels on every side of each item, so two neighbouring cells end up 8 pixels
        // apart.
        mRecyclerView.addItemDecoration(new ItemOffsetDecoration(4));
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.setAdapter(adapter);
    }
    private void addMenuItems() {
        // Set before the task starts so the onResume that follows onCreate sees a load already
        // under way and does not queue another.
        isUpdateLevels = true;
        new TaskUpdateLevel().execute();
    }
    private class TaskUpdateLevel extends AsyncTask<String, String, ArrayList<GameLevel>> {
        @Override
        protected void onPreExecute() {
            showProgressDialog();
            super.onPreExecute();
        }
        @Override
        protected ArrayList<GameLevel> doInBackground(String... params) {
            // Runs on a worker thread so the database read does not block the UI thread.
            return dbHelper.getListLevels(11);
        }

        @Override
        protected void onPostExecute(ArrayList<GameLevel> list) {
            super.onPostExecute(list);

            mRecyclerViewItems = new ArrayList<>();
            mRecyclerViewItems.clear();
            // Copies the levels in database order; no ad items are inserted.
            for (int i = 0; i < list.size(); i++) {
                mRecyclerViewItems.add(list.get(i));
            }

            adapter.setItems(mRecyclerViewItems);
            adapter.notifyDataSetChanged();
            // The scroll target is the stored last level plus one, capped at the last index: with
            // 30 levels a stored 5 gives position 6, and a stored 40 gives 41, which is capped to
            // 29.
            int toPosition = appPref.getLastGameLevel(context) + 1;

            if(toPosition>=list.size() - 1){
                toPosition = list.size() - 1;
            }

            mRecyclerView.smoothScrollToPosition(toPosition);

            // While finishing, the dialog is left to onDestroy, which also dismisses it.
            if (!isFinishing()){
                dismissProgressDialog();
            }
        }
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.level_activity;
    }

    private void initViews() {
        mRecyclerView = findViewById(R.id.recycler_view);

        tvLang = findViewById(R.id.tvLang);
        ivBtnLang = findViewById(R.id.ivBtnLang);
        tvLevelTotalScore = findViewById(R.id.tvLevelTotalScore);
        llChangeLang = findViewById(R.id.llChangeLang);

        llChangeLang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogLanguage();
            }
        });
    }

    /**
     * List position maps to language by order: 0 is Russian and 1 is English, so the languageItems
     * order must match the switch in the click listener.
     */
    private void showDialogLanguage() {

        View view = getLayoutInflater().inflate(R.layout.dialog_lang, null);
        ListView lvLang = view.findViewById(R.id.lvLang);
        ArrayList<LanguageItem> languageItems = new ArrayList<LanguageItem>();

        languageItems.add(new LanguageItem("Русский", R.drawable.lang_ru));
        languageItems.add(new LanguageItem("English", R.drawable.lang_en));
        AdapterMenuLang adapterMenuLang = new AdapterMenuLang(context, R.layout.item_lang, languageItems);
        lvLang.setAdapter(adapterMenuLang);
        lvLang.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                switch (i) {
                    case 0:
                        appPref.setLanguage(context, AppPreferences.LANGUAGE_RU);
                        break;
                    case 1:
                        appPref.setLanguage(context, AppPreferences.LANGUAGE_EN);
                        break;
                }

                // dialogLang is assigned below before the dialog is shown, so it is set by the
                // time any item can be clicked.
                updateLang();
                dialogLang.dismiss();
            }
        });
        dialogLang = new AlertDialog.Builder(this)
                .setView(view)
                .create();
        dialogLang.show();
    }

    /**
     * A language value other than the two cases leaves the label and flag as they were.
     */
    public void updateLang() {
        switch (appPref.getLanguage(context)) {
            case AppPreferences.LANGUAGE_RU:
                tvLang.setText("RU");
                ivBtnLang.setImageResource(R.drawable.lang_ru);
                break;
            case AppPreferences.LANGUAGE_EN:
                tvLang.setText("EN");
                ivBtnLang.setImageResource(R.drawable.lang_en);
                break;
        }
    }

    @Override
    protected void onResume() {

        if (!isUpdateLevels) {
            addMenuItems();
        }

        // Concatenating with an empty string passes text to setText; an int argument would be
        // taken as a string resource id.
        tvLevelTotalScore.setText(appPref.getUserScore(context) + "");

        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Dismisses a dialog still showing from an unfinished load and clears the flag before the
        // window goes away.
        dismissProgressDialog();
        isUpdateLevels = false;
        super.onDestroy();
    }

    /**
     * Gives every item the same inset on all four sides; the second constructor reads that inset
     * from a dimension resource as pixels.
     */
    public class ItemOffsetDecoration extends RecyclerView.ItemDecoration {

        private int mItemOffset;

        public ItemOffsetDecoration(int itemOffset) {
            mItemOffset = itemOffset;
        }

        public ItemOffsetDecoration(@NonNull Context context, @DimenRes int itemOffsetId) {
            this(context.getResources().getDimensionPixelSize(itemOffsetId));
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.set(mItemOffset, mItemOffset, mItemOffset, mItemOffset);
        }
    }

    /**
     * Show Progress Dialog
     */
    private void showProgressDialog() {
        // Created once on first use and reused for later loads.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Loading. Please wait...");
            progressDialog.setIndeterminate(false);
        }
        progressDialog.show();
    }

    /**
     * Dismiss Progress Dialog
     */
    private void dismissProgressDialog() {
        // Does nothing when the dialog was never created or is already hidden, so it can be called
        // from both onPostExecute and onDestroy.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Saves the level, then opens it; a JSONException from the save is only printed, and the level
     * still opens.
     */
    public void updateLevel(GameLevel gameLevel){
        try {
            dbHelper.updateLevel(gameLevel);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        toGameLevel(gameLevel.getLevelNumber());
    }
    //открываем GameScene
    public void toGameLevel(int gamelevel) {
        // Cleared so the onResume after returning from GameScene reloads the list from the
        // database.
        isUpdateLevels = false;
        Intent intent = new Intent(LevelActivity.this, GameScene.class);
        intent.putExtra(GameScene.EXTRA_LEVEL, gamelevel);
        startActivity(intent);
    }
}
