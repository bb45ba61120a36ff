/*
 * Callback that receives the int id of the selected setting.
 */
package common;

public interface IntListener {

    void onSettingSelected(int id);
}
