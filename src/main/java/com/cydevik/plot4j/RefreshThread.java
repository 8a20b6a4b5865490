/*
 * Runs a loop that sleeps refreshInterval milliseconds and then calls refresh on the panel, until
 * stop() is called. On interruption, a panel that is no longer displayable, or a ParseException,
 * it passes -1 to the panel's setRefreshInterval and returns.
 */
package com.cydevik.plot4j;

class RefreshThread implements Runnable {
    private DiagramPanel diagramPanel;
    private volatile int refreshInterval;
    private volatile boolean stop;

    public RefreshThread(DiagramPanel diagramPanel, int refreshInterval) {
        this.diagramPanel = diagramPanel;
        this.refreshInterval = refreshInterval;
        this.stop = false;
    }

    public void stop() {
        this.stop = true;
    }

    public void setRefreshInterval(int refreshInterval) {
        this.refreshInterval = refreshInterval;
    }

    @Override
    public void run() {
        // Both fields are volatile and checked only between rounds, so stop() and a new interval
        // take effect once the sleep in progress ends.
        while (!this.stop) {
            try {
                Thread.sleep(refreshInterval);
            } catch (InterruptedException e) {
                e.printStackTrace();
                this.diagramPanel.setRefreshInterval(-1);
                return;
            }
            if (!this.diagramPanel.isDisplayable()) {
                this.diagramPanel.setRefreshInterval(-1);
                return;
            }
            try {
                this.diagramPanel.refresh();
            } catch (ParseException e) {
                e.printStackTrace();
                this.diagramPanel.setRefreshInterval(-1);
                return;
            }
        }
    }
}
