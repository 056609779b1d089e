// Plain stand-in for the AndroidPdfViewer library (not served here): it lets the code run and does no
// more. Only the members this app calls.
package com.github.barteksc.pdfviewer.listener;

public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
