package com.sollario.readersdkv3.activities.sections.settings;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows V3_SettingsFragment, a framework PreferenceFragment, as its whole content.
 */
public class V3_Settings_Activity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// After recreation the fragment manager restores the fragment itself.
		if(savedInstanceState == null)
		{
			getFragmentManager().beginTransaction().replace(android.R.id.content, new V3_SettingsFragment()).commit();
		}
	}
}
