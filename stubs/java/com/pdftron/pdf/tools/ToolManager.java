/*
 * Stand-in for the PDF SDK's com.pdftron.pdf.tools.ToolManager (the SDK is not served by any
 * registry): receives the gestures of a PDFViewCtrl and hands taps to its current tool. Only what
 * this project's code uses.
 */
package com.pdftron.pdf.tools;

import android.view.MotionEvent;

import com.pdftron.common.PDFNetException;
import com.pdftron.pdf.Action;
import com.pdftron.pdf.ActionParameter;
import com.pdftron.pdf.Annot;
import com.pdftron.pdf.PDFViewCtrl;
import com.pdftron.pdf.utils.ActionUtils;
import com.pdftron.sdf.Obj;

public class ToolManager {
    public enum ToolMode {
        PAN
    }

    /** What a tap does. */
    public interface Tool {
        /** True when the tap was used. */
        boolean onSingleTapConfirmed(MotionEvent e);
    }

    private final PDFViewCtrl mPdfViewCtrl;
    private Tool mTool;
    private boolean mPageNumberIndicatorVisible = true;

    public ToolManager(PDFViewCtrl ctrl) {
        mPdfViewCtrl = ctrl;
        mTool = new Pan();
    }

    public Tool getTool() {
        return mTool;
    }

    public void setTool(Tool tool) {
        mTool = tool;
    }

    /** A new tool of mode; the tool it follows is not needed by the pan tool. */
    public Tool createTool(ToolMode mode, Tool previousTool) {
        return new Pan();
    }

    public void setBuiltInPageNumberIndicatorVisible(boolean visible) {
        mPageNumberIndicatorVisible = visible;
        mPdfViewCtrl.invalidate();
    }

    public boolean isBuiltInPageNumberIndicatorVisible() {
        return mPageNumberIndicatorVisible;
    }

    public boolean onSingleTapConfirmed(MotionEvent e) {
        return mTool != null && mTool.onSingleTapConfirmed(e);
    }

    /** The pan tool has nothing left to do once a tap is confirmed. */
    public void onPostSingleTapConfirmed() {
    }

    // The gesture hooks below return false for "not used", so the view goes on with its own handling

    public boolean onLongPress(MotionEvent e) {
        return false;
    }

    public boolean onMove(MotionEvent e1, MotionEvent e2, float xDistance, float yDistance) {
        return false;
    }

    public boolean onScaleBegin(float x, float y) {
        return false;
    }

    public boolean onScale(float x, float y) {
        return false;
    }

    public void onScrollChanged(int l, int t, int oldl, int oldt) {
    }

    public void onDoubleTapEnd(MotionEvent e) {
    }

    /** The pan tool: a tap on an annotation with an action (a link) runs that action. */
    private class Pan implements Tool {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            try {
                Annot annot = mPdfViewCtrl.getAnnotationAt((int) e.getX(), (int) e.getY());
                Obj action = annot == null ? null : annot.getSDFObj().findObj("A");
                if (action == null) {
                    return false;
                }
                ActionUtils.getInstance().executeAction(new ActionParameter(new Action(action)), mPdfViewCtrl);
                return true;
            } catch (PDFNetException ex) {
                ex.printStackTrace();
                return false;
            }
        }
    }
}
