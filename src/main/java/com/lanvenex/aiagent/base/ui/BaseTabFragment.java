/*
 * Subclass of BaseFragment that adds no members, so it behaves the same.
 */
package com.lanvenex.aiagent.base.ui;

public class BaseTabFragment extends BaseFragment {
}
