/*
 * Drives a level list that mixes GameLevel items and NativeAppInstallAd objects in one
 * List<Object>. getItemViewType picks the view type by checking each item's class,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder casts the item and fills
 * the view. Level rows show a thumbnail, a number, and a lock or a completion badge with the time;
 * ad rows are filled by populateAppInstallAdView. Taps are handled in MenuItemViewHolder: a
 * completed level offers a reset, an available one starts through the LevelActivity, and a locked
 * one shows a dialog that can open PremiumPay. setItems swaps the list but does not notify the
 * RecyclerView.
 */
package onepic.manywords.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;

import java.util.ArrayList;
import java.util.List;

import onepic.manywords.AppPreferences;
import onepic.manywords.R;
import onepic.manywords.activity.LevelActivity;
import onepic.manywords.activity.PremiumPay;
import onepic.manywords.objects.GameLevel;
import onepic.manywords.objects.WordItem;

public class RecyclerAdapterLevels extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types: ads are 1, and 0 covers every item that is not an ad.
     */
    public static final int ITEM_ADS = 1;
    public static final int ITEM_LEVEL = 0;

    private final Context context;
    private AppPreferences appPref = AppPreferences.getInstance();

    // The items to display in your RecyclerView
    private List<Object> mViewItems;
    private final LevelActivity activity;

    public RecyclerAdapterLevels(LevelActivity activity, List<Object> mViewItems) {
        this.mViewItems = mViewItems;
        // The application context serves strings and inflation; the dialogs use the activity
        // instead, because an AlertDialog needs an activity window.
        context = activity.getApplicationContext();
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null only for a type other than 0 or 1, which getItemViewType never returns.
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case ITEM_LEVEL:
                View menuItemLayoutView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.level_item, parent, false);

                viewHolder = new MenuItemViewHolder(menuItemLayoutView);
                break;
            case ITEM_ADS:
                View nativeAppInstallLayoutView = LayoutInflater.from(
                        parent.getContext()).inflate(R.layout.ad_app_install_levels, parent, false);
                viewHolder = new NativeAppInstallAdViewHolder(nativeAppInstallLayoutView);
                break;
            default:
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from the same item that chose the holder's type, so each cast
        // matches the holder built for it.
        switch (getItemViewType(position)) {
            case ITEM_LEVEL:
                MenuItemViewHolder menuItemHolder = (MenuItemViewHolder) holder;
                GameLevel gameLevel = (GameLevel) mViewItems.get(position);

                menuItemHolder.ivLevel.setImageResource(gameLevel.getThumbImgRes(context));
                menuItemHolder.tvLevel.setText(String.format(context.getString(R.string.level_number), gameLevel.getLevelNumber()));
                // Holders are recycled, so every overlay and the time are cleared first; otherwise
                // a lock or badge left from an earlier level would show on this one.
                menuItemHolder.ivLevelLock.setVisibility(View.GONE);
                menuItemHolder.ivComplete.setVisibility(View.GONE);
                menuItemHolder.tvTimeLevel.setText("");

                // Three outcomes: locked shows the lock icon; available and complete shows the
                // time, the check and complete_bg in the lock slot; available but not complete
                // leaves everything cleared.
                if(!gameLevel.isAvailable()){
                    menuItemHolder.ivLevelLock.setVisibility(View.VISIBLE);
                    menuItemHolder.ivLevelLock.setImageResource(R.drawable.lock);
                } else{
                    if(gameLevel.isComplete()){
                        menuItemHolder.tvTimeLevel.setText(convertSecToTime(gameLevel.getTime()));
                        menuItemHolder.ivComplete.setVisibility(View.VISIBLE);
                        menuItemHolder.ivLevelLock.setVisibility(View.VISIBLE);
                        menuItemHolder.ivLevelLock.setImageResource(R.drawable.complete_bg);
                    }

                }
                break;
            case ITEM_ADS:
                populateAppInstallAdView((NativeAppInstallAd) mViewItems.get(position),
                        (NativeAppInstallAdView) holder.itemView);

                break;
        }
    }

    /**
     * Populates {@link NativeAppInstallAdView} with the data from {@code nativeAppInstallAd}.
     */
    private void populateAppInstallAdView(NativeAppInstallAd nativeAppInstallAd,
                                          NativeAppInstallAdView adView) {
        ((ImageView) adView.getIconView()).setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());

        ((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAppInstallAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());

        // INVISIBLE rather than GONE keeps the price's space, so the ad layout does not shift
        // between ads.
        if (nativeAppInstallAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAppInstallAd.getPrice());
        }

        TextView tvAdsAppRate = adView.findViewById(R.id.tvAdsAppRate);
        // The stars and their text label are hidden or shown together.
        if (nativeAppInstallAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
            tvAdsAppRate.setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAppInstallAd.getStarRating().floatValue());

            adView.getStarRatingView().setVisibility(View.VISIBLE);
            tvAdsAppRate.setVisibility(View.VISIBLE);
            // The rating becomes text, for example 4.5 shows as "4.5".
            tvAdsAppRate.setText(nativeAppInstallAd.getStarRating().floatValue() + "");
        }

        // Called after every asset view is filled, so the ad is registered with a finished view.
        adView.setNativeAd(nativeAppInstallAd);
    }

    /**
     * Splits seconds into minutes and remainder, for example 125 gives 2 and 5, which are then
     * formatted by the time_format string.
     */
    private String convertSecToTime(int time){
        int minutes = time / 60;
        int seconds = time % 60;
        return String.format(context.getString(R.string.time_format), minutes, seconds);
    }

    @Override
    public int getItemCount() {
        return mViewItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Anything that is not an ad is treated as a level and later cast to GameLevel, so the
        // list may hold only these two kinds of item.
        if (mViewItems.get(position) instanceof NativeAppInstallAd) {
            return ITEM_ADS;
        }
        return ITEM_LEVEL;
    }

    /**
     * No notify call is made here, so the RecyclerView redraws only after the caller notifies it.
     */
    public void setItems(List<Object> mViewItems) {
        this.mViewItems = mViewItems;
    }

    public class MenuItemViewHolder extends RecyclerView.ViewHolder {
        TextView tvLevel, tvTimeLevel;
        ImageView ivLevel, ivLevelLock, ivComplete;
        LinearLayout llMainItemLevel;

        public MenuItemViewHolder(View view) {
            super(view);
            tvLevel = view.findViewById(R.id.tvLevel);
            tvTimeLevel = view.findViewById(R.id.tvTimeLevel);

            ivLevel = view.findViewById(R.id.ivLevel);
            ivLevelLock = view.findViewById(R.id.ivLevelLock);
            ivComplete = view.findViewById(R.id.ivComplete);

            llMainItemLevel = view.findViewById(R.id.llMainItemLevel);
            // Set once per holder, so the position is read at click time through
            // getAdapterPosition rather than captured at bind time.
            llMainItemLevel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int currentPosition = getAdapterPosition();
                    // NO_POSITION occurs when the item was removed or a layout update is pending;
                    // the tap is then ignored.
                    if (currentPosition == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // Stores the list index, which counts ad items: with an ad at index 3, the
                    // level at index 4 is saved as 4, not as its level number.
                    appPref.setLastGameLevel(context, currentPosition);

                    // This cast matches the item because this listener exists only on holders
                    // built for ITEM_LEVEL positions.
                    final GameLevel gameLevel = (GameLevel) mViewItems.get(currentPosition);
                    // Completion is checked before availability, so tapping a completed level only
                    // offers the reset dialog and never starts the level directly.
                    if(gameLevel.isComplete()){
                        new AlertDialog.Builder(activity)
                                .setMessage(R.string.do_you_want_resel_result)
                                .setPositiveButton(R.string.start_afrash, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // A reset clears completion, marks every word as not
                                        // guessed and sets the time to 0, then passes the level to
                                        // activity.updateLevel.
                                        gameLevel.setComplete(false);
                                        ArrayList<WordItem> listWord = gameLevel.getWords();
                                        for(int j = 0; j < listWord.size(); j++){
                                            listWord.get(j).setGuessed(false);
                                        }

                                        gameLevel.setWords(listWord);
                                        gameLevel.setTime(0);
                                        activity.updateLevel(gameLevel);
                                    }
                                })
                                .setNegativeButton(R.string.cancel, null)
                                .create().show();
                    } else if(gameLevel.isAvailable()){
                        // Passes the level number, not the list position stored above.
                        activity.toGameLevel(gameLevel.getLevelNumber());
                    } else if(!gameLevel.isAvailable()){
                        // Inflated without a root because the dialog supplies the parent for its
                        // custom view.
                        View viewLock = LayoutInflater.from(context).inflate(R.layout.dialog_level_lock, null);
                        new AlertDialog.Builder(activity)
                                .setView(viewLock)
                                .setNegativeButton(R.string.ok, null)
                                .setPositiveButton(R.string.premium_ver, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // The positive button opens the PremiumPay screen; the
                                        // negative button only closes the dialog.
                                        activity.startActivity(new Intent(activity, PremiumPay.class));
                                    }
                                }).create().show();
                    }

                }
            });
        }
    }
}
