/*
 * Builds a Section model from one section's JSON on a worker thread and hands it to a listener, or
 * calls the listener's failed method on any exception. run reads the index, colour, parameter and
 * articles, parsing each article with parseArticle. It then overrides the index and active flag
 * from static maps shared by all runnables. The static format, placeholder and date fields
 * configure parseArticle and are read without locking. Interruption is checked at the start, for
 * each article and before delivery, so a cancelled parse delivers nothing and does not report
 * failure.
 */
package com.sollario.infinitypro.component.concurrent;

import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;

import com.sollario.infinitypro.component.Listeners;
import com.sollario.infinitypro.object.Article;
import com.sollario.infinitypro.object.Multimedia;
import com.sollario.infinitypro.object.RelatedArticleStub;
import com.sollario.infinitypro.object.Section;
import com.sollario.readersdk.utils.StaticUtils;
import com.sollario.utilities.ColourUtils;
import com.sollario.utilities.MiscUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SectionParserRunnable implements Runnable {

	/**
	 * Holds the running thread, recorded at the start of run, which gives a handle for
	 * interrupting the parse.
	 */
	public Thread mThread;
	public Listeners.Listener_SectionParser mListener;
	public JSONObject sectionObj;
	public int sectionId;
	public String sectionName;
	/**
	 * Static settings read by parseArticle for every runnable; they need to be assigned before
	 * parsing starts.
	 */
	public static String mShortFormat;
	public static String mLongFormat;
	public static String mFormat;
	public static String mPlaceholder;
	public static int mWordLimit;
	public static boolean mDisableDateConversion;
	/**
	 * Overrides keyed by section id. run synchronizes on both maps, so if either is null the block
	 * throws and failed is reported.
	 */
	public static SparseBooleanArray mSectionsActive;
    public static SparseIntArray mSectionsIndex;
	
	@Override
	public void run() {
		try
		{
			mThread = Thread.currentThread();
			// Thread.interrupted clears the flag as it checks it; returning here skips both
			// sectionParsed and failed.
			if(Thread.interrupted())
			{
				return;
			}
			Section section = new Section();
			// -1 marks a section with no Index in its JSON; the value may still be replaced from
			// mSectionsIndex below.
			section.index = sectionObj.optInt("Index",-1);
			section.sectionId = sectionId;
			section.name = sectionName;
			String color = sectionObj.optString("Color");
			// A missing or empty Color falls back to black.
			if(!TextUtils.isEmpty(color))
			{
                section.sectionColour = ColourUtils.convertRgbToColour(color);
			}
			else
			{
				section.sectionColour = Color.BLACK;
			}
			section.parameter = sectionObj.optString("Parameter");
			JSONArray artArr = sectionObj.optJSONArray("Articles");
			if(artArr != null)
			{
				// Articles and hashes stay null, rather than empty lists, when the array is
				// missing or empty.
				int len = artArr.length();
				if(len > 0)
				{
					section.Articles = new ArrayList<Article>();
					section.hashes = new ArrayList<String>();
					for(int i=0;i<len;i++)
					{
						//detects cancel
						if(Thread.interrupted())
						{
							return;
						}
						JSONObject artObj = artArr.optJSONObject(i);
						if(artObj != null)
						{
							Article art = parseArticle(artObj, sectionName, color);
							// Articles without a headline come back null and are dropped, so
							// hashes stays index-aligned with Articles.
							if(art !=null)
							{
								art.parameter = section.parameter;
								section.Articles.add(art);
								section.hashes.add(art.hash);
							}
						}
					}
					section.Articles.trimToSize();
					section.hashes.trimToSize();
				}
			}
			// The index override applies only when the shared map has entries; a section id
			// missing from a non-empty map keeps its JSON index.
			synchronized (mSectionsIndex) {
                if(mSectionsIndex != null && mSectionsIndex.size() > 0) {
                    section.index = mSectionsIndex.get(sectionId, section.index);
                }
            }
            synchronized (mSectionsActive)
            {
				if(mSectionsActive != null && mSectionsActive.size() > 0)
				{
					// Sections not listed in a non-empty active map default to active. With an
					// empty map, isActive keeps the Section default.
					section.isActive = mSectionsActive.get(sectionId, true);
				}
            }
			//detects cancel
			if(Thread.interrupted())
			{
				return;
			}
			if(mListener != null)
			{
				mListener.sectionParsed(section);
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			failed();
		}
	}
	
	/**
	 * Maps one article object to an Article, or returns null when Headline is empty or any step
	 * throws. uniqueId falls back to the MD5 of the section name plus the decoded headline, so the
	 * same section and headline always give the same id.
	 */
	public static Article parseArticle(JSONObject artObj, String sectionName, String sectionColor)
	{
		try
		{
			Article art = new Article();
			art.Headline = artObj.optString("Headline"); 
			if(!TextUtils.isEmpty(art.Headline))
			{
				// The hash is taken before Html.fromHtml, so the entity-encoded and plain forms of
				// a headline hash differently.
				art.hash = MiscUtils.makeMd5(art.Headline);
				art.Headline = Html.fromHtml(art.Headline).toString();
				art.uniqueId = artObj.optString("UniqueID");
				art.isDirty = artObj.optBoolean("IsDirty");
                art.MongoID = artObj.optString("MongoID");
				art.feedId = artObj.optString("FeedID");
				if(TextUtils.isEmpty(art.uniqueId))
				{
					art.uniqueId = MiscUtils.makeMd5(sectionName+art.Headline);
				}
				art.subHeadline = artObj.optString("Summary");
				if(!TextUtils.isEmpty(art.subHeadline))
				{
					art.subHeadline = Html.fromHtml(art.subHeadline).toString();
				}
				// Spaces become %20 before the empty check, and an empty Image gets mPlaceholder.
				// The encoded URL is also what the video preview below embeds.
				art.Image = artObj.optString("Image").replace(" ", "%20");
				if(TextUtils.isEmpty(art.Image))
				{
					art.Image = mPlaceholder;
				}
				art.Description = artObj.optString("Description");
                if(!TextUtils.isEmpty(art.Description) && art.Description.contains("thirdpresence.com") && art.Description.contains("<div id=\"video\"></div>")) {
                    String videoCode = "<div id=\"video\" style=\"display: none;\"></div>";
                    videoCode += "<center><div style=\"max-width:320px; max-height: 180px; width: auto; height: auto;\">";
                    videoCode += "<a href=\"video://\">";
                    videoCode += "<img src=\""+art.Image+"\" style=\"z-index: 1; max-width:320px; max-height: 180px; width: auto; height: auto; display: block;\" />";
                    videoCode += "<img src=\"file:///android_asset/ic_play_circle_filled.png\" style=\"z-index: 2; width: 50px; height: 50px; display: block; position: relative; top: -115px;\" />";
                    videoCode += "</a>";
                    videoCode += "</div></center>";
                    art.Description = art.Description.replace("<div id=\"video\"></div>", videoCode);
                }
				art.ShortDescription = artObj.optString("ShortDescription");
				art.shareLink = artObj.optString("ShareLink");
				art.LastUpdated = artObj.optString("LastUpdated");
				// With conversion on, ShortLastUpdated and LastUpdated get the same short
				// conversion and LongLastUpdated gets the long one. With conversion off,
				// LastUpdated keeps the raw string and the other two are not set here.
				if(!mDisableDateConversion && !TextUtils.isEmpty(art.LastUpdated))
				{
					art.ShortLastUpdated = StaticUtils.convertLastUpdated(art.LastUpdated, false, mFormat, mShortFormat);
					art.LongLastUpdated = StaticUtils.convertLongLastUpdated(art.LastUpdated, mLongFormat);
					art.LastUpdated = StaticUtils.convertLastUpdated(art.LastUpdated, false, mFormat, mShortFormat);
				}
				art.Author = artObj.optString("Author");
				if(!TextUtils.isEmpty(art.Author))
				{
					// Adds a line break after each joining word; for example, "A and B" becomes "A
					// and\r\nB".
					if(art.Author.contains(" and ") || art.Author.contains(" AND ") || art.Author.contains(" & "))
					{
						art.Author = art.Author.replace(" and ", " and\r\n");
						art.Author = art.Author.replace(" AND ", " AND\r\n");
						art.Author = art.Author.replace(" & ", " &\r\n");
					}
					// Each space-separated piece containing @ starts on a new line, and every
					// piece gets a trailing space; for example, "Name @handle" becomes "Name
					// \r\n@handle ".
					if(art.Author.contains("@"))
					{
						StringBuilder authorBuilder = new StringBuilder();
						String[] pieces = art.Author.split(" ");
						for(String piece: pieces)
						{
							if(piece.contains("@"))
							{
								authorBuilder.append("\r\n");
							}
							authorBuilder.append(piece);
							authorBuilder.append(" ");
						}
						art.Author = authorBuilder.toString();
					}
				}
                art.imageCopyright = artObj.optString("ImageCopyright");
				art.ImageCaption = artObj.optString("ImageCaption");
                art.imageTitle = artObj.optString("ImageTitle");
				art.Video = artObj.optString("Video");
				art.videoCaption = artObj.optString("VideoCaption");
				art.videoThumb = artObj.optString("VideoThumb");
				// Galleries takes priority: Images is read only when Galleries is absent, not when
				// it is present but yields nothing.
				JSONArray galleryArr = artObj.optJSONArray("Galleries");
				if(galleryArr != null)
				{
					ArrayList<Multimedia> gallery = parseMultimedia(galleryArr);
					// galleries stays unset when the parsed list is null or empty.
					if(gallery != null && gallery.size() > 0)
					{
						art.galleries = gallery;
					}
				}
				else
				{
					galleryArr = artObj.optJSONArray("Images");
					if(galleryArr != null)
					{
						ArrayList<Multimedia> gallery = parseMultimedia(galleryArr);
						if(gallery != null && gallery.size() > 0)
						{
							art.galleries = gallery;
						}
					}
				}
				galleryArr = artObj.optJSONArray("Videos");
				if(galleryArr != null)
				{
					ArrayList<Multimedia> gallery = parseMultimedia(galleryArr);
					if(gallery != null && gallery.size() > 0)
					{
						art.videos = gallery;
					}
				}
				JSONArray relatedArticlesArray = artObj.optJSONArray("RelatedArticles");
				if(relatedArticlesArray != null)
				{
					ArrayList<RelatedArticleStub> relatedArticles = parseRelatedArticles(relatedArticlesArray);
					if(relatedArticles != null && relatedArticles.size() > 0)
					{
						art.relatedArticles = relatedArticles;
					}
				}
				art.Section = sectionName;
				art.SectionColor = sectionColor;
				// Reads the same raw Summary that subHeadline came from, but without HTML
				// decoding, and falls back to ShortDescription when it is empty.
				art.Summary = artObj.optString("Summary");
				if(TextUtils.isEmpty(art.Summary) && !TextUtils.isEmpty(art.ShortDescription))
				{
					art.Summary = art.ShortDescription;
				}
				art.BackgroundColor = artObj.optString("BackgroundColor");
				String prot = artObj.optString("Protected");
				// Protected arrives as a string; only a case-insensitive "True" sets the flag, and
				// anything else leaves the default.
				if(prot.equalsIgnoreCase("True"))
				{
					art.Protected = true;
				}
				art.ExternalId = artObj.optString("ExternalID");
				art.MainSection = artObj.optString("MainSection");
				art.ArticleImage = artObj.optString("ArticleImage");
				art.AuthorFirstName = artObj.optString("AuthorFirstName");
				art.AuthorLastName = artObj.optString("AuthorLastName");
				art.BlockTitle = artObj.optString("BlockTitle");
				art.Subtitle = artObj.optString("Subtitle");
                art.Photographer = artObj.optString("Photographer");
                art.Byline = artObj.optString("Byline");
				return art;
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Turns each object entry into a Multimedia, taking lowercase url and caption or else Image
	 * and Caption; entries that are not objects are skipped. Returns null for an empty array or on
	 * any exception.
	 */
	protected static ArrayList<Multimedia> parseMultimedia(JSONArray imgArr)
	{
		try
		{
			int len = imgArr.length();
			if(len > 0)
			{
				ArrayList<Multimedia> imgs = new ArrayList<Multimedia>();
				for(int i=0;i<len;i++)
				{
					JSONObject imgObj = imgArr.optJSONObject(i);
					if(imgObj != null)
					{
						Multimedia img = new Multimedia();
						img.url = imgObj.optString("url");
						if(TextUtils.isEmpty(img.url))
						{
							img.url = imgObj.optString("Image");
						}
						img.caption = imgObj.optString("caption");
						if(TextUtils.isEmpty(img.caption))
						{
							img.caption = imgObj.optString("Caption");	
						}
						img.thumb = imgObj.optString("thumb");
						imgs.add(img);
					}
				}
				imgs.trimToSize();
				return imgs;
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * Builds stubs for related articles, with missing strings defaulting to empty and a missing ID
	 * to 0. Returns null for an empty array or on any exception.
	 */
	protected static ArrayList<RelatedArticleStub> parseRelatedArticles(JSONArray relatedArticlesArray)
	{
		try
		{
			int len = relatedArticlesArray.length();
			if(len > 0)
			{
				ArrayList<RelatedArticleStub> relatedArticlesStubs = new ArrayList<>();
				for(int i=0;i<len;i++)
				{
					JSONObject relatedArticlesObj = relatedArticlesArray.optJSONObject(i);
					if(relatedArticlesObj != null)
					{
						RelatedArticleStub relatedArticleStub = new RelatedArticleStub();
						relatedArticleStub.id = relatedArticlesObj.optInt("ID");
						relatedArticleStub.apiUrl = relatedArticlesObj.optString("URL","");
						relatedArticleStub.type = relatedArticlesObj.optString("Type","");
						relatedArticleStub.title = relatedArticlesObj.optString("Title","");
						relatedArticleStub.mainSection = relatedArticlesObj.optString("Section","");
						relatedArticleStub.datePublished = relatedArticlesObj.optString("PublishDate","");
						relatedArticleStub.imageUrl = relatedArticlesObj.optString("Thumbnail","");
						// Protected is kept here as the raw string, whereas parseArticle turns
						// Article.Protected into a boolean.
						relatedArticleStub.isProtected = relatedArticlesObj.optString("Protected","");
						relatedArticlesStubs.add(relatedArticleStub);
					}
				}
				relatedArticlesStubs.trimToSize();
				return relatedArticlesStubs;
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Reports failure to the listener and swallows any exception the callback throws, so run ends
	 * quietly.
	 */
	protected void failed()
	{
		try
		{
			if(mListener != null)
			{
				mListener.failed();
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
}
