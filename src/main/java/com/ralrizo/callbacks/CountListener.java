package com.ralrizo.callbacks;

/**
 * Receives the menu id of a tapped main-menu item.
 */
public interface CountListener {
    void onMenuItemClicked(int menuId);
}
