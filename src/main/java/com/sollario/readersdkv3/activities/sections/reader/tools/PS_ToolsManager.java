package com.sollario.readersdkv3.activities.sections.reader.tools;

import android.view.MotionEvent;

import com.sollario.readersdkv3.xml.editions.PS_Edition;
import com.pdftron.pdf.PDFViewCtrl;
import com.pdftron.pdf.tools.ToolManager;

/**
 * Reader tool manager that starts in pan mode and hides the built-in page number indicator.
 */
public class PS_ToolsManager extends ToolManager {

    protected PS_Edition edition;

    /**
     * Creates the tools manager for a {@link PDFViewCtrl} and starts in pan mode.
     *
     * @param ctrl The instance of {@link PDFViewCtrl}.
     */
    public PS_ToolsManager(PDFViewCtrl ctrl) {
        super(ctrl);
        setBuiltInPageNumberIndicatorVisible(false);
        Tool currentTool = getTool();
        // The current tool is passed to createTool when switching to pan mode.
        setTool(createTool(ToolMode.PAN, currentTool));
    }

    /**
     * Stores the edition; nothing in this class reads it.
     */
    public void setEdition(PS_Edition edition){
        this.edition = edition;
    }

    /**
     * Long press is not handled.
     *
     * @param e The e
     * @return Always false
     */
    @Override
    public boolean onLongPress(MotionEvent e) {
        //Do nothing
        return false;
    }
}
