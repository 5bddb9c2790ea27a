package com.sollario.readersdk.activity;

import androidx.fragment.app.FragmentActivity;

/**
 * Base of the reader's activities. It keeps the platform action bar (getActionBar) and hosts
 * support fragments; each subclass sets its own content view.
 */
public class BaseActivity extends FragmentActivity {
}
