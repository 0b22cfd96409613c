/*
 * Operations the search screen calls on its results panel.
 */
package com.tencent.qqliveaudiobox.search.view.result;

public interface SearchResultView {

    public void onSearchTextChanged(String word);

    public boolean isVisible();

    public void setVisibility(int gone);

    public void clearResults();
}
