/*
 * Thread that disconnects a task's connection, if it has one, and swallows any Throwable the
 * disconnect raises.
 */
package analytics.core;

public class DisconnectThread extends Thread {

    public final Task task;


    public DisconnectThread(Task task) {
        this.task = task;
    }


    @Override
    public void run() {


        try {
            if (task.connection != null) {
                task.connection.disconnect();
            }
        } catch (Throwable t) {
        }
    }

}
