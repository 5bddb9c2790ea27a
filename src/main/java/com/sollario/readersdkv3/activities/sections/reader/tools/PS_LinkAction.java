package com.sollario.readersdkv3.activities.sections.reader.tools;

import android.content.Context;

import com.sollario.readersdkv3.core.V3_Application;
import com.sollario.readersdkv3.xml.atex.PS_AtexHandler.AtexObject;
import com.pdftron.pdf.Annot;
import com.pdftron.pdf.PDFViewCtrl;
import com.pdftron.sdf.Obj;

/**
 * Acts on a tapped link annotation. PS_AtexLoader gives its links a URI that holds an AtexObject
 * as JSON, which goes to the application's doAtexAction; any other URI, such as those of
 * PS_LinkLoader, goes to doLinkAction with the edition and page.
 */
public class PS_LinkAction {

	protected PDFViewCtrl mPDFView;
	protected Annot mLink;
	protected int mLinkPageNum;

	public PS_LinkAction(PDFViewCtrl ctrl) {
		mPDFView = ctrl;
	}

	/**
	 * The link under the tap and its page number, acted on once the tap is confirmed.
	 */
	public void setLink(Annot link, int pageNum) {
		mLink = link;
		mLinkPageNum = pageNum;
	}

	public void onPostSingleTapConfirmed() {
		if (mLink == null) {
			return;
		}
		try {
			Obj uri = mLink.getSDFObj().findObj("URI");
			if (uri != null) {
				String url = uri.getAsPDFText();
				Context context = mPDFView.getContext();
				V3_Application application = (V3_Application) context.getApplicationContext();
				// fromString gives null for anything that is not an AtexObject's JSON, such as a
				// plain web address.
				AtexObject atexObject = AtexObject.fromString(url);
				if (atexObject != null) {
					application.doAtexAction(context, atexObject);
				} else {
					// The reader's tool manager holds the edition that is open.
					application.doLinkAction(context, url, ((PS_ToolsManager) mPDFView.getToolManager()).edition, mLinkPageNum);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Each tap is acted on once.
		mLink = null;
	}
}
