package app.launcher;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskScheduler
{
  private ScheduledExecutorService executor = null;
  private static final int defaultDelay = 1;
  ArrayList pending = new ArrayList();

  public TaskScheduler()
  {
    // At most five tasks run at the same time.
    this.executor = Executors.newScheduledThreadPool(5);
    // Idle threads end after a second, so a scheduler with nothing left to run does not keep the
    // process alive; a waiting task keeps one.
    ((ThreadPoolExecutor)this.executor).setKeepAliveTime(1L, TimeUnit.SECONDS);
    ((ThreadPoolExecutor)this.executor).allowCoreThreadTimeOut(true);
  }

  public void schedule(Callable task)
  {
    // Each task runs once, 10 seconds later; the future is dropped, so results and exceptions go
    // unseen.
    this.executor.schedule(task, 10L, TimeUnit.SECONDS);
  }

  public static void main(String[] args)
    throws Exception
  {
  }
}
