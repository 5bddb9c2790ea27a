/*
 * Hosts a horizontally paged PDF edition reader. It loads an edition through mReaderHelper, lays
 * its pages out as groups in a CustomViewPager and a ThumbnailsView, and saves the current
 * position with a timestamp. Page groups are nested lists of group, column and page:
 * setDoublePaged regroups them when orientation changes, and updateAdapter rebuilds both adapters,
 * adding advert groups that exist only in the adapter's list and not in mReaderHelper.mPageGroups.
 * Each page selection updates thumbnails and the saved position, reports tracking, and refills a
 * stack of page PDF URLs; downloadWaitingPage drains that stack into folderPath, and each finished
 * or failed download starts the next. The expected order is onCreateView, onActivityCreated,
 * loadContent, then (on load completion) verifyIsDoublePaged and updateAdapter, which sets
 * folderPath and the adapter that navigation and page labels read.
 */
package com.sollario.readersdk.fragments.infinity;

import android.app.ActionBar;
import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.sollario.httputils.DownloaderException;
import com.sollario.readersdk.R;
import com.sollario.readersdk.adapters.InfinityHorizontalAdapter;
import com.sollario.readersdk.adapters.InfinityThumbnailGroupAdapter;
import com.sollario.readersdk.components.Consts;
import com.sollario.readersdk.components.Listeners;
import com.sollario.readersdk.components.helpers.ReaderHelper;
import com.sollario.readersdk.components.io.SavedReaderContentIO;
import com.sollario.readersdk.components.objects.AdvertReaderPage;
import com.sollario.readersdk.components.objects.EditionStub;
import com.sollario.readersdk.components.objects.InfinityReaderSection;
import com.sollario.readersdk.components.objects.ReaderAdvert;
import com.sollario.readersdk.components.objects.ReaderPage;
import com.sollario.readersdk.components.objects.SavedReaderPage;
import com.sollario.readersdk.components.objects.ZipDownloadStub;
import com.sollario.readersdk.components.statics.ReaderManager;
import com.sollario.readersdk.fragments.Fragment_Basic;
import com.sollario.readersdk.widgets.CustomViewPager;
import com.sollario.readersdk.widgets.ThumbnailsView;
import com.pdftron.common.PDFNetException;
import com.pdftron.pdf.Action;
import com.pdftron.pdf.ActionParameter;
import com.pdftron.pdf.PDFNet;
import com.pdftron.pdf.PDFViewCtrl;
import com.pdftron.pdf.Page;
import com.pdftron.pdf.utils.ActionUtils;
import com.pdftron.sdf.Obj;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Stack;

public class Fragment_Infinity_Reader extends Fragment_Basic {

	/**
	 * Page PDF URLs still to fetch. checkPagesAround refills it and downloadWaitingPage pops from
	 * it, so the URL added last is downloaded first.
	 */
	protected Stack<String> mWaitingPages;

	protected boolean mHideToolbars = false;

	/**
	 * Position in the pager adapter. Advert groups count as positions, so this is not the printed
	 * page index.
	 */
	public int mHorizontalPageNumber = 0;
	protected int mVerticalPageNumber = 0;

	/**
	 * Stays -1 until the helper finishes loading, then holds the helper's page total.
	 * Reverse-paged labels are computed from it.
	 */
	public int mTotalPages = -1;
	
	protected String mEditionUrl, mSectionsLink;

	/**
	 * Built in updateAdapter from the app files dir plus the publication and edition guids, ending
	 * in a slash. Downloaded pages are stored here under ReaderManager.hash of their URL.
	 */
	protected String folderPath;

	public ReaderAdvert[] mAdverts;
	
	protected String activeDownloadUrl;
	public ArrayList<InfinityReaderSection> mPageSections;
	
	protected Listeners.ScaleChangeListener scaleChangeListener;
	public Listeners.ProgressiveDownloadListener mProgressiveListener;
	public Listeners.ReaderAdvertInterface mAdvertInterface;
	protected Listeners.ThumbClickListener thumbClickListener;
	public Listeners.EditionDownloadListener mEditionDownloadListener;
	public Listeners.EditionLoadedListener mEditionLoadedListener;
	public Listeners.PageChangeListener mPageChangeListener;
	
	/**
	 * Assigned from outside this class, and most methods here use it without a null check.
	 */
	public ReaderHelper mReaderHelper;
	
	protected ThumbnailsView mThumbnailContainer;
	public InfinityHorizontalAdapter pageAdapter;
	protected CustomViewPager mViewPager;
	protected com.sollario.downloads.interfaces.Listeners.DownloadListener mDownloadListener;
	
	/**
	 * False while loadContent is running and true once its completion callback has laid out the
	 * pages. onResume only asks the helper to check downloads when this is true.
	 */
	protected boolean isEditionParsed = false;
	public boolean isDoublePaged, isReversePaged = false, useInternalMenu = false;
	
	/**
	 * Written by updateThumbnails with the last position it handled.
	 */
	protected int previousPage = -1;
	
	public boolean useProgressiveDownload = false;

	/** Set an external page to jump to when reader loaded **/
	public int postLoadPageJump = -1;
	public boolean mIsFromSearch = false;
	
	public SavedReaderPage mSavedPage;
	public EditionStub mEdition;
	
	/**
	 * Set on configuration changes and cleared again at the end of updateThumbnails.
	 */
	protected boolean doNotTrack = false;
			
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		try{
			// useInternalMenu has to be set before the view is created for the options menu to be
			// requested.
			if(useInternalMenu)
				setHasOptionsMenu(true);	
			
			Context context = container.getContext();
			
			// Read once per view creation. toggleUi later uses it to decide whether to hide the
			// action bar in landscape.
			mHideToolbars = context.getResources().getBoolean(R.bool.buildFlag_reader_hideToolBarInLandscape);
			
			View view = super.onCreateView(inflater, container, savedInstanceState);		
			
			setupViews(view);
			
			return view;
		}catch(Exception ex){
			ex.printStackTrace();
		}
		// Any failure while building the view ends with a null view.
		return null;
	}
	
	protected void setupViews(View view){
		try{
			// Recreated with each view, so URLs queued for an earlier view are dropped.
			mWaitingPages = new Stack<String>();
			
			View pagerView = view.findViewById(R.id.readerFragment_pager);
			if(pagerView instanceof CustomViewPager){
				mViewPager = (CustomViewPager)pagerView;
				mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageSelected(int position) {
						try{
							// Record the position first, because updateThumbnails and
							// checkPagesAround both read the field.
							mHorizontalPageNumber = position;
							updateThumbnails(position);								
							checkSelectedZoomState(position);
							if(!doNotTrack)
								trackPageChange(position);
							
							checkPagesAround();
						}catch(Exception ex){
							ex.printStackTrace();
						}
					}
					
					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) { }
					
					@Override
					public void onPageScrollStateChanged(int arg0) { }
				});
			}							
			View thumbnailsView = view.findViewById(R.id.readerFragment_thumbnailsContainer);
			if(thumbnailsView instanceof ThumbnailsView){
				mThumbnailContainer = (ThumbnailsView)thumbnailsView;
				
				thumbClickListener = new Listeners.ThumbClickListener() {

					@Override
					public void pageClicked(int verticalPage, int horizontalPage) {
						try{
							// The subclass hook runs before the jump, while mHorizontalPageNumber
							// still holds the old position.
							clickedThumbnail(verticalPage, horizontalPage);
							jumpToPage(verticalPage, horizontalPage);
						}catch(Exception ex){
							ex.printStackTrace();
						}
					}
				};
				
				mThumbnailContainer.thumbClickListener = thumbClickListener;
				
				// Thumbnails start hidden; toggleThumbnails flips their visibility.
				mThumbnailContainer.setVisibility(View.GONE);
			}						
			
			// Initial paging mode follows the orientation at view creation. setDoublePaged
			// compares against this value and only regroups when it differs.
			isDoublePaged = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
			
			scaleChangeListener = new Listeners.ScaleChangeListener() {
				
				@Override
				public void scaledChanged(double newScale, Boolean smartZoom, boolean pinchZoom) {
					try{
						scaleUpdated(newScale, smartZoom, pinchZoom);
					}catch(Exception ex){
						ex.printStackTrace();
					}
				}
			};	
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	public void downloadEdition(){
		try{
			// Downloads the whole edition through the shared manager, reporting to the host's
			// listener, and shows a toast at the same time.
			ReaderManager.downloadEdition(mEdition, mEditionDownloadListener);
			ReaderManager.displayToast(getActivity(), getTranslatedString(R.string.reader_downloadingEdition), false);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	protected String getTranslatedString(int resourceId){
		return getString(resourceId);
	}
	
	/**
	 * Keeps track of downloading the current page and up to 5 pages after it
	 */
	protected void checkPagesAround(){
		try{
			// The stack is shared with downloadWaitingPage, which also runs from download
			// callbacks.
			synchronized (mWaitingPages) {
				
				ArrayList<String> removedPages = null;
				if(!mWaitingPages.isEmpty()){
					removedPages = new ArrayList<String>();
					removedPages.addAll(mWaitingPages);
					mWaitingPages.clear();
				}				
				
				// Queue the current group and then up to five following groups, all in order.
				// getPageUrlsForGroup returns null for an index past the end, so the size checks
				// only skip work.
				ArrayList<String> pageUrls = getPageUrlsForGroup(mHorizontalPageNumber);
				if(pageUrls != null)
					mWaitingPages.addAll(pageUrls);
				
				if(mHorizontalPageNumber < mReaderHelper.mPageGroups.size()){
					pageUrls = getPageUrlsForGroup(mHorizontalPageNumber+1);
					if(pageUrls != null)
						mWaitingPages.addAll(pageUrls);
				}
				if(mHorizontalPageNumber+1 < mReaderHelper.mPageGroups.size()){
					pageUrls = getPageUrlsForGroup(mHorizontalPageNumber+2);
					if(pageUrls != null)
						mWaitingPages.addAll(pageUrls);
				}
				if(mHorizontalPageNumber+2 < mReaderHelper.mPageGroups.size()){
					pageUrls = getPageUrlsForGroup(mHorizontalPageNumber+3);
					if(pageUrls != null)
						mWaitingPages.addAll(pageUrls);
				}
				if(mHorizontalPageNumber+3 < mReaderHelper.mPageGroups.size()){
					pageUrls = getPageUrlsForGroup(mHorizontalPageNumber+4);
					if(pageUrls != null)
						mWaitingPages.addAll(pageUrls);
				}
				if(mHorizontalPageNumber+4 < mReaderHelper.mPageGroups.size()){
					pageUrls = getPageUrlsForGroup(mHorizontalPageNumber+5);
					if(pageUrls != null)
						mWaitingPages.addAll(pageUrls);
				}
				if(removedPages != null){
					for(String url : removedPages){
						
					}
					// Leaves in removedPages only the URLs that are no longer wanted around the
					// new position.
					removedPages.removeAll(mWaitingPages);
				}
								
				//remove pages that have now finished downloading
				if(!mWaitingPages.isEmpty()){
					ArrayList<String> removables = new ArrayList<String>();
					
					// The directory listing gives the names of pages already on disk. Each name is
					// the hash of its URL.
					File dir = new File(folderPath);
					String[] fileList = dir.list(null);
					
					ArrayList<String> cachedFiles = new ArrayList<String>();
					for(String item : fileList)
						cachedFiles.add(item);
					
					Enumeration<String> waitingPageUrls = mWaitingPages.elements();
					while(waitingPageUrls.hasMoreElements()){
						String page = waitingPageUrls.nextElement();
						// A page counts as finished only if its hashed file exists and the manager
						// is not still downloading that URL. A file that is present but still
						// being written stays queued.
						if(cachedFiles.contains(ReaderManager.hash(page)) && !ReaderManager.mDownloadManager.isDownloading(page)){
							removables.add(page);
						}
					}
					
					if(removables.size()  > 0)
						mWaitingPages.removeAll(removables);
					
					if(!mWaitingPages.isEmpty()){
						// Starts one download. Its callbacks keep popping the stack until it is
						// empty.
						downloadWaitingPage();
					}
				}
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * Flattens one group's columns into a list of page PDF URLs. It returns null for a missing
	 * group, a missing group list or an index past the end.
	 */
	protected ArrayList<String> getPageUrlsForGroup(int pageGroup){
		try{
			if(mReaderHelper.mPageGroups != null && pageGroup < mReaderHelper.mPageGroups.size()){
				ArrayList<ArrayList<ReaderPage>> group = mReaderHelper.mPageGroups.get(pageGroup);
				if(group != null){
					ArrayList<String> pageUrls = new ArrayList<String>();
					
					for(ArrayList<ReaderPage> groups : group)
						for(ReaderPage page : groups)
							pageUrls.add(page.pdfUrl);
					
					pageUrls.trimToSize();
					
					return pageUrls;
				}
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}		
		return null;
	}

	protected void downloadWaitingPage(){
		try{
			if(!mWaitingPages.isEmpty()){
				// pop takes the most recently pushed URL. After checkPagesAround that is the last
				// page of the farthest queued group.
				activeDownloadUrl = mWaitingPages.pop();
				String hash = ReaderManager.hash(activeDownloadUrl);
				final String fileName = folderPath + hash;
				
				ZipDownloadStub downloadStub = new ZipDownloadStub();
				downloadStub.mFileName = fileName;
				downloadStub.mZipUrl = activeDownloadUrl;
				
				// The download is keyed by the URL's hash, and the stub carries the local target
				// path to the completion callback.
				ReaderManager.mDownloadManager.download(activeDownloadUrl, ReaderManager.hash(activeDownloadUrl), ReaderManager.getName() + " " + mApplication.getString(R.string.downloadManager_downloadingPage), new Listeners.ManagedDownloadListener() {
					
					@Override
					public void downloadFailed(ZipDownloadStub stub, DownloaderException ex) {
						try{
							// A failed page is skipped and the next queued URL is tried, but only
							// while the fragment is still attached.
							if(isAdded() && getActivity() != null)
								downloadWaitingPage();
						}catch(Exception ex2){
							ex2.printStackTrace();
						}
					}
					
					@Override
					public void downloadComplete(long taskID, String filePath, final ZipDownloadStub stub) {						
						try{
							String fileURI = filePath;
							
							// On devices reporting the manufacturer "amazon", the returned path is
							// rewritten from all_downloads to my_downloads before it is opened.
							if(Build.MANUFACTURER.equalsIgnoreCase("amazon")){
								fileURI = filePath.replace("downloads/all_downloads", "downloads/my_downloads");
							}
							
							boolean fileExists = true;
							
							ParcelFileDescriptor file = null; 
							try{
								// Opening a read descriptor through the content resolver tests
								// whether the download can be reached. It is closed straight away.
								file = mApplication.getContentResolver().openFileDescriptor(Uri.parse(fileURI), "r");
								
							}catch(FileNotFoundException ex){
								fileExists = false;
								Log.w("Dana", "File not found: " + fileURI);
							}
							if(file != null){
								file.close();
								file = null;
							}
							
							if(fileExists){
								// The download is copied only when the URI's path also exists as a
								// plain file. Otherwise it is left where it is.
								File downloadedFile = new File(Uri.parse(fileURI).getPath());
								
								if(downloadedFile.exists()){								
									File copiedFile = new File(stub.mFileName);
									// mkdirs on the full path creates the parent folders and also
									// a directory with the target's name. The following delete
									// removes that empty directory so the stream can create the
									// file.
									copiedFile.mkdirs();
									
									if(copiedFile.exists())
										copiedFile.delete();
									
									//copy the file to local storage
									InputStream in = new FileInputStream(downloadedFile);
									OutputStream out = null;
									try{
									out = new FileOutputStream(copiedFile);
				
									int read = 0;
									byte[] bytes = new byte[1024];
				
									// Copies in 1 KB blocks until read returns zero or less.
									while ((read = in.read(bytes)) > 0) {
										out.write(bytes, 0, read);
									}
									out.flush();
									}catch(Exception copyEx){
										// A copy that failed part-way is not kept as the page.
										copiedFile.delete();
										throw copyEx;
									}finally{
										try{
											in.close();
										}finally{
											if(out != null)
												out.close();
										}
									}
								}else if(Consts.isDebug)
									Log.w("Dana", "file not found: " + fileURI);
							}
							
							// After the copy attempt, the manager is told the URL's download is no
							// longer needed.
							if(ReaderManager.mDownloadManager != null){
								String url = stub.mZipUrl;
								ReaderManager.mDownloadManager.fileNoLongerNeeded(url);
							}							
							
							//start downloading the next file
							if(isAdded())
								downloadWaitingPage();
						}catch(Exception ex){
							ex.printStackTrace();
						}
					}
					
					@Override
					public void progressUpdate(int percentDownloaded, ZipDownloadStub stub) {}					
				}, downloadStub);
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		try{
			// Setup only runs while the fragment is attached.
			if(isAdded()){
				
				// PDFNet is initialized once per process; later readers reuse it.
				if(!PDFNet.hasBeenInitialized()){
					PDFNet.initialize(getActivity(), R.raw.pdfnet, "YOUR_PDFNET_LICENSE_KEY");
				}
				
				PDFNet.setViewerCache(0, false);
				
				// Saved positions are loaded from storage into the shared map only once.
				// updateThumbnails writes to the same map.
				if(ReaderManager.mEditionPageTimeStamp == null){
					ReaderManager.mEditionPageTimeStamp = SavedReaderContentIO.loadTimeStamps(getActivity());
				}
				
				Bundle args = getArguments();
				if(args != null){
					// A saved page argument takes priority over an edition argument. The saved
					// page's fields are copied into a new EditionStub to build the edition.
					Object argument = args.getSerializable("savedPage");
					if(argument != null && argument instanceof SavedReaderPage){
						mSavedPage = (SavedReaderPage)argument;
						mEdition = new EditionStub();
						mEdition.mName = mSavedPage.editionName;
						mEdition.mEditionGuid = mSavedPage.editionGuid;
						mEdition.mPubGuid = mSavedPage.publicationGuid;
						mEdition.mPubName = mSavedPage.publicationName;
						
						if(!isDoublePaged)
							postLoadPageJump = mSavedPage.pageNumber-1;
					}else{
						argument = args.getSerializable("edition");
						if(argument != null && argument instanceof EditionStub){
							mEdition = (EditionStub)argument;
							// Passing false means the last viewed page is not restored: the jump
							// is set to 0 unless the reader was opened from search.
							setHorizontalPage(false);
						}
					}
				}
				
				// Without an edition nothing is loaded, and only the helper's spinner is hidden.
				if(mEdition != null)
					loadContent();							
				else if(mReaderHelper.contentLoadedSpinner != null)
					mReaderHelper.contentLoadedSpinner.hideSpinner();
			}
		}catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/** Set the page to jump to after loading, from the last displayed page if requested **/
	public void setHorizontalPage(boolean restoreLastPage){
		try{
			boolean isPlaceSet = false;
			if(restoreLastPage){//check to see if there's a stored last viewed page
				// The stored entry holds the last position at index 0 and its save time in
				// milliseconds at index 1.
				Object[] data = ReaderManager.mEditionPageTimeStamp.get(mEdition.mEditionGuid);
				if(data != null){
					postLoadPageJump = (Integer)data[0];
					long time = (Long)data[1];
					if(System.currentTimeMillis()-time > 1800000){//30min
						 postLoadPageJump = 0;
					}else{
						if(isDoublePaged && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
							
							// The stored value is a single-page index. In landscape double paging
							// it is converted to a spread. For example, 5 rounds up to 6 and
							// halves to spread 3, the inverse of the value updateThumbnails stores
							// for spread 3.
							if(postLoadPageJump % 2 == 1)
								postLoadPageJump++;
							
							postLoadPageJump = postLoadPageJump / 2;
						}
						isPlaceSet = true;
					}
				}
			}
			
			// With no recent stored place, the reader starts at the first page. A jump set by a
			// search is kept.
			if(!isPlaceSet && !mIsFromSearch)
				postLoadPageJump = 0;
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/** Convert the pending page jump to a double paged spread when in landscape **/
	public void SetHorizontalPageFromSaved() {
		// Same odd-to-even rounding and halving as setHorizontalPage. For example, page 7 becomes
		// 8 and then spread 4.
		try{
			if(isDoublePaged && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){							
				if(postLoadPageJump % 2 == 1)
					postLoadPageJump++;
				
				postLoadPageJump = postLoadPageJump / 2;
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	public void loadContent(){
		try{
			// Stays false until the completion callback has laid out the pages.
			isEditionParsed = false;
			
			if(mEditionLoadedListener != null)
				mEditionLoadedListener.editionLoaded(mEdition);
			
			// The helper follows the edition's download and fetches its pages as the host set up
			// this reader.
			mReaderHelper.mEditionDownloadListener = mEditionDownloadListener;
			mReaderHelper.useProgressiveDownload = useProgressiveDownload;
			mReaderHelper.mProgressiveListener = mProgressiveListener;
			
			mReaderHelper.loadContent(mEdition, new Listeners.CompleteFailedListener() {
				
				@Override
				public void failed() { }
				
				@Override
				public void complete() {
					try{
						if(isAdded() && getActivity() != null){
							// The completion callback can arrive after the fragment has been
							// detached, so it does nothing then.
							mTotalPages = mReaderHelper.mTotalPages;
														
							//add the pages/page section info
							mEdition.sectionString = mReaderHelper.sectionString;
							
							if(mReaderHelper.mPageGroups != null){
								if(mSavedPage != null){
									// Finds the index of the first group that holds a page whose
									// label equals the saved page number. If no page matches, j
									// ends equal to the group count.
									int j = 0;
									
									String pageNumber = Integer.toString(mSavedPage.pageNumber);
									outer:
										for(ArrayList<ArrayList<ReaderPage>> pages : mReaderHelper.mPageGroups){
										for(ArrayList<ReaderPage> pageGroups : pages){
											for(ReaderPage page : pageGroups){
												if(pageNumber.equals(page.pageNum))
													break outer;
											}
										}
										j++;
									}					
									
									postLoadPageJump = j;					
									// Cleared so a later reload does not repeat the saved-page
									// search.
									mSavedPage = null;
								}
								
								//workout if we're using double or single paged logic
								verifyIsDoublePaged();
								
								if(postLoadPageJump != -1){
									jumpToPage(0, postLoadPageJump);
									
									// Selecting position 0 when the pager is already there fires
									// no page change, so the first page is tracked here directly.
									if(postLoadPageJump == 0)
										trackPageChange(0);
									
									postLoadPageJump = -1;
								}
							}
							
							//Finished parsing the edition
							isEditionParsed = true;
							
							// true is passed on the first load after parsing. onResume passes
							// false.
							mReaderHelper.checkIsDownloading(true);
							
							//Start downloading the sections
							mReaderHelper.downloadSections(new Listeners.CompleteFailedListener() {
								// Whether section download fails or completes, the only effect
								// here is hiding the spinner.
								@Override
								public void failed() {
									try{
										if(mReaderHelper.contentLoadedSpinner != null)
											mReaderHelper.contentLoadedSpinner.hideSpinner();
									}catch(Exception ex){
										ex.printStackTrace();
									}
								}
								
								@Override
								public void complete() {
									try{
										if(mReaderHelper.contentLoadedSpinner != null)
											mReaderHelper.contentLoadedSpinner.hideSpinner();
									}catch(Exception ex){
										ex.printStackTrace();
									}
								}
							});
						}
					}catch(Exception ex){
						ex.printStackTrace();
					}
				}
			});
		}catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	protected void verifyIsDoublePaged(){
		try{
			// setDoublePaged calls updateAdapter itself after regrouping. The direct call covers
			// portrait, and landscape that is already double paged.
			int orientation = getResources().getConfiguration().orientation;

			// isDoublePaged is usually already true in landscape from setupViews, in which case
			// the groups are not rebuilt here.
			if(orientation == Configuration.ORIENTATION_LANDSCAPE && !isDoublePaged)
				setDoublePaged(true, orientation);
			else
				updateAdapter();
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	protected void updateAdapter(){		
		try{
			if(isAdded() && getActivity() != null){
				
				// Stays null when there are no adverts. The helper's groups are then used
				// unchanged.
				ArrayList<ArrayList<ArrayList<ReaderPage>>> adapterList = null;
									
				getInterstitialAds();
				if(mAdverts != null && mAdverts.length > 0){
					
					if(Consts.isDebug)
						Log.w("Dana", "Adverts available: " + mAdverts.length);
					
					// Adverts are keyed by their pageNumber. SparseArray.append replaces an
					// existing key, so a later advert with the same pageNumber wins.
					SparseArray<ReaderAdvert> adverts = new SparseArray<ReaderAdvert>();
					for(ReaderAdvert advert : mAdverts){
						adverts.append(advert.pageNumber, advert);
					}
					
					adapterList = new ArrayList<ArrayList<ArrayList<ReaderPage>>>();
									
					// A counter of printed pages before each group, stepping 2 per group in
					// landscape double paging and 1 otherwise.
					int pageNumber = 0;
					
					for(ArrayList<ArrayList<ReaderPage>> pages : mReaderHelper.mPageGroups){
						
						adapterList.add(pages);
						
						if(Consts.isDebug)
							Log.w("Dana", "Index: " + pageNumber);
						
						// An advert is placed right after the group whose counter equals its
						// pageNumber. For example, with groups G0, G1, G2 in single paging, an
						// advert for 2 follows G2. In double paging the counter runs 0, 2, 4, so
						// only adverts with those numbers are placed.
						ReaderAdvert advert = adverts.get(pageNumber, null);
	
						if(advert != null){
							if(Consts.isDebug)
								Log.e("Dana", "Adding advert at: " + pageNumber);
							
							ArrayList<ArrayList<ReaderPage>> advertPageGroup = new ArrayList<ArrayList<ReaderPage>>();
							
							ArrayList<ReaderPage> inner = new ArrayList<ReaderPage>();
							AdvertReaderPage page = new AdvertReaderPage();
							page.isAdvert = true;
							page.readerAdvert = advert;
							
							inner.add(page);
							advertPageGroup.add(inner);
							
							advertPageGroup.trimToSize();
							
							adapterList.add(advertPageGroup);
						}

						pageNumber += (isDoublePaged && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) ? 2 : 1;
					}
					
					adapterList.trimToSize();
				}else if(Consts.isDebug)
					Log.e("Dana", "No adverts available");					
				
				// Set here and read by checkPagesAround and the download path, so page downloads
				// depend on this method having run.
				folderPath = getActivity().getFilesDir() + "/pdfs/"+mEdition.mPubGuid+"/" + mEdition.mEditionGuid + "/";
				
				if(adapterList == null)
					adapterList = mReaderHelper.mPageGroups;
				
				// Thumbnails and pager are fed the same list, so their positions match, adverts
				// included.
				mThumbnailContainer.setAdapter(getThumbnailGroupAdapter());
				mThumbnailContainer.setThumbnails(folderPath, adapterList, mEdition.mEditionGuid, isDoublePaged, isReversePaged);	
				
				pageAdapter = getPagerAdapter();
				pageAdapter.pageGroups = adapterList;
				pageAdapter.mEdition = mEdition;
				pageAdapter.isDoublePaged = isDoublePaged;
				// Subclasses turn double-tap zoom off by overriding HasDoubleTapZooming.
				pageAdapter.allowDoubleTapZoom = HasDoubleTapZooming();
				pageAdapter.notifyDataSetChanged();
				
				// Setting a new adapter rebuilds the pager's pages from the new groups.
				if(mViewPager != null)
					mViewPager.setAdapter(pageAdapter);
				
				updateThumbnails(mHorizontalPageNumber);
				
				// The link handler is registered again on each adapter rebuild.
				setupClickHandler();
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	protected InfinityThumbnailGroupAdapter getThumbnailGroupAdapter(){
		return new InfinityThumbnailGroupAdapter();
	}
	
	protected InfinityHorizontalAdapter getPagerAdapter(){		
		try{
			// The adapter uses the child fragment manager, so its page fragments belong to this
			// fragment.
			InfinityHorizontalAdapter pageAdapter = new InfinityHorizontalAdapter(getChildFragmentManager());
			// Vertical page changes inside a group only refresh thumbnails and the saved position.
			// They do not queue downloads or track.
			pageAdapter.verticalPageChangeListener = new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(int page) {
					try{
						if(isAdded() && getActivity() != null)
							updateThumbnails(page);
					}catch(Exception ex){
						ex.printStackTrace();
					}
				}
				
				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {}
				
				@Override
				public void onPageScrollStateChanged(int arg0) {}
			};
			pageAdapter.scaleChangeListener = scaleChangeListener;
			
			return pageAdapter;
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return null;
	}

	protected void trackPageChange(int horizontalPageNumber){
		try{						
			if(ReaderManager.mTrackingListener != null){
				// The label comes from getPageNumber, which returns "Advert" for advert positions.
				String pageNumber = getPageNumber(horizontalPageNumber);
				ReaderManager.mTrackingListener.trackPageChange(getActivity(), mEdition, pageNumber);
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	protected void updateThumbnails(int horizontalPageNumber){
		try{
			mThumbnailContainer.updateThumbnails(horizontalPageNumber);
			
			//update the stored edition time stamp				
			Object[] timeStamp = new Object[2];

			// In landscape double paging, the stored value is a single-page index: spread h is
			// stored as 2h minus 1. For example, spread 3 is stored as 5.
			if(isDoublePaged && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
				int spine = horizontalPageNumber*2;

				if(spine % 2 == 0)
					spine--;
				
				timeStamp[0] = spine;
			}else
				timeStamp[0] = horizontalPageNumber;
			
			timeStamp[1] = System.currentTimeMillis();
			
			// The shared map is written to a file on each page change, so the position survives a
			// restart.
			ReaderManager.mEditionPageTimeStamp.put(mEdition.mEditionGuid, timeStamp);
			SavedReaderContentIO.saveToFile(getActivity(), ReaderManager.mEditionPageTimeStamp, "editionPageTimeStamp");
			
			getPageNumber(mHorizontalPageNumber);
			if(mPageChangeListener != null){							
				// The listener gets the adapter position and the advert there, or null for a
				// normal group.
				mPageChangeListener.pageChangedTo(horizontalPageNumber, getAdvert(horizontalPageNumber));
			}
			
			previousPage = horizontalPageNumber;
			
			doNotTrack = false;
		}catch(Exception ex){
			ex.printStackTrace();
		}			
	}
	
	public void toggleThumbnails(boolean backToEdition){
		try{
			if(mThumbnailContainer.getVisibility() == View.VISIBLE)
				mThumbnailContainer.setVisibility(View.GONE);
			else
				mThumbnailContainer.setVisibility(View.VISIBLE);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * Hook for subclasses, called before the thumbnail jump.
	 */
	protected void clickedThumbnail(int verticalPageNumber, int horizontalPageNumber){}
	/**
	 * direction is added to the adapter position. For example, from 0 a direction of -1 gives -1,
	 * which is out of range, so nothing happens.
	 */
	public void moveDirection(int direction){
		try{
			if(isAdded() && getActivity() != null && mReaderHelper.mPageGroups != null){
				// Bounds come from the adapter's groups, which include advert groups.
				int newPageNumber = mHorizontalPageNumber + direction;
				if(pageAdapter != null && pageAdapter.pageGroups != null && newPageNumber >= 0 && newPageNumber < pageAdapter.pageGroups.size()){
					jumpToPage(0, newPageNumber);
				}
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	public void moveStart(){
		try{
			jumpToPage(0, 0);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	public void moveEnd(){
		try{
			if(pageAdapter != null && pageAdapter.pageGroups != null){
				// Jumps to the last adapter position, which can be an advert group.
				jumpToPage(0, pageAdapter.pageGroups.size()-1);
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	/**
	 * Vertical movement is left to subclasses; both hooks do nothing here.
	 */
	protected void moveUp(){}
	protected void moveDown(){}
	/**
	 * verticalPage is not used in this class; only the horizontal position changes.
	 */
	public void jumpToPage(int verticalPage, int horizontalPage){
		try{
			if(isAdded() && getActivity() != null){
				if(mViewPager != null){
					int apdaterCurrentPosition = mViewPager.getCurrentItem();
					
					// setCurrentItem fires onPageSelected only when the position changes, so an
					// equal position is skipped.
					if(apdaterCurrentPosition != horizontalPage){						
						mViewPager.setCurrentItem(horizontalPage);
						mHorizontalPageNumber = horizontalPage;
					}
				}
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * Turns an adapter position into a printed page label. It returns "Advert" for advert groups,
	 * a number, or two numbers joined by the separator in double paging. It returns null when the
	 * helper has no groups or something throws.
	 */
	public String getPageNumber(int position){
		
		String newPageNumber = "";
		
		try{		
			if(mReaderHelper.mPageGroups != null){
				
				//make sure adverts aren't included in the page count here
				int advertsBeforeCurrent = 0;
				
				if(mAdverts != null && mAdverts.length > 0){
					
					ReaderAdvert advert = getAdvert(position);
					
					if(advert != null)
						return "Advert";
					
					// Counts advert groups before this position, so adjustedPosition indexes the
					// helper's groups, which hold no adverts.
					for(int i = 0; i <  position; i++){
						advert = getAdvert(i);
						
						if(advert != null)							
							advertsBeforeCurrent++;
					}
				}
				
				int adjustedPosition = (position - advertsBeforeCurrent);
	
				
				String pString = "1";
				//assume the cover page always lies on it's own, unless there's advert pages
				if((adjustedPosition < mReaderHelper.mPageGroups.size())){
					
					ArrayList<ArrayList<ReaderPage>> paging = mReaderHelper.mPageGroups.get(adjustedPosition);
					
					// In double paging, spread 0 is the cover, labelled 1 (or 1 and 2 if it has
					// two columns). Spread n is labelled 2n, plus 2n+1 when it holds a second
					// column. For example, spread 3 gives 6 and 7.
					if(isDoublePaged && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
						
						if(adjustedPosition != 0)
							newPageNumber = Integer.toString(adjustedPosition*2);
						else
							newPageNumber = "1";
						
						if(paging.size() > 1){
							if(adjustedPosition != 0)
								newPageNumber += " " + ReaderHelper.PAGE_SEPARATOR + " " + Integer.toString((adjustedPosition*2) + 1);
							else
								newPageNumber += " " + ReaderHelper.PAGE_SEPARATOR + " 2";
						}
					}else{						
						newPageNumber = Integer.toString(adjustedPosition + 1);
					}
					
					// Reverse paging counts from the back: a label p becomes mTotalPages minus p
					// plus 1. For example, with 20 pages, 6 gives 15 and 7 gives 14.
					if(isReversePaged){
						if(isDoublePaged && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
							
							boolean isFirst = true;
							
							for(String ss : newPageNumber.replace(" ", "").split(ReaderHelper.PAGE_SEPARATOR)){
								int i = Integer.parseInt(ss)-1;
								int rev = mTotalPages - i;
								if(isFirst){
									pString = Integer.toString(rev);
									isFirst = false;
								}else
									pString += " " + ReaderHelper.PAGE_SEPARATOR + " " + Integer.toString(rev);
							}
						}else{
							int i = Integer.parseInt(newPageNumber)-1;
							int j = mTotalPages - i;
							pString = Integer.toString(j);
						}
					}else
						pString = newPageNumber;
					
					if(Consts.isDebug)
						Log.w("Dana", "[" + position + "] : " + adjustedPosition + " : " + pString);
					
					return pString;
				}else if(adjustedPosition == 1)
					return "1";
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Looks the position up in the pager's current adapter groups, so positions include adverts.
	 * It returns the advert only when the first page of the first column is an AdvertReaderPage.
	 */
	protected ReaderAdvert getAdvert(int position){
		try{
			if(mAdverts != null && mAdverts.length > 0){
				
				PagerAdapter adapter = mViewPager.getAdapter();
				if(adapter instanceof InfinityHorizontalAdapter){
					InfinityHorizontalAdapter scrollAdapter = (InfinityHorizontalAdapter)adapter;
					final ArrayList<ArrayList<ReaderPage>> paging = scrollAdapter.pageGroups.get(position);
					if(paging != null && paging.size() > 0){
						ArrayList<ReaderPage> firstColumn = paging.get(0);
						if(firstColumn != null && firstColumn.size() > 0){
							ReaderPage firstPage = firstColumn.get(0);
							if(firstPage instanceof AdvertReaderPage){
								return ((AdvertReaderPage)firstPage).readerAdvert;
							}
						}
					}
				}
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return null;

	}
	
	/**
	 * pageNumber indexes the helper's groups, without adverts. isDoublePage picks column 1, the
	 * right page of a spread, instead of column 0. subPage indexes within that column. An
	 * out-of-range pageNumber throws inside the try, so the result is null.
	 */
	public ReaderPage getReaderPage(int pageNumber, int subPage, boolean isDoublePage){
		try{
			if(mReaderHelper.mPageGroups != null && mReaderHelper.mPageGroups.size() > 0){
				ArrayList<ArrayList<ReaderPage>> paging = mReaderHelper.mPageGroups.get(pageNumber);
				if(paging != null && paging.size() > 0 && (!isDoublePage || paging.size() > 1)){
					ArrayList<ReaderPage> subPages = paging.get(isDoublePage ? 1 : 0);
					if(subPages != null && subPages.size() > 0 && subPages.size() > subPage){
						return subPages.get(subPage);
					}
				}
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}		
		return null;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Set before the superclass runs, and cleared again in updateThumbnails.
		doNotTrack = true;
		super.onConfigurationChanged(newConfig);
		
		try{
			// Replaces the shared zoom map with a new empty one.
			ReaderManager.mEditionZooms = new HashMap<>();
			updateDps(newConfig.orientation);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	protected void updateDps(int orientation){	
		try{
			if(orientation == Configuration.ORIENTATION_LANDSCAPE)
				setDoublePaged(true, orientation);
			else
				setDoublePaged(false, orientation);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/** Change between single and double paging **/
	public void setDoublePaged(boolean isDoublePaged, final int orientation){
		try{
			//if different paging system selected
			if(this.isDoublePaged != isDoublePaged){
				this.isDoublePaged = isDoublePaged;
				
				//has PDF loaded yet
				if(mReaderHelper.mPageGroups != null && mViewPager != null){
					
					int currentPage = mViewPager.getCurrentItem();
					
					//get the current page (can include adverts that aren't stored within the main PDF)
					ReaderPage page = null;
					if(pageAdapter != null && pageAdapter.pageGroups != null)
						page = pageAdapter.pageGroups.get(currentPage).get(0).get(0);
					
					//clear any old groupings
					ArrayList<ArrayList<ArrayList<ReaderPage>>> pageLayout = new ArrayList<ArrayList<ArrayList<ReaderPage>>>();
					
					//cut the pages into groups of two (or 1 if single paged)
					ArrayList<ArrayList<ReaderPage>> pages = new ArrayList<ArrayList<ReaderPage>>();
					
					// Flattens all groups into one list of columns, dropping the old grouping.
					for(ArrayList<ArrayList<ReaderPage>> outer : mReaderHelper.mPageGroups){
						for(ArrayList<ReaderPage> inner : outer){
							pages.add(inner);
						}
					}
					
					pages.trimToSize();
					
					int totalPages = pages.size();
					
					ArrayList<ArrayList<ReaderPage>> cutList = new ArrayList<ArrayList<ReaderPage>>();
					
					int i = 0;
					// Portrait puts each column in its own group. Landscape double paging keeps
					// column 0 (the cover) alone, then pairs the columns, and the last column
					// closes whatever is open. For example, 6 columns become [0],[1,2],[3,4],[5].
					for(ArrayList<ReaderPage> pageGruop : pages){
						
						cutList.add(pageGruop);
						
						//single paged needs separate groups
						if(orientation == Configuration.ORIENTATION_PORTRAIT)//group single page
						{
							cutList.trimToSize();
							pageLayout.add(cutList);	
							
							cutList = new ArrayList<ArrayList<ReaderPage>>();
						}else if(isDoublePaged && (i < totalPages-1)){
							
							if(i % 2 == 0){//group double paged pages, (first page is the cover)
								cutList.trimToSize();
								pageLayout.add(cutList);
								
								cutList = new ArrayList<ArrayList<ReaderPage>>();
							}
						}else{//last page, or not double paged, gets its own group
							cutList.trimToSize();
							pageLayout.add(cutList);
							
							cutList = new ArrayList<ArrayList<ReaderPage>>();
						}
						i++;
					}
					
					pageLayout.trimToSize();			
					
					// The helper's groups are replaced in place. Later calls to getPageNumber and
					// getReaderPage see the new layout.
					mReaderHelper.mPageGroups = pageLayout;
					updateAdapter();
					
					if(pageAdapter != null && pageAdapter.pageGroups != null && page != null){
						// An advert page is found again by its advert pageNumber. A normal page is
						// found by its page label. In either case i ends equal to the group count
						// when there is no match.
						if(page instanceof AdvertReaderPage){
							AdvertReaderPage advertPage = (AdvertReaderPage)page;
							page = null;
							
							i = 0;
							outer:
								for(ArrayList<ArrayList<ReaderPage>> pageList : pageAdapter.pageGroups){
								for(ArrayList<ReaderPage> pageGroup : pageList){
									for(ReaderPage pag : pageGroup){
										if(pag instanceof AdvertReaderPage){
											AdvertReaderPage advertPage2 = (AdvertReaderPage)pag;
											if(advertPage2.readerAdvert.pageNumber == advertPage.readerAdvert.pageNumber)
												break outer;
										}
									}
								}
								i++;
							}
							currentPage = i;
						}else{							
							i = 0;
							outer:
							for(ArrayList<ArrayList<ReaderPage>> pageList : pageAdapter.pageGroups){
								for(ArrayList<ReaderPage> pageGroup : pageList){
									for(ReaderPage pag : pageGroup){
										if(pag.pageNum != null && pag.pageNum.equals(page.pageNum))
											break outer;										
									}
								}
								i++;
							}
							currentPage = i;
						}
						
						jumpToPage(0, currentPage);
					}
				}
			}
			
			// UI changes must run on the main thread. From any other thread they are posted to the
			// fragment's view.
			if(Looper.myLooper() == Looper.getMainLooper()){
				toggleUi(orientation);
			}else{
				getView().post(new Runnable() {	
					@Override
					public void run() {
						try{
							toggleUi(orientation);
						}catch(Exception ex){
							ex.printStackTrace();
						}
					}
				});			
			}			
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	protected void toggleUi(int orientation){
		try{
			// Applies only on phones. The action bar is hidden only in landscape and only
			// when the build flag read in onCreateView is set.
			if(isAdded() && ReaderManager.mIsPhone){
				// Uses the framework ActionBar from getActionBar, not a support toolbar.
				ActionBar bar = getActivity().getActionBar();

				if(orientation != Configuration.ORIENTATION_LANDSCAPE || !mHideToolbars){
					if(bar != null)
						bar.show();
				}else{
					if(bar != null)
						bar.hide();
				}
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();

		try{			
			// Only when an edition is loaded, a download listener is set, and the pages have been
			// parsed does resuming re-check the edition download.
			if(mEdition != null && mEditionDownloadListener != null){
				if(mReaderHelper.mPageGroups != null){
					if(isEditionParsed)
						mReaderHelper.checkIsDownloading(false);
				}
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	@Override
	public void onDestroy() {
		try{
			// Stops any progressive download still running for this reader and drops the helper's
			// reference to it.
			if(mReaderHelper.mProgressiveDownloader != null){
				mReaderHelper.mProgressiveDownloader.cancel();
				mReaderHelper.mProgressiveDownloader = null;
			}
			
			// The intercept callback is held by the shared ActionUtils instance, so it is cleared
			// to stop it reaching this fragment after destruction.
			ActionUtils.getInstance().setActionInterceptCallback(null);
		}catch(Exception ex){
			ex.printStackTrace();
		}
		super.onDestroy();
	}
	
	/** Load the interstitial adverts from the ad helper **/	
	protected void getInterstitialAds(){
		try{
			ReaderAdvert[] adverts;
			// A null or empty result keeps the adverts from the previous call.
			if(mAdvertInterface != null){
				adverts = mAdvertInterface.getAdverts();
				if(adverts != null && adverts.length > 0)
					mAdverts = adverts;
			}			
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * Selected state as determined by interface
	 * */
	protected void checkSelectedZoomState(int newPosition){}
	
	/**
	 * Hook for subclasses, called through scaleChangeListener when a page's zoom scale changes.
	 */
	protected void scaleUpdated(double newScale, Boolean smartZoom, boolean pinchZoom){}

	@Override
	protected int getLayout() {
		return R.layout.fragment_reader_internals;
	}
	
	/**
	 * Subclasses override this to turn double-tap zoom off in the page adapter.
	 */
	protected boolean HasDoubleTapZooming(){
		return true;
	}
	
	protected void setupClickHandler(){
		try{
			// Links are intercepted only when this build flag is set; otherwise the viewer's
			// default link handling is left alone.
			if(getResources().getBoolean(R.bool.buildFlag_reader_handleUriInternally)){
				ActionUtils.getInstance().setActionInterceptCallback(new ActionUtils.ActionInterceptCallback() {
					
					@Override
					public boolean onInterceptExecuteAction(ActionParameter actionParam, PDFViewCtrl pdfViewCtrl) {
						if (actionParam != null && pdfViewCtrl != null) {
                            try {
                            		// The label of the current position is needed to pass a
                            		// numeric page to the URI handler. Advert positions give
                            		// "Advert", which does not parse as a number.
                            		String pageNumber = getPageNumber(mHorizontalPageNumber);
        							if (!TextUtils.isEmpty(pageNumber)) {
                                    Action action = actionParam.getAction();
                                    if (action != null) {
                                        if (action.getType() == Action.e_URI) {
                                            Obj sdfObj = action.getSDFObj();
                                            // Only URI actions are routed. The URL is read from
                                            // the action's URI entry.
                                            Obj uri = sdfObj.findObj("URI");
                                            if (uri != null) {
                                                String url = uri.getAsPDFText();
                                                int pageNum = 0;
                                                // A single-number label is parsed directly. A
                                                // two-number label needs the annotation scan below
                                                // to pick one side.
                                                if (!pageNumber.contains(ReaderHelper.PAGE_SEPARATOR)) {
                                                		pageNum = Integer.parseInt(pageNumber);//get page number
                                                } else {
                                                		//pick the page of the spread from the page holding the matching link annotation
                                                		int annotationPosition = 1;//assume second
                                                		
                                                		int totalPages = pdfViewCtrl.getPageCount();
                                                		
                                                		// Picks which half of a two-page label the link
                                                		// belongs to. It scans every page's annotations for
                                                		// one whose URI equals the clicked URL. The page index of
                                                		// the last match becomes an index into the split
                                                		// label: 0 selects the left number and 1 the right.
                                                		// It stays 1 when nothing matches. For example,
                                                		// label "6 | 7" with a match on the first page gives
                                                		// page 6.
                                                		for(int i = 1; i <= totalPages; i++){
                                                			Page currentPage = pdfViewCtrl.getDoc().getPage(i);
                                                			
                                                			int annotCount = currentPage.getNumAnnots();
                                                			
                                                			for(int j = 0; j < annotCount; j++){
                                                					Obj currentUri = currentPage.getAnnot(j).getSDFObj().findObj("URI");
                                                					if(currentUri  != null && currentUri.getAsPDFText().equalsIgnoreCase(url)){
                                                						annotationPosition = i - 1;
                                                						break;
                                                					}
                                                			}
                                                		}   
                                                		
                                                		pageNumber = pageNumber.split(ReaderHelper.PAGE_SEPARATOR)[annotationPosition];                                                		
                                                		pageNum = Integer.parseInt(pageNumber.trim());	
                                                }

                                                // The shared helper's URI handler receives the
                                                // edition, the chosen printed page and the link URL.
                                                ReaderManager.mReaderHelper.getUriClickHandler().handleUri(mEdition, pageNum, url, pdfViewCtrl);
                                                
                                            }
                                        } 
                                    }
                                }
                            } catch (PDFNetException e) {
                                e.printStackTrace();
                            }
						}
                        // Returns true for every call, whatever the action type or result of the
                        // lookup.
                        return true;
					}
				});
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
}
