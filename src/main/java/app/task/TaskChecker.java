package app.task;

/**
 * ResponseChecker holds one; neither of its checks asks it anything.
 */
public class TaskChecker {
}
