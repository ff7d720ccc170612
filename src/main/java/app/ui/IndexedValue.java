package app.ui;

import callbacks.ResultCallback;

public final class IndexedValue implements ResultCallback {

    public final int index;
    public final Object value;

    public IndexedValue(int index, Object value) {
        this.index = index;
        this.value = value;
    }
}
