// Stand-in for the publisher SDK's translation callback, which no registry serves.
package com.eskyfun.sdk.interf;

public interface TranslationCallback {
    void onTranslateStart();

    void onTranslateFailed(String error);

    void onTranslateSuccess(String result);
}
