/*
 * Holds the single process-wide agent: init creates it once per API key, registers the module
 * classes, then instantiates and starts each eligible module and the session manager. Modules are
 * looked up by class in the registry's map. Event logging and other background work go through
 * post and postDelayed onto one worker looper thread, so queued tasks run in the order they were
 * posted.
 */
package analytics.core;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Map;

public class AgentCore
{
    /**
     * Set only by init; logEvent and post callers dereference it, so init must have run before
     * them.
     */
    public static AgentCore instance;

    public final Handler mainHandler;
    public final Handler workerHandler;

    public final ModuleRegistry moduleManager;
    public final Context appContext;
    public final String apiKey;
    public final HandlerThread workerThread;

    public AgentCore(Context context, String apiKey)
    {
        // Keeps the application context rather than the passed one, so a short-lived context such
        // as an Activity isn't retained.
        appContext = context.getApplicationContext();
        mainHandler = new Handler(Looper.getMainLooper());
        workerThread = new HandlerThread("FlurryAgent");
        // The thread is started before getLooper is called, since its looper only exists once the
        // thread runs.
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());
        this.apiKey = apiKey;
        moduleManager = new ModuleRegistry();
    }

    public static synchronized void init(Context context, String apiKey)
    {
        // A repeated init with the same key leaves the existing instance untouched; a different
        // key throws instead.
        if (instance != null)
        {
            if(!instance.apiKey.equals(apiKey))
            {
                throw new IllegalStateException("Only one API key " +
                    "per application is supported!");
            } //else if already initialized with same apiKey -> just return
            return;
        }
        if (TextUtils.isEmpty(apiKey))
        {
            throw new IllegalArgumentException("API key must be specified");
        }
        // The instance is assigned before preload and initModules, so modules started during
        // initModules can already reach AgentCore.instance.
        instance = new AgentCore(context, apiKey);
        ModulePreloader.preload();
        instance.initModules(context);
    }

    public Lifecycle getModule(Class<? extends Lifecycle> clazz)
    {
        Lifecycle module;
        // A class that is absent from the map, because it was never registered, was below its
        // minimum SDK level or failed to start, throws here instead of returning null.
        synchronized (moduleManager.modules)
        {
            module = moduleManager.modules.get(clazz);
        }
        if(module == null)
        {
            throw new IllegalStateException(
                    "Module was not registered/initialized. " + clazz);
        }
        return module;
    }

    public final void initModules(Context context)
    {
        synchronized (moduleManager)
        {
            ArrayList<ModuleEntry> entries;
            synchronized (ModuleRegistry.registeredModules)
            {
                // Copies the registered entries under the registry lock, so the loop below doesn't
                // hold that lock while modules start.
                entries = new ArrayList<ModuleEntry>(ModuleRegistry.registeredModules.values());
            }
            for (ModuleEntry entry : entries)
            {
                try
                {
                    // Only modules supported on this SDK level are created
                    if (entry.moduleClass != null && Build.VERSION.SDK_INT >= entry.minSdkVersion)
                    {
                        // newInstance needs a public no-argument constructor; a failure here or in
                        // start is caught below, so one failing module only logs a warning and the
                        // rest still start.
                        Lifecycle module = entry.moduleClass.newInstance();
                        module.start(context);
                        // Reached only when start returned without throwing.
                        moduleManager.modules.put(entry.moduleClass, module);
                    }
                }
                catch (Exception e)
                {
                    String message = "Flurry Module for class " + entry.moduleClass + " is not available:";
                    LogUtil.log(Log.WARN, "FlurryAgent", message + " " + Log.getStackTraceString(e));
                }
            }
            // Runs after the whole module loop, so the session manager and startup report see
            // every module that started.
            SessionManager.getInstance().start(context);
            StartupReporter.report();
        }
    }

    /** Logs an event with its parameters into the current session's report, then flushes it. */
    public static void logEvent(final String eventId, final Map<String, String> params)
    {
        // An event without an id can't be reported.
        if (TextUtils.isEmpty(eventId))
        {
            return;
        }
        // The session is read once on the caller's thread, and both tasks below act on that same
        // object.
        final SessionState session = SessionModule.getInstance().session;
        // Adding the event and flushing are two posts to the same worker queue, so the flush
        // always runs after the event is added.
        instance.post(new SafeRunnable()
        {
            @Override
            public void execute()
            {
                synchronized (session)
                {
                    session.addEvent(new LoggedEvent(eventId, params));
                }
            }
        });
        instance.post(new ReportFlushTask(session));
    }

    public static void setLogEnabled(boolean enabled)
    {
        LogUtil.enabled = enabled;
    }

    /**
     * Null tasks are dropped; any other task runs on the worker thread.
     */
    public void post(final Runnable task)
    {
        if (task == null)
        {
            return;
        }
        workerHandler.post(task);
    }

    public void postDelayed(final Runnable task, final long delay)
    {
        if (task == null)
        {
            return;
        }
        workerHandler.postDelayed(task, delay);
    }
}
