/*
 * Base for fragments that build their page by rendering a Mustache template with a data object and
 * loading the HTML into the WebView. onActivityCreated posts mLoaderRunner to the application's
 * off-UI handler, which calls the subclass's loadContent; that normally calls getTemplateString
 * and then loadTemplate. loadTemplate rewrites the template for night mode, the JavaScript
 * initialiser and the unique user id, then compiles it, and renderContent executes it, starts
 * image prefetches and posts the WebView load back to the view's thread. When the page finishes,
 * recalculate calls the page's calculatecontent function, and onDestroy removes any pending
 * loader.
 */
package com.sollario.mustachetest.fragment.mustache;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.sollario.infinitypro.object.Article;
import com.sollario.mustachetest.MustacheApplication;
import com.sollario.mustachetest.fragment.Fragment_WebView;
import com.sollario.mustachetest.object.config.AppConfig_FlatPlan;
import com.sollario.utilities.FileManipUtils;
import com.sollario.utilities.NetworkUtils;
import com.samskivert.mustache.Mustache;
import com.samskivert.mustache.MustacheException;
import com.samskivert.mustache.Template;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class Fragment_Mustache extends Fragment_WebView {
   protected static final String PREFS_UNIQUEID = "uniqueId";
   protected static final String FILE_UNIQUES = "uniqueIds";
   /**
    * Static, so once loaded or created it is shared by every fragment in the process; the value in
    * SharedPreferences makes it last across launches.
    */
   protected static String mUniqueId;

   /**
    * Resolved once by getTemplateString and then reused; it supplies the design id used for the
    * folder path, night-mode names and the history URL.
    */
   public AppConfig_FlatPlan mFlatPlan;
   /**
    * Stays null if the first compile fails, and renderContent is then skipped.
    */
   protected Template mTemplate;
   /**
    * Set by getTemplateString and used by renderContent as the base URL, so relative asset paths
    * in the HTML resolve inside the design's folder.
    */
   protected String mConfigLocation;

   /**
    * Wraps loadContent so that an exception while loading on the background handler is caught and
    * printed.
    */
   protected Runnable mLoaderRunner = new Runnable() {
       @Override
       public void run() {
           try {
               loadContent();
           } catch (Exception e) {
               e.printStackTrace();
           }
       }
   };

   @Override
   protected void setupWebSettings() {
       super.setupWebSettings();
   }

   @Override
   public void onActivityCreated(Bundle savedInstanceState) {
       super.onActivityCreated(savedInstanceState);
       try {
           if (mMustacheApplication.mIsNightMode) {
               rootView.setBackgroundColor(Color.BLACK);
           }
           // Loading runs on the off-UI handler, so template reading and compiling stay off the
           // main thread; only the final WebView load is posted back.
           mMustacheApplication.mOffUiHandler.post(mLoaderRunner);
       } catch (Exception e) {
           e.printStackTrace();
       }
   }

   abstract public void loadContent();

   @Override
   public void onConfigurationChanged(Configuration config) {
       super.onConfigurationChanged(config);
   }

   protected void loadUniqueId() {
       try {
           SharedPreferences prefs = getActivity().getSharedPreferences(FILE_UNIQUES, Context.MODE_PRIVATE);
           mUniqueId = prefs.getString(PREFS_UNIQUEID, null);
           // An empty stored value counts as missing, so a new id is created and saved.
           if (TextUtils.isEmpty(mUniqueId)) {
               // seconds since epoch followed by a random nine-digit number
               mUniqueId = Long.toString(System.currentTimeMillis() / 1000);
               Random random = new Random();
               // nextInt(100000000) gives 0 to 99999999; adding 100000000 gives 100000000 to
               // 199999999, so the suffix always has nine digits and starts with 1.
               int value = random.nextInt(100000000) + 100000000;
               mUniqueId += Integer.toString(value);
               SharedPreferences.Editor editor = prefs.edit();
               editor.putString(PREFS_UNIQUEID, mUniqueId);
               // commit writes synchronously, so the id is on disk before the template uses it.
               editor.commit();
           }
       } catch (Exception e) {
           e.printStackTrace();
       }
   }

   @Override
   protected void pageFinished(WebView view, String url) {
       super.pageFinished(view, url);
       try {
           // Runs after each page load so the page's layout script can measure the content that
           // was just rendered.
           recalculate();
       } catch (Exception e) {
           e.printStackTrace();
       }
   }

   @Override
   public void onDestroy() {
       try {
           // Removes the loader if it has not run yet, so loadContent never starts for a destroyed
           // fragment.
           mMustacheApplication.mOffUiHandler.removeCallbacks(mLoaderRunner);
       } catch (Exception e) {
           e.printStackTrace();
       }
       super.onDestroy();
   }

   protected void recalculate() {
       try {
           // isAdded and the null check stop the JavaScript call once the fragment is detached or
           // before the WebView exists.
           if (isAdded() && mWebView != null) {
               mWebView.loadUrl("javascript:calculatecontent();");
           }
       } catch (Exception e) {
           e.printStackTrace();
       }
   }


   /**
    * The order matters: the placeholder rewrites happen before compiling, and the triple-brace
    * names they replace would otherwise reach Mustache as ordinary variables. An empty or null
    * template only logs an error.
    */
   protected void loadTemplate(String template, Object passedInObject) {
       try {
           if (!TextUtils.isEmpty(template)) {
               if (mMustacheApplication.mIsNightMode) {
                   // Every occurrence of the design id is rewritten; for example, id "d1" becomes
                   // "d1-night", so asset references point to the night versions.
                   template = template.replace(mFlatPlan.mDesignId, mFlatPlan.mDesignId + "-night");
               }

               if (template.contains("{{{JavascriptInit}}}")) {
                   template = getJavascriptInitialiser(template);
               }

               if (template.contains("{{{UNIQUE_USER_ID}}}")) {
                   loadUniqueId();
                   // loadUniqueId is called only when the template asks for the id, so fragments
                   // that do not use it never create or read one.
                   template = template.replace("{{{UNIQUE_USER_ID}}}", mUniqueId);
               }

               try {
                   // defaultValue("") makes missing or null variables render as empty text instead
                   // of throwing.
                   mTemplate = Mustache.compiler().defaultValue("").compile(template);
               } catch (MustacheException e) {
                   Log.w("Morgan", "Error parsing template: " + e.getMessage());
               }

               if (mTemplate != null) {
                   renderContent(passedInObject);
               } else {
                   Log.e("Morgan", "problem with template");
               }
           } else {
               Log.e("Morgan", "html template is empty / null");
           }
       } catch (Exception e) {
           e.printStackTrace();
       }
   }

   protected String getJavascriptInitialiser(String template) {
       // The WebView's measured width and height at load time are written into the script; both
       // are 0 if the view has not been measured yet. The 1 ms timeout delays the call until the
       // current script has finished.
       return template.replace("{{{JavascriptInit}}}", "setTimeout(function(){ calculatecontent(" + Integer.toString(mWebView.getMeasuredWidth()) + ", " + Integer.toString(mWebView.getMeasuredHeight()) + "); }, 1);");
   }

   protected void renderContent(final Object content) {
       try {
           // A MustacheException here is logged separately; an empty render result loads nothing.
           final String render = mTemplate.execute(content);
           if (!TextUtils.isEmpty(render)) {
               // Image prefetching runs on the rendered HTML, so URLs produced by the template
               // variables are included.
               parseForImages(render);

               final String fileURL = "file://" + mConfigLocation;

               if (content instanceof Article) {
                   Article article = (Article) content;
                   if (!TextUtils.isEmpty(article.Video)) {
                       // An article whose Video contains this host string gets that host as base
                       // URL, and the early return makes sure only one load is posted.
                       if (article.Video.contains("video-host.example")) {
                           final String videoUrl = "http://video-host.example";
                           mWebView.post(new Runnable() {
                               @Override
                               public void run() {
                                   mWebView.loadDataWithBaseURL(videoUrl, render, "text/html", "UTF-8", "http://" + mFlatPlan.mDesignId + ".bodge");
                               }
                           });
                           return;
                       }
                   }
               }

               // loadDataWithBaseURL is posted to the WebView's own thread, because this method
               // runs on the background handler.
               mWebView.post(new Runnable() {
                   @Override
                   public void run() {
                       mWebView.loadDataWithBaseURL(fileURL, render, "text/html", "UTF-8", "http://" + mFlatPlan.mDesignId + ".bodge");
                   }
               });
           }
       } catch (MustacheException e) {
           Log.w("Morgan", "Error rendering template: " + e.getMessage());
       } catch (Exception e) {
           e.printStackTrace();
       }
   }

   protected String getTemplateString() {
       try {
           String contentType = getContentType();
           // The flat plan is looked up only the first time; a custom "SectionArticles" plan for
           // this content name takes the place of the subclass's content type.
           if (mFlatPlan == null) {
               if (mMustacheApplication.isCustomFlatPlan("SectionArticles", getContentName()))
                   contentType = "SectionArticles";

               mFlatPlan = mMustacheApplication.getFlatPlan(contentType, getContentName());
           }

           if (mFlatPlan != null) {
               mConfigLocation = mMustacheApplication.mCacheDir + "/config/" + mFlatPlan.mDesignId + "/";
               // A missing design folder or flat plan logs an error and returns null.
               if (new File(mConfigLocation).exists()) {
                   return FileManipUtils.loadFileAsString(mMustacheApplication, mConfigLocation + "/" + mFlatPlan.mDesignId + ".html");
               } else {
                   Log.e("Morgan", "Config folder not found");
               }
           } else {
               Log.e("Morgan", "Flatplan is null for " + getContentType());
           }
       } catch (Exception e) {
           e.printStackTrace();
       }

       return null;
   }

   protected void parseForImages(String html) {
       try {
           if (NetworkUtils.isConnected(getContext())) {
               if (mMustacheApplication != null) {
                   // Captures quoted href, src and content attribute values in single or double
                   // quotes. Each match stops before the closing quote or a ">".
                   Pattern linkPattern = Pattern.compile("href=\"([^\">]+)|href='([^'>]+)|src=\"([^\">]+)|src='([^'>]+)|content=\"([^\">]+)|content='([^'>]+)");
                   Matcher pageMatcher = linkPattern.matcher(html);
                   ArrayList<String> links = new ArrayList<String>();
                   while (pageMatcher.find()) {
                       String current = pageMatcher.group(0);
                       int position = current.indexOf("=") + 1;
                       // For the match src="img/a.png, indexOf("=") is 3, so position is 4, and
                       // substring(5) skips the opening quote to give img/a.png.
                       String output = pageMatcher.group(0).substring(position + 1);
                       // Stylesheets, scripts and HTML pages are skipped; all other values,
                       // including non-image links, are sent to the image handler.
                       if (!TextUtils.isEmpty(output) && !output.endsWith(".css") && !output.endsWith(".js") && !output.endsWith(".html") && !output.endsWith(".htm"))
                           links.add(output);
                   }

                   links.trimToSize();
                   if (links.size() > 0) {
                       for (String link : links) {
                           MustacheApplication.mImageHandler.makeImageRequest(link);
                       }
                   }

               }
           }
       } catch (Exception e) {
           e.printStackTrace();
       }
   }

   protected abstract String getContentName();

   protected abstract String getContentType();
}
