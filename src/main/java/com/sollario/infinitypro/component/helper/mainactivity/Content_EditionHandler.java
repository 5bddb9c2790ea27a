/*
 * Handles edition templates. loadTemplate maps a template name to an edition fragment, picking a
 * phone or tablet variant where both exist, and hides the activity's social-media container for
 * each known template. Only the archive template turns the navigation drawer on. For that
 * template, completeSetup attaches a listener that opens a publication selector activity. That
 * activity is started for a result with request code 1685; when it returns OK and an archive
 * fragment is showing, the fragment re-checks its publication and reloads its list.
 */
package com.sollario.infinitypro.component.helper.mainactivity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.sollario.infinitypro.activity.Activity_FragmentHolderPro;
import com.sollario.infinitypro.activity.MainActivity;
import com.sollario.infinitypro.component.Listeners;
import com.sollario.infinitypro.fragment.Fragment_PubliationSelector;
import com.sollario.infinitypro.fragment.content.edition.phone.Fragment_Edition_Basic;
import com.sollario.infinitypro.fragment.content.edition.phone.archive.Fragment_Edition_Archive;
import com.sollario.infinitypro.fragment.content.edition.phone.multipublication.Fragment_Edition_MultiPublication;
import com.sollario.infinitypro.fragment.content.edition.phone.singlepublication.Fragment_Edition_SinglePublication;
import com.sollario.infinitypro.fragment.content.edition.phone.singlepublicationhighlight.Fragment_Edition_SinglePublicationHighlight;
import com.sollario.infinitypro.fragment.content.edition.tablet.archive.Fragment_Edition_ArchiveGrid;
import com.sollario.infinitypro.fragment.content.edition.tablet.multipublication.Fragment_Edition_MultiPublicationTablet;
import com.sollario.utilities.DeviceUtils;

public class Content_EditionHandler extends ContentHandler {

    public Content_EditionHandler(MainActivity activity) {
        super(activity);
    }

    @Override
    public void loadTemplate(String mTemplate) {
        try {
            // Names are compared ignoring case, so "luna" and "LUNA" both pick the
            // single-publication fragment. An unknown or null name throws inside the try, is
            // printed, and leaves mContentFragment as it was.
            if (mTemplate.equalsIgnoreCase("Luna")) {
                setupSinglePublicationFragment();
            } else if (mTemplate.equalsIgnoreCase("Sirius")) {
                setupSinglePublicationHighlightFragment();
            } else if (mTemplate.equalsIgnoreCase("Vulcan")) {
                setupMultiPublicationFragment();
            } else if (mTemplate.equalsIgnoreCase("Archive_A")) {
                setupArchiveFragment();
            } else {
                throw new Exception("### Fatal Error ### Unknown template: [" + mTemplate + "]");
            }
        }catch(Exception e){e.printStackTrace();}
    }

    @Override
    public void refreshClicked(){
        super.refreshClicked();
        try {
            // The cast succeeds only for a Fragment_Edition_Basic. Otherwise the
            // ClassCastException, or a NullPointerException when no fragment was created, is
            // printed and the list is not refreshed. By then the superclass has already closed the
            // drawer and logged the tap.
            Fragment_Edition_Basic fragment = (Fragment_Edition_Basic)mContentFragment;
            fragment.refreshList();
        }catch(Exception e){e.printStackTrace();}
    }

    protected void setupSinglePublicationFragment(){
        try {
            //hide social
            mActivity.mSocialMediaContainer.setVisibility(View.GONE);
            mContentFragment = new Fragment_Edition_SinglePublication();
        }catch(Exception e){e.printStackTrace();}
    }

    protected void setupSinglePublicationHighlightFragment(){
        try {
            //hide social
            mActivity.mSocialMediaContainer.setVisibility(View.GONE);
            mContentFragment = new Fragment_Edition_SinglePublicationHighlight();
        }catch(Exception e){e.printStackTrace();}
    }

    protected void setupMultiPublicationFragment(){
        try {
            //hide social
            mActivity.mSocialMediaContainer.setVisibility(View.GONE);
            // isPhone picks the list fragment for phones and the dedicated tablet variant
            // otherwise.
            if (mApplication.isPhone) {
                mContentFragment = new Fragment_Edition_MultiPublication();
            } else {
                mContentFragment = new Fragment_Edition_MultiPublicationTablet();
            }
        }catch(Exception e){e.printStackTrace();}
    }

    protected void setupArchiveFragment(){
        try {
            // Set here rather than in completeSetup because completeSetup reads the flag, and it
            // runs after the template is loaded; the archive is the only edition template that
            // gets a drawer.
            usesNavigationDrawer = true;
            //hide social
            mActivity.mSocialMediaContainer.setVisibility(View.GONE);
            if (mApplication.isPhone) {
                mContentFragment = new Fragment_Edition_Archive();
            } else {
                mContentFragment = new Fragment_Edition_ArchiveGrid();
            }
        }catch(Exception e){e.printStackTrace();}
    }

    @Override
    public void completeSetup(){
        super.completeSetup();
        try {
            // super.completeSetup has just created mNavigationHandler when the drawer is used. The
            // null check only keeps a listener installed by an earlier call from being replaced.
            if (usesNavigationDrawer && mNavigationHandler.mSelectPublicationListener == null) {
                mNavigationHandler.mSelectPublicationListener = new Listeners.Listener_SelectPublication() {
                    @Override
                    public void openPublicationSelector() {
                        try {
                            openPublicationSelectorType();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
            }
        }catch(Exception e){e.printStackTrace();}
    }

    protected void openPublicationSelectorType(){
        try{
            Intent intent = new Intent(mActivity, Activity_FragmentHolderPro.class);
            intent.putExtra("loadThisFragment", Fragment_PubliationSelector.class.getName());
            // Phones open a full-screen holder titled EDITIONS. Tablets open it as a dialog:
            // extra-large ones 550 wide with rotation allowed, and others fixed at 450 by 450.
            if (mApplication.isPhone) {
                intent.putExtra("fragmentTitle", "EDITIONS");
            } else {
                intent.putExtra("fragmentTitle", "Select your edition");
                intent.putExtra("isDialog", true);
                if (DeviceUtils.isXLargeTablet(mApplication)) {
                    intent.putExtra("allowRotation", true);
                    intent.putExtra("dialogWidth", 550);
                } else {
                    intent.putExtra("dialogHeight", 450);
                    intent.putExtra("dialogWidth", 450);
                }
            }

            // 1685 must match the request code tested in onActivityResult. The drawer is closed
            // after the selector is launched, and mNavigationHandler exists here because this is
            // reached only from the drawer's listener.
            mActivity.startActivityForResult(intent, 1685);
            mNavigationHandler.mDrawerLayout.closeDrawers();
        }catch(Exception e){e.printStackTrace();}
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The superclass forwards the result to the content fragment first. Then only an OK result
        // for request 1685, with a Fragment_Edition_Archive showing, re-checks the publication and
        // reloads the list.
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (resultCode == Activity.RESULT_OK) {
                if (requestCode == 1685) {
                    //comeback from publication selector
                    if(mContentFragment instanceof Fragment_Edition_Archive){
                        ((Fragment_Edition_Archive) mContentFragment).checkPublication();
                        ((Fragment_Edition_Archive) mContentFragment).refreshList();
                    }
                }
            }
        }catch(Exception e){e.printStackTrace();}
    }

}
