/*
 * Runs as a thread that schedules one repeating ScheduledTask on its own Timer, chosen by mode.
 * The constructors that take a page or a session fix the mode to 8 or 2, whatever taskType is
 * passed. Mode 2 starts at once and repeats every 60 days. Mode 5 waits a minute and then repeats
 * every minute. Mode 8 starts at once and repeats every minute. Any other mode schedules nothing.
 */
package unnamed;

import java.util.Timer;

public final class TaskScheduler extends Thread
{

    public TaskScheduler(com.widgets.app.WidgetApp midlet, int taskType)
    {
        super();
        app = midlet;
        mode = taskType;
        timer = new Timer();
    }

    public TaskScheduler(com.widgets.app.WidgetApp midlet, Component page, int taskType)
    {
        this(midlet, 8);
        screen = page;
        timer = new Timer();
    }

    public TaskScheduler(com.widgets.app.WidgetApp midlet, Feed session, int taskType)
    {
        this(midlet, 2);
        this.session = session;
        timer = new Timer();
        setPriority(5);
    }

    public final void run()
    {
        if(mode == 2)
        {
            pollTask = new ScheduledTask(this, app, session, mode);
            // The 60L keeps the product in long arithmetic, because 60 days is 5,184,000,000 ms,
            // which is past the int range.
            timer.schedule(pollTask, 0L, 60L * 24 * 60 * 60 * 1000);
        }
        // Mode 2 matches neither later test, so exactly one task is scheduled for modes 2, 5 and
        // 8.
        if(mode == 5)
        {
            refreshTask = new ScheduledTask(this, app, mode);
            timer.schedule(refreshTask, 60000L, 60000L);
        } else
        if(mode == 8)
        {
            syncTask = new ScheduledTask(this, app, screen, mode);
            timer.schedule(syncTask, 0L, 60000L);
        }
    }

    private com.widgets.app.WidgetApp app;
    private int mode;
    private Component screen;
    private Timer timer;
    private ScheduledTask syncTask;
    private ScheduledTask refreshTask;
    private ScheduledTask pollTask;
    private Feed session;
}
