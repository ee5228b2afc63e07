/*
 * Daemon thread that passes queued tasks to new threads and keeps at most size of them running.
 * setTask queues a task and wakes the loop. run waits on the monitor until there is both a task
 * and a free slot, then starts a thread named after the worker. Each such thread lowers running
 * when it finishes and wakes the loop again.
 */
package app.core.workers;

import java.util.LinkedList;

/**
 * A thread, started once, that runs the tasks handed to it in turn, at most size of them at a
 * time, each on a thread of its own.
 */
public class Worker extends Thread {
    private final LinkedList<Runnable> tasks = new LinkedList<Runnable>();
    private final int size;
    /**
     * Guarded by this object's monitor; it changes only inside synchronized blocks.
     */
    private int running;

    public Worker(String key, int size) {
        super(key);
        this.size = size;
        // Daemon, so a worker left waiting does not keep the JVM alive.
        setDaemon(true);
    }

    public synchronized void setTask(Runnable task) {
        tasks.add(task);
        notifyAll();
    }

    @Override
    public void run() {
        while (true) {
            final Runnable task;
            synchronized (this) {
                try {
                    // The condition is checked again after every wake, since notifyAll fires both
                    // for new tasks and for finished ones. A size of 0 or less never runs any
                    // task.
                    while (tasks.isEmpty() || running >= size) {
                        wait();
                    }
                }
                catch (InterruptedException e) {
                    // Interrupting the worker while it waits ends the loop; queued tasks are left
                    // unrun, and tasks already running carry on.
                    return;
                }
                task = tasks.removeFirst();
                running++;
            }
            new Thread(getName()) {
                @Override
                public void run() {
                    try {
                        task.run();
                    }
                    finally {
                        // Inside finally, so a task that throws still frees its slot and wakes the
                        // loop.
                        synchronized (Worker.this) {
                            running--;
                            Worker.this.notifyAll();
                        }
                    }
                }
            }.start();
        }
    }
}
