package com.sollario.readersdkv3.activities.sections.reader.tools;

import com.pdftron.pdf.PDFViewCtrl;

/**
 * The reader's link tool, extended by readersdk's InfinityReader_LinkAction. The view's tool
 * manager runs the action of a tapped link, so nothing is left to do once the tap is confirmed.
 */
public class PS_LinkAction {

	protected PDFViewCtrl mPDFView;

	public PS_LinkAction(PDFViewCtrl ctrl) {
		mPDFView = ctrl;
	}

	public void onPostSingleTapConfirmed() {
	}
}
