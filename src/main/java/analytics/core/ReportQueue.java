package analytics.core;

import com.flurry.sdk.hh;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Queue of reports that are sent one at a time on the worker thread, saved to a file and retried
 * with doubling delay.
 */
public abstract class ReportQueue<T extends ReportInfo>
{
  public final ReportStore<List<T>> store;
  public final List<T> reports = new ArrayList<T>();

  /** Number of milliseconds to wait before trying to send the remaining
   * reports again. Each retry doubles this value (exponential back-off).
   */
  public long retryDelay;

  /** Index of the next report to send. A negative value indicates that
   * no send is in progress.
   */
  public int sendIndex;

  public boolean suspended;

  public final Runnable retryTask = new SafeRunnable()
  {
    @Override
    public void execute()
    {
      trySend(ReportQueue.this);
    }
  };

  /** Puts a new report on the queue. */
  public synchronized void addReport(T report)
  {
    if(report == null) return;
    reports.add(report);
    AgentCore.instance.post(new SafeRunnable()
    {
      @Override
      public void execute()
      {
        trySend(ReportQueue.this);
      }
    });
  }

  /** Sends the next unsent report from the queue, or saves the queue and
   * schedules a retry if none is left.
   */
  public static void sendNext(ReportQueue v)
  {
    // Locks the queue so sendIndex and the report list change together.
    synchronized (v)
    {
      ReportInfo next = null;
      CoreUtils.ensureWorker();
      // Scanning happens only when this flag is set; otherwise the queue is saved and backoff
      // follows.
      if(hh.a().b)
      {
        while (v.sendIndex < v.reports.size())
        {
          // sendIndex moves past every skipped sent report, so each report is offered once per
          // pass.
          ReportInfo report = (ReportInfo) v.reports.get(v.sendIndex++);
          if (!report.sent)
          {
            next = report;
            break;
          }
        }
      }
      if (next == null)
      {
        v.saveAndBackoff();
      }
      else
      {
        ((SessionReportQueue) v).sendReport((SessionReport)next);
      }
    }
  }

  /** Marks the report as sent and continues with the next report in the
   * queue on the worker thread.
   */
  public synchronized void markSent(T report)
  {
    // The next report is sent from a new worker task, not inside this call.
    report.sent = true;
    AgentCore.instance.post(new SafeRunnable()
    {
      @Override
      public void execute()
      {
        sendNext(ReportQueue.this);
      }
    });
  }

  /** Called after all reports have been sent, or the send has otherwise
   * finished. The reports, if any, are persisted and {@link #sendIndex}
   * is cleared. If there are any remaining reports, the backoff timer is
   * scheduled to try sending again. */
  public final synchronized void saveAndBackoff()
  {
    removeExpired();
    CoreUtils.ensureWorker();
    // Saves a copy so later list changes do not affect what is stored.
    store.save(new ArrayList<T>(reports));
    if (suspended)
    {
      retryDelay = 10000L;
    }
    else if (reports.isEmpty())
    {
      retryDelay = 10000L;
    }
    else
    {
      // Doubles before posting, so the first retry after a fresh 10000 ms waits 20000 ms, then
      // 40000 ms.
      retryDelay <<= 1; // Exponential back-off
      AgentCore.instance.postDelayed(retryTask, retryDelay);
    }
    // Ends the pass so trySend may start a new one.
    sendIndex = -1;
  }

  /** Removes sent, over-attempted and expired reports from the queue. */
  public final synchronized void removeExpired()
  {
    Iterator<T> iter = reports.iterator();
    while(iter.hasNext())
    {
      T report = iter.next();
      // Reports with attempts at Integer.MAX_VALUE are treated as spent.
      if (report.sent ||
          report.attempts >= Integer.MAX_VALUE ||
        System.currentTimeMillis() > report.expiryTime)
      {
        iter.remove();
      }
    }
  }

  /** Loads any saved reports on the worker thread and then tries to send
   * them.
   */
  public ReportQueue()
  {
    // A regained network connection triggers a send attempt.
    EventDispatcher.getInstance().register(
        "com.flurry.android.sdk.NetworkStateEvent",
        networkListener);
    store = new ReportStore<List<T>>(
        AgentCore.instance.appContext.getFileStreamPath(".yflurryanreporter"),
        ".yflurryanreporter",
        2,
        new SessionReportListFactory((SessionReportQueue) this));
    retryDelay = 10000L;
    sendIndex = -1;
    // Saved reports load on the worker thread, then a first send is tried.
    AgentCore.instance.post(new SafeRunnable()
    {
      @Override
      public void execute()
      {
        synchronized(ReportQueue.this)
        {
          CoreUtils.ensureWorker();
          List<T> load = store.load();
          if (load != null)
          {
            reports.addAll(load);
          }
        }
        trySend(ReportQueue.this);
      }
    });
  }

  public static void trySend(ReportQueue v)
  {
    synchronized(v)
    {
      // No pass starts while suspended or while one is running; a running pass picks up new
      // reports.
      if (v.suspended)
      {
        return;
      }
      else if (v.sendIndex >= 0)
      {
        // Already sending, new report gets sent later.
        return;
      }
      v.removeExpired();
      if (v.reports.isEmpty())
      {
        // No reports to send. Clear the backoff state, if any.
        v.retryDelay = 10000L;
        v.sendIndex = -1;
        return;
      }
      // Otherwise, try to send now.
      v.sendIndex = 0;
      AgentCore.instance.post(new ReportSendTask(v));
    }
  }

  public final EventListener<NetworkStateEvent> networkListener =
      new EventListener<NetworkStateEvent>()
  {
    @Override
    public void onEvent(NetworkStateEvent e)
    {
      if(e.connected)
      {
        trySend(ReportQueue.this);
      }
    }
  };
}
