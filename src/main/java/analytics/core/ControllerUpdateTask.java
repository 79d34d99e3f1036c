/*
 * Runnable task that updates its controller's state, passing true and the current clock time.
 */
package analytics.core;

public class ControllerUpdateTask extends SafeRunnable {
    public final AgentController controller;


    public ControllerUpdateTask(AgentController agentController) {

        controller = agentController;
    }

    @Override
    public void execute() {
        AgentController.updateState(controller, true, Clock.getInstance().now());
    }
}
