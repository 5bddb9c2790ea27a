/*
 * Drives an edition list by giving each row one of six view types, chosen by whether the list is
 * empty, whether the row is first, whether ReaderManager reports the edition as downloading, and
 * whether its guid is "isBlank". onCreateViewHolder inflates the layout that getLayout maps to the
 * type and attaches click listeners from the base adapter. onBindViewHolder fills cover, title,
 * tags and download state for the highlight family of holders, skips blank rows and passes all
 * other holders to the base class. The download callbacks find a row's holder through the
 * ListenerStub stored in mDownloadListenersMap; the progress and failure callbacks apply their
 * updates through mHandler. getItemCount never reports fewer than one row, so the empty-state row
 * can appear.
 */
package com.sollario.mustachetest.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.sollario.httputils.DownloaderException;
import com.sollario.infinitypro.InfinityProApplication;
import com.sollario.infinitypro.adapter.edition.Adapter_EditionContent_Basic;
import com.sollario.infinitypro.object.ListenerStub;
import com.sollario.infinitypro.object.config.AppConfig_Publication;
import com.sollario.infinitypro.widget.CircularProgressBar;
import com.sollario.mustachetest.MustacheApplication;
import com.sollario.mustachetest.R;
import com.sollario.readersdk.components.Listeners;
import com.sollario.readersdk.components.objects.EditionStub;
import com.sollario.readersdk.components.statics.ReaderManager;
import com.sollario.utilities.EncryptionUtils;
import com.sollario.utilities.DeviceUtils;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class Adapter_Mixed_Saturn extends Adapter_EditionContent_Basic {
	/**
	 * Colour applied to each bound title. It is public so callers can change it; the new colour
	 * shows only on rows bound after the change.
	 */
	public int mTextColour = Color.BLACK;


	/**
	 * View type codes. getItemViewType returns them, getLayout maps them to layouts, and
	 * onCreateViewHolder branches on them, so each code must stay distinct.
	 */
	protected static final int POSITION_NORMAL = 0;
	protected static final int POSITION_ZERO_DOWNLOADING = 1;
	protected static final int POSITION_ZERO = 2;
	protected static final int NO_EDITIONS = 3;
	protected static final int EDITION_GUID_BLANK = 4;
	protected static final int EDITION_DOWNLOADING = 5;


	/**
	 * Set in the constructor's try block. If an earlier step there throws, this and the fields
	 * after it keep their defaults, null or 0.
	 */
	protected String mDownloadingText;
	protected int mTopMargin;
	protected float mScreenDensity;

	/**
	 * Taken from the MustacheApplication singleton, not from the constructor argument. It supplies
	 * translated strings, publication lookup and the mixed style handler.
	 */
	protected MustacheApplication mApplication;

	/*
     * Instantiate the adapter
     *
     */
	public Adapter_Mixed_Saturn(InfinityProApplication application, Activity activity) {
		super(application, activity);

		// These steps run in order, so an exception skips every assignment after it. The adapter
		// is still built, only with default values.
		try {
			mApplication = MustacheApplication.getInstance();
			mDownloadingText = mApplication.getTranslatedString(R.string.str_downloading);
			mScreenDensity = DeviceUtils.getScreenDensityScale(application);
			mTopMargin = application.getResources().getDimensionPixelSize(R.dimen.item_offset);
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Rules are checked in this order: an empty or null list gives NO_EDITIONS; row 0 gives
	 * POSITION_ZERO_DOWNLOADING or POSITION_ZERO; any other row gives EDITION_DOWNLOADING, then
	 * EDITION_GUID_BLANK, then POSITION_NORMAL. For example, row 2 with guid "isBlank" that is
	 * also downloading gets EDITION_DOWNLOADING, because the downloading check comes first.
	 */
	@Override
	public int getItemViewType(int position) {
		try {
			if (mEditionList != null && mEditionList.size() > 0) {
				if (position == 0) {
					EditionStub editionStub = mEditionList.get(position);
					if (editionStub != null && ReaderManager.isDownloadingEdition(editionStub.mEditionGuid, editionStub.mPubGuid)) {
						return POSITION_ZERO_DOWNLOADING;
					}

					return POSITION_ZERO;
				} else {
					// A null stub at a row after the first falls through to POSITION_NORMAL. A
					// null stub at row 0 gives POSITION_ZERO.
					EditionStub editionStub = mEditionList.get(position);
					if(editionStub != null) {
						if (ReaderManager.isDownloadingEdition(editionStub.mEditionGuid, editionStub.mPubGuid)) {
							return EDITION_DOWNLOADING;
						} else if(editionStub.mEditionGuid.equals("isBlank")) {
							return EDITION_GUID_BLANK;
						}
					}
				}
				return POSITION_NORMAL;
			}

		} catch(Exception ex) {
			ex.printStackTrace();
		}
		// Reached both for an empty list and after any exception. It matches the single padded row
		// that getItemCount reports.
		return NO_EDITIONS;
	}

    /**
     * Holder, EditionViewHolder and both downloading holders all pass the HighlightViewHolder
     * check and are bound here. Blank holders get no binding. NoEditionsViewHolder and holders
     * made by the base class go to super.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {

            if(holder instanceof HighlightViewHolder) {
                // With an empty list nothing is bound, even for a highlight-type holder.
                if(mEditionList != null && mEditionList.size() > 0) {
                    //Retrieve the edition stub
                    EditionStub stub = mEditionList.get(position);

                    //Generate the image url
                    final Map<String, String> parameters = new HashMap<String, String>();
                    // The cover request names the edition, a height from
                    // ReaderManager.mEditionCoverSize, page 1 and the publication. EncryptionUtils
                    // builds the URL according to the stub's encrypted flag.
                    parameters.put("eid", stub.mEditionGuid);
                    parameters.put("h", ReaderManager.mEditionCoverSize);
                    parameters.put("pnum", Integer.toString(1));
                    parameters.put("pbid", stub.mPubGuid);
                    String image_url = EncryptionUtils.getImageURL(stub.mIsEncrypted, parameters);

					HighlightViewHolder mHolder = (HighlightViewHolder)holder;

					//Stop any current image load request
					MustacheApplication.mImageHandler.cancelLoading(mHolder.mEditionImage);
					// Records on the view which URL it is now bound to, before the new load
					// starts.
					mHolder.mEditionImage.setTag(image_url);

					//Load the image from the cache.
					MustacheApplication.mImageHandler.loadImage(mHolder.mEditionImage, image_url, false, EncryptionUtils.getDecryptionKey(stub.mEditionGuid, stub.mPubGuid));

					mHolder.mTitle.setText(stub.mName);
					mHolder.mTitle.setTextColor(this.mTextColour);

					//Assign the object to the view holder
                    mHolder.itemView.setTag(R.id.tag_editionStub, stub);
                    // One listener instance is shared by every row, and a click hands it only the
                    // clicked view. So the stub and position are stored as tags on each clickable
                    // view.
                    mHolder.itemView.setTag(R.id.tag_recyclerPosition, position);

                    if(mHolder.mReadButton != null) {
						mHolder.mReadButton.setTag(R.id.tag_editionStub, stub);
						mHolder.mReadButton.setTag(R.id.tag_recyclerPosition, position);
					}

					if(mHolder.mDownloadButton != null) {
						mHolder.mDownloadButton.setTag(R.id.tag_recyclerPosition, position);
						mHolder.mDownloadButton.setTag(R.id.tag_editionStub, stub);
					}

					if(mHolder.mArchiveBar != null) {
						mHolder.mArchiveBar.setTag(R.id.tag_recyclerPosition, position);

						if(mHolder.mArchiveBarText != null) {
							// The label comes from the publication's config. If the publication is
							// not found or its label is empty, the text keeps whatever it already
							// shows.
							AppConfig_Publication tmpPublication = mApplication.findPublication(stub.mPubGuid);
							if(tmpPublication != null && !TextUtils.isEmpty(tmpPublication.mArchiveLabel)) {
								mHolder.mArchiveBarText.setText(tmpPublication.mArchiveLabel);
							}
						}
					}

					//Check if the edition is downloaded
                    if(ReaderManager.isDownloadedEdition(stub.mEditionGuid)) {
						// Only EditionViewHolder switches to "Read" and hands its button to
						// mButtonClickListener. DownloadingEditionViewHolder extends the
						// downloading holder, not EditionViewHolder, so like the other highlights
						// it shows "Downloaded".
						if(holder instanceof EditionViewHolder) {
							if(mHolder.mDownloadButtonText != null) {
								mHolder.mDownloadButtonText.setText(mApplication.getTranslatedString(R.string.Read));
							}

							mHolder.mDownloadButton.setOnClickListener(mButtonClickListener);
						} else if(mHolder.mDownloadButtonText != null) {

							mHolder.mDownloadButtonText.setText(mApplication.getTranslatedString(R.string.Downloaded));
						}

                    } else {
                        // Both branches set mSavedClickListener again. This undoes the
                        // mButtonClickListener that an earlier downloaded bind may have left on a
                        // reused EditionViewHolder.
                        if(holder instanceof DownloadingHighlightViewHolder) {
							if(mHolder.mDownloadButtonText != null) {
								mHolder.mDownloadButtonText.setText(mApplication.getTranslatedString(R.string.translations_editionDownloadQueued));
							}
                            mHolder.mDownloadButton.setOnClickListener(mSavedClickListener);
                        } else {
							if(mHolder.mDownloadButtonText != null) {
								mHolder.mDownloadButtonText.setText(mApplication.getTranslatedString(R.string.Download));
							}
							mHolder.mDownloadButton.setOnClickListener(mSavedClickListener);
                        }
                    }

                    // Progress is read from mDownloadProgress by edition guid, as a percentage out
                    // of the bar's max of 100.
                    if(holder instanceof DownloadingHighlightViewHolder) {

						DownloadingHighlightViewHolder mHolder2 = (DownloadingHighlightViewHolder)holder;

						if(mDownloadProgress != null && mDownloadProgress.containsKey(stub.mEditionGuid)) {
							Integer tmpProgress = mDownloadProgress.get(stub.mEditionGuid);

							if(mHolder2.progressText != null) {
								mHolder2.progressText.setTextColor(Color.WHITE);
								mHolder2.progressText.setText(tmpProgress + "%");

								// At or above the edition_saturn_progresscheck integer the
								// percentage text is hidden, and below it the text is shown. So a
								// bar near completion can show without a number.
								if(tmpProgress >= mHolder2.progressText.getResources().getInteger(R.integer.edition_saturn_progresscheck)){
									mHolder2.progressText.setVisibility(View.GONE);
								} else {
									mHolder2.progressText.setVisibility(View.VISIBLE);
								}
							}

							if(mHolder2.progressBar != null) {
								application.mStyleHandler.setProgressColor(mHolder2.progressBar, tmpProgress);
								mHolder2.progressBar.setProgress(tmpProgress);
							}

						} else {
							if(mHolder2.progressText != null) {
								mHolder2.progressText.setTextColor(Color.WHITE);
								mHolder2.progressText.setText("0%");

								if(mHolder2.mDownloadButtonText != null) {
									mHolder2.mDownloadButtonText.setText(mApplication.getTranslatedString(R.string.translations_editionDownloadQueued));
								}

								RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mHolder2.progressText.getLayoutParams();
							}

							if(mHolder2.progressBar != null) {
								mHolder2.progressBar.setProgress(0);
								application.mStyleHandler.setProgressColor(mHolder2.progressBar, 0);
								mHolder2.progressText.setVisibility(View.VISIBLE);
							}
						}

                        // assignListener from the base adapter receives the stub, holder and
                        // position. The notify callbacks below find holders again through
                        // mDownloadListenersMap by listener.
                        assignListener(stub, mHolder2, position);
                    }
                }
            } else if(!(holder instanceof BlankEditionViewHolder)) {
				super.onBindViewHolder(holder, position);
			}

        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Each layout is inflated with attachToRoot false, because RecyclerView attaches the item view
     * itself. Listeners set here are the starting wiring, and onBindViewHolder may later replace
     * the download button's listener. Types this adapter does not handle go to the base class.
     */
    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, final int viewType) {
        RecyclerView.ViewHolder holder = null;
        try {
            if(viewType == POSITION_ZERO) {
                View layout = LayoutInflater.from(viewGroup.getContext()).inflate(getLayout(viewType), viewGroup, false);
                holder = new HighlightViewHolder(layout);
                HighlightViewHolder tmpHolder = (HighlightViewHolder)holder;

                holder.itemView.setOnClickListener(mButtonClickListener);
                // In the first-row layout the archive bar and read button open content through
                // mButtonClickListener. The download button uses mSavedClickListener.
                tmpHolder.mArchiveBar.setOnClickListener(mButtonClickListener);
                tmpHolder.mReadButton.setOnClickListener(mButtonClickListener);
                tmpHolder.mDownloadButton.setOnClickListener(mSavedClickListener);
            } else if(viewType == POSITION_NORMAL) {
                View layout = LayoutInflater.from(viewGroup.getContext()).inflate(getLayout(viewType), viewGroup, false);
                holder = new EditionViewHolder(layout);
                EditionViewHolder tmpHolder = (EditionViewHolder)holder;

                holder.itemView.setOnClickListener(mButtonClickListener);
                tmpHolder.mDownloadButton.setOnClickListener(mSavedClickListener);

            } else if(viewType == POSITION_ZERO_DOWNLOADING) {
                View layout = LayoutInflater.from(viewGroup.getContext()).inflate(getLayout(viewType), viewGroup, false);
                holder = new DownloadingHighlightViewHolder(layout);
                holder.itemView.setOnClickListener(mButtonClickListener);
                DownloadingHighlightViewHolder tmpHolder = (DownloadingHighlightViewHolder)holder;
                tmpHolder.mReadButton.setOnClickListener(mButtonClickListener);
                tmpHolder.mDownloadButton.setOnClickListener(mSavedClickListener);
            } else if(viewType == EDITION_DOWNLOADING) {
				View layout = LayoutInflater.from(viewGroup.getContext()).inflate(getLayout(viewType), viewGroup, false);
                holder = new DownloadingEditionViewHolder(layout);
                holder.itemView.setOnClickListener(mButtonClickListener);

                DownloadingEditionViewHolder mHolder = (DownloadingEditionViewHolder)holder;

				// Downloading rows start with a Cancel label. It comes from getString, not
				// getTranslatedString.
				mHolder.mDownloadButtonText.setText(mApplication.getString(R.string.Cancel));

				mHolder.mDownloadButton.setOnClickListener(mSavedClickListener);
            } else if(viewType == NO_EDITIONS) {
				View layout = LayoutInflater.from(viewGroup.getContext()).inflate(getLayout(viewType), viewGroup, false);
				// The empty-state row gets no click listeners.
				holder = new NoEditionsViewHolder(layout);
			} else if(viewType == EDITION_GUID_BLANK) {
                View layout = LayoutInflater.from(viewGroup.getContext()).inflate(getLayout(viewType), viewGroup, false);
                holder = new BlankEditionViewHolder(layout);
            } else {
				holder = super.onCreateViewHolder(viewGroup, viewType);
			}

			// A value of -1 means no background override, so the layout's own background stays.
			if(this.mainBackgroundColor != -1) {
				holder.itemView.setBackgroundColor(mainBackgroundColor);
			}
        } catch(Exception ex) {
            ex.printStackTrace();
        }
        return holder;
	}


	/**
	 * The base class runs first. Then a highlight-family row registered for this listener shows
	 * the queued label. This update runs on the calling thread, not through mHandler.
	 */
	@Override
	protected void notifyEditionDownloadQueued(Listeners.EditionDownloadListener listener) {
		super.notifyEditionDownloadQueued(listener);
		try {
            if(mDownloadListenersMap != null) {
                ListenerStub stub = mDownloadListenersMap.get(listener);
                if(stub != null && stub.mViewHolder instanceof HighlightViewHolder) {
					HighlightViewHolder mViewHolder = (HighlightViewHolder)stub.mViewHolder;
					if(mViewHolder.mDownloadButtonText != null)
						mViewHolder.mDownloadButtonText.setText(R.string.translations_editionDownloadQueued);
                }
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }

	}


	/**
	 * Only downloading first-row holders react here, through mHandler. They show a failure toast
	 * unless the request was cancelled, then rebind the row so getItemViewType can pick its type
	 * again. Unlike the other callbacks, super runs last here.
	 */
	@Override
	protected void notifyEditionDownloadFailed(Listeners.EditionDownloadListener listener, final DownloaderException exception) {
		try {
			if(mDownloadListenersMap != null) {
				final ListenerStub packet = mDownloadListenersMap.get(listener);
				if(packet != null) {
					if(packet.mViewHolder instanceof DownloadingHighlightViewHolder) {
						final View progressText = ((DownloadingHighlightViewHolder)packet.mViewHolder).progressText;

						if(mHandler != null) {
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									try {
										// A user cancellation skips the toast but still refreshes
										// the row.
										if (exception != null && !exception.error().equals(DownloaderException.ERROR.REQUEST_CANCELLED)) {
											Toast.makeText(progressText.getContext(), application.getTranslatedString(R.string.reader_editionDownloadFailed), Toast.LENGTH_SHORT).show();
										}
										notifyItemChanged(packet.mPosition);
									} catch (Exception ex) {
										ex.printStackTrace();
									}
								}
							});
						}
					}
				}
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		}

		super.notifyEditionDownloadFailed(listener, exception);
	}


	@Override
	protected void notifyEditionDownloadFinished(Listeners.EditionDownloadListener listener) {
		// The base class runs first.
		super.notifyEditionDownloadFinished(listener);
		try {

            if(mDownloadListenersMap != null) {
                ListenerStub stub = mDownloadListenersMap.get(listener);
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }

	}

	/**
	 * Two posts go to mHandler. The first always updates the percentage text. The second runs only
	 * for progress above 0: it colours and animates the circular bar and sets the button to
	 * button_cancel. For example, 0 shows "0%" and leaves the bar alone, while 40 shows "40%",
	 * animates the bar to 40 and shows the cancel label.
	 */
	@Override
	protected void notifyEditionDownloadProgress(Listeners.EditionDownloadListener listener, final int progress) {
		super.notifyEditionDownloadProgress(listener, progress);

        try {
            if(mDownloadListenersMap != null) {
                ListenerStub stub = mDownloadListenersMap.get(listener);
                if(stub != null && stub.mViewHolder instanceof DownloadingHighlightViewHolder) {
                    final DownloadingHighlightViewHolder viewHolder = (DownloadingHighlightViewHolder)stub.mViewHolder;

                    if(mHandler != null) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								try {
									if(viewHolder.progressText != null) {
										viewHolder.progressText.setText(progress + "%");
										viewHolder.progressText.setVisibility(View.VISIBLE);
									}
								} catch(Exception ex) {
									ex.printStackTrace();
								}
							}
						});

						if(progress > 0) {
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									try {
										if (viewHolder != null && viewHolder.progressBar != null) {
											CircularProgressBar tmpProgress = viewHolder.progressBar;

											application.mStyleHandler.setProgressColor(tmpProgress, progress);
											animateProgressBar(tmpProgress, progress);

											viewHolder.progressBar.setVisibility(View.VISIBLE);
										}

										if (viewHolder.progressText != null) {

											viewHolder.progressText.setText(progress + "%");

											viewHolder.progressText.setVisibility(View.VISIBLE);

										}

										if(viewHolder.mDownloadButtonText != null) {
											viewHolder.mDownloadButtonText.setText(R.string.button_cancel);
										}

									} catch (Exception ex) {
										ex.printStackTrace();
									}
								}
							});
						}
                    }
                }

            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }
	}



	/**
	 * A holder may be reused for another edition. So its pending cover load is cancelled, and a
	 * downloading holder is reset to 0% so it does not show old progress.
	 */
	@Override
	public void onViewRecycled(RecyclerView.ViewHolder holder) {
		super.onViewRecycled(holder);

		try {
			if(holder instanceof HighlightViewHolder) {
				HighlightViewHolder mHolder = (HighlightViewHolder)holder;

			    if(mHolder.mEditionImage != null) {
                    MustacheApplication.mImageHandler.cancelLoading(mHolder.mEditionImage);
                }

                if(holder instanceof DownloadingHighlightViewHolder) {
					DownloadingHighlightViewHolder mHolder2 = (DownloadingHighlightViewHolder)holder;
					mHolder2.progressBar.setProgress(0);
					application.mStyleHandler.setProgressColor(mHolder2.progressBar, 0);
                    mHolder2.progressText.setText("0%");
					mHolder2.progressText.setVisibility(View.VISIBLE);
                }

			}
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * POSITION_NORMAL and EDITION_GUID_BLANK share the nocontrols layout. The blank holder hides
	 * that layout's title, subtitle and image instead of using a layout of its own.
	 */
	@Override
	protected int getLayout(int viewType) {
		switch(viewType) {
			case POSITION_ZERO:
                return R.layout.card_edition_saturn;
			case POSITION_ZERO_DOWNLOADING:
				return R.layout.card_edition_saturn_downloading;
			case POSITION_NORMAL:
			case EDITION_GUID_BLANK:
                return R.layout.card_edition_nocontrols;
			case NO_EDITIONS:
				return R.layout.card_edition_noeditions;
			case EDITION_DOWNLOADING:
				return R.layout.card_edition_nocontrols_downloading;
		}

		return super.getLayout(viewType);
	}

	/**
	 * Pads an empty list to one row, for example 0 becomes 1 and 5 stays 5. getItemViewType gives
	 * that row NO_EDITIONS.
	 */
	@Override
	public int getItemCount() {
		int items = super.getItemCount();

		if(items == 0)
			items = 1;

		return items;
	}


	/**
	 * Views a layout lacks stay null, and the binding code checks for null before using them. The
	 * class is inner, not static, so it can reach mApplication for button and archive-bar styling.
	 */
	public class HighlightViewHolder extends RecyclerView.ViewHolder {
		public ImageView mEditionImage;
		public TextView mTitle;
		public ImageView mDownloadButtonIcon;
		public TextView mDownloadButtonText;
		public TextView mReadButtonText;
		public View mReadButton;
		public View mDownloadButton;
        public View mArchiveBar;
        public TextView mArchiveBarText;

		public HighlightViewHolder(View itemView) {
			super(itemView);
			try {


				mReadButton = itemView.findViewById(R.id.editionContent_readEditionButton);

                if (mReadButton != null)
                    mReadButtonText = (TextView) mReadButton.findViewById(R.id.editionContent_readEditionButtonText);

				mDownloadButton = itemView.findViewById(R.id.editionContent_downloadEditionButton);

                if (mDownloadButton != null) {
                    mDownloadButtonText = (TextView) mDownloadButton.findViewById(R.id.editionContent_downloadEditionText);
                    mDownloadButtonIcon = (ImageView) mDownloadButton.findViewById(R.id.editionContent_downloadEditionIcon);
                }

                mEditionImage = (ImageView)itemView.findViewById(R.id.editionContent_editionImage);

				if(mReadButton != null) {
					mApplication.getMixedStyleHandler().modifyButtonStyleToRead(mReadButton);
				}

				if(mDownloadButton != null) {
					mApplication.getMixedStyleHandler().modifyButtonStyleToDownload(mDownloadButton);
					// The download button shows text only: the icon is hidden after styling.
					if(mDownloadButtonIcon != null && mDownloadButtonIcon.getVisibility() == View.VISIBLE)
								mDownloadButtonIcon.setVisibility(View.GONE);
				}

				mTitle = (TextView) itemView.findViewById(R.id.edition_title);

                mArchiveBar = itemView.findViewById(R.id.archive_bar);
                // The archive text is looked up only when the bar is a LinearLayout. Otherwise
                // mArchiveBarText stays null and binding skips the archive label.
                if (mArchiveBar instanceof LinearLayout) {
                    mApplication.getMixedStyleHandler().modifyArchiveBtnStyle((LinearLayout) mArchiveBar);
                    mArchiveBarText = (TextView) itemView.findViewById(R.id.archive_bar_text);
                }
			} catch(Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * The base constructor has already given the download button the download style. The archive
	 * style applied here comes second, so it overrides it.
	 */
	public class EditionViewHolder extends HighlightViewHolder {
		public EditionViewHolder(View itemView) {
			super(itemView);
			if(mDownloadButton != null) {
				mApplication.getMixedStyleHandler().modifyArchiveBtnStyle(mDownloadButton);
			}
		}
	}

	/**
	 * Takes the same archive restyle as EditionViewHolder, but builds on the downloading holder,
	 * so it also gets the circular progress views.
	 */
	public class DownloadingEditionViewHolder extends DownloadingHighlightViewHolder {
		public DownloadingEditionViewHolder(View itemView) {
			super(itemView);
			if(mDownloadButton != null) {
				mApplication.getMixedStyleHandler().modifyArchiveBtnStyle(mDownloadButton);
			}
		}
	}

	/**
	 * INVISIBLE hides the title, subtitle and image but keeps their space in the layout. So a
	 * blank row keeps the size of a normal row.
	 */
	public class BlankEditionViewHolder extends RecyclerView.ViewHolder {
		public TextView mText1;
		public TextView mText2;
		public ImageView mImageView;

		public BlankEditionViewHolder(View itemView) {
			super(itemView);
			try {
				mText1 = (TextView) itemView.findViewById(R.id.edition_title);
				if (mText1 != null)
					mText1.setVisibility(View.INVISIBLE);

				mText2 = (TextView) itemView.findViewById(R.id.edition_subtitle);
				if (mText2 != null)
					mText2.setVisibility(View.INVISIBLE);

				mImageView = (ImageView) itemView.findViewById(R.id.edition_imageView);
				if (mImageView != null)
					mImageView.setVisibility(View.INVISIBLE);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * The message is coloured with the base adapter's tintColour.
	 */
	public class NoEditionsViewHolder extends RecyclerView.ViewHolder {
		public TextView mNoEditionsText;

		public NoEditionsViewHolder(View itemView) {
			super(itemView);
			try {
				mNoEditionsText = (TextView) itemView.findViewById(R.id.editionContent_nocontent_text);
				if(mNoEditionsText != null) {
					mNoEditionsText.setTextColor(tintColour);
				}

			} catch(Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * The circular bar is set up for percentages: max 100, starting at 0, with no remaining track
	 * drawn. Its layout params are replaced by a square size-by-size box centred in its
	 * RelativeLayout parent.
	 */
	public class DownloadingHighlightViewHolder extends HighlightViewHolder {
		public CircularProgressBar progressBar;
		public ProgressBar indeterminateProgressBar;
		public TextView progressText;

		public DownloadingHighlightViewHolder(View itemView) {
			super(itemView);
			try {
				progressBar = (CircularProgressBar)itemView.findViewById(R.id.editionContent_progressBar);

				Color.parseColor("#eeffffff");

				application.mStyleHandler.setProgressColor(progressBar,0);

				float scale = itemView.getContext().getResources().getDisplayMetrics().density;
				// Converts 8 dp to pixels. For example, at density 2.0 the stroke is 16 px, and at
				// 1.5 it is 12 px.
				int stroke = (int) (8 * scale);
				progressBar.setStrokeWidth(stroke);
				progressBar.setShowRemaining(false);

				int size = (int) itemView.getContext().getResources().getDimension(R.dimen.section_archive_circularProgress_radius);

				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
				params.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
				progressBar.setLayoutParams(params);

				progressBar.setMax(100);
				progressBar.setProgress(0);
				progressText = (TextView)itemView.findViewById(R.id.editionContent_progressText);
				// The percentage starts in tintColour. onBindViewHolder later sets it to white.
				if(progressText != null)
					progressText.setTextColor(tintColour);
			} catch(Exception ex) {
				ex.printStackTrace();
			}
		}
	}
}
