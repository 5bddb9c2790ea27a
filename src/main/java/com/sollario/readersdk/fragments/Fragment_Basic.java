package com.sollario.readersdk.fragments;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.sollario.dynamicmenu.interfaces.objects.IMenuItem;
import com.sollario.readersdk.components.statics.ReaderManager;

/**
 * Base of the reader's fragments. The view is inflated from getLayout(), and the hosting activity
 * asks for the menu through getMenuLayout(), setupMenu() and processMenuClick().
 */
public class Fragment_Basic extends Fragment {

	/**
	 * Set when the fragment is attached, so it is available from onCreateView on.
	 */
	protected Application mApplication;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mApplication = (Application) context.getApplicationContext();
	}

	/**
	 * Inflates getLayout() without attaching it; -1 gives no view.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		int layout = getLayout();
		if(layout != -1)
			return inflater.inflate(layout, container, false);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	protected int getLayout() {
		return -1;
	}

	/**
	 * -1 means the fragment has no menu.
	 */
	public int getMenuLayout() {
		return -1;
	}

	public void setupMenu(Menu menu) {}

	/**
	 * Returns true when the fragment handled the item.
	 */
	public boolean processMenuClick(IMenuItem item) {
		return false;
	}

	/**
	 * False keeps the hosting activity from going back.
	 */
	public boolean canGoBack() {
		return true;
	}

	/** Runs work on the main thread. */
	protected Handler mHandler = new Handler(Looper.getMainLooper());

	/** Shows the view, or takes it out of the layout. */
	protected void displayView(View view, boolean show) {
		view.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/** A long or short toast of the message, on the main thread. */
	protected void displayToast(String message, boolean longToast) {
		ReaderManager.displayToast(getActivity(), message, longToast);
	}
}
