/*
 * Callback for dialog actions: UpdateDialog passes 0 for the update button and 1 for close.
 */
package app.update.callback;

public interface UpdateActionListener {
    /**
     * 用户行为
     */
    void onAction(int action);
}
