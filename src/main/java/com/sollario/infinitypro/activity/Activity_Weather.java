/*
 * Shows a weather screen: up to three daily forecasts from the application's shared list fill
 * three selectable day slots, and the chosen day's details fill the main panel. setupViews looks
 * up the views, setupComponents wires the spinner, stored post code, listeners and first display,
 * and applyTheme sets the app typeface, so the views must be found before the other two use them.
 * Tapping a slot reads the forecast stored as its tag, redraws the panel, highlights that slot and
 * turns the wind arrow. The toolbar location item opens a dialog that saves a new post code and
 * starts a download; its completion listener reloads the slots from the shared list.
 */
package com.sollario.infinitypro.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollario.infinitypro.R;
import com.sollario.infinitypro.object.WeatherForecast;
import com.sollario.readersdk.components.Listeners;

import java.util.ArrayList;

/**
 * Most methods catch their own exceptions and only print them, so a failure in one step leaves the
 * screen partly updated rather than closing the activity.
 */
public class Activity_Weather extends Activity_BasicTitleToolbar{
    /**
     * Toolbar item found after the menu is inflated. It is null until onCreateOptionsMenu runs,
     * and its icon is tinted there.
     */
    protected MenuItem mLocationButton;

    protected View mRootView;

    /**
     * Indeterminate spinner shown while a post-code download runs. Either branch of
     * mWeatherListener dismisses it.
     */
    protected ProgressDialog mLoadingSpinner;

    protected Typeface mTypeface;

    /**
     * Background colours for the highlighted and plain day slots. They are read from resources in
     * setupComponents and applied by setSelected.
     */
    protected int mSelectedColour;

    protected int mUnselectedColour;

    protected TextView mPostCode;

    protected TextView mDate;
    protected TextView mMaximumTemperature;

    protected TextView mHumidity;
    protected TextView mPressure;
    protected TextView mVisibility;
    protected TextView mUltraViolet;
    protected ImageView mTodaysWeatherImage;

    protected TextView mSunrise;
    protected TextView mSunset;

    protected ImageView mWindDirection;
    protected TextView mWindSpeed;

    protected View mWeatherToday;
    protected TextView mTodaysWeather;
    protected ImageView mTodaysWeatherSmallImage;

    protected View mWeatherTomorrow;
    protected TextView mTomorrowsWeather;
    protected ImageView mTomorrowsWeatherSmallImage;

    protected View mWeatherNextDay;
    protected TextView mNextDaysWeather;
    protected ImageView mNextDaysWeatherSmallImage;

    /**
     * The same list object as proApplication.mWeather, re-read on every loadWeather call. Index 0
     * fills the first slot, 1 the second and 2 the third.
     */
    protected ArrayList<WeatherForecast> mWeather;

    /**
     * Passed to downloadWeather. On completion it reloads the slots; on failure it only hides the
     * spinner, so the previous forecast stays on screen.
     */
    protected Listeners.CompleteFailedListener mWeatherListener;

    /**
     * One listener shared by the three day slots. It relies on each slot's tag holding its
     * WeatherForecast.
     */
    protected View.OnClickListener mWeatherClickListener;

    @Override
    protected void setupViews() {
        try {
            // Base views are set up first. The lookups below fill the fields used by
            // setupComponents, applyTheme and the loadWeather methods. A missing id leaves its
            // field null, so later calls on it throw and are caught there.
            super.setupViews();

            //Find Views
            mRootView = findViewById(R.id.weatherActivity_rootView);

            mPostCode = (TextView) findViewById(R.id.weatherActivity_postCode);

            mDate = (TextView) findViewById(R.id.weatherActivity_date);
            mMaximumTemperature = (TextView) findViewById(R.id.weatherActivity_textMaximumTemperature);

            mHumidity = (TextView) findViewById(R.id.weatherActivity_textHumidity);
            mPressure = (TextView) findViewById(R.id.weatherActivity_textPressure);
            mVisibility = (TextView) findViewById(R.id.weatherActivity_textVisibility);
            mUltraViolet = (TextView) findViewById(R.id.weatherActivity_textUltraViolet);
            mTodaysWeatherImage = (ImageView) findViewById(R.id.weatherActivity_todaysWeatherImage);

            mSunrise = (TextView) findViewById(R.id.weatherActivity_textSunrise);
            mSunset = (TextView) findViewById(R.id.weatherActivity_textSunset);

            mWindDirection = (ImageView) findViewById(R.id.weatherActivity_windDirection);
            mWindSpeed = (TextView) findViewById(R.id.weatherActivity_textWindSpeed);

            mWeatherToday = findViewById(R.id.weatherActivity_today);
            mTodaysWeather = (TextView) findViewById(R.id.weatherActivity_textTodaysWeather);
            mTodaysWeatherSmallImage = (ImageView) findViewById(R.id.weatherActivity_todaysWeatherSmallImage);

            mWeatherTomorrow = findViewById(R.id.weatherActivity_tomorrow);
            mTomorrowsWeather = (TextView) findViewById(R.id.weatherActivity_textTomorrowsWeather);
            mTomorrowsWeatherSmallImage = (ImageView) findViewById(R.id.weatherActivity_tomorrowsWeatherSmallImage);

            mWeatherNextDay = findViewById(R.id.weatherActivity_nextDay);
            mNextDaysWeather = (TextView) findViewById(R.id.weatherActivity_textNextDayWeather);
            mNextDaysWeatherSmallImage = (ImageView) findViewById(R.id.weatherActivity_nextDayWeatherSmallImage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void setupComponents() {
        try {
            //Setup Loading Spinner
            mLoadingSpinner = new ProgressDialog(this);
                        // Indeterminate because the download only reports complete or failed, not
                        // progress.
                        mLoadingSpinner.setIndeterminate(true);
            String message = proApplication.getTranslatedString(R.string.Loading) + getResources().getString(R.string.ellipsis);
            mLoadingSpinner.setMessage(message);

            //Get Post Code, set default if none
            SharedPreferences preferences = getSharedPreferences("prefsFile", MODE_PRIVATE);
            // This is the same preferences file and key that the location dialog writes. A null or
            // empty value falls back to the default post code string. Only the label is set here;
            // no download starts.
            String postCode = preferences.getString("postCode", null);
            if (!TextUtils.isEmpty(postCode)) {
                mPostCode.setText(postCode);
            } else {
                mPostCode.setText(getResources().getString(R.string.weather_defaultPostCode));
            }

            mWeatherListener = new Listeners.CompleteFailedListener() {
                @Override
                public void complete() {
                    try {
                        mLoadingSpinner.dismiss();
                        // The reload runs after the spinner is dismissed, so the slots and panel
                        // show the shared list as it stands once the download has completed.
                        loadWeather();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failed() {
                    try {
                        mLoadingSpinner.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

            // White overlay marks the selected slot and black overlay the others.
            mSelectedColour = getResources().getColor(R.color.white_overlay);
            mUnselectedColour = getResources().getColor(R.color.black_overlay);

            mWeatherClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Slots with no forecast have a null tag, which fails the instanceof
                        // check, so tapping them does nothing.
                        Object viewObject = v.getTag();
                        if (viewObject instanceof WeatherForecast) {
                            WeatherForecast weatherForecast = (WeatherForecast)viewObject;
                            loadWeather(weatherForecast);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            mWeatherToday.setOnClickListener(mWeatherClickListener);
            mWeatherTomorrow.setOnClickListener(mWeatherClickListener);
            mWeatherNextDay.setOnClickListener(mWeatherClickListener);

            // Shows whatever forecasts the application already holds. If the list is null or
            // empty, the panel keeps its layout defaults.
            loadWeather();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the three day slots from the shared list, then fills the main panel with the first
     * forecast. For example, with one forecast the second and third slots get resource 0, empty
     * text and a null tag, and only the first slot can be selected.
     */
    protected void loadWeather() {
        try {
            mWeather = proApplication.mWeather;
            // A null or empty list leaves the existing tags, slot text and panel untouched.
            if (mWeather != null && mWeather.size() > 0) {
                WeatherForecast forecast1 = mWeather.get(0);
                WeatherForecast forecast2 = mWeather.size() > 1 ? mWeather.get(1) : null;
                WeatherForecast forecast3 = mWeather.size() > 2 ? mWeather.get(2) : null;

                mTodaysWeatherSmallImage.setImageResource(getWeatherImage(forecast1.mType));
                mTomorrowsWeatherSmallImage.setImageResource(forecast2 != null ? getWeatherImage(forecast2.mType) : 0);
                mNextDaysWeatherSmallImage.setImageResource(forecast3 != null ? getWeatherImage(forecast3.mType) : 0);

                // The tags must be set before loadWeather(forecast1) below, because setSelected
                // compares the forecast against these tags to choose the highlighted slot.
                mWeatherToday.setTag(forecast1);
                mWeatherTomorrow.setTag(forecast2);
                mWeatherNextDay.setTag(forecast3);

                mTodaysWeather.setText(forecast1.mDay);
                mTomorrowsWeather.setText(forecast2 != null ? forecast2.mDay : "");
                mNextDaysWeather.setText(forecast3 != null ? forecast3.mDay : "");

                loadWeather(forecast1);
            }
        }  catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes one forecast's text fields and image into the main panel, then highlights its slot
     * and turns the wind arrow. A null forecast throws on the first field access, which leaves the
     * panel unchanged.
     */
    protected void loadWeather(WeatherForecast forecast) {
        try {
            mDate.setText(forecast.mDay);
            mMaximumTemperature.setText(forecast.mTemperatureMaximum);

            mHumidity.setText(forecast.mHumidity);
            mPressure.setText(forecast.mPressure);
            mVisibility.setText(forecast.mVisibility);
            mUltraViolet.setText(forecast.mUltraViolet);
            mTodaysWeatherImage.setImageResource(getWeatherImage(forecast.mType));

            mSunrise.setText(forecast.mSunrise);
            mSunset.setText(forecast.mSunset);

            mWindSpeed.setText(forecast.mWindSpeed);
            setSelected(forecast);
            setWindDirection(forecast);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Highlights exactly one slot by comparing the forecast's equals against the slot tags.
     * Anything that matches neither the first nor the second tag, including a forecast that
     * matches no slot, highlights the third slot.
     */
    protected void setSelected(WeatherForecast forecast) {
        try {
            if (forecast.equals(mWeatherToday.getTag())) {
                mWeatherToday.setBackgroundColor(mSelectedColour);
                mWeatherTomorrow.setBackgroundColor(mUnselectedColour);
                mWeatherNextDay.setBackgroundColor(mUnselectedColour);
            } else if (forecast.equals(mWeatherTomorrow.getTag())) {
                mWeatherToday.setBackgroundColor(mUnselectedColour);
                mWeatherTomorrow.setBackgroundColor(mSelectedColour);
                mWeatherNextDay.setBackgroundColor(mUnselectedColour);
            } else {
                mWeatherToday.setBackgroundColor(mUnselectedColour);
                mWeatherTomorrow.setBackgroundColor(mUnselectedColour);
                mWeatherNextDay.setBackgroundColor(mSelectedColour);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void setWindDirection(WeatherForecast forecast) {
        try {
            // Unknown or null direction names give index 0, so the arrow then shows the same
            // result as north.
            float directionIndex = getWindDirection(forecast.mWindDirection);
            //Each compass point is 22.5 degrees, offset by 180
            float imageRotation =  (directionIndex * 22.5f + 180) % 360;

            //Animate it
            AnimationSet animSet = new AnimationSet(true);
            animSet.setInterpolator(new DecelerateInterpolator());
            // Fill-after on both the set and the rotation keeps the arrow at its final angle when
            // the 1.5-second animation ends, instead of snapping back.
            animSet.setFillAfter(true);
            animSet.setFillEnabled(true);

            // Each call starts from 0 degrees, not from the previous angle. It rotates about the
            // image centre, at 0.5 of the image's own width and height.
            RotateAnimation animRotate = new RotateAnimation(0.0f, imageRotation,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f);

            animRotate.setDuration(1500);
            animRotate.setFillAfter(true);
            animSet.addAnimation(animRotate);

            mWindDirection.startAnimation(animSet);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void applyTheme() {
        // The super call runs outside the try, so an exception from it propagates to the caller.
        super.applyTheme();
        try {
            mTypeface = proApplication.mStyleHandler.mAppTypeface;
            // With no app typeface, the views keep their layout fonts.
            if (mTypeface != null) {
                mPostCode.setTypeface(mTypeface);

                mDate.setTypeface(mTypeface);
                mMaximumTemperature.setTypeface(mTypeface);

                mTodaysWeather.setTypeface(mTypeface);
                mTomorrowsWeather.setTypeface(mTypeface);
                mNextDaysWeather.setTypeface(mTypeface);

                mHumidity.setTypeface(mTypeface);
                mPressure.setTypeface(mTypeface);
                mVisibility.setTypeface(mTypeface);
                mUltraViolet.setTypeface(mTypeface);

                mSunrise.setTypeface(mTypeface);
                mSunset.setTypeface(mTypeface);

                mWindSpeed.setTypeface(mTypeface);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            // Clearing first keeps the items from being added twice if the menu is created again.
            menu.clear();

            getMenuInflater().inflate(R.menu.activity_weather, menu);

            mLocationButton = menu.findItem(R.id.action_location);

            if (mLocationButton != null) {
                Drawable navImage = mLocationButton.getIcon();
                if (navImage != null) {
                    // mutate gives this icon its own drawable state, so the tint filter does not
                    // change other users of the same drawable resource.
                    navImage.mutate();
                    navImage.setColorFilter(mNavTint, PorterDuff.Mode.SRC_ATOP);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The base result is returned even when inflation fails.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem cButton) {
        try {
            int interactedID = cButton.getItemId();
            if (interactedID == R.id.action_location) {
                showLocationDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The location item still reaches the base handler after the dialog is opened.
        return super.onOptionsItemSelected(cButton);
    }

    protected void showLocationDialog() {
        try {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_location);

            TextView textHint = (TextView) dialog.findViewById(R.id.dialog_location_hintText);
            // mTypeface is null when applyTheme found no app typeface, and setTypeface(null) then
            // uses the default font.
            textHint.setTypeface(mTypeface);
            proApplication.mStyleHandler.applyAppFontColour(textHint);

            final EditText editText = (EditText) dialog.findViewById(R.id.dialog_location_editText);
            editText.setTypeface(mTypeface);
            proApplication.mStyleHandler.applyAppFontColour(editText);

            Button buttonYes = (Button) dialog.findViewById(R.id.button_ok);
            buttonYes.setTypeface(mTypeface);
            proApplication.mStyleHandler.applyBackground(buttonYes, true, false);
            // The two colour arguments to selectorText are given in the reverse order from the
            // Cancel button below.
            buttonYes.setTextColor(proApplication.mStyleHandler.selectorText(proApplication.mStyleHandler.getInvertedTintColour(), mNavTint));
            buttonYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (editText.getText() != null) {
                            // Input is upper-cased before it is validated and stored.
                            String postCode = editText.getText().toString().toUpperCase();
                            // At least two characters are required. Shorter input just closes the
                            // dialog with no change.
                            if (!TextUtils.isEmpty(postCode) && postCode.length() > 1) {
                                SharedPreferences prefsFile = getSharedPreferences("prefsFile", MODE_PRIVATE);
                                SharedPreferences.Editor prefsEditor = prefsFile.edit();
                                prefsEditor.putString("postCode", postCode);
                                // commit writes synchronously, so the new code is stored before
                                // the download is requested, and setupComponents reads it on the
                                // next launch.
                                prefsEditor.commit();

                                // The label and spinner update right after the download is
                                // requested. The spinner stays until mWeatherListener fires.
                                proApplication.downloadWeather(postCode, mWeatherListener);
                                mPostCode.setText(postCode);
                                mLoadingSpinner.show();
                            }
                        }
                        // The dialog closes whether or not the input was accepted.
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            Button buttonNo = (Button) dialog.findViewById(R.id.button_cancel);
            buttonNo.setTypeface(mTypeface);
            proApplication.mStyleHandler.applyBackground(buttonNo, false, false);
            buttonNo.setTextColor(proApplication.mStyleHandler.selectorText(mNavTint, proApplication.mStyleHandler.getInvertedTintColour()));
            buttonNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a compass direction name to an index from 0 (north) to 15,
     * going clockwise in steps of 22.5 degrees.
     *
     * @param pWindDirection the direction name
     */
    protected float getWindDirection(String pWindDirection) {
        // Names are matched ignoring case. Short forms such as "North" exist only for the four
        // cardinal points. A null name throws inside the try and, like any unmatched name, falls
        // through to 0.
        try {
            if (pWindDirection.equalsIgnoreCase("Northerly") || pWindDirection.equalsIgnoreCase("North")) {
                return 0;
            } else if (pWindDirection.equalsIgnoreCase("North North Easterly")) {
                return 1;
            } else if (pWindDirection.equalsIgnoreCase("North Easterly")) {
                return 2;
            } else if (pWindDirection.equalsIgnoreCase("East North Easterly")) {
                return 3;
            } else if (pWindDirection.equalsIgnoreCase("Easterly") || pWindDirection.equalsIgnoreCase("East")) {
                return 4;
            } else if (pWindDirection.equalsIgnoreCase("East South Easterly")) {
                return 5;
            } else if (pWindDirection.equalsIgnoreCase("South Easterly")) {
                return 6;
            } else if (pWindDirection.equalsIgnoreCase("South South Easterly")) {
                return 7;
            } else if (pWindDirection.equalsIgnoreCase("Southerly") || pWindDirection.equalsIgnoreCase("South")) {
                return 8;
            } else if (pWindDirection.equalsIgnoreCase("South South Westerly")) {
                return 9;
            } else if (pWindDirection.equalsIgnoreCase("South Westerly")) {
                return 10;
            } else if (pWindDirection.equalsIgnoreCase("West South Westerly")) {
                return 11;
            } else if (pWindDirection.equalsIgnoreCase("Westerly") || pWindDirection.equalsIgnoreCase("West")) {
                return 12;
            } else if (pWindDirection.equalsIgnoreCase("West North Westerly")) {
                return 13;
            } else if (pWindDirection.equalsIgnoreCase("North Westerly")) {
                return 14;
            } else if (pWindDirection.equalsIgnoreCase("North North Westerly")) {
                return 15;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Returns the drawable resource for the given weather type
     * @param pWeatherText String
     */
    protected int getWeatherImage(String pWeatherText) {
        // A null type throws in the string switch and is caught, giving the same fallback drawable
        // as an unknown type.
        try {
            int weatherValue;
            // This is an exact, case-sensitive match of the forecast type text to an intermediate
            // code. Unmatched text gives -1.
            switch (pWeatherText) {
                case "Sleet shower":
                    weatherValue = 15;
                    break;
                case "Fog":
                    weatherValue = 6;
                    break;
                case "Clear Sky":
                    weatherValue = 1;
                    break;
                case "Heavy Rain Shower":
                    weatherValue = 13;
                    break;
                case "Heavy Snow Shower":
                    weatherValue = 21;
                    break;
                case "Light Rain Shower":
                    weatherValue = 10;
                    break;
                case "Hazy":
                    weatherValue = 26;
                    break;
                case "Clear":
                    weatherValue = 0;
                    break;
                case "Mist":
                    weatherValue = 5;
                    break;
                case "Heavy Snow":
                    weatherValue = 22;
                    break;
                case "Hurricane":
                    weatherValue = 25;
                    break;
                case "Light Snow":
                    weatherValue = 20;
                    break;
                case "Sand Storm":
                    weatherValue = 4;
                    break;
                case "Hail Shower":
                    weatherValue = 17;
                    break;
                case "Thunderstorm":
                    weatherValue = 24;
                    break;
                case "Light Cloud":
                    weatherValue = 8;
                    break;
                case "Drizzle":
                    weatherValue = 11;
                    break;
                case "Sleet":
                    weatherValue = 16;
                    break;
                case "Light Rain":
                    weatherValue = 12;
                    break;
                case "Thundery Showers":
                    weatherValue = 23;
                    break;
                case "Sunny Intervals":
                    weatherValue = 3;
                    break;
                case "Thick Cloud":
                    weatherValue = 9;
                    break;
                case "Light Snow Shower":
                    weatherValue = 19;
                    break;
                case "Hail":
                    weatherValue = 18;
                    break;
                case "Partly Cloudy":
                    weatherValue = 7;
                    break;
                case "Heavy Rain":
                    weatherValue = 14;
                    break;
                case "Sunny":
                    weatherValue = 2;
                    break;
                default:
                    weatherValue = -1;
                    break;
            }
            // The second stage maps the intermediate code to a drawable. Several codes share one
            // drawable: 0 and 1 both give weather_0, and 7 and 8 both give weather_7.
            switch (weatherValue) {
                case 0:
                    return R.drawable.weather_0;
                case 1:
                    return R.drawable.weather_0;
                case 2:
                    return R.drawable.weather_1;
                case 3:
                    return R.drawable.weather_3;
                case 4:
                    return R.drawable.weather_4;
                case 5:
                    return R.drawable.weather_5;
                case 6:
                    return R.drawable.weather_6;
                case 7:
                    return R.drawable.weather_7;
                case 8:
                    return R.drawable.weather_7;
                case 9:
                    return R.drawable.weather_8;
                case 10:
                    return R.drawable.weather_10;
                case 11:
                    return R.drawable.weather_11;
                case 12:
                    return R.drawable.weather_12;
                case 13:
                    return R.drawable.weather_14;
                case 14:
                    return R.drawable.weather_15;
                case 15:
                    return R.drawable.weather_17;
                case 16:
                    return R.drawable.weather_18;
                case 17:
                    return R.drawable.weather_20;
                case 18:
                    return R.drawable.weather_21;
                case 19:
                    return R.drawable.weather_23;
                case 20:
                    return R.drawable.weather_24;
                case 21:
                    return R.drawable.weather_26;
                case 22:
                    return R.drawable.weather_27;
                case 23:
                    return R.drawable.weather_29;
                case 24:
                    return R.drawable.weather_30;
                case 25:
                    return R.drawable.weather_31;
                case 26:
                    return R.drawable.weather_32;
                default:
                    // The -1 from an unknown type lands here, so unknown types show weather_7.
                    return R.drawable.weather_7;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return R.drawable.weather_7;
    }

    @Override
    protected void trackPage() {
        super.trackPage();
        try {
            // Base tracking runs first. The weather view is reported only when a tracking handler
            // exists.
            if (proApplication.mTrackingHandler != null)
                proApplication.mTrackingHandler.trackViewWeather(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayout() {
        // Layout holding the weatherActivity ids that setupViews looks up.
        return R.layout.activity_weather;
    }
}
