/*
 * On each timer tick, asks the Pollable whether it is due and, if so, calls its poll.
 */
package unnamed;

import java.util.TimerTask;

final class RefreshTask extends TimerTask
{

    RefreshTask(Owner owner1, Pollable session)
    {
        super();
        owner = session;
    }

    public final void run()
    {
        boolean flag;
        if(flag = owner.isDue())
            owner.poll();
    }

    private Pollable owner;
}
