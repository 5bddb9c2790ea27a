/*
 * Runs the startup sequence of the reader: it loads the app's publication settings, fetches each
 * publication's edition list, and then opens the tabbed reader. For a dynamic build,
 * downloadContent first downloads and parses the app settings XML. Otherwise it builds a single
 * publication from string resources. Either way, preloadFeeds requests the edition list for every
 * stored publication, and the first success calls launch. Download failures go through throwError,
 * which picks a dialog by error kind. A lost connection registers a connectivity receiver that
 * reruns the whole load once the network returns.
 */
package com.sollario.readersdkv3.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.sollario.httputils.DownloaderException;
import com.sollario.httputils.PS_HttpRetrieverV2;
import com.sollario.readersdkv3.R;
import com.sollario.readersdkv3.activities.tabs.V3_TabActivity;
import com.sollario.readersdkv3.components.ConnectionChangedReceiver;
import com.sollario.readersdkv3.core.V3_Application;
import com.sollario.readersdkv3.xml.PS_XmlParser;
import com.sollario.readersdkv3.xml.appsettings.PS_AppSettings;
import com.sollario.readersdkv3.xml.appsettings.PS_PublicationSettings;
import com.sollario.readersdkv3.xml.editions.PS_Publication;

import java.io.PrintWriter;
import java.io.StringWriter;

public class V3_SplashScreen extends FragmentActivity {

	/**
	 * Holds the activity itself so the anonymous Runnables and listeners below can pass it to
	 * AlertDialog.Builder, where a bare this would mean the inner object.
	 */
	protected final Context _context = this;
	protected V3_Application application;
	
	/**
	 * Caps how many times the Retry button is offered; once retry_tries reaches this value,
	 * displayErrorMessage offers Send Report instead when an exception is attached.
	 */
	protected final int retry_limit = 5; 
	/**
	 * Only the Retry button increments this, and nothing resets it, so the count spans every
	 * retried load in this activity.
	 */
	protected int retry_tries = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v3_splashscreen);
		this.application = (V3_Application)getApplication();
		
		
		//Download required files, parse them, and save them
		downloadContent();
	}
	
	/**
	 * Both branches store the settings in the application's settings manager before calling
	 * preloadFeeds, because preloadFeeds reads the publication list back from that manager rather
	 * than from the appSettings field.
	 */
	protected void downloadContent(){
		// The resource flag chooses the path: true downloads the app settings XML first, and false
		// skips the network for settings and builds them locally.
		if(getResources().getBoolean(R.bool.v3_is_dynamic)){
			//Dynamic app, get appsettings xml first
			(new PS_HttpRetrieverV2(this,getAppSettingsURL(), new PS_HttpRetrieverV2.HttpRetrieverListenerV2(){
				@Override
				public void finished(String result)  {
					PS_XmlParser xmlParser = new PS_XmlParser();
					appSettings = xmlParser.parseAppSettingsResponse(result);
					
					//save to app settings manager
					application.getAppSettingsManager().setAppSettings(appSettings);
					
					//Fetch publication editions
					preloadFeeds();
				}

				@Override
				public void failed(DownloaderException e) {
					throwError(e);
				}

				@Override
				public void cancelled() {
				}
				
			})).execute();
		}else{
			//Single publication, bypass appsettings xml and immediately fetch editions
			PS_PublicationSettings pub = new PS_PublicationSettings();
			// The publication GUID and title both come from string resources, so a
			// single-publication build needs no settings download.
			pub.GUID = getString(R.string.ps_pub_guids);
			pub.name = getString(R.string.ps_pub_titles);
			appSettings = new PS_AppSettings();
			appSettings.isDynamic = false;
			appSettings.publications.add(pub);
			application.getAppSettingsManager().setAppSettings(appSettings);
			preloadFeeds();
		}
	}
	
	/**
	 * Shared by both branches of downloadContent and overwritten on every call, including the
	 * calls made by Retry and by the connectivity receiver.
	 */
	private PS_AppSettings appSettings;
	protected void preloadFeeds(){

		// Skips all requests if the activity is already closing, for example after the user chose
		// Not Now.
		if(!isFinishing()){
			// Starts one retriever per publication; each success adds its parsed publication to
			// application.publications and calls launch.
			for (final PS_PublicationSettings pub : this.application.getAppSettingsManager().getAppSettings().publications) {
				(new PS_HttpRetrieverV2(this,getEditionListURL(pub.GUID), new PS_HttpRetrieverV2.HttpRetrieverListenerV2(){
					@Override
					public void finished(String result) {
						PS_XmlParser parser = new PS_XmlParser();
						 PS_Publication publication = parser.parsePublicationListResponse(result,pub.GUID,application.detectSupplements);
						application.publications.add(publication);
						// launch returns early once finish has been called, so only the first
						// completed fetch opens the tab activity. Later completions still add
						// their publications to the application list.
						launch();
					}
					
					@Override
					public void failed(DownloaderException e) {
						throwError(e);
					}
					
					@Override
					public void cancelled() {}
				})).execute();
			}
		}
	}
	

	/**
	 * Only the NO_NETWORK_NOCACHE case leaves the activity running after a dismissal that doesn't
	 * close it. Every displayErrorMessage call here passes closeOnOkay as true. Any error value
	 * not listed falls through the switch and shows nothing.
	 */
	protected void throwError(DownloaderException e){
		try {
			switch (e.error()) {
			//Network Error
			case NO_NETWORK_NOCACHE:
				noInternet();
				break;

				//GENERIC HTTP ERROR:
			case REQUEST_BAD_REQUEST:
			// Plain HTTP and URL failures get a help entry but no Retry and no report, since no
			// exception is passed.
			case REQUEST_404:
			case REQUEST_UNAUTHORIZED:
			case REQUEST_FORBIDDEN:
			case REQUEST_SERVICE_UNAVAILABLE:
			case MALFORMED_URL:
				displayErrorMessage("Feed Unavailable",
						"Sorry, the feed is temporarily unavailable. Please try again later.", true, 
						R.string.help_feed_unavailable, null, false); //no_retry
				break;

				//TIMEOUT
			case REQUEST_TIMEOUT:
				// Timeouts are the only error shown with allowRetry set, so only they can reach
				// the retry limit.
				displayErrorMessage("Feed Request Timeout",
						"The server took too long to respond to your request.\n Please try again", true, 
						R.string.help_requesttimeout, null, true);
				break;

				//OTHER
			case EXCEPTION:
			// These cases pass the inner exception and no help string (-1), so Send Report can
			// appear, but only after retry_tries has reached retry_limit.
			case IOEXCEPTION:
			case FILE_NOTFOUND:
				displayErrorMessage("Feed Unavailable",
						"Sorry, an error occured during the download of the feed.\nPlease try again later", true, 
						-1, e.innerException(), false); //no_retry
				break;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	//Register for receiving connection changes
	private IntentFilter listenForConnection;
	private ConnectionChangedReceiver conRec;
	/**
	 * May run more than once, from throwError and from onActivityResult, so the flag keeps the
	 * receiver from being registered twice. A new dialog is still built and shown on every call.
	 */
	protected void noInternet() {
		try {
			if (!receiverRegistered) {
				listenForConnection = new IntentFilter();
				listenForConnection.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
				conRec = new ConnectionChangedReceiver();
				conRec.setListener(new ConnectionChangedReceiver.ConnectionChangeListener(){
					@Override
					public void connected() {
						// Only the dialog most recently stored in _notConnectedDialog is dismissed
						// here.
						if (_notConnectedDialog != null)
							_notConnectedDialog.dismiss();
						// Restarts the whole load (the app settings of a dynamic app, then every
						// publication fetch), not just the request that failed.
						downloadContent();
					}

					@Override
					public void disconnected() {
					}});
				registerReceiver(conRec, listenForConnection);
				receiverRegistered = true;
			}

			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					AlertDialog.Builder networkDialogBuilder = new AlertDialog.Builder(_context);
					networkDialogBuilder.setTitle("No Internet Connection");
					networkDialogBuilder.setMessage(getResources().getString(R.string.startup_without_intenet_nor_cache));
					networkDialogBuilder.setPositiveButton("Not Now", new DialogInterface.OnClickListener(){
						@Override
						public void onClick(final DialogInterface dialogInterface, int i) {
							try {
								dialogInterface.dismiss();
								// Closing the activity here stops the startup; preloadFeeds and
								// launch both check isFinishing.
								finish();
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}});
					networkDialogBuilder.setNegativeButton("Open Network Settings", new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialogInterface,int i) {
							try {
								// Request code 999 is matched in onActivityResult, which shows the
								// no-internet dialog again when the user returns from settings.
								startActivityForResult(new Intent(
										android.provider.Settings.ACTION_WIRELESS_SETTINGS), 999);
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}});
					_notConnectedDialog = networkDialogBuilder.create();
					_notConnectedDialog.setCanceledOnTouchOutside(false);
					// Being non-cancelable forces the user to pick a button or wait for the
					// receiver's connected callback.
					_notConnectedDialog.setCancelable(false);
					_notConnectedDialog.show();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// Returning from network settings does not retry by itself; the registered receiver
		// triggers downloadContent if connectivity has come back.
		if (requestCode == 999) {
			noInternet();
		}
	}
	
	private AlertDialog _notConnectedDialog = null;
	private boolean receiverRegistered = false;
	
	/**
	 * Sets isReaderRunning on the application after starting the tab activity and finishing this
	 * one.
	 */
	protected void launch(){
		if(!isFinishing()){
			startActivity(new Intent(V3_SplashScreen.this,V3_TabActivity.class));
			this.finish();
			this.application.isReaderRunning = true;
		}
	}
	
    public String getAppSettingsURL(){
    	// Builds the settings URL from the username and password string resources, concatenated
    	// into the query string as they stand.
    	return "https://mobile.publisher.example/get_app_xml.aspx?u=" +getString(R.string.v3_username)+"&p="+getString(R.string.v3_password);
    }
    
    public String getEditionListURL(String publicationGuid){
    	// The GUID is appended to the query string as it stands.
    	return "https://mobile.publisher.example/list_editions_android.aspx?includepubname=true&publicationguid="+publicationGuid;
    }
    
	protected AlertDialog errorDialog;
	/**
	 * Builds the dialog on the UI thread and stores it in errorDialog, so that the help and report
	 * dialogs can show it again after their own buttons are pressed.
	 */
	private void displayErrorMessage(final String title, final String message,
			final boolean closeOnOkay, final int helpStringID, final Exception exceptionGiven,
			final boolean allowRetry) {

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					errorDialog = new AlertDialog.Builder(_context).create();
					errorDialog.setTitle(title);
					errorDialog.setMessage(message);
					// Okay only dismisses the dialog when closeOnOkay is false, leaving the splash
					// screen open with nothing loading.
					errorDialog.setButton(DialogInterface.BUTTON_POSITIVE,
							"Okay", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									try {
										dialog.dismiss();
										if (closeOnOkay)
											finish();
									} catch (Exception ex) {
										ex.printStackTrace();
									}
								}
							});

					// The neutral slot holds Retry while tries remain and Send Report after that,
					// so both never appear together. With retries left and allowRetry false, the
					// slot stays empty.
					if (retry_tries < retry_limit) {
						if (allowRetry) {
							errorDialog.setButton(
									DialogInterface.BUTTON_NEUTRAL, "Retry",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											try {
												retry_tries++;
												// Retry restarts from downloadContent, so a dynamic
												// app downloads its settings again rather than just
												// the failed request.
												downloadContent();
											} catch (Exception ex) {
												ex.printStackTrace();
											}
										}
									});
						}
					} else {
						if (exceptionGiven != null) {
							errorDialog.setButton(
									DialogInterface.BUTTON_NEUTRAL,
									"Send Report",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											try {
												displayEmailDialog(
														exceptionGiven);
											} catch (Exception ex) {
												ex.printStackTrace();
											}
										}
									});
						}
					}

					// -1 means no help. A blank or missing help string also hides the button; a
					// lookup exception is swallowed by the empty catch below.
					if (helpStringID != -1) {
						try {
							if (!getResources().getString(helpStringID)
									.trim().equals("")) {
								errorDialog
										.setButton(
												DialogInterface.BUTTON_NEGATIVE,
												"Help",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														try {
															displayHelpDialog(
																	"Help",
																	getResources()
																			.getString(
																					helpStringID));
														} catch (Exception ex) {
															ex.printStackTrace();
														}
													}
												});
							}
						} catch (final Exception ex) {
						}
					}
					// The dialog can't be dismissed by back or outside touches, so the user must
					// choose one of its buttons.
					errorDialog.setCancelable(false);
					errorDialog.setCanceledOnTouchOutside(false);
					errorDialog.show();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

		});

	}

	/**
	 * Opened from errorDialog's Send Report button, which dismissed errorDialog. Declining shows
	 * errorDialog again, so the user returns to the original choices.
	 */
	protected void displayEmailDialog(final Exception e) {
		try {
			AlertDialog.Builder helpDialogBuilder = new AlertDialog.Builder(this);
			helpDialogBuilder.setTitle("Send Report");
			helpDialogBuilder
					.setMessage(getString(R.string.help_email_report_description));
			helpDialogBuilder.setPositiveButton("No thank you",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface,
								int i) {
							try {
								dialogInterface.dismiss();
								if (errorDialog != null)
									errorDialog.show();
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}
					});
			helpDialogBuilder.setNegativeButton("Send Report",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface,
								int i) {
							try {
								dialogInterface.dismiss();
								// Sending the report ends the activity inside emailError.
								emailError(e);
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}
					});

			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						AlertDialog helpDialog = helpDialogBuilder.create();
						helpDialog.setCancelable(false);
						helpDialog.setCanceledOnTouchOutside(false);
						helpDialog.show();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Opened from errorDialog's Help button. Its Okay button shows errorDialog again for the same
	 * reason as the report dialog.
	 */
	protected void displayHelpDialog(final String title, final String message) {
		try {
			AlertDialog.Builder helpDialogBuilder = new AlertDialog.Builder(this);
			helpDialogBuilder.setTitle(title);
			helpDialogBuilder.setMessage(message);
			helpDialogBuilder.setPositiveButton("Okay",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface,
								int i) {
							try {
								dialogInterface.dismiss();
								if (errorDialog != null)
									errorDialog.show();
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}
					});
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						AlertDialog helpDialog = helpDialogBuilder.create();
						helpDialog.setCancelable(false);
						helpDialog.setCanceledOnTouchOutside(false);
						helpDialog.show();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * Formats the exception's class, message and full stack trace after device details into the
	 * mail body, then hands it to a chooser for ACTION_SEND.
	 */
	protected void emailError(final Exception e){
		try {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);

			String extra = "Please give a quick description of what you were doing with the application when it crashed above (optional)"
					+ "\n\n\n===================================\n"
					+ "--Generated report (please do not modify)--"
					+ "\n\nManufacturer: "
					+ android.os.Build.MANUFACTURER
					+ "\nDevice: "
					+ android.os.Build.DEVICE
					+ "\nModel: "
					+ android.os.Build.MODEL
					+ "\nAndroid Version: "
					+ android.os.Build.VERSION.SDK_INT
					+ "\n" + e.getClass().toString() + ":\n" + e.getMessage() + "\n\n" + sw.toString();
			
			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,new String[] { "support@publisher.example" });
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,getResources().getString(R.string.app_name) + " User Crash Report");
			// The body goes through Html.fromHtml and back to a String before being attached as
			// plain text.
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,android.text.Html.fromHtml(extra).toString());
			emailIntent.setType("text/plain");
			startActivity(Intent.createChooser(emailIntent, "Send report using:"));
			// The splash screen finishes as soon as the chooser is started, without waiting for
			// the mail to be sent.
			this.finish();
		} catch (Exception ex) {
			// If building or starting the intent throws, the toast is shown and the activity stays
			// open.
			ex.printStackTrace();
			Toast.makeText(this,getResources().getString(R.string.str_no_email_client_found),Toast.LENGTH_SHORT).show();
		}
	}
}
