package com.tencent.qqliveaudiobox.search.IInterface;

/**
 * Search box notifications: cancel tapped, search submitted, text changed, clear tapped, input focused.
 */
public interface SearchViewCallback {
    void onCancelClick();

    void onSearchSubmit(String text);

    void onInputTextChanged(String text);

    void onClearClick();

    void onInputFocused();
}
