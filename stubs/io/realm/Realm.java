/* Stand-in for Realm's io.realm.Realm: a handle on the in-memory stand-in store (not the library). */
package io.realm;

import android.content.Context;

import java.io.Closeable;

/**
 * A handle on the single in-memory store shared by the whole process. Every handle sees the same
 * data on every thread; closing a handle only marks it closed. Write transactions run while holding the
 * store lock and notify change listeners when the outermost one commits.
 */
public class Realm implements Closeable {

    private static RealmConfiguration defaultConfiguration;

    private boolean closed;

    private Realm() {
    }

    /** Work run inside a write transaction. */
    public interface Transaction {

        /** Performs the writes, using {@code realm} to query and store objects. */
        void execute(Realm realm);

        /** Called after an asynchronous transaction committed. */
        interface OnSuccess {

            /** Called once the transaction has committed. */
            void onSuccess();
        }

        /** Called when an asynchronous transaction failed. */
        interface OnError {

            /** Called with what the transaction threw. */
            void onError(Throwable error);
        }
    }

    /** Prepares the library at the start of the app's process: the store starts empty. */
    public static synchronized void init(Context context) {
        Store.clear();
    }

    /** Sets the configuration used by {@link #getDefaultInstance()}; kept but unused. */
    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    /** Returns a handle on the shared store. */
    public static Realm getDefaultInstance() {
        return new Realm();
    }

    /** Starts a query over the stored objects of {@code type}. */
    public <E extends RealmObject> RealmQuery<E> where(Class<E> type) {
        return new RealmQuery<>(type);
    }

    /** Closes this handle; the store and all results stay usable. */
    @Override
    public void close() {
        closed = true;
    }

    /** Whether {@link #close()} was called on this handle. */
    public boolean isClosed() {
        return closed;
    }

    /**
     * Runs {@code transaction} as a write transaction on the calling thread, holding the store
     * lock. When the outermost transaction returns normally, change listeners are notified. An
     * exception thrown by the transaction propagates; its writes so far are kept (no rollback).
     */
    public void executeTransaction(Transaction transaction) {
        boolean outermost;
        synchronized (Store.LOCK) {
            Store.begin();
            try {
                transaction.execute(this);
            } finally {
                outermost = Store.end();
            }
        }
        if (outermost) {
            Store.notifyListeners();
        }
    }

    /**
     * Runs {@code transaction} at once on the calling thread, like {@link #executeTransaction}.
     * As with a background transaction, an exception does not reach the caller: it is printed.
     */
    public void executeTransactionAsync(Transaction transaction) {
        executeTransactionAsync(transaction, null);
    }

    /**
     * Runs {@code transaction} at once on the calling thread, then calls {@code onSuccess} when
     * it completed. An exception does not reach the caller: it is printed and onSuccess is skipped.
     */
    public void executeTransactionAsync(Transaction transaction, Transaction.OnSuccess onSuccess) {
        executeTransactionAsync(transaction, onSuccess, null);
    }

    /**
     * Runs {@code transaction} like {@link #executeTransactionAsync(Transaction, Transaction.OnSuccess)};
     * an exception goes to {@code onError} when given, else it is printed.
     */
    public void executeTransactionAsync(Transaction transaction, Transaction.OnSuccess onSuccess,
                                        Transaction.OnError onError) {
        try {
            executeTransaction(transaction);
        } catch (RuntimeException e) {
            if (onError != null) {
                onError.onError(e);
            } else {
                e.printStackTrace();
            }
            return;
        }
        if (onSuccess != null) {
            onSuccess.onSuccess();
        }
    }

    /**
     * Stores {@code object} by primary key and returns the stored instance: a stored object with
     * the same key receives all its field values, otherwise a copy is stored. Linked objects and
     * list elements are stored the same way. Objects of classes without a key are added.
     */
    @SuppressWarnings("unchecked")
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        return (E) Store.upsert(object);
    }

    /** Stores {@code object} like {@link #copyToRealmOrUpdate}, without returning it. */
    public void insertOrUpdate(RealmObject object) {
        Store.upsert(object);
    }

    /** Returns a deep copy of a stored object that is detached from the store. */
    @SuppressWarnings("unchecked")
    public <E extends RealmObject> E copyFromRealm(E object) {
        return (E) Store.detach(object);
    }
}
