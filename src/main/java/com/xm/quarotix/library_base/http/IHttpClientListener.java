package com.xm.quarotix.library_base.http;

public interface IHttpClientListener {
    /**
     * @param localPath where the file was saved
     */
    void onSuccess(String localPath);

    void onFail();
}
