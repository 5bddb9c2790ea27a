/*
 * Downloads weather through Downloader_Mixed_Weather, keeps the latest result in mWeather, and
 * passes the outcome to waiting callers. Callers queue a listener in mWeatherListeners and request
 * a download. While a download is running, mDownloadInProgress makes further requests join it
 * instead of starting another. A single internal listener receives the downloader's result and
 * calls one of the notify methods, which empty the queue and clear the flag so the next request
 * starts a new download.
 */
package com.sollario.mustachetest.component.helper;

import com.sollario.mustachetest.MustacheApplication;
import com.sollario.mustachetest.component.Listeners;
import com.sollario.mustachetest.component.download.feed.Downloader_Mixed_Weather;
import com.sollario.mustachetest.object.Weather;

import java.util.concurrent.ConcurrentLinkedQueue;

public class WeatherHelper
{
    protected MustacheApplication mApplication;

    /**
     * The only listener handed to the downloader; it routes the result to every queued caller.
     */
    protected Listeners.Listener_Weather mWeatherListener;

    /**
     * Holds the last successful result; a failed download leaves it unchanged.
     */
    public Weather mWeather;

    public ConcurrentLinkedQueue<Listeners.Listener_Weather> mWeatherListeners;

    /**
     * Set when a download starts and cleared only by the notify methods once the result has been
     * delivered.
     */
    protected boolean mDownloadInProgress;

    public WeatherHelper(MustacheApplication application)
    {
        mApplication = application;

        mWeatherListeners = new ConcurrentLinkedQueue<>();

        mWeatherListener = new Listeners.Listener_Weather()
        {
            @Override
            public void downloadComplete(Weather weather)
            {
                // A null result does not update mWeather and is reported to listeners as a failure.
                if (weather != null)
                {
                    try
                    {
                        mWeather = weather;

                        notifyListenersDownloadSuccessful();
                    }
                    catch (Exception exc)
                    {
                        exc.printStackTrace();
                    }
                }
                else
                {
                    notifyListenersDownloadFailed();
                }
            }

            @Override
            public void downloadFailed()
            {
                try
                {
                    notifyListenersDownloadFailed();
                }
                catch (Exception exc)
                {
                    exc.printStackTrace();
                }
            }
        };
    }

    public void downloadWeather()
    {
        try
        {
            // While a download runs, a further call does nothing; the caller's listener, already
            // queued, is served by the running download.
            if (!mDownloadInProgress)
            {
                mDownloadInProgress = true;

                Downloader_Mixed_Weather downloader = new Downloader_Mixed_Weather();

                // A download started without a listener still refreshes mWeather, but only
                // listeners in the queue when the result arrives are told.
                downloader.download(mApplication, mWeatherListener);
            }
        }
        catch (Exception exc)
        {
            exc.printStackTrace();
        }
    }

    public void downloadWeather(Listeners.Listener_Weather listener)
    {
        try
        {
            // Each listener is removed as it is notified, so it hears of one download only.
            mWeatherListeners.add(listener);

            downloadWeather();
        }
        catch (Exception exc)
        {
            exc.printStackTrace();
        }
    }

    protected void notifyListenersDownloadSuccessful()
    {
        try
        {
            if (mWeatherListeners != null && mWeatherListeners.size() > 0)
            {
                for (Listeners.Listener_Weather listener : mWeatherListeners)
                {
                    // Removing while iterating is allowed on a ConcurrentLinkedQueue and throws no
                    // ConcurrentModificationException.
                    mWeatherListeners.remove(listener);
                    listener.downloadComplete(mWeather);
                }
            }

            // Cleared even when no listener was queued, so the next request starts a fresh
            // download.
            mDownloadInProgress = false;
        }
        catch (Exception exc)
        {
            exc.printStackTrace();
        }
    }

    protected void notifyListenersDownloadFailed()
    {
        try
        {
            if (mWeatherListeners != null && mWeatherListeners.size() > 0)
            {
                for (Listeners.Listener_Weather listener : mWeatherListeners)
                {
                    mWeatherListeners.remove(listener);
                    listener.downloadFailed();
                }
            }

            mDownloadInProgress = false;
        }
        catch (Exception exc)
        {
            exc.printStackTrace();
        }
    }
}
