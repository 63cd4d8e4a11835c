package onepic.manywords.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Row of an app-install ad in the level list; its root view is the NativeAppInstallAdView that
 * RecyclerAdapterLevels fills.
 */
public class NativeAppInstallAdViewHolder extends RecyclerView.ViewHolder {

    public NativeAppInstallAdViewHolder(View view) {
        super(view);
    }
}
