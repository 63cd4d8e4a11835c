/*
 * Runs one level of a word-building game: the level's picture is shown, its words are cut into
 * syllable buttons mixed with random extra syllables, and the player taps syllables in order to
 * spell a hidden word. Each tap goes through updateListSyllables into updateTextCreateWord, which
 * checks the joined selection against the level's words and redraws the buttons through
 * updateLevelViews; when every word is found, levelIsComplete scores the level and offers exit or
 * the next level. A Handler runnable keeps an elapsed-seconds counter that is written onto the
 * level and stored whenever the level is saved. Hints are paid for from a balance in
 * AppPreferences that a rewarded video can top up, and the interstitial's close listener reads the
 * btnIsNextLevel and isAfterHint flags to decide whether to advance, stay or finish.
 */
package onepic.manywords.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.github.chrisbanes.photoview.PhotoView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import onepic.manywords.AppPreferences;
import onepic.manywords.DatabaseHelper;
import onepic.manywords.R;
import onepic.manywords.adapters.AdapterMenuHint;
import onepic.manywords.objects.FlowLayout;
import onepic.manywords.objects.GameLevel;
import onepic.manywords.objects.HintMenu;
import onepic.manywords.objects.Syllable;
import onepic.manywords.objects.WordItem;

import org.json.JSONException;

/**
 * Also acts as the rewarded video listener; of its callbacks only onRewarded,
 * onRewardedVideoAdLoaded and onRewardedVideoAdFailedToLoad do anything, and the rest are left
 * empty.
 */
public class GameScene extends BaseActivity implements RewardedVideoAdListener {

    public static final String EXTRA_LEVEL = "extra_level";
    /**
     * Replaced in onCreate by the intent extra, then used both to load this level and as the
     * starting point of the next-level scan.
     */
    private int GAME_LEVEL_ID = 1;
    /**
     * Fixed pack id that every getLevelById call in this class passes, so all levels played here
     * come from this one pack.
     */
    private int GAME_PACK_ID = 11;
    private GameLevel GAME_LEVEL;
    private TextView tvTimerScene, tvCountFoundWord;
    private EditText etCreateWord;
    private PhotoView ivLevel;
    private ImageView ivBtnHelp;
    private ImageView ivBtnClear;
    private FlowLayout flSyllables;
    private ProgressBar pBLevelPercent;
    private Context context;
    private DatabaseHelper dbHelper;
    private Typeface typefaceMedium, typefaceLight;
    private AppPreferences appPref;
    private Dialog dialogHint;
    private Dialog dialogRate;
    /**
     * Wall-clock millisecond mark when the current timing segment began; reset on create, resume
     * and in-place level change.
     */
    private long startTimer = 0;
    /**
     * timer is the seconds already spent before the current segment and nowTimer the running
     * total, e.g. timer 65 and 10 s since startTimer gives nowTimer 75.
     */
    private int timer = 0, nowTimer = 0;
    private InterstitialAd mInterstitialAd;
    private AdView mAdView;
    private RewardedVideoAd mAd;
    /**
     * listSyllables holds every syllable button in the order drawn, so a button's index is its
     * index here; listSelectSyllables holds the chosen ones in tap order, which is the order the
     * word is spelled in.
     */
    ArrayList<Syllable> listSyllables, listSelectSyllables;
    ProgressDialog pdVideoLoad;
    /**
     * Both flags are read by the interstitial close listener: btnIsNextLevel is set by the
     * completion dialog's buttons and isAfterHint by openInterstitialAfterHint.
     */
    private boolean btnIsNextLevel = false, isAfterHint = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appPref = AppPreferences.getInstance();
        context = getApplicationContext();
        dbHelper = DatabaseHelper.getInstance(context);
        // Falls back to level 1 when the launching intent carries no level extra.
        GAME_LEVEL_ID = getIntent().getIntExtra(EXTRA_LEVEL, 1);
        appPref.setLastGameLevel(context, GAME_LEVEL_ID);
        // Must come before setLevel, because setLevel and updateLevelViews write into the views
        // that initViews looks up.
        initViews();
        initInterstitial();
        if (isTablet()) {
            initNativeAd();
        } else {
            initBanner();
        }
        initReward();
        // The level has to be loaded before the timer lines below, since the timer starts from the
        // seconds already stored on it.
        GAME_LEVEL = dbHelper.getLevelById(GAME_PACK_ID, GAME_LEVEL_ID);
        // nowTimer is seeded too, so a save that happens before the first tick stores the old time
        // instead of zero.
        timer = nowTimer = GAME_LEVEL.getTime();
        startTimer = System.currentTimeMillis();
        // Posting with no delay shows the time right away; the runnable then keeps itself going
        // every 500 ms.
        timerHandler.postDelayed(timerRunnable, 0);
        setLevel();
        // The interstitial is only preloaded here when all three checks pass; the hint dialog can
        // still request one later.
        if (!isPremium() && isShowAds()
                && appPref.isShowAdsByCountLevel(context)) {
            loadInterstitial();
        }
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.game_scene;
    }

    /**
     * Returns true only for the densities listed, from 213 dpi upward; other densities, such as
     * 160 or 240 dpi, make initBanner hide the banner.
     */
    private boolean isGoodSizeScreen() {
        int densityDpi = getResources().getDisplayMetrics().densityDpi;
        switch (densityDpi) {
            case DisplayMetrics.DENSITY_TV: // 213
            case DisplayMetrics.DENSITY_XHIGH: // 320
            case DisplayMetrics.DENSITY_360: // 360
            case DisplayMetrics.DENSITY_400: // 400
            case DisplayMetrics.DENSITY_420: // 420
            case DisplayMetrics.DENSITY_XXHIGH: // 480
            case DisplayMetrics.DENSITY_560: // 560
            case DisplayMetrics.DENSITY_XXXHIGH: // 640
                return true;
            default:
                return false;
        }
    }

    private void initBanner() {
        final AdView adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000001");
        mAdView = findViewById(R.id.adView);
        // The banner is loaded only for non-premium users with ads enabled on a listed density; in
        // every other case the view is removed from layout with GONE.
        if (!isPremium()
                && isShowAds()
                && isGoodSizeScreen()) {
            loadBanner();
        } else {
            mAdView.setVisibility(View.GONE);
        }
    }

    private void initNativeAd() {
            NativeExpressAdView adView = findViewById(R.id.adViewNative);
            if (!isPremium()
                    && isShowAds()) {
                adView.loadAd(getAdRequestWithTestDevices());
            } else {
                adView.setVisibility(View.GONE);
            }
    }

    private void loadBanner() {
        mAdView.loadAd(getAdRequestWithTestDevices());
        // The banner becomes visible only once an ad has actually loaded.
        mAdView.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdLoaded() {
                mAdView.setVisibility(View.VISIBLE);
                super.onAdLoaded();
            }

        });
    }

    private void initInterstitial() {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000002");
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Closing the interstitial advances after a next-level choice, keeps the player in
                // the level when it followed a hint (clearing that flag for next time), and
                // otherwise finishes the screen.
                if (btnIsNextLevel) {
                    nextLevel();
                } else {
                    if (isAfterHint) {
                        isAfterHint = false;
                    } else {
                        finish();
                    }
                }
                super.onAdClosed();
            }
        });
    }

    private void loadInterstitial() {
        mInterstitialAd.loadAd(getAdRequestWithTestDevices());
    }

    private void loadRewardedVideoAd() {
            mAd.loadAd("ca-app-pub-0000000000000000/0000000003",
                    getAdRequestWithTestDevices());
    }

    private void initReward() {
        mAd = MobileAds.getRewardedVideoAdInstance(this);
        mAd.setRewardedVideoAdListener(this);
    }

    /**
     * Resets the selection and rebuilds the syllable list before drawing, so leftover selections
     * from an earlier level never carry over.
     */
    private void setLevel() {
        ivLevel.setImageResource(GAME_LEVEL.getImgRes(context));
        listSelectSyllables = new ArrayList<>();
        generateSyllables();
        updateLevelViews();
    }

    private void updateLevelViews() {
        pBLevelPercent.setMax(GAME_LEVEL.getCountWord());
        pBLevelPercent.setProgress(GAME_LEVEL.getCountFound());
        tvCountFoundWord.setText(String.format(getString(R.string.found_word),
                GAME_LEVEL.getCountFound(), GAME_LEVEL.getCountWord()));
        // All buttons are rebuilt on every call, so a button always shows the current guessed and
        // selected flags of its syllable.
        flSyllables.removeAllViews();
        for (int i = 0; i < listSyllables.size(); i++) {
            Button btn = (Button) getLayoutInflater().inflate(R.layout.button_small, null);
            btn.setTypeface(typefaceMedium);
            btn.setTextColor(Color.parseColor("#000000"));
            btn.setText(listSyllables.get(i).getText());
            btn.setSingleLine(true);
            // Guessed syllables are disabled, so a syllable used in a found word cannot be tapped
            // again.
            if (listSyllables.get(i).isGuessed()) {
                btn.setEnabled(false);
                btn.setBackgroundResource(R.drawable.bubble_layout_block);
            } else {
                btn.setBackgroundResource(listSyllables.get(i).isSelect()
                        ? R.drawable.bubble_layout_select : R.drawable.bubble_layout);
            }
            // Copy of the loop index for the click listener, which needs an effectively final
            // value to find its syllable.
            final int finalI = i;
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    updateListSyllables(btn, finalI);
                }
            });
            flSyllables.addView(btn);
        }
        // Completion is checked on every redraw, including the first one from setLevel, so opening
        // a level whose words are all found goes straight to the completion dialog.
        if (GAME_LEVEL.getCountWord() == GAME_LEVEL.getCountFound()) {
            levelIsComplete();
        }
    }

    private void levelIsComplete() {
        // Read before setCompleteOnce(true) below, because isShowRate only offers the prompt on a
        // first completion.
        final boolean isShowRate = isShowRate();
        try {
            // Stops the clock and stores the final seconds before the score below reads them back
            // through getTime.
            timerHandler.removeCallbacks(timerRunnable);
            GAME_LEVEL.setTime(nowTimer);
            dbHelper.updateLevel(GAME_LEVEL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        View view = getLayoutInflater().inflate(R.layout.dialog_level_complite, null);
        TextView tvDialogCompleteTitle = view.findViewById(R.id.tvDialogCompleteTitle);
        TextView tvDialogScoreComplete = view.findViewById(R.id.tvDialogScoreComplete);
        TextView tvDialogScoreTime = view.findViewById(R.id.tvDialogScoreTime);
        TextView tvDialogScoreTotal = view.findViewById(R.id.tvDialogScoreTotal);
        TextView tvDialogTotalAllScore = view.findViewById(R.id.tvDialogTotalAllScore);
        TextView tvDialogCompleteGift = view.findViewById(R.id.tvDialogCompleteGift);
        TextView tvDialogCompleteGiftInfo = view.findViewById(R.id.tvDialogCompleteGiftInfo);
        TextView tvDialogRank = view.findViewById(R.id.tvDialogRank);
        tvDialogCompleteTitle.setTypeface(typefaceMedium);
        tvDialogScoreComplete.setTypeface(typefaceMedium);
        tvDialogScoreTime.setTypeface(typefaceMedium);
        tvDialogScoreTotal.setTypeface(typefaceMedium);
        tvDialogTotalAllScore.setTypeface(typefaceMedium);
        tvDialogRank.setTypeface(typefaceMedium);
        tvDialogCompleteGift.setTypeface(typefaceLight);
        tvDialogCompleteGiftInfo.setTypeface(typefaceLight);

        LinearLayout llGiftHint = view.findViewById(R.id.llGiftHint);
        int countTimeScore = 0, countSelfScore = 0;
        // Points are given only on the first completion; replays score zero.
        if (!GAME_LEVEL.isCompleteOnce()) {
            countSelfScore = 500;
            // Adds 10 points for each second under 300, so finishing in 120 s gives (300 - 120) *
            // 10 = 1800, and 300 s or more gives nothing.
            for (int i = GAME_LEVEL.getTime(); i < 300; i++) {
                countTimeScore += 10;
            }
        }
        int totalThisGame = countTimeScore + countSelfScore;
        int nowAllTotalScore = appPref.getUserScore(context);
        tvDialogScoreComplete.setText(String.format(getString(R.string.score_level),
                countSelfScore));
        tvDialogScoreTime.setText(String.format(getString(R.string.level_time),
                countTimeScore));
        tvDialogScoreTotal.setText(String.format(getString(R.string.level_total),
                totalThisGame));
        tvDialogTotalAllScore.setText(String.format(getString(R.string.total_all_score),
                nowAllTotalScore + totalThisGame));
        // A free hint is granted when this game's points carry the total across a multiple of
        // 20000: 38000 plus 2500 goes from 38000 / 20000 = 1 to 40500 / 20000 = 2, so one hint is
        // added. Crossing several multiples at once still adds only one.
        if (nowAllTotalScore >= 20000
                && nowAllTotalScore / 20000 < (nowAllTotalScore + totalThisGame) / 20000) {
            llGiftHint.setVisibility(View.VISIBLE);
            appPref.setUserHintCount(context, appPref.getUserHintCount(context) + 1);
        } else {
            // Handles the first crossing from below 20000, which the branch above skips because it
            // needs a total of at least 20000.
            if (nowAllTotalScore < 20000
                    && (nowAllTotalScore + totalThisGame) >= 20000) {
                llGiftHint.setVisibility(View.VISIBLE);
                appPref.setUserHintCount(context, appPref.getUserHintCount(context) + 1);
            }
        }
        // The score is added only after the dialog texts and gift check have used the old total.
        appPref.addUserScore(context, totalThisGame);
        // These flags are set in memory only; the next-level button saves them through
        // saveGameLevel, while exit relies on onPause and onStop to save them.
        GAME_LEVEL.setComplete(true);
        GAME_LEVEL.setCompleteOnce(true);
        // The dialog cannot be cancelled, so the player must choose exit or next level. That
        // choice sets btnIsNextLevel, which the interstitial close listener reads.
        new AlertDialog.Builder(this)
                .setView(view)
                .setCancelable(false)
                .setPositiveButton(R.string.exit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        appPref.upCountLevelBetweenAds(context);
                        btnIsNextLevel = false;
                        // When the rate prompt is shown, the interstitial is skipped and the rate
                        // prompt's buttons decide what comes next.
                        if (isShowRate) {
                            new AlertDialog.Builder(GameScene.this)
                                    .setMessage(R.string.rate_app_info)
                                    .setPositiveButton(R.string.rate, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            openRateDialog();
                                        }
                                    }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    GameScene.super.onBackPressed();
                                }
                            }).create().show();
                        } else {
                            // Without a loaded interstitial the close listener would never fire,
                            // so the screen is left directly.
                            if (mInterstitialAd.isLoaded()) {
                                mInterstitialAd.show();
                            } else {
                                GameScene.super.onBackPressed();
                            }
                        }
                    }
                }).setNegativeButton(R.string.next_level, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Saves before moving on, so the complete flags set above are stored before the
                // next level is loaded.
                saveGameLevel();
                appPref.upCountLevelBetweenAds(context);
                btnIsNextLevel = true;
                // Cancelling the rate prompt here goes to the next level; choosing rate opens the
                // rating dialog and stays on this screen.
                if (isShowRate) {
                    new AlertDialog.Builder(GameScene.this)
                            .setMessage(R.string.rate_app_info)
                            .setPositiveButton(R.string.rate, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    openRateDialog();
                                }
                            }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            nextLevel();
                        }
                    }).create().show();
                } else {
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    } else {
                        nextLevel();
                    }
                }
            }
        }).create().show();
    }

    /**
     * Looks for the next level after this one that isn't complete; if it reaches an id with no
     * level or a level with no words, it closes the screen.
     */
    private void nextLevel() {
        int nextLevelId = GAME_LEVEL_ID;
        GameLevel nextGameLevel;
        // Completed levels are skipped, e.g. if levels 6 and 7 are complete, finishing level 5
        // opens level 8.
        do {
            nextLevelId++;
            nextGameLevel = dbHelper.getLevelById(GAME_PACK_ID, nextLevelId);
            if (nextGameLevel != null) {
                if (nextGameLevel.getWords().size() == 0) {
                    finish();
                    break;
                }
            } else {
                finish();
                break;
            }
        } while (nextGameLevel.isComplete());
        // After a finish from inside the loop, the checks here make sure no new screen is opened.
        if (nextGameLevel != null) {
            if (nextGameLevel.getWords().size() == 0) {
                return;
            }
            Intent intent = new Intent(this, GameScene.class);
            // The new screen reads this number in onCreate as its level id.
            intent.putExtra(EXTRA_LEVEL, nextGameLevel.getLevelNumber());
            startActivity(intent);
            finish();
        }
    }

    /**
     * Same scan as nextLevel, but it reloads this screen in place: views, ads, timer and syllables
     * are set up again for the found level.
     */
    private void nextLevelInPlace() {
        int nextLevelId = GAME_LEVEL_ID;
        GameLevel nextGameLevel;
        do {
            nextLevelId++;
            nextGameLevel = dbHelper.getLevelById(GAME_PACK_ID, nextLevelId);
            if (nextGameLevel != null) {
                if (nextGameLevel.getWords().size() == 0) {
                    finish();
                    break;
                }
            } else {
                finish();
                break;
            }
        } while (nextGameLevel.isComplete());
        if (nextGameLevel != null) {
            if (nextGameLevel.getWords().size() == 0) {
                return;
            }
            GAME_LEVEL_ID = nextLevelId;
            GAME_LEVEL = nextGameLevel;
            appPref.setLastGameLevel(context, GAME_LEVEL_ID - 1);
            initViews();
            etCreateWord.setText("");
            initInterstitial();
            initReward();
            timer = nowTimer = GAME_LEVEL.getTime();
            startTimer = System.currentTimeMillis();
            timerHandler.postDelayed(timerRunnable, 0);
            setLevel();
            if (!appPref.isPremium(context)
                    && appPref.getAdsState(context) == AppPreferences.ADS_STATE_ENABLE
                    && appPref.isShowAdsByCountLevel(context)) {
                loadInterstitial();
            }
        }
    }

    /**
     * Toggles one syllable; its current flag is read before it is flipped, so a selected syllable
     * is removed from the selection and an unselected one is appended.
     */
    private void updateListSyllables(Button btn, int id) {
        Syllable syllable = listSyllables.get(id);
        if (syllable.isSelect()) {
            btn.setBackgroundResource(R.drawable.bubble_layout);
            listSelectSyllables.remove(syllable);
        } else {
            listSelectSyllables.add(syllable);
            btn.setBackgroundResource(R.drawable.bubble_layout_select);
        }
        // Flipped after the list change, because the branch above relies on the old value.
        listSyllables.get(id).setSelect(!syllable.isSelect());
        updateTextCreateWord();
    }

    private void updateTextCreateWord() {
        StringBuilder stb = new StringBuilder();
        // Joins the selected syllables with hyphens for display, e.g. "hou" then "se" gives
        // "hou-se".
        for (int i = 0; i < listSelectSyllables.size(); i++) {
            if (i > 0) {
                stb.append("-");
            }
            stb.append(listSelectSyllables.get(i).getText());
        }
        ArrayList<WordItem> listWords = GAME_LEVEL.getWords();
        for (int i = 0; i < listWords.size(); i++) {
            // Hyphens are removed from both sides, so "hou-se" matches the word "house" however
            // that word is hyphenated; the first matching word in the list wins.
            if (listWords.get(i).getWord(context).replaceAll("-", "").equals(
                    stb.toString().replaceAll("-", ""))) {
                etCreateWord.setText(String.format(
                        getString(R.string.correctly), listWords.get(i).getWord(context)));
                listWords.get(i).setGuessed(true);
                // Marks as guessed every syllable in the full list that equals a selected one,
                // which disables those buttons on the redraw.
                for (int k = 0; k < listSelectSyllables.size(); k++) {
                    for (int j = 0; j < listSyllables.size(); j++) {
                        if (listSelectSyllables.get(k).equals(listSyllables.get(j))) {
                            listSyllables.get(j).setGuessed(true);
                        }
                    }
                }
                // A found word clears the selection, and the redraw below may end the level.
                listSelectSyllables = new ArrayList<>();
                updateLevelViews();
                return;
            }
        }
        etCreateWord.setText(stb.toString());
        updateLevelViews();
    }

    /**
     * Cuts each word into button syllables: while more than 4 letters are left, 3 are taken; a
     * remaining 4 letters are split 2 and 2, and 3 or fewer make one piece. For example "elephant"
     * gives "ele", "pha", "nt", and "tree" gives "tr", "ee".
     */
    private void generateSyllables() {
        ArrayList<WordItem> listWords = GAME_LEVEL.getWords();
        listSyllables = new ArrayList<>();
        for (int i = 0; i < listWords.size(); i++) {
            WordItem wordItem = listWords.get(i);
            String word = wordItem.getWord(context);
            while (word.length() > 4) {
                listSyllables.add(new Syllable(word.substring(0, 3),
                        false, wordItem.isGuessed()));
                word = word.substring(3);
            }
            if (word.length() <= 3) {
                listSyllables.add(new Syllable(word, false, wordItem.isGuessed()));
            } else if (word.length() == 4) {
                listSyllables.add(new Syllable(word.substring(0, 2), false, wordItem.isGuessed()));
                listSyllables.add(new Syllable(word.substring(2, 4), false, wordItem.isGuessed()));
            }
        }
        // Extra syllables from Syllable.getRandomSyllable are mixed in so the buttons don't spell
        // only the answers.
        listSyllables.addAll(Syllable.getRandomSyllable(context));
        // Seeding from nanoTime gives a different button order on each setup.
        Collections.shuffle(listSyllables, new Random(System.nanoTime()));
    }

    private void initViews() {
        typefaceMedium = Typeface.createFromAsset(getAssets(),
                "Roboto-Medium.ttf");
        typefaceLight = Typeface.createFromAsset(getAssets(),
                "Roboto-Light.ttf");
        ivLevel = findViewById(R.id.ivLevel);
        ivBtnClear = findViewById(R.id.ivBtnClear);
        pBLevelPercent = findViewById(R.id.pBLevelPercent);
        flSyllables = findViewById(R.id.flSyllables);
        etCreateWord = findViewById(R.id.etCreateWord);
        tvTimerScene = findViewById(R.id.tvTimerScene);
        tvCountFoundWord = findViewById(R.id.tvCountFoundWord);
        ivBtnHelp = findViewById(R.id.ivBtnHelp);
        ivBtnHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDialogHint();
            }
        });
        ivBtnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the selection, then reuses updateTextCreateWord, so the text field is
                // emptied and the buttons are redrawn unselected.
                listSelectSyllables = new ArrayList<>();
                for (int i = 0; i < listSyllables.size(); i++) {
                    listSyllables.get(i).setSelect(false);
                }
                updateTextCreateWord();
            }
        });
    }

    private void openDialogHint() {
        // With fewer than 2 hints the player cannot afford the word hint, so a rewarded video is
        // preloaded for the top-up dialog.
        if (appPref.getUserHintCount(context) < 2) {
            loadRewardedVideoAd();
        }
        // Preloads an interstitial to be shown after a hint, unless the user is premium or one is
        // already loaded.
        if ((appPref.getUserHintCount(context) > 0)
                && !appPref.isPremium(context)
                && !mInterstitialAd.isLoaded()) {
            loadInterstitial();
        }
        View view = getLayoutInflater().inflate(R.layout.dialog_help, null);
        ListView lvHint = view.findViewById(R.id.lvHint);
        Button btnGetMoney = view.findViewById(R.id.btnGetMoney);
        final TextView tvHelpBalance = view.findViewById(R.id.tvHelpBalance);
        tvHelpBalance.setText(String.format(getString(R.string.hint_count),
                appPref.getUserHintCount(context)));
        ArrayList<HintMenu> listHintMenu = new ArrayList<>();
        listHintMenu.add(new HintMenu(getString(R.string.menu_show_syllable), 1));
        listHintMenu.add(new HintMenu(getString(R.string.menu_show_word), 2));
        AdapterMenuHint adapterMenuHint = new AdapterMenuHint(context, R.layout.item_hint,
                listHintMenu);
        lvHint.setAdapter(adapterMenuHint);
        lvHint.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                View viewHint = getLayoutInflater().inflate(R.layout.dialog_hint_show, null);
                TextView tvHintShowTitle = viewHint.findViewById(R.id.tvHintShowTitle);
                TextView tvHintShowInfo = viewHint.findViewById(R.id.tvHintShowInfo);
                int userHintCount = appPref.getUserHintCount(context);
                // Menu positions match the list built above: 0 shows a syllable for 1 hint and 1
                // shows a whole word for 2 hints; without enough hints the top-up dialog opens.
                switch (i) {
                    case 0:
                        if (userHintCount > 0) {
                            // The hint menu is closed before the hint is shown, so only the hint
                            // dialog is on screen.
                            dialogHint.dismiss();
                            tvHintShowInfo.setText(getHelp(false));
                            tvHintShowTitle.setText(getString(R.string.hint_syllable_title));
                            new AlertDialog.Builder(GameScene.this)
                                    .setView(viewHint)
                                    .setPositiveButton(R.string.thanks, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            openInterstitialAfterHint();
                                        }
                                    }).create().show();
                            // The cost is taken from the balance read before the dialog was built,
                            // e.g. 3 hints become 2 after a syllable hint.
                            appPref.setUserHintCount(context, userHintCount - 1);
                            tvHelpBalance.setText(String.format(getString(R.string.hint_count),
                                    appPref.getUserHintCount(context)));
                        } else {
                            dialogMoreHint();
                        }
                        break;
                    case 1:
                        if (userHintCount > 1) {
                            dialogHint.dismiss();
                            tvHintShowInfo.setText(getHelp(true));
                            tvHintShowTitle.setText(getString(R.string.hint_word_title));
                            new AlertDialog.Builder(GameScene.this)
                                    .setView(viewHint)
                                    .setPositiveButton(R.string.thanks, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            openInterstitialAfterHint();
                                        }
                                    }).create().show();
                            appPref.setUserHintCount(context, userHintCount - 2);
                            tvHelpBalance.setText(String.format(getString(R.string.hint_count),
                                    appPref.getUserHintCount(context)));
                        } else {
                            dialogMoreHint();
                        }
                        break;
                }
            }
        });
        btnGetMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogMoreHint();
            }
        });
        dialogHint = new AlertDialog.Builder(this)
                .setView(view)
                .setNegativeButton(R.string.cancel, null)
                .create();
        dialogHint.show();
    }

    /**
     * The 1.5 s delay leaves the hint dialog on screen before the ad; isAfterHint is set only when
     * an ad is actually shown, so the close listener knows to keep the level open.
     */
    private void openInterstitialAfterHint() {
        if (!isPremium() && isShowAds()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                        isAfterHint = true;
                    }
                }
            }, 1500);
        }
    }

    /**
     * The progress dialog acts as a marker: the load callbacks only dismiss it and show the video
     * while it is visible, so a preload from openDialogHint never starts a video by itself.
     */
    private void loadVideoAds() {
            loadRewardedVideoAd();
            pdVideoLoad = new ProgressDialog(this);
            pdVideoLoad.show();
    }

    private void showVideoAds() {
        // A video not yet loaded gets an error message instead of being shown.
        if (mAd.isLoaded()) {
            mAd.show();
        } else {
            new AlertDialog.Builder(this)
                    .setMessage(R.string.error_load_video_ads)
                    .setPositiveButton(R.string.ok, null)
                    .create().show();
        }
    }

    /**
     * Dismisses dialogHint, so it can only run after openDialogHint has created that dialog.
     */
    private void dialogMoreHint() {
        dialogHint.dismiss();
        View view = getLayoutInflater().inflate(R.layout.dialog_more_hint, null);
        Button btnHintPremium = view.findViewById(R.id.btnHintPremium);
        Button btnHintShowVideo = view.findViewById(R.id.btnHintShowVideo);
        TextView tvHintOr = view.findViewById(R.id.tvHintOr);
        btnHintPremium.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(GameScene.this, PremiumPay.class));
            }
        });
        btnHintShowVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadVideoAds();
            }
        });
        // Premium users only see the video option.
        if (appPref.isPremium(context)) {
            tvHintOr.setVisibility(View.GONE);
            btnHintPremium.setVisibility(View.GONE);
        }
        new AlertDialog.Builder(this)
                .setView(view)
                .setTitle(R.string.get_more_hint)
                .setNegativeButton(R.string.cancel, null).create().show();
    }

    /**
     * Returns the first word not yet guessed, or an empty string when all are guessed. For a
     * syllable hint it is cut like the first piece from generateSyllables: "elephant" gives "ele",
     * "tree" gives "tr", and words of 3 letters or fewer are returned whole.
     */
    private String getHelp(boolean isFull) {
        ArrayList<WordItem> listWordItem = GAME_LEVEL.getWords();
        String wordHelp = "";
        for (int i = 0; i < listWordItem.size(); i++) {
            if (!listWordItem.get(i).isGuessed()) {
                wordHelp = listWordItem.get(i).getWord(context);
                break;
            }
        }
        if (!isFull) {
            if (wordHelp.length() > 4) {
                wordHelp = wordHelp.substring(0, 3);
            } else if (wordHelp.length() > 3) {
                if (wordHelp.length() == 4) {
                    wordHelp = wordHelp.substring(0, 2);
                } else {
                    wordHelp = "";
                }
            }
        }
        return wordHelp;
    }

    private void openRateDialog() {
        AlertDialog.Builder build = new AlertDialog.Builder(this);
        // A one-element array lets the anonymous listeners below share and change the chosen
        // rating.
        final int[] rateNow = {0};
        View view = getLayoutInflater().inflate(R.layout.rate_app, null);
        RatingBar rbRateApp = view.findViewById(R.id.rbRateApp);
        // A step size of 1 means the rating is always a whole number of stars, so the int cast
        // below loses nothing.
        rbRateApp.setStepSize(1);
        LayerDrawable stars = (LayerDrawable) rbRateApp.getProgressDrawable();
        stars.getDrawable(0).setColorFilter(Color.parseColor("#4d4d4d"), PorterDuff.Mode.SRC_ATOP); // for empty stars
        stars.getDrawable(1).setColorFilter(Color.parseColor("#45b5c4"), PorterDuff.Mode.SRC_ATOP); // for partial stars
        stars.getDrawable(2).setColorFilter(Color.parseColor("#45b5c4"), PorterDuff.Mode.SRC_ATOP); // for full stars
        final Button btnRate = view.findViewById(R.id.btnRate);
        // Hidden until a star is chosen; the rating listener shows it.
        btnRate.setVisibility(View.GONE);
        btnRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rateNow[0] != 0) {
                    // Ratings of 1 to 3 open an email chooser for feedback and 4 or 5 open the
                    // store page; both set the send-rate flag, which stops isShowRate from
                    // offering the prompt again.
                    if (rateNow[0] < 4) {
                        appPref.setSendRate(context, true);
                        String[] addresses = {"feedback@mail.example"};
                        Intent emailIntent = new Intent(Intent.ACTION_SENDTO,
                                Uri.fromParts("mailto", "feedback@mail.example", null));
                        emailIntent.putExtra(Intent.EXTRA_EMAIL, addresses);
                        emailIntent.putExtra(Intent.EXTRA_SUBJECT,
                                String.format(getString(R.string.mail_title), rateNow[0]));
                        emailIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.mail_problem));
                        startActivity(Intent.createChooser(emailIntent,
                                getString(R.string.mail_send)));
                        dialogRate.cancel();
                    } else {
                        appPref.setSendRate(context, true);
                        String appPackageName = getPackageName();
                        Intent marketIntent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + appPackageName));
                        marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                                Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                                Intent.FLAG_ACTIVITY_NO_HISTORY);
                        try {
                            startActivity(marketIntent);
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                        }
                        dialogRate.cancel();
                    }
                }
            }
        });
        rbRateApp.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Clearing the stars back to zero hides the button again, so a rating of 0 can
                // never be sent.
                rateNow[0] = (int) rating;
                if (rating > 0) {
                    btnRate.setVisibility(View.VISIBLE);
                } else {
                    btnRate.setVisibility(View.GONE);
                }
            }
        });
        build.setView(view);
        dialogRate = build.create();
        dialogRate.show();
    }

    @Override
    protected void onPause() {
        // Stops the clock and stores the elapsed seconds whenever the screen is paused.
        saveGameLevel();
        mAd.pause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Starts a new timing segment from the seconds saved in onPause; timer is updated below
        // before the posted runnable gets its turn on the main thread.
        startTimer = System.currentTimeMillis();
        timerHandler.postDelayed(timerRunnable, 0);
        mAd.resume(this);
        timer = GAME_LEVEL.getTime();
        super.onResume();
    }

    @Override
    protected void onStop() {
        saveGameLevel();
        super.onStop();
    }

    /**
     * removeCallbacks drops every pending post of the timer runnable, so the clock stops before
     * the level is written back to the database.
     */
    private void saveGameLevel() {
        try {
            timerHandler.removeCallbacks(timerRunnable);
            GAME_LEVEL.setTime(nowTimer);
            dbHelper.updateLevel(GAME_LEVEL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRewarded(RewardItem reward) {
        new AlertDialog.Builder(this)
                .setMessage(R.string.get_two_tips)
                .setPositiveButton(R.string.ok, null)
                .create().show();
        // A finished rewarded video adds 2 hints, exactly the cost of a word hint.
        appPref.setUserHintCount(context, appPref.getUserHintCount(context) + 2);
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdClosed() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        // Reports a failure only for a load the player asked for through loadVideoAds; a failed
        // background preload stays silent.
        if (pdVideoLoad != null && pdVideoLoad.isShowing()) {
            pdVideoLoad.dismiss();
            new AlertDialog.Builder(this)
                    .setMessage(R.string.error_load_video_ads)
                    .setPositiveButton(R.string.ok, null)
                    .create().show();
        }
    }

    @Override
    public void onRewardedVideoCompleted() {

    }

    @Override
    public void onRewardedVideoAdLoaded() {
        // Plays the video only when the player is waiting on the progress dialog.
        if (pdVideoLoad != null && pdVideoLoad.isShowing()) {
            pdVideoLoad.dismiss();
            showVideoAds();
        }
    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onDestroy() {
        mAd.destroy(this);
        super.onDestroy();
    }

    public boolean isShowRate() {
        boolean isShowRate;
        // The rate prompt is offered only on the first completion of a few fixed level numbers,
        // and only if no rating has been sent yet.
        if (!GAME_LEVEL.isCompleteOnce() && !appPref.isSendRate(context)) {
            switch (GAME_LEVEL.getLevelNumber()) {
                case 10:
                case 23:
                case 46:
                case 58:
                case 76:
                case 88:
                    isShowRate = true;
                    break;
                default:
                    isShowRate = false;
            }
        } else {
            isShowRate = false;
        }
        return isShowRate;
    }

    Handler timerHandler = new Handler();
    Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            // Total seconds are the stored seconds plus the time since startTimer, e.g. timer 65
            // and 75000 ms elapsed gives 140 s, shown as "02:20".
            long millis = System.currentTimeMillis() - startTimer +
                    (timer * 1000);
            int seconds = (int) (millis / 1000);
            nowTimer = seconds;
            int minutes = seconds / 60;
            seconds = seconds % 60;
            tvTimerScene.setText(String.format("%02d:%02d", minutes, seconds));
            // Posting again every 500 ms keeps the display current until saveGameLevel or
            // levelIsComplete removes the runnable.
            timerHandler.postDelayed(this, 500);
        }
    };
}
