package app.model;

import z2.c3_2;

/**
 * A mode together with a count and a progress value.
 */
public final class ConnectionState {
    public int mode;
    public int count;
    public int progress;

    public ConnectionState() {
        this.mode = 0;
        this.progress = this.count = 0;
    }

    /**
     * Argument order is mode, progress, count, unlike the four-argument forms, which take count
     * before progress.
     */
    public ConnectionState(int mode, int progress, int count) {
        this.mode = mode;
        this.progress = progress;
        this.count = count;
    }

    public ConnectionState(int mode, int count, int progress, int ignored) {
        this.mode = mode;
        this.count = count;
        this.progress = progress;
    }

    public ConnectionState(int mode, int count, int progress, Object ignored) {
        this.mode = mode;
        this.count = count;
        this.progress = progress;
    }

    /**
     * All fields keep their default of zero; the argument is not read.
     */
    public ConnectionState(int ignored) {}

    /**
     * Creates a new state from the given status: mode 3, 2 or 0 for its flags,
     * otherwise mode 1 with the status' progress and count.
     *
     * @param status the status to read.
     * @return a new {@link ConnectionState}.
     */
    public static ConnectionState fromStatus(c3_2 status) {
        // The flags are checked in this order, so l wins over q and q wins over p when several are
        // set.
        if (status.l) {
            return new ConnectionState(3, 0, 0);
        }
        if (status.q) {
            return new ConnectionState(2, 0, 0);
        }
        if (status.p) {
            return new ConnectionState(0, 0, 0);
        }
        // This constructor takes progress before count, so progress comes from n and count from k.
        return new ConnectionState(1, status.n, status.k);
    }

    public boolean isTerminal() {
        return this.mode == 3;
    }
}
