/*
 * Compares an old and a new list of sections in the background and gives the listener only what
 * changed. Sections are matched by name, ignoring case. For a match, a clone keeps only the
 * articles whose hashes the old section lacks. With no old sections the new list is returned
 * whole, and any exception yields null.
 */
package com.sollario.infinitypro.component.concurrent;

import android.os.AsyncTask;

import com.sollario.infinitypro.component.Listeners;
import com.sollario.infinitypro.object.Article;
import com.sollario.infinitypro.object.Section;

import java.util.ArrayList;

public class SectionsUpdateTask extends AsyncTask<ArrayList<Section>, Void, ArrayList<Section>> {
	
	public Listeners.Listener_SectionContentChanged mListener;
	
	@Override
	protected ArrayList<Section> doInBackground(ArrayList<Section>... params) {
		try
		{
			ArrayList<Section> oldSections = params[0];
			ArrayList<Section> newSections = params[1];
			if(oldSections != null && oldSections.size() > 0)
			{
				ArrayList<Section> changes = new ArrayList<Section>();
				for(Section nSec: newSections)
				{
					// New sections without article hashes are never reported, and neither are new
					// sections with no same-named old section.
					if(nSec.hashes != null && nSec.hashes.size() > 0)
					{
						for(Section oSec: oldSections)
						{
							if(oSec.name.equalsIgnoreCase(nSec.name))
							{
								if(oSec.hashes != null && oSec.hashes.size() > 0)
								{
									Section change = nSec.clone();
									if(change != null)
									{
										change.Articles = new ArrayList<Article>();
										change.hashes = new ArrayList<String>();
										for(Article art: nSec.Articles)
										{
											if(!oSec.hashes.contains(art.hash))
											{
												change.Articles.add(art);
												change.Articles.trimToSize();
												change.hashes.add(art.hash);
												change.hashes.trimToSize();
											}
										}
										if(change.Articles.size() > 0)
										{
											changes.add(change);
										}
									}
								}
								else
								{
									//sections without previous hashes are a full change
									changes.add(nSec);
								}
								// Stops at the first matching name, so later duplicates in the old
								// list are ignored.
								break;
							}
						}
					}
				}
				return changes;
			}
			else
			{
				return newSections;
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return null;
	}
	
	@Override
    protected void onPostExecute(ArrayList<Section> result) 
    {
        // Runs on the main thread; a null result from a failure is still passed to the listener.
        super.onPostExecute(result);
        try
        {
	        if(mListener != null)
	        {
	        	mListener.sectionsChanged(result);
	        }
        }
        catch(Exception ex)
        {
        	ex.printStackTrace();
        }
    }


}
