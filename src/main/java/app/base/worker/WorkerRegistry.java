package app.base.worker;

import java.util.HashMap;

import app.core.workers.Worker;

/**
 * The workers by key.
 */
public class WorkerRegistry extends HashMap<String, Worker> {
}
