package cn.uc.gamesdk.lib.base;

/** Runs execute on a new thread; a start while it runs is ignored. */
public abstract class SingleTask<T> {
    private volatile boolean running = false;

    public abstract void execute(T param);

    public boolean isRunning() {
        return running;
    }

    /**
     * Synchronized so two callers cannot both see running as false. running is cleared in finally,
     * so a throwing execute still allows a restart.
     */
    public synchronized void start(final T param) {
        if (running) {
            return;
        }
        running = true;
        new Thread(new Runnable() {
            public void run() {
                try {
                    execute(param);
                } finally {
                    running = false;
                }
            }
        }).start();
    }
}
