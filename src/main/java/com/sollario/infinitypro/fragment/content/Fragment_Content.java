/*
 * Base for content fragments that holds a ready listener and a toolbar, and makes subclasses apply
 * a theme, load content and cancel loading.
 */
package com.sollario.infinitypro.fragment.content;

import androidx.appcompat.widget.Toolbar;

import com.sollario.infinitypro.component.Listeners;
import com.sollario.infinitypro.fragment.Fragment_Basic;

public abstract class Fragment_Content extends Fragment_Basic{

	public Listeners.Listener_ContentFragmentReady mReadyListener;
	
	protected Toolbar mToolbar;
	
	//Public methods
	public abstract void applyTheme();
	public abstract void loadContent();
	public abstract void cancelLoading(boolean cancel);
}
