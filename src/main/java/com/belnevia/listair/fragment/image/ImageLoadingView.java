/*
 * Lets image fragments start a load, show status text and report their url.
 */
package com.belnevia.listair.fragment.image;

public interface ImageLoadingView {
    void startLoading();
    void showMessage(String message);
    String getImageUrl();

}
