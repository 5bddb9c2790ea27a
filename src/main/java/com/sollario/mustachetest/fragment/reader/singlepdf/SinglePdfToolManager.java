/*
 * Tool manager for a PDF view control that lets the inherited changeListener take over drag
 * gestures in onMove, and falls back to the superclass handling when no listener is set.
 */
package com.sollario.mustachetest.fragment.reader.singlepdf;

import android.view.MotionEvent;

import com.sollario.readersdk.readertools.InfinityReaderToolManager;
import com.pdftron.pdf.PDFViewCtrl;

public class SinglePdfToolManager extends InfinityReaderToolManager {

    public SinglePdfToolManager(PDFViewCtrl ctrl) {
        super(ctrl);
    }

    @Override
    public boolean onMove(MotionEvent e1, MotionEvent e2, float x_dist, float y_dist)
    {
        try{
            if(changeListener != null){
                return changeListener.onMove();
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }

        // Reached when changeListener is null or threw, so the base class handles the move.
        return super.onMove(e1, e2, x_dist, y_dist);
    }

}
