/*
 * Splits a section's articles into SectionPage objects, each tagged with a template name from
 * mTemplate, which must be assigned before getSectionPages is called. The first entry of the
 * application's available sections decides whether this section is the front page. One lead page
 * is built first; on non-phone devices with a template whose standard name starts with
 * "Editorial_", one page per article follows.
 */
package com.sollario.infinitypro.component.helper;

import android.content.res.Configuration;

import com.sollario.infinitypro.InfinityProApplication;
import com.sollario.infinitypro.object.Article;
import com.sollario.infinitypro.object.Section;
import com.sollario.infinitypro.object.SectionPage;
import com.sollario.infinitypro.object.config.AppConfig_TemplateGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Stack;

public class TemplateHandler {
	public AppConfig_TemplateGroup mTemplate;
	public InfinityProApplication application;
	public TemplateHandler(InfinityProApplication application){
		this.application = application;
	}
	
	public ArrayList<SectionPage> getSectionPages(Section section){
		try{
			if((this.application != null) && (section.Articles != null) && (this.mTemplate != null)){
				int articleCount = section.Articles.size();
				if(articleCount > 0){
					ArrayList<SectionPage> pages = null;
				
					// By default the lead page takes every article. On non-phones with an
					// editorial template, the front section takes 5 in portrait and 8 in
					// landscape, and every other section takes 1.
					int numberPerPage = articleCount;
					Section frontPage = this.application.mSectionsHandler.mAvailableSections.get(0);
					
					boolean isFrontSection = section.name.equalsIgnoreCase(frontPage.name);
					boolean showFullEditorial = this.mTemplate.mStandard.startsWith("Editorial_") && !this.application.isPhone;				
	
					if(!this.application.isPhone){				
						if(showFullEditorial){
							if(isFrontSection)
								if(this.application.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
									numberPerPage = 5;
								else
									numberPerPage = 8;
							else{
								numberPerPage = 1;
							}	
						}
					}
					
					pages = new ArrayList<SectionPage>();
					int count = 0;				
	
					Stack<Article> stack = new Stack<Article>();
					stack.addAll(section.Articles);
					// The reverse makes pop return articles in their list order.
					Collections.reverse(stack);
										
					ArrayList<Article> current = new ArrayList<Article>();
					while(stack.size() > 0){
						current.add(stack.pop());
						count++;
						// If there are fewer articles than numberPerPage, e.g. 3 with 5 per page,
						// this never matches and no lead page is added.
						if(count == numberPerPage){
							current.trimToSize();
							
							SectionPage page = new SectionPage();
							page.articles = current;
							if(isFrontSection) // then always front
								page.template = this.mTemplate.mFrontPage;
							else
								page.template = this.mTemplate.mSectionFront;
							page.name = section.name;
							pages.add(page);
							// The break stops after the first page, so articles past numberPerPage
							// appear only on the per-article pages.
							break;
						}
					}
					
					if(showFullEditorial){
						// Every article gets its own page, including those already on the lead
						// page.
						for(Article article : section.Articles){
							current = new ArrayList<Article>();
							current.add(article);
							current.trimToSize();
							SectionPage page = new SectionPage();
							page.articles = current;
							page.template = this.mTemplate.mStandard;
							page.name = section.name;
							pages.add(page);
						}
					}
					
					pages.trimToSize();
					return pages;
				}
			}
		}
		catch(Exception ex){
			ex.printStackTrace();
		}	
		// Null is returned for missing inputs, an empty section or any exception, such as a null
		// section.
		return null;
	}
}
