/*
 * Task that flushes the log and the session state, under the state's lock, only when the state is
 * marked dirty. The controller argument is ignored.
 */
package analytics.core;

     public class SessionFlushTask extends SafeRunnable {

        public SessionFlushTask(AgentController agentController) {
        }

        @Override
        public void execute() {
            SessionState sessionState = SessionModule.getInstance().session;
            synchronized (sessionState) {
                if (sessionState.dirty) {
                    CoreUtils.flushLog();
                    sessionState.flush();
                }
            }
        }
    }
