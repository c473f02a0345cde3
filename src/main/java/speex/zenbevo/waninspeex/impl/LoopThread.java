/*
 * Runs a callback object on its own thread. The thread calls start once, then calls run again and
 * again until 停止 raises the stop flag, then calls stop, all on that thread. The thread is built in
 * the constructor and can be started at most once.
 */
package speex.zenbevo.waninspeex.impl;

public class LoopThread {

    private Thread m_Thread = null;
    private boolean m_b執行中 = false;
    /**
     * Volatile so that the worker loop sees the flag set by the thread that calls 停止.
     */
    private volatile boolean m_bShouldStop = false;
    private IThreadRunnable m_ThreadRunnable;

    public LoopThread(IThreadRunnable pThreadRunnable) {
        m_ThreadRunnable = pThreadRunnable;
        m_Thread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (m_ThreadRunnable == null)
                    return;
                m_ThreadRunnable.start();
                while (!m_bShouldStop) {
                    m_ThreadRunnable.run();
                }
                m_ThreadRunnable.stop();
            }
        });
    }

    public void 啟動() {
        if (m_b執行中) {
            return;
        }
        if (m_Thread != null) {
            m_b執行中 = true;
            m_Thread.start();
        }
    }

    public void 停止() {
        if (m_Thread != null) {
            m_bShouldStop = true;
            try {
                // Waits for the current run call and the final stop callback to finish before the
                // reference is dropped.
                m_Thread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        m_b執行中 = false;
        // With the reference gone, a later 啟動 does nothing, because it only starts a non-null
        // thread.
        m_Thread = null;
    }

    public interface IThreadRunnable {

        void start();

        void run();

        void stop();

    }

}
