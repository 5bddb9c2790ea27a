/*
 * Builds a settings screen from a preference resource and attaches click handlers to its entries.
 * One entry clears the app's cache directory after a yes/no dialog, one sends a feedback email
 * through a send intent, and three open web pages in a viewer activity. The order in
 * onActivityCreated matters: setStrings must fill the preference keys from string resources before
 * hideSubs and setListeners look preferences up by those keys. The size shown in the clear-data
 * summary comes from a recursive walk of the cache directory, done once at setup and again after
 * each successful clear.
 */
package com.sollario.readersdkv3.activities.sections.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.provider.Browser;
import android.widget.Toast;

import com.sollario.readersdkv3.R;
import com.sollario.readersdkv3.core.V3_Application;

import java.io.File;

public class V3_SettingsFragment extends PreferenceFragment
{
	/**
	 * Adds up the byte lengths of every regular file under dir, recursing into subdirectories.
	 * Directory entries add nothing themselves, and a dir that does not exist gives 0.
	 */
	protected static long dirSize(File dir)
	{
	    long result = 0;
	    if(dir.exists())
	    {
		    File[] fileList = dir.listFiles();
		    for(int i = 0; i < fileList.length; i++)
		    {
		        // Recursive call if it's a directory
		        if(fileList[i].isDirectory())
		        {
		            result += dirSize(fileList[i]);
		        } 
		        else 
		        {
		            // Sum the file size in bytes
		            result += fileList[i].length();
		        }
		    }
	    }
	    return result; // return the total size
	}
	
	/**
	 * Deletes depth-first, so each child is removed before its parent. The first child that fails
	 * to delete stops the walk and returns false, leaving the remaining siblings and the parent in
	 * place. An argument that is not a directory skips the loop and is deleted directly.
	 */
	public static boolean deleteDir(File dir)
	{
	    if(dir != null && dir.isDirectory())
	    {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++)
            {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success)
                {
                    return false;
                }
            }
        }
	    // The directory is now empty so delete it
	    return dir.delete();
	}
	
	/**
	 * Set in onCreate and later used by hideSubs and sendEmail.
	 */
	private V3_Application application;
	/**
	 * Preference keys read from string resources by setStrings; they stay null until
	 * onActivityCreated has run it.
	 */
	private String PREF_SUBS;
	private String PREF_CLEARDATA;
	private String PREF_FEEDBACK;
	private String PREF_TERMS;
	private String PREF_PRIVACY;
	private String PREF_FAQ;
	
	/**
	 * Both buttons of the clear-data dialog share this listener, and only the positive button
	 * acts, so the negative button just dismisses the dialog.
	 */
	DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
	    @Override
	    public void onClick(DialogInterface dialog, int which) 
	    {
	        if(which == DialogInterface.BUTTON_POSITIVE)
	        {
	        	try 
	        	{
					File dir = getActivity().getCacheDir();
					if(dir != null && dir.isDirectory())
					{
						// On success the summary is rebuilt from a fresh getCacheSize walk, so the
						// size shown drops to whatever remains.
						if(deleteDir(dir))
						{
							Preference clear = findPreference(PREF_CLEARDATA);
							resetCacheText(clear);
							Toast.makeText(getActivity(), getString(R.string.str_application_data_cleared), Toast.LENGTH_SHORT).show();
						}
						else
						{
							Toast.makeText(getActivity(), getString(R.string.str_could_not_clear_data), Toast.LENGTH_SHORT).show();
						}
					}
					
				} 
	        	catch (Exception e) 
	        	{
					// Exceptions here are only logged, and no toast tells the user.
					e.printStackTrace();
				}
	        }
	    }
	};
	
	@Override
    public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// The cast requires the hosting app's Application to be a V3_Application, otherwise it
		// throws ClassCastException.
		application = (V3_Application) getActivity().getApplication();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// Preferences must be inflated first, because hideSubs and setListeners find entries with
		// findPreference.
		addPreferencesFromResource(R.xml.preferences);
		setStrings();
		hideSubs();
		setListeners();
	}

	private void setStrings() 
	{
		PREF_SUBS			= getString(R.string.pref_subs);
		PREF_CLEARDATA 		= getString(R.string.pref_cleardata);
		PREF_FEEDBACK 		= getString(R.string.pref_feedback);
		PREF_TERMS 			= getString(R.string.pref_terms);
		PREF_PRIVACY 		= getString(R.string.pref_privacy);
		PREF_FAQ 			= getString(R.string.pref_faq);
	}

	private void hideSubs() 
	{
		// The comparison ignores case, so "no", "No" or "NO" removes the subscription entry, and
		// any other value keeps it.
		String usesPaywall 	= application.getAppSettingsManager().getAppSettings().usesPayments;
        if(usesPaywall.equalsIgnoreCase("no"))
        {
        	getPreferenceScreen().removePreference(findPreference(PREF_SUBS)); //Hide pref
        }
	}

	private void setListeners() 
	{
		Preference clear = findPreference(PREF_CLEARDATA);
		// Shows the initial cache size before the click handler is attached.
		resetCacheText(clear);
		clear.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() 
		{
			@Override
			public boolean onPreferenceClick(Preference preference) 
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		    	// Both buttons pass the same dialogClickListener, which tells them apart by the
		    	// which code.
		    	builder.setMessage(getResources().getString(R.string.str_are_you_sure_application_data)).setPositiveButton(getResources().getString(R.string.str_yes), dialogClickListener)
		    	    .setNegativeButton(getResources().getString(R.string.str_no), dialogClickListener).show();
				return true;
			}
		});
		findPreference(PREF_FEEDBACK).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
		{
			@Override
			public boolean onPreferenceClick(Preference preference) 
			{
				sendEmail();
				return true;
			}
		});
		findPreference(PREF_TERMS).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
		{
			@Override
			public boolean onPreferenceClick(Preference preference) 
			{
				loadURL(getString(R.string.v3_terms_url));
				return true;
			}
		});
		findPreference(PREF_PRIVACY).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
		{
			@Override
			public boolean onPreferenceClick(Preference preference) 
			{
				loadURL(getString(R.string.v3_privacy_url));
				return true;
			}
		});
		findPreference(PREF_FAQ).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
		{
			@Override
			public boolean onPreferenceClick(Preference preference) 
			{
				loadURL(getString(R.string.v3_faq_url));
				return true;
			}
		});
	}

	private void resetCacheText(Preference clear) 
	{
		// For example, a cache of 2,500,000 bytes gives the label followed by " (2MB)".
		clear.setSummary(getString(R.string.str_clear_all_application_data) + " " + "(" + getCacheSize() + ")");
	}

	private void sendFeedback() 
	{
		
	}
	
	/**
	 * Each unit step uses integer division, so sizes are truncated. For example, 1023 bytes gives
	 * "1023B" and 1536 gives "1KB". For 5,000,000 bytes, 5000000/1024 is 4882, and 4882/1024 is 4,
	 * giving "4MB". Any exception falls through to "0B".
	 */
	public String getCacheSize()
	{
		try 
		{
			File cacheRoot = getActivity().getCacheDir();
	        long size = dirSize(cacheRoot);
	        if(size < 1024)
	        	return Long.toString(size) + "B";
	        else if(size < 1024 * 1024)
	        	return Long.toString(size / 1024) + "KB";
	        else if(size < 1024 * 1024 * 1024)
	        	return Long.toString(size / 1024 / 1024) + "MB";
	        else
	        	return Long.toString(size / 1024 / 1024 / 1024) + "GB";
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return "0B";
	}
	
	protected void sendEmail() 
	{
		try
		{
			String[] email = {getString(R.string.v3_feedback_email)};
			String subject = getString(R.string.v3_feedback_subject);
			String content = application.getFeedbackEmailBody();
			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			emailIntent.setType("application/octet-stream");
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, email);
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, content);
			// If no app can handle the send intent, startActivity throws
			// ActivityNotFoundException, which the catch below reports with a toast.
			getActivity().startActivity(emailIntent);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			Toast.makeText(getActivity(), getString(R.string.str_no_email_client_found), Toast.LENGTH_SHORT).show();
		}
	}
	
	protected void loadURL(String url)
	{
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// Passing the package name as the browser application id lets a browser reuse one window
		// for this app's links instead of opening a new one each time.
		i.putExtra(Browser.EXTRA_APPLICATION_ID, getActivity().getPackageName());
		startActivity(i);
	}
}
