/*
 * Reads the zone list from the application's config, stores the user's chosen zone in
 * SharedPreferences and shows a dialog with one button per zone. getSelectedZone looks up the
 * saved name among the configured zones and falls back to the first zone, so it returns null only
 * when no zones exist or lookups fail. saveSelectedZone writes the choice to two preference files,
 * and the dialog's button, cancel and OK handlers all go through it. showZonesSelector stores the
 * created dialog in mSelectorDialog, which the zone buttons dismiss after a choice.
 */
package com.sollario.mustachetest.component.helper;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;

import androidx.appcompat.app.AlertDialog;

import com.sollario.mustachetest.MustacheApplication;
import com.sollario.mustachetest.R;
import com.sollario.mustachetest.component.Listeners;
import com.sollario.mustachetest.object.config.AppConfig_Zone;
import com.sollario.mustachetest.widget.TranslatedButton;
import com.sollario.utilities.DeviceUtils;

import java.util.ArrayList;

public class ZoneHelper {
    /**
     * Key under which the chosen zone's publication name is saved in the "userPreferences" file.
     */
    protected static final String ARGS_SELECTED_ZONE = "selectedZone";

    /**
     * Set only at the end of showZonesSelector; the zone buttons dismiss this dialog, which works
     * because they are clickable only after it is shown.
     */
    protected AlertDialog mSelectorDialog;
    protected MustacheApplication mApplication;

    public ZoneHelper(MustacheApplication application){
        mApplication = application;
    }

    public boolean hasZones(){
        boolean hasZones = false;
        try{
            // Each link of the config chain is checked for null first, so a missing config counts
            // as having no zones instead of throwing.
            if(mApplication.mAppConfigRoot!= null && mApplication.mAppConfigRoot.mReader != null && mApplication.mAppConfigRoot.mReader.mZones != null && mApplication.mAppConfigRoot.mReader.mZones.size() > 0){
                hasZones = true;
            }
        }catch(Exception ex){
            ex.printStackTrace();

        }
        return hasZones;
    }

    public int getZoneCount(){
        int zoneCount = 0;
        try{
            // Returns 0 when any part of the config chain is missing.
            if(mApplication.mAppConfigRoot != null && mApplication.mAppConfigRoot.mReader != null && mApplication.mAppConfigRoot.mReader.mZones != null){
                zoneCount = mApplication.mAppConfigRoot.mReader.mZones.size();
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
        return zoneCount;
    }

    public boolean hasSelectedDefaultZone(){
        boolean containsZone = false;
        try{
            // Only the presence of the key counts, so a saved empty name still reports a selection
            // although getSelectedZone would then fall back to the first zone.
            SharedPreferences sharedPref = mApplication.getSharedPreferences("userPreferences", Context.MODE_PRIVATE);
            containsZone = sharedPref.contains(ARGS_SELECTED_ZONE);
        }catch(Exception ex){
            ex.printStackTrace();
        }
        return containsZone;
    }


    public AppConfig_Zone getSelectedZone(){
        AppConfig_Zone selectedZone = null;
        try{
            if(hasZones()){
                if(hasSelectedDefaultZone()){
                    SharedPreferences sharedPref = mApplication.getSharedPreferences("userPreferences", Context.MODE_PRIVATE);
                    // A null default plus the isEmpty check covers both a missing key and an empty
                    // saved name.
                    String zone = sharedPref.getString(ARGS_SELECTED_ZONE, null);
                    if(!TextUtils.isEmpty(zone)){
                        //find the saved zone
                        for(AppConfig_Zone appConfigZone : mApplication.mAppConfigRoot.mReader.mZones){
                            // Names match ignoring case, so a saved "north" selects a zone named
                            // "North"; the first match wins.
                            if(appConfigZone.mPublicationName.equalsIgnoreCase(zone)){
                                selectedZone = appConfigZone;
                                break;
                            }
                        }
                    }
                }
                //just pull the first zone to be safe
                if(selectedZone == null){
                    // Covers a saved name that no configured zone has, for example after the
                    // config changed.
                    selectedZone = getZone(0);
                }
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
        return selectedZone;
    }

    public AppConfig_Zone getZone(int zoneIndex){
        AppConfig_Zone zone = null;
        try{
            if(mApplication.mAppConfigRoot != null && mApplication.mAppConfigRoot.mReader != null && mApplication.mAppConfigRoot.mReader.mZones != null){
                // An index outside the list throws, which the catch below turns into a null
                // result.
                zone = mApplication.mAppConfigRoot.mReader.mZones.get(zoneIndex);
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
        return zone;
    }

    public void saveSelectedZone(AppConfig_Zone zone){
        try{
            // The zone is written to the "prefsFile" file as GUID and name as well as to
            // "userPreferences"; commit() writes synchronously, so the values are stored when this
            // method returns.
            SharedPreferences.Editor edit1 = mApplication.getSharedPreferences("prefsFile", Context.MODE_PRIVATE).edit();
            edit1.putString("prefsFilePublication", zone.mPublicationGuid);
            edit1.putString("prefsFilePublicationName", zone.mPublicationName);
            edit1.commit();

            SharedPreferences.Editor editor = mApplication.getSharedPreferences("userPreferences", Context.MODE_PRIVATE).edit();
            editor.putString(ARGS_SELECTED_ZONE, zone.mPublicationName);
            editor.commit();
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    public void showZonesSelector(final Activity activity, final Listeners.Listener_Zones zonesListener){
        try{
            // The scroll view keeps a long zone list reachable inside the dialog.
            ScrollView scrollView = new ScrollView(activity);

            float scale = DeviceUtils.getScreenDensityScale(activity);
            LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // 12 density-independent units scaled to pixels; at a density scale of 2.0 this gives
            // 24 px, and the 50F row height below gives 100 px.
            int margin = Math.round(12F * scale);
            params.topMargin = margin;
            scrollView.setLayoutParams(params);

            //create the linear layout for adding rows
            final LinearLayout linearLayout = new LinearLayout(activity);
            boolean skipOkClick = mApplication.getResources().getBoolean(R.bool.buildFlag_zones_suppressOkButton);
            // When the OK button is suppressed the layout gets a bottom margin too; with the
            // button shown the bottom padding is 0.
            linearLayout.setPadding(margin, margin, margin, skipOkClick? margin : 0);
            linearLayout.setLayoutParams(params);
            linearLayout.setOrientation(LinearLayout.VERTICAL);

            final Typeface appTypeface = mApplication.mStyleHandler.mAppTypeface;
            int buttonHeight = Math.round(50F * scale);
            int bottomMargin = mApplication.halfMargin;
            int topMargin = mApplication.halfMargin;

            // One listener serves every zone button; it finds the chosen zone from the view's tag,
            // set in the loop below.
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View selectedView) {
                    try{
                        Object tag = selectedView.getTag();
                        if(tag instanceof AppConfig_Zone){
                            AppConfig_Zone selectedZone = (AppConfig_Zone)tag;
                            saveSelectedZone(selectedZone);
                            // Dismissing directly does not call the cancel listener, so after a
                            // button pick only zoneChanged runs, not noSelection.
                            mSelectorDialog.dismiss();
                            if(zonesListener != null){
                                zonesListener.zoneChanged();
                            }
                        }else{
                            if(zonesListener != null){
                                zonesListener.noSelection();
                            }
                        }
                    }catch(Exception ex){
                        ex.printStackTrace();
                    }
                }
            };

            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, buttonHeight);
            rowParams.bottomMargin = bottomMargin;

            // Read without the null checks used elsewhere, so a missing config throws here and the
            // catch at the end shows no dialog.
            final ArrayList<AppConfig_Zone> zones = mApplication.mAppConfigRoot.mReader.mZones;
            TranslatedButton button;
            boolean useButtonStyleForZones = mApplication.getResources().getBoolean(R.bool.buildFlag_zones_useButtonStyleForZones);
            for(AppConfig_Zone zone : zones){
                if(useButtonStyleForZones){
                    button = new TranslatedButton(activity);
                }
                else{
                    // Without the button-style flag, rows use the borderless style and look like
                    // plain text items.
                    button = new TranslatedButton(activity, null, android.R.attr.borderlessButtonStyle);
                }

                button.mTypeFaceAssetPath = mApplication.getString(R.string.customFonts_regular);

                //allow for mixed case and not upper case
                button.setTransformationMethod(null);

                button.setLayoutParams(rowParams);
                button.setGravity(Gravity.CENTER_VERTICAL);
                button.setPadding(margin, topMargin, margin, bottomMargin);
                button.setText(zone.mPublicationName);
                button.setOnClickListener(onClickListener);
                // The tag is what the shared click listener reads to learn which zone was picked.
                button.setTag(zone);
                button.setTypeface(appTypeface);

                linearLayout.addView(button);
            }

            scrollView.addView(linearLayout);

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);

            builder.setView(scrollView);
            builder.setTitle(mApplication.getTranslatedString(R.string.zones_selectYourZone));
            builder.setOnCancelListener(new DialogInterface.OnCancelListener(){
                @Override
                public void onCancel(DialogInterface dialog) {
                    try {
                        // Cancelling before any zone was ever saved stores the first zone, so
                        // getSelectedZone and hasSelectedDefaultZone agree afterwards.
                        if(!hasSelectedDefaultZone()){
                            saveSelectedZone(zones.get(0));
                        }
                        dialog.dismiss();
                        if(zonesListener != null){
                            zonesListener.noSelection();
                        }
                    }catch(Exception ex){
                        ex.printStackTrace();
                    }
                }
            });
            // When this flag is false the dialog cannot be cancelled, so the cancel listener above
            // never runs.
            builder.setCancelable(mApplication.getResources().getBoolean(R.bool.buildFlag_zones_dismissOnTouchOutside));
            if(!skipOkClick){
                builder.setPositiveButton(mApplication.getTranslatedString(R.string.str_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        try{
                            // Pressing OK without choosing behaves like cancelling: an unsaved
                            // selection defaults to the first zone and the listener gets
                            // noSelection.
                            if(!hasSelectedDefaultZone()){
                                saveSelectedZone(zones.get(0));
                            }
                            if(zonesListener != null){
                                zonesListener.noSelection();
                            }
                            dialog.dismiss();
                        }catch(Exception ex){
                            ex.printStackTrace();
                        }
                    }
                });
            }

            // Kept in the field so the zone buttons' listener can dismiss this same dialog.
            mSelectorDialog = builder.create();
            mSelectorDialog.show();
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }
}
