/*
 * Callback that receives the path of the file a finished recording produced.
 */
package com.biz.video;

public interface RecordCompleteListener {
    void onComplete(String filePath);
}
