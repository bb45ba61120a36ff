/*
 * Callbacks a host implements for navigation, value, config, menu, setting and page-number events
 * from its screens.
 */
package common;

import preferences.SettingItem;

public interface NavigationListener {

    void goBack();

    void onNavigateBack();

    void onValueChanged(String key, String value);

    void onConfigUpdated(String configId);

    void onMenuAction(int action);

    void onSettingChanged(SettingItem item);

    void onPageNumber(int page);
}
