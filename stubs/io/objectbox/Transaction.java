/* Stand-in for ObjectBox's Transaction (stubs/, see README): the store a cursor works in. */
package io.objectbox;

/**
 * Holds only the store, with no native handle, commit or close, unlike the library's Transaction.
 */
public class Transaction {
    final BoxStore store;

    Transaction(BoxStore store) {
        this.store = store;
    }
}
