/*
 * Shows the update dialog stored on the given manager; that dialog must be set before this runs.
 */
package app.update;

public class ShowDialogTask implements Runnable {
    public final UpdateManager manager;


    public ShowDialogTask(UpdateManager manager) {
        this.manager = manager;
    }

    @Override
    public void run(){
        manager.dialog.show();
    }
}
